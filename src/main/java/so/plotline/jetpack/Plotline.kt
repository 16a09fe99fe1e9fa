/*
 * Gives apps one static Kotlin entry point that forwards each call to
 * so.plotline.insights.Plotline and adds tracking of Compose elements. The init overloads start
 * the core SDK and then register a ViewPositionResolver. After that, element lookups by the core
 * SDK see both classic views and composables labelled with PLabel. Because of this, init has to
 * run before anything depends on element positions.
 */
package so.plotline.jetpack

import android.app.Application
import android.content.Context
import androidx.annotation.Keep
import androidx.compose.ui.Modifier
import org.json.JSONObject
import so.plotline.insights.FlowViews.PlotlineInternal

@Keep
class Plotline {

    companion object {

        @Keep
        fun init(context: Context, apiKey: String, userId: String) {
            // Delegates to the four-argument overload with a null endpoint.
            init(context, apiKey, userId, null)
        }

        @Keep
        fun init(context: Context, apiKey: String, userId: String, endpoint: String?) {
            so.plotline.insights.Plotline.init(context, apiKey, userId, endpoint)
            PlotlineInternal.setPositionCallback(ViewPositionResolver())
        }

        @Keep
        fun track(eventName: String) {
            so.plotline.insights.Plotline.track(eventName)
        }

        @Keep
        fun track(eventName: String, properties: JSONObject) {
            so.plotline.insights.Plotline.track(eventName, properties)
        }

        @Keep
        fun identify(attributes: JSONObject) {
            so.plotline.insights.Plotline.identify(attributes)
        }

        @Keep
        fun setLocale(locale: String) {
            so.plotline.insights.Plotline.setLocale(locale)
        }

        @Keep
        fun setColor(color: JSONObject) {
            so.plotline.insights.Plotline.setColor(color)
        }

        @Keep
        fun showMockStudy(context: Context) {
            so.plotline.insights.Plotline.showMockStudy(context)
        }

        @Keep
        fun trackPage(pageId: String) {
            so.plotline.insights.Plotline.trackPage(pageId)
        }

        @Keep
        fun registerApplication(application: Application) {
            so.plotline.insights.Plotline.registerApplication(application)
        }

        @Keep
        fun Modifier.PLabel(label: String): Modifier {
            return this.then(LabelModifier(label = label))
        }

    }

}
