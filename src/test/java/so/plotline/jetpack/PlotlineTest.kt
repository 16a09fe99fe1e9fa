/*
 * Calls the static methods of the jetpack Plotline facade as an app would and reads each result
 * back from the public fields of the core so.plotline.insights.Plotline singleton. JSON objects
 * and contexts are checked with assertSame, so the facade must pass the very same instance
 * through. Because all tests share the singleton, list fields are read from their end with last or
 * takeLast, not from index zero.
 */
package so.plotline.jetpack

import android.app.Application
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import so.plotline.insights.FlowViews.PlotlineInternal

/** Jobs 1-8: the facade as an app calls it, read back from the core stand-in. */
@RunWith(RobolectricTestRunner::class)
class PlotlineTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val core get() = so.plotline.insights.Plotline.getInstance()

    @Test
    fun initHandsKeyUserAndEndpointToCoreAndRegistersResolver() {
        // Clearing the callback first means the instance check below can only pass if init
        // registers the resolver itself.
        PlotlineInternal.setPositionCallback(null)
        Plotline.init(app, "key-1", "user-1")
        assertEquals("key-1", core.apiKey)
        assertEquals("user-1", core.userId)
        // The three-argument form leaves the core endpoint null.
        assertNull(core.endpoint)
        assertSame(app, core.context)
        assertTrue(PlotlineInternal.getPositionCallback() is ViewPositionResolver)

        // A second call overwrites the key and endpoint set by the first.
        Plotline.init(app, "key-2", "user-2", "https://eu.example")
        assertEquals("key-2", core.apiKey)
        assertEquals("https://eu.example", core.endpoint)
    }

    @Test
    fun trackRecordsEventsWithTheirProperties() {
        val properties = JSONObject().put("amount", 30)
        Plotline.track("opened")
        Plotline.track("paid", properties)
        val events = core.events.takeLast(2)
        assertEquals("opened", events[0].key)
        // track without properties records null as the event's value.
        assertNull(events[0].value)
        assertEquals("paid", events[1].key)
        assertSame(properties, events[1].value)
    }

    @Test
    fun identifyHandsAttributesToCore() {
        val attributes = JSONObject().put("plan", "pro")
        Plotline.identify(attributes)
        assertSame(attributes, core.attributes)
    }

    @Test
    fun setLocaleHandsLocaleToCore() {
        Plotline.setLocale("fr")
        assertEquals("fr", core.locale)
    }

    @Test
    fun setColorHandsColoursToCore() {
        val colors = JSONObject().put("primary", "#112233")
        Plotline.setColor(colors)
        assertSame(colors, core.colors)
    }

    @Test
    fun showMockStudyRequestsItForThatContext() {
        Plotline.showMockStudy(app)
        assertSame(app, core.mockStudyRequests.last())
    }

    @Test
    fun trackPageHandsPageToCore() {
        Plotline.trackPage("checkout")
        assertEquals("checkout", core.pages.last())
    }

    @Test
    fun registerApplicationHandsApplicationToCore() {
        Plotline.registerApplication(app)
        assertSame(app, core.application)
    }
}
