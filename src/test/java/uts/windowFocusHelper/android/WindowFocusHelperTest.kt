/*
 * Checks that WindowFocusHelper passes each focus change of a started uni activity to the
 * registered callback, and that it stops once unregistered.
 */
package uts.windowFocusHelper.android

import io.dcloud.uts.UniActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WindowFocusHelperTest {
    @Test
    fun focusChangesAreReportedUntilUnregistered() {
        val controller = Robolectric.buildActivity(UniActivity::class.java).setup()
        val helper = WindowFocusHelper(controller.get())
        val focus = mutableListOf<Boolean>()
        helper.register { focus.add(it) }
        controller.windowFocusChanged(false)
        controller.windowFocusChanged(true)
        helper.unregister()
        // Sent after unregister, so it must not reach the list.
        controller.windowFocusChanged(false)
        assertEquals(listOf(false, true), focus)
    }
}
