/*
 * Starts PlotlineActivity through Robolectric with a VIEW intent holding a plotline link. It then
 * checks the test-user state on the core Plotline singleton, what the activity starts next and
 * whether it finishes. A link with a token is expected to set both values and start the host's
 * launcher activity, while a link without one only finishes. Each test first registers that
 * launcher in the shadow package manager, with a MAIN intent filter in the LAUNCHER category, so
 * the token case has an activity to resolve.
 */
package so.plotline.jetpack

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 14: a test-user link opening PlotlineActivity, as Android starts it. */
@RunWith(RobolectricTestRunner::class)
class PlotlineActivityTest {

    private val core get() = so.plotline.insights.Plotline.getInstance()
    private val launcher = ComponentName("so.plotline.jetpack", "so.plotline.jetpack.HostMainActivity")

    @Before
    fun registerHostLauncher() {
        // The singleton outlives each test, so this reset keeps the first test's token out of the
        // second test's null checks.
        core.setIsTestUser(false)
        core.setTestUserToken(null)
        // The host app's launcher activity, which the link relaunches.
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packageManager.addActivityIfNotPresent(launcher)
        packageManager.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        })
    }

    private fun open(link: String) = Robolectric.buildActivity(
        PlotlineActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))
    ).setup().get()

    @Test
    fun linkWithTokenMarksTestUserAndRelaunchesApp() {
        val activity = open("plotline://test?token=abc123")
        assertTrue(core.testUser)
        assertEquals("abc123", core.testUserToken)
        assertEquals(launcher, shadowOf(activity).nextStartedActivity.component)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun linkWithoutTokenOnlyFinishes() {
        val activity = open("plotline://test")
        assertFalse(core.testUser)
        assertNull(core.testUserToken)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }
}
