/*
 * Stand-in for the core SDK's PlotlineViewPositionCallback: what the core asks of the library about
 * the app's views, with the signatures that ViewPositionResolver implements.
 */
package so.plotline.insights.FlowViews;

import android.app.Activity;
import android.view.View;

import org.json.JSONArray;

public interface PlotlineViewPositionCallback {

    JSONArray getAllElements(Activity activity);

    void getViewPosition(Activity activity, String fragmentId, String viewId,
                         PlotlineViewPositionCompleteListener listener);

    boolean isViewPresent(Activity activity, String fragmentId, String viewId);

    View getView(Activity activity, String fragmentId, String viewId);
}
