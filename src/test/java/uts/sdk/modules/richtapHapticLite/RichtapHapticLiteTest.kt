/*
 * Checks the haptic plugin's JS-facing calls under Robolectric; before each test a uni activity is
 * started and the plugin initialized, and after each test it is quit. awaitHaptics waits for
 * queued playback, and only then are the vibrator shadow's pattern, repeat index and per-segment
 * amplitudes read. RichTapPlayer.isSupported returns false, so initialize picks the non-RichTap
 * player and patterns play as plain vibrator waveforms.
 */
package uts.sdk.modules.richtapHapticLite

import com.ralverix.haptic.RichTapUtils
import io.dcloud.uts.UTSError
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uni.UNID80735F.Received
import uni.UNID80735F.amplitudes
import uni.UNID80735F.awaitHaptics
import uni.UNID80735F.startUniActivity
import uni.UNID80735F.vibrator

@RunWith(RobolectricTestRunner::class)
class RichtapHapticLiteTest {
    private val pattern = """{"Metadata": {"Version": 1}, "Pattern": [
        {"Event": {"Type": "continuous", "RelativeTime": 0, "Duration": 100, "Parameters": {"Intensity": 100, "Frequency": 50}}},
        {"Event": {"Type": "transient", "RelativeTime": 150, "Parameters": {"Intensity": 50, "Frequency": 50}}}]}"""

    @Before
    fun setUp() {
        startUniActivity()
        val initialized = Received()
        initializeByJs(InitializeParamsJSONObject().apply { success = initialized.callback })
        assertEquals(1, initialized.calls.size)
    }

    @After
    fun tearDown() = quitByJs(QuitParamsJSONObject())

    /**
     * Success and fail share one Received, so its calls show which of them ran: success gives an
     * empty argument list, and fail gives a single HapticError.
     */
    private fun play(loop: Number, interval: Number, intensity: Number, heStr: String = pattern): Received {
        val received = Received()
        playHapticByJs(PlayHapticParamsJSONObject().apply {
            this.heStr = heStr; this.loop = loop; this.interval = interval; this.intensity = intensity; frequency = 50
            success = received.callback; fail = received.callback
        })
        awaitHaptics()
        return received
    }

    @Test
    fun versionsReachSuccess() {
        val sdk = Received()
        val plugin = Received()
        getSDKVersionByJs(GetSDKVersionParamsJSONObject().apply { success = sdk.callback })
        getPluginVersionByJs(GetPluginVersionParamsJSONObject().apply { success = plugin.callback })
        assertEquals(listOf(listOf("2.0.4-lite_20220511")), sdk.calls)
        assertEquals(listOf(listOf("1.0.0")), plugin.calls)
    }

    @Test
    fun richTapIsNotSupportedHere() {
        val received = Received()
        isRichTapSupportedByJs(IsRichTapSupportedParamsJSONObject().apply { success = received.callback })
        assertEquals(listOf(listOf(false)), received.calls)
    }

    @Test
    fun initializeChoosesThePlayerAndQuitCancelsIt() {
        assertTrue(RichTapUtils.getInstance().isNonRichTapMode)
        play(-1, 0, 255)
        val quit = Received()
        quitByJs(QuitParamsJSONObject().apply { success = quit.callback })
        assertEquals(1, quit.calls.size)
        assertTrue(vibrator().isCancelled)
        assertEquals(false, RichTapUtils.getInstance().isNonRichTapMode)
    }

    @Test
    fun playHapticPlaysTheScaledPatternLooped() {
        val received = play(2, 30, 128.9)
        assertEquals(listOf(emptyList<Any?>()), received.calls)
        // Intensity 128.9 becomes 128 and scales each event's intensity out of 100, so 100 gives
        // 128 and 50 gives 64. The segments alternate on and off: 100 ms on, a 50 ms gap up to
        // RelativeTime 150, 20 ms for the transient, then the 30 ms interval before the second of
        // the 2 loops.
        assertArrayEquals(longArrayOf(100, 50, 20, 30, 100, 50, 20), vibrator().pattern)
        assertEquals(listOf(128, 0, 64, 0, 128, 0, 64), amplitudes())
        // A finite loop count is laid out inside the waveform, so the waveform has no repeat
        // index.
        assertEquals(-1, vibrator().repeat)
    }

    @Test
    fun updateLoopParametersReplaysTheRunningLoop() {
        play(-1, 0, 255)
        // Loop -1 plays forever, which the shadow shows as repeat index 0.
        assertEquals(0, vibrator().repeat)
        updateLoopParametersByJs(UpdateLoopParametersParamsJSONObject().apply { intensity = 100; interval = 200; frequency = 50 })
        awaitHaptics()
        // The replay keeps the pattern and takes the new values. Intensity 100 leaves the event
        // intensities at 100 and 50, and the 200 ms interval closes the loop.
        assertArrayEquals(longArrayOf(100, 50, 20, 200), vibrator().pattern)
        assertEquals(listOf(100, 0, 50, 0), amplitudes())
        assertEquals(0, vibrator().repeat)
    }

    @Test
    fun playExtPrebakedPlaysTheNamedEffectAndFallsBackToClick() {
        playExtPrebakedByJs(PlayExtPrebakedParamsJSONObject().apply { effectName = "RT_DOUBLE_CLICK"; intensity = 255 })
        awaitHaptics()
        assertArrayEquals(longArrayOf(20, 80, 20), vibrator().pattern)
        assertEquals(listOf(255, 0, 255), amplitudes())
        playExtPrebakedByJs(PlayExtPrebakedParamsJSONObject().apply { effectName = "rt_double_click"; intensity = 102 })
        awaitHaptics()
        // Effect names match case-sensitively, so the lowercase name falls back to a single 20 ms
        // click at the given intensity.
        assertArrayEquals(longArrayOf(20), vibrator().pattern)
        assertEquals(listOf(102), amplitudes())
    }

    @Test
    fun stopHapticStopsVibration() {
        play(-1, 0, 255)
        val received = Received()
        stopHapticByJs(StopHapticParamsJSONObject().apply { success = received.callback })
        assertEquals(1, received.calls.size)
        assertTrue(vibrator().isCancelled)
    }

    @Test
    fun badValuesReachFailWithTheirCode() {
        // An empty pattern fails with code 9010006, a fixed message, and the underlying UTSError
        // as its cause.
        val emptyPattern = play(0, 0, 255, heStr = "").calls.single().single() as HapticError
        assertEquals(9010006, emptyPattern.errCode)
        assertEquals("call playHaptic error", emptyPattern.errMsg)
        assertTrue(emptyPattern.cause is UTSError)
        val received = Received()
        // 256 is one past the 255 used elsewhere, and it fails with 9010009. Below, an interval of
        // -1 with a frequency of 0 fails with 9010008.
        playExtPrebakedByJs(PlayExtPrebakedParamsJSONObject().apply { effectName = "RT_CLICK"; intensity = 256; fail = received.callback })
        assertEquals(9010009, (received.calls.single().single() as HapticError).errCode)
        updateLoopParametersByJs(UpdateLoopParametersParamsJSONObject().apply { intensity = 255; interval = -1; frequency = 0; fail = received.callback })
        assertEquals(9010008, (received.calls.last().single() as HapticError).errCode)
    }
}
