/*
 * Exercises the PlotlineViewPositionCallback that Plotline.init registers, calling its four
 * methods directly against a Robolectric activity. Setup lays out a vertical column of
 * 100-pixel-wide TextViews covering the edge cases: an invisible view, a zero-height view, one
 * with the plotlinefloatingbutton id, one without an id and a second view reusing the title id. It
 * also adds a container that a fragment in the core's current fragment set hands out as its view.
 * One Compose label rect is seeded as well, so each test meets both native views and a label.
 */
package so.plotline.jetpack

import android.app.Activity
import android.graphics.RectF
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import so.plotline.insights.FlowViews.PlotlineInternal
import so.plotline.insights.FlowViews.PlotlineViewPositionCallback
import so.plotline.insights.Models.ViewPosition

/** Jobs 10-13: the callback that Plotline.init registers, as the core calls it. */
@RunWith(RobolectricTestRunner::class)
class ViewPositionResolverTest {

    /**
     * Returns the given container as its view; the tests expect its simple class name,
     * HomeFragment, as its fragment id.
     */
    class HomeFragment(private val root: View) : Fragment() {
        override fun getView() = root
    }

    private lateinit var activity: Activity
    private lateinit var resolver: PlotlineViewPositionCallback
    private lateinit var fragmentText: View

    private fun id(name: String) = activity.resources.getIdentifier(name, "id", activity.packageName)

    private fun screenLocation(name: String) =
        IntArray(2).also { activity.findViewById<View>(id(name)).getLocationOnScreen(it) }

    /**
     * A null name leaves the view without an id and gives it the text plain.
     */
    private fun LinearLayout.add(idName: String?, height: Int = 40, visibility: Int = View.VISIBLE): View {
        val view = TextView(activity).apply {
            text = idName ?: "plain"
            if (idName != null) id = id(idName)
            this.visibility = visibility
        }
        addView(view, LinearLayout.LayoutParams(100, height))
        return view
    }

    @Before
    fun showHostScreen() {
        PlotlineJetpackViewHelper.getInstance().jetpackViews.clear()
        Plotline.init(RuntimeEnvironment.getApplication(), "key", "user")
        resolver = PlotlineInternal.getPositionCallback()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        content.add("title")
        content.add("buy_button")
        content.add("hidden_note", visibility = View.INVISIBLE)
        content.add("empty_space", height = 0)
        content.add("plotlinefloatingbutton")
        content.add(null)
        content.add("title")
        val container = LinearLayout(activity)
        fragmentText = container.add("fragment_text")
        content.addView(container)
        activity.setContentView(content)
        // Drains queued main-looper work so the views are laid out and have sizes before any test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle()
        val fragments = so.plotline.insights.Plotline.getInstance().currentFragments
        fragments.clear()
        fragments.add(HomeFragment(container))
        PlotlineJetpackViewHelper.getInstance().jetpackViews["banner"] = RectF(10f, 20f, 110f, 70f)
    }

    @Test
    fun getAllElementsListsVisibleViewsThenComposeLabels() {
        val elements = resolver.getAllElements(activity)
        val names = (0 until elements.length()).map { elements.getJSONObject(it).getString("clientElementId") }
        // The invisible, zero-height, plotlinefloatingbutton and id-less views are expected to be
        // left out, the repeated title to appear once, and the label to come after all native
        // views.
        assertEquals(listOf("title", "buy_button", "fragment_text", "banner"), names)

        val buy = elements.getJSONObject(1)
        // A view outside the fragment's container gets an empty fragment id.
        assertEquals("", buy.getString("clientFragmentId"))
        val position = buy.getJSONObject("position")
        val location = screenLocation("buy_button")
        assertEquals(location[1], position.getInt("y"))
        assertEquals(100, position.getInt("width"))
        assertEquals(40, position.getInt("height"))
        assertEquals("HomeFragment", elements.getJSONObject(2).getString("clientFragmentId"))

        val banner = elements.getJSONObject(3)
        assertTrue(banner.getBoolean("isJetpackCompose"))
        // 110 minus 10 gives the label's width, read as a double since label rects hold floats.
        assertEquals(100.0, banner.getJSONObject("position").getDouble("width"), 0.0)
    }

    @Test
    fun getViewPositionLocatesViewsAndLabels() {
        val results = ArrayList<ViewPosition?>()
        resolver.getViewPosition(activity, "", "buy_button") { results.add(it) }
        // Nothing yet: the native-view result reaches the listener only once the main looper runs,
        // as the idle below does.
        assertTrue(results.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        val location = screenLocation("buy_button")
        val onScreen = RectF(location[0].toFloat(), location[1].toFloat(), location[0] + 100f, location[1] + 40f)
        assertEquals(onScreen, results[0]!!.rectOnScreen)

        resolver.getViewPosition(activity, "", "banner") { results.add(it) }
        // The label's result comes without idling, with the stored rect as its window rect.
        assertEquals(RectF(10f, 20f, 110f, 70f), results[1]!!.rectInWindow)
        resolver.getViewPosition(activity, "", "nowhere") { results.add(it) }
        // An unknown id still calls the listener, with null.
        assertNull(results[2])
    }

    @Test
    fun isViewPresentOnlyForVisibleSizedViewsAndStoredLabels() {
        assertTrue(resolver.isViewPresent(activity, "", "buy_button"))
        assertTrue(resolver.isViewPresent(activity, "", "banner"))
        assertFalse(resolver.isViewPresent(activity, "", "hidden_note"))
        assertFalse(resolver.isViewPresent(activity, "", "empty_space"))
        assertFalse(resolver.isViewPresent(activity, "", "nowhere"))
    }

    @Test
    fun getViewSearchesActivityOrNamedFragment() {
        assertSame(activity.findViewById<View>(id("title")), resolver.getView(activity, "", "title"))
        assertSame(fragmentText, resolver.getView(activity, "HomeFragment", "fragment_text"))
        // Naming a fragment limits the search to its view, so title, outside the container, is not
        // found; a fragment not in the current set gives null.
        assertNull(resolver.getView(activity, "HomeFragment", "title"))
        assertNull(resolver.getView(activity, "OtherFragment", "fragment_text"))
    }
}
