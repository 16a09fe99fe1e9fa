/*
 * Renders a Compose scene whose boxes carry PLabel modifiers and checks, after each render, what
 * rect the helper's label map holds for each label. A mutable state moves the banner between
 * renders, so the second render shows that a label whose box has left the 320x470 scene loses its
 * stored rect instead of keeping the old one.
 */
package so.plotline.jetpack

import android.graphics.RectF
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import so.plotline.jetpack.Plotline.Companion.PLabel

/** Job 9: labelled composables laid out by Compose itself. */
@RunWith(RobolectricTestRunner::class)
class LabelModifierTest {

    @Before
    fun clearLabels() {
        // The label map belongs to the shared getInstance object, so entries from other tests
        // would otherwise remain.
        PlotlineJetpackViewHelper.getInstance().jetpackViews.clear()
    }

    @Test
    fun layoutStoresOnScreenRectsAndDropsHiddenOnes() {
        var bannerX by mutableStateOf(10)
        val scene = ImageComposeScene(320, 470) {
            Box(Modifier.offset(bannerX.dp, 20.dp).size(100.dp, 50.dp).PLabel("banner"))
            Box(Modifier.size(0.dp).PLabel("collapsed"))
            // A top edge at 600 lies below the scene's 470 height.
            Box(Modifier.offset(0.dp, 600.dp).size(40.dp).PLabel("below"))
        }
        scene.render()
        assertEquals(RectF(10f, 20f, 110f, 70f), PlotlineJetpackViewHelper.getRect("banner"))
        assertNull(PlotlineJetpackViewHelper.getRect("collapsed"))
        assertNull(PlotlineJetpackViewHelper.getRect("below"))

        bannerX = 500
        scene.render()
        assertNull(PlotlineJetpackViewHelper.getRect("banner"))
        scene.close()
    }
}
