/*
 * Stand-in for the core SDK's ViewPosition: an element's rect on screen and in its window.
 */
package so.plotline.insights.Models;

import android.graphics.RectF;

public class ViewPosition {

    private final RectF rectOnScreen;
    private final RectF rectInWindow;

    public ViewPosition(RectF rectOnScreen, RectF rectInWindow) {
        this.rectOnScreen = rectOnScreen;
        this.rectInWindow = rectInWindow;
    }

    public RectF getRectOnScreen() {
        return rectOnScreen;
    }

    public RectF getRectInWindow() {
        return rectInWindow;
    }
}
