/*
 * Reports a composable's window position under a caller-given label to PlotlineJetpackViewHelper
 * each time layout places it.
 */
package so.plotline.jetpack

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.OnGloballyPositionedModifier

class LabelModifier(private val label: String) : OnGloballyPositionedModifier {

    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        PlotlineJetpackViewHelper.updateRect(label, coordinates)
    }

}
