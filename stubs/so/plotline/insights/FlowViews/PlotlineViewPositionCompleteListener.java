/*
 * Stand-in for the core SDK's PlotlineViewPositionCompleteListener: gets the located position, or
 * null when the element is not there.
 */
package so.plotline.insights.FlowViews;

import so.plotline.insights.Models.ViewPosition;

public interface PlotlineViewPositionCompleteListener {

    void onViewReady(ViewPosition viewPosition);
}
