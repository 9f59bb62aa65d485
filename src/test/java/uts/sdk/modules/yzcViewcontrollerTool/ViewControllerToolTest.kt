/*
 * Checks the view-controller plugin's window calls against a uni activity that Robolectric starts
 * before each test. The calls covered are status-bar hiding and style, requested orientation by
 * name, and the rotation listener that reports the orientation and the size in dp.
 */
package uts.sdk.modules.yzcViewcontrollerTool

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import io.dcloud.uts.UniActivity
import uni.UNID80735F.Received
import uni.UNID80735F.startUniActivity

@RunWith(RobolectricTestRunner::class)
class ViewControllerToolTest {
    private lateinit var activity: UniActivity

    @Before
    fun setUp() {
        activity = startUniActivity()
    }

    @Test
    fun statusBarAndOrientationAreSet() {
        val window = activity.window
        setHiddenStatusBarByJs(true)
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setHiddenStatusBarByJs(false)
        assertEquals(0, window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setPreferredStatusBarStyleByJs(false)
        // A false style sets only the light-status-bar flag, and true below clears the visibility
        // flags back to 0.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, window.decorView.systemUiVisibility)
        val barFlags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // Of the two bar flags, the translucent one must be clear and the system-bar-background
        // one must be set.
        assertEquals(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, window.attributes.flags and barFlags)
        setPreferredStatusBarStyleByJs(true)
        assertEquals(0, window.decorView.systemUiVisibility)
        setSupportedInterfaceOrientationTypesByJs("portrait")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        setSupportedInterfaceOrientationTypesByJs("landscapeRight")
        // landscapeRight maps to plain landscape, and landscapeLeft maps to reverse landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        setSupportedInterfaceOrientationTypesByJs("landscapeLeft")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.requestedOrientation)
    }

    @Test
    fun rotationIsReportedInDpUntilRemoved() {
        val application = RuntimeEnvironment.getApplication()
        val received = Received()
        fun rotate(orientation: Int) =
            application.onConfigurationChanged(Configuration(application.resources.configuration).apply { this.orientation = orientation })
        val decor = activity.window.decorView
        val density = activity.resources.displayMetrics.density
        // Each expected side is the decor's pixel side divided by density; the width is the long
        // side in landscape and the short side in portrait.
        val longSide = maxOf(decor.width, decor.height) / density.toDouble()
        val shortSide = minOf(decor.width, decor.height) / density.toDouble()

        listenViewWillTransitionByJs(received.callback)
        rotate(Configuration.ORIENTATION_LANDSCAPE)
        rotate(Configuration.ORIENTATION_PORTRAIT)
        removeListenViewWillTransitionByJs()
        // Sent after removal, so it must not be reported; that leaves two calls, landscape (true)
        // and then portrait (false).
        rotate(Configuration.ORIENTATION_LANDSCAPE)

        val sizes = received.calls.map { it[1] as ViewSizeType }
        assertEquals(listOf(true, false), received.calls.map { it[0] })
        assertEquals(listOf(longSide, shortSide), sizes.map { it.width.toDouble() })
        assertEquals(listOf(shortSide, longSide), sizes.map { it.height.toDouble() })
    }
}
