/*
 * Keeps one in-memory map from PLabel labels to window rectangles for composables that are on
 * screen. LabelModifier feeds it through updateRect on each global positioning pass, which drops
 * entries that become empty or leave the screen. ViewPositionResolver reads the map through
 * getRect and toJsonArray.
 */
package so.plotline.jetpack

import android.graphics.RectF
import androidx.annotation.Keep
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow
import org.json.JSONArray
import org.json.JSONObject

@Keep
class PlotlineJetpackViewHelper {

    /**
     * Keyed by label, so a later update replaces the earlier rectangle. Two composables that share
     * a label keep only the one placed last.
     */
    val jetpackViews: HashMap<String, RectF> = hashMapOf()

    companion object {

        private var helperInstance: PlotlineJetpackViewHelper? = null
        // Created lazily on first use. Every companion method goes through it, so they all share
        // one map.
        fun getInstance(): PlotlineJetpackViewHelper {
            if (helperInstance == null) {
                helperInstance = PlotlineJetpackViewHelper()
            }

            return helperInstance!!
        }

        fun toJsonArray(): JSONArray {
            val jsonArray = JSONArray()
            getInstance().jetpackViews.forEach { (key, value) ->
                val jsonObject = JSONObject()
                jsonObject.put("clientElementId", key)
                // Compose elements carry no fragment, which matches the empty fragment id that
                // findView treats as activity-wide.
                jsonObject.put("clientFragmentId", "")
                jsonObject.put("isJetpackCompose", true)
                val positionObject = JSONObject()
                positionObject.put("x", value.left)
                positionObject.put("y", value.top)
                positionObject.put("width", value.right - value.left)
                positionObject.put("height", value.bottom - value.top)
                jsonObject.put("position", positionObject)
                jsonArray.put(jsonObject)
            }
            return jsonArray
        }

        fun getRect(label: String): RectF? {
            if (getInstance().jetpackViews.containsKey(label)) {
                return getInstance().jetpackViews[label]
            } else {
                return null
            }
        }

        fun updateRect(label: String, coordinates: LayoutCoordinates) {
            // A zero-width or zero-height element counts as gone, so its old rectangle is dropped.
            if (coordinates.size.height == 0 || coordinates.size.width == 0) {
                if (getInstance().jetpackViews.containsKey(label)) {
                    getInstance().jetpackViews.remove(label)
                }
                return
            }
            val position = coordinates.positionInWindow()
            val x1 = position.x
            val y1 = position.y
            val x2 = x1 + coordinates.size.width
            val y2 = y1 + coordinates.size.height
            // Kept only if it overlaps the screen at all. For example, on a screen 1080 pixels
            // wide, an element 200 wide at x = -250 ends at x2 = -50 and is removed.
            if (x2 > 0 && x1 < PlotlineUtils.getScreenWidth() && y2 > 0 && y1 < PlotlineUtils.getScreenHeight()) {
                val rect = RectF(x1, y1, x2, y2)
                getInstance().jetpackViews[label] = rect
            } else {
                if (getInstance().jetpackViews.containsKey(label)) {
                    getInstance().jetpackViews.remove(label)
                }
            }
        }
    }

}
