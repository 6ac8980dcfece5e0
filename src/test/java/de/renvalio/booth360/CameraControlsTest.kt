/*
 * Checks that the wide and normal buttons store a zoom ratio for whichever lens is bound. It also
 * checks that switching lenses stores the choice and rebinds, while the other lens's ratio stays
 * as it was.
 */
package de.renvalio.booth360

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CameraControlsTest : BoothTestSupport() {
    @Test
    fun switchAndZoomApplyToTheCurrentCameraAndAreKept() {
        pair(12)
        val activity = launch()
        val b = activity.binding
        // The switch button turns on once the camera provider is known.
        waitFor("camera") { b.cameraSwitchButton.isEnabled }
        assertEquals(activity.getString(R.string.camera_to_front), b.cameraSwitchButton.text.toString())
        // The back lens here reports a minimum zoom of 0.5, so the wide label shows 0.5.
        assertEquals("Weitwinkel 0.5×", b.wideAngleButton.text.toString())
        b.wideAngleButton.performClick()
        assertEquals(0.5f, store.load().backCameraZoomRatio)

        b.cameraSwitchButton.performClick()
        // The front lens reports 1.0, so the changed label shows that the rebind is done.
        waitFor("front camera") { b.wideAngleButton.text.toString() == "Weitwinkel 1.0×" }
        assertTrue(store.load().useFrontCamera)
        assertEquals(activity.getString(R.string.camera_to_back), b.cameraSwitchButton.text.toString())
        b.normalAngleButton.performClick()
        assertEquals(1f, store.load().frontCameraZoomRatio)
        assertEquals(0.5f, store.load().backCameraZoomRatio)
    }
}
