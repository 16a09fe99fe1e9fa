/*
 * Finds classic Android views by resource id and reports their positions for the core SDK.
 * collectVisibleElements walks the activity's content tree and builds the JSON element list that
 * ViewPositionResolver merges with the Compose labels. findView resolves an entry name back to a
 * view, optionally inside a named visible fragment taken from the core SDK's current fragments.
 * The rect helpers turn views into RectF values, and the screen-size getters bound the Compose
 * visibility checks.
 */
package so.plotline.jetpack

import android.app.Activity
import android.content.res.Resources
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import org.json.JSONArray
import org.json.JSONObject

@Keep
internal class PlotlineUtils {

    companion object {
        /**
         * Returns a flat depth-first list. A leaf View yields just itself, and a ViewGroup with no
         * children yields an empty list.
         */
        fun collectChildViews(v: View): ArrayList<View> {
            if (v is ViewGroup) {
                val allChildren = ArrayList<View>()
                for (i in 0 until v.childCount) {
                    val child = v.getChildAt(i)
                    allChildren.add(v)
                    allChildren.addAll(collectChildViews(child))
                }
                return allChildren
            } else {
                val allChildren = ArrayList<View>()
                allChildren.add(v)
                return allChildren
            }
        }

        fun collectVisibleElements(activity: Activity?): JSONArray {
            val elements = JSONArray()
            if (activity == null) return elements
            // Only children of the content frame are scanned, so views outside
            // android.R.id.content are never listed.
            val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
            // Holds the resource entry names already recorded, so each name appears at most once
            // in the result.
            val clientViewIds: MutableSet<String> = HashSet()
            for (j in 0 until rootView.childCount) {
                val subView = rootView.getChildAt(j)
                val childViews = collectChildViews(subView)
                for (view in childViews) {
                    try {
                        val elementId = view.id
                        // Views without an id can't be found again by findView, so they are left
                        // out.
                        if (elementId != View.NO_ID) {
                            val location = intArrayOf(0, 0)
                            view.getLocationOnScreen(location)
                            var viewName = ""
                            try {
                                viewName = view.resources.getResourceEntryName(elementId)
                                if (viewName.contains("plotlinefloatingbutton")) {
                                    continue
                                }
                                if (clientViewIds.contains(viewName)) {
                                    continue
                                }
                            } catch (ignored: Exception) {
                                // An id with no resource entry name, such as one from
                                // View.generateViewId, throws here and the view is dropped.
                                continue
                            }
                            var fragmentName = ""
                            try {
                                val fragments = so.plotline.insights.Plotline.getInstance().currentFragments
                                // If several visible fragments contain the id, the last one
                                // iterated wins. The simple class name stored here is what
                                // findView later matches.
                                for (f in fragments) {
                                    if (f.isVisible && f.view != null && f.view!!.findViewById<View>(elementId) != null) {
                                        fragmentName = f.javaClass.simpleName
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            val elem = JSONObject()
                            clientViewIds.add(viewName)
                            try {
                                elem.put("clientElementId", viewName)
                                elem.put("clientFragmentId", fragmentName)
                                val position = JSONObject()
                                position.put("x", location[0])
                                position.put("y", location[1])
                                position.put("width", view.width)
                                position.put("height", view.height)
                                elem.put("position", position)
                                // A view with zero size, or one that is not visible to the user
                                // according to its accessibility node, is not added.
                                if (view.height == 0 || view.width == 0) continue
                                val nodeInfo = AccessibilityNodeInfo.obtain()
                                view.onInitializeAccessibilityNodeInfo(nodeInfo)
                                val isVisible = nodeInfo.isVisibleToUser
                                if (!isVisible) continue
                                elements.put(elem)
                                nodeInfo.recycle()
                            } catch (ignored: Exception) {
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                }
            }

            return elements
        }

        fun findView(activity: Activity?, fragmentId: String, elementId: String?): View? {
            if (activity == null) {
                return null
            }
            // Turns the entry name back into an id within the app's own package.
            val id = activity.resources.getIdentifier(elementId, "id", activity.packageName)
            var view: View? = null
            // A non-empty fragmentId limits the search to visible fragments with that simple class
            // name. The last match wins, and null is returned if none matches.
            if (fragmentId != "") {
                try {
                    val fragments: HashSet<Fragment> = so.plotline.insights.Plotline.getInstance().currentFragments
                    for (f in fragments) {
                        if (f.javaClass.simpleName == fragmentId && f.isVisible && f.view != null) {
                            view = f.view!!.findViewById(id)
                        }
                    }
                    return view
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                view = activity.findViewById(id)
            }
            return view
        }

        /**
         * Uses measured size rather than laid-out size. For example, a view at (40, 300) measured
         * at 200 by 50 gives RectF(40, 300, 240, 350).
         */
        fun getRectOnScreen(view: View): RectF? {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            return RectF(
                location[0].toFloat(), location[1].toFloat(),
                (location[0] + view.measuredWidth).toFloat(), (location[1] + view.measuredHeight).toFloat()
            )
        }

        /**
         * Like getRectOnScreen but relative to the view's window, which differs from screen
         * coordinates whenever the window is offset on the display.
         */
        fun getRectInWindow(view: View): RectF? {
            val location = IntArray(2)
            view.getLocationInWindow(location)
            return RectF(
                location[0].toFloat(), location[1].toFloat(),
                (location[0] + view.measuredWidth).toFloat(), (location[1] + view.measuredHeight).toFloat()
            )
        }

        /**
         * Full display size in pixels from system resources. updateRect compares Compose window
         * positions against these values.
         */
        fun getScreenWidth(): Int {
            return Resources.getSystem().displayMetrics.widthPixels
        }

        fun getScreenHeight(): Int {
            return Resources.getSystem().displayMetrics.heightPixels
        }

    }

}
