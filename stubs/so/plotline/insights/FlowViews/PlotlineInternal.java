/*
 * Stand-in for the core SDK's PlotlineInternal: keeps the position callback that this library
 * registers, where the core side (here, the tests) gets it.
 */
package so.plotline.insights.FlowViews;

public class PlotlineInternal {

    private static PlotlineViewPositionCallback positionCallback;

    public static void setPositionCallback(PlotlineViewPositionCallback callback) {
        positionCallback = callback;
    }

    public static PlotlineViewPositionCallback getPositionCallback() {
        return positionCallback;
    }
}
