/*
 * Handles a link that carries a token query parameter. It marks the core SDK's user as a test user
 * with that token, relaunches the host app's launcher activity and closes itself. If there is no
 * token, it only closes.
 */
package so.plotline.jetpack

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import androidx.annotation.Keep

@Keep
class PlotlineActivity: Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plotline)

        val token = getToken(intent.data)
        if (token == null) {
            finish()
            return
        }

        so.plotline.insights.Plotline.getInstance().setIsTestUser(true)
        so.plotline.insights.Plotline.getInstance().setTestUserToken(token)
        startActivity(packageManager.getLaunchIntentForPackage(applicationContext.packageName))
        finish()
    }

    fun getToken(uri: Uri?): String? {
        return uri?.getQueryParameter("token")
    }
}
