/*
 * Stand-in for androidx.fragment.app.Fragment, which no registry here serves: only the two members
 * this library reads. A subclass hands its view through getView().
 */
package androidx.fragment.app;

import android.view.View;

public class Fragment {

    public View getView() {
        return null;
    }

    /** Visible as a shown fragment is: its view is attached to a window and itself visible. */
    public final boolean isVisible() {
        // Unlike androidx, there is no isAdded or isHidden check.
        View view = getView();
        return view != null && view.getWindowToken() != null && view.getVisibility() == View.VISIBLE;
    }
}
