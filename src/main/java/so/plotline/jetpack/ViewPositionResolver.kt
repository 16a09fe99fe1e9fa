/*
 * Implements the core SDK's position callback over two sources: classic views found through
 * PlotlineUtils and labelled composables stored in PlotlineJetpackViewHelper. Each lookup tries
 * the classic view first and falls back to the Compose map under the same id. So when a resource
 * entry name and a PLabel label coincide, the classic view is used.
 */
package so.plotline.jetpack

import android.app.Activity
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import org.json.JSONArray
import so.plotline.insights.FlowViews.PlotlineViewPositionCallback
import so.plotline.insights.FlowViews.PlotlineViewPositionCompleteListener
import so.plotline.insights.Models.ViewPosition

internal class ViewPositionResolver : PlotlineViewPositionCallback {
    override fun getAllElements(activity: Activity?): JSONArray {
        val viewsArray = PlotlineUtils.collectVisibleElements(activity)
        val jetpackViewsArray = PlotlineJetpackViewHelper.toJsonArray()
        // Classic elements come first, then Compose ones. Entries with the same id in both lists
        // are all kept.
        val viewsArrayMerged = JSONArray()

        for (i in 0 until viewsArray.length()) {
            viewsArrayMerged.put(viewsArray[i])
        }

        for (i in 0 until jetpackViewsArray.length()) {
            viewsArrayMerged.put(jetpackViewsArray[i])
        }

        return viewsArrayMerged
    }

    override fun getViewPosition(
        activity: Activity?,
        fragmentId: String,
        viewId: String,
        plotlineViewPositionCompleteListener: PlotlineViewPositionCompleteListener
    ) {
        val view = PlotlineUtils.findView(activity, fragmentId, viewId)
        if (view == null) {
            // The Compose rectangle is already in window coordinates, and it is passed as both the
            // screen rect and the window rect.
            val jetpackRect = PlotlineJetpackViewHelper.getRect(viewId)
            if (jetpackRect != null) {
                plotlineViewPositionCompleteListener.onViewReady(ViewPosition(jetpackRect, jetpackRect))
            } else {
                plotlineViewPositionCompleteListener.onViewReady(null)
            }
        } else {
            // Deferred with post so that visibility and rects are read on the view's UI thread
            // after pending work. The listener is therefore called later on this path but
            // immediately on the Compose and null paths.
            view.post {
                var isVisible = false
                try {
                    val nodeInfo = AccessibilityNodeInfo.obtain()
                    view.onInitializeAccessibilityNodeInfo(nodeInfo)
                    isVisible = nodeInfo.isVisibleToUser
                    nodeInfo.recycle()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (isVisible) {
                    plotlineViewPositionCompleteListener.onViewReady(
                        ViewPosition(
                            PlotlineUtils.getRectOnScreen(view),
                            PlotlineUtils.getRectInWindow(view)
                        )
                    )
                } else {
                    plotlineViewPositionCompleteListener.onViewReady(null)
                }
            }
        }
    }

    override fun isViewPresent(activity: Activity?, fragmentId: String, viewId: String): Boolean {
        val view = PlotlineUtils.findView(activity, fragmentId, viewId)
        var isVisible = false
        if (view == null) {
            // check in jetpack views
            val jetpackRect = PlotlineJetpackViewHelper.getRect(viewId)
            return (jetpackRect != null)
        } else {
            var height = 0
            var width = 0
            try {
                val nodeInfo = AccessibilityNodeInfo.obtain()
                view.onInitializeAccessibilityNodeInfo(nodeInfo)
                isVisible = nodeInfo.isVisibleToUser
                nodeInfo.recycle()

                width = view.width
                height = view.height
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            // Present only when the view is visible to the user and has non-zero width and height,
            // the same test collectVisibleElements applies.
            return !(height == 0 || width == 0 || !isVisible)
        }
    }

    override fun getView(activity: Activity?, fragmentId: String, viewId: String): View? {
        // Returns only classic views. Labelled composables have no View, so they yield null here.
        return PlotlineUtils.findView(activity, fragmentId, viewId)
    }
}
