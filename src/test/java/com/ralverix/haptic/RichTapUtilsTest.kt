/*
 * Robolectric tests of RichTapUtils that read what reached the shadow vibrator. Each test starts
 * the runtime activity, initialises the singleton with the app context and quits it afterwards.
 * Commands queued on the worker thread are awaited with awaitHaptics before the shadow is read.
 * Under Robolectric the tests expect the non-RichTap player, so waveforms follow
 * NonRichTapPlayer's arithmetic.
 */
package com.ralverix.haptic

import io.dcloud.uts.UTSAndroid
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uni.UNID80735F.amplitudes
import uni.UNID80735F.awaitHaptics
import uni.UNID80735F.prebakedEffectId
import uni.UNID80735F.startUniActivity
import uni.UNID80735F.vibrator
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RichTapUtilsTest {
    /**
     * A continuous 300 ms event with curve intensities 0,1,1,0 at intensity 80, then a transient
     * event at 400 ms; it ends at 400 + 20 = 420.
     */
    private val version1 = """{"Metadata": {"Version": 1}, "Pattern": [{"Event": {"Type": "continuous", "RelativeTime": 0, "Duration": 300, "Parameters": {"Intensity": 80, "Frequency": 50, "Curve": [{"Time": 0, "Intensity": 0, "Frequency": 0}, {"Time": 100, "Intensity": 1, "Frequency": 0}, {"Time": 200, "Intensity": 1, "Frequency": 0}, {"Time": 300, "Intensity": 0, "Frequency": 0}]}}}, {"Event": {"Type": "transient", "RelativeTime": 400, "Parameters": {"Intensity": 100, "Frequency": 50}}}]}"""
    private lateinit var utils: RichTapUtils

    @Before
    fun setUp() {
        startUniActivity()
        utils = RichTapUtils.getInstance().init(UTSAndroid.getAppContext())
    }

    @After
    fun tearDown() = utils.quit()

    private fun heFile(name: String, text: String) = File(UTSAndroid.getAppContext()!!.cacheDir, name).apply { writeText(text) }

    @Test
    fun getDurationEndsAtTheLastEvent() {
        assertEquals(420, RichTapUtils.getDuration(version1))
        val version2 = """{"Metadata": {"Version": 2}, "PatternList": [{"AbsoluteTime": 0, "Pattern": [{"Event": {"Type": "transient", "RelativeTime": 0, "Parameters": {"Intensity": 100, "Frequency": 50}}}]},
            {"AbsoluteTime": 1000, "Pattern": [{"Event": {"Type": "continuous", "RelativeTime": 50, "Duration": 200, "Parameters": {"Intensity": 60, "Frequency": 50}}}]}]}"""
        // The second item starts at AbsoluteTime 1000, and its event adds 50 + 200 to reach 1250,
        // past the first item's 20 ms.
        assertEquals(1250, RichTapUtils.getDuration(heFile("two.he", version2)))
    }

    @Test
    fun heFileIsPlayedAndOtherFilesAreRefused() {
        // A file holding "{}" has no Pattern, yet playing it throws nothing and sets no waveform.
        utils.playHaptic(heFile("empty.he", "{}"), 1)
        awaitHaptics()
        assertNull(vibrator().pattern)
        utils.playHaptic(heFile("curve.he", version1), 1)
        awaitHaptics()
        // Three curve segments, then 100 ms of silence up to 400 ms, then the 20 ms transient.
        assertArrayEquals(longArrayOf(100, 100, 100, 100, 20), vibrator().pattern)
        // These are the amplitudes NonRichTapPlayer.amplitude gives at strength 255: 80 × 0.5 ×
        // 255 / 100 rounds to 102, and 100 × 255 / 100 gives 255.
        assertEquals(listOf(102, 204, 102, 0, 255), amplitudes())
        // A missing file and a wrong extension both throw IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { utils.playPattern(File("/missing.he"), 1) }
        assertThrows(IllegalArgumentException::class.java) { utils.playHaptic(heFile("curve.json", version1), 1) }
    }

    @Test
    fun envelopeLoopAndPrebakedForHe() {
        // The float scales 0, 1, 1, 0.5 at amplitude 200 come out as 100, 200 and 150, and a
        // looping envelope repeats from index 0.
        utils.playEnvelope(intArrayOf(0, 100, 200, 300), floatArrayOf(0f, 1f, 1f, 0.5f), intArrayOf(50, 50, 50, 50), true, 200)
        awaitHaptics()
        assertArrayEquals(longArrayOf(100, 100, 100), vibrator().pattern)
        assertEquals(listOf(100, 200, 150), amplitudes())
        assertEquals(0, vibrator().repeat)
        utils.playHaptic(version1, -1)
        // The endless loop is replayed at strength 51 with a 500 ms trailing gap; 80 × 0.5 × 51 /
        // 100 rounds to 20 and 80 × 51 / 100 to 41.
        utils.sendLoopParameter(51, 500)
        awaitHaptics()
        assertArrayEquals(longArrayOf(100, 100, 100, 100, 20, 500), vibrator().pattern)
        assertEquals(listOf(20, 41, 20, 0, 51, 0), amplitudes())
        utils.playExtPrebakedForHe(50, 2)
        awaitHaptics()
        assertEquals(2, prebakedEffectId())
    }

    @Test
    fun oneShotAndWaveformGoStraightToTheVibrator() {
        // One-shot and waveform calls are read without awaitHaptics.
        utils.playOneShot(120, 80)
        assertEquals(120, vibrator().milliseconds)
        utils.playWaveform(longArrayOf(0, 50, 100), 1)
        assertArrayEquals(longArrayOf(0, 50, 100), vibrator().pattern)
        assertEquals(1, vibrator().repeat)
    }

    @Test
    fun switchedOffHapticsPlayNothing() {
        // The switch is on and the swap off until they are set.
        assertTrue(utils.isHapticSwitched)
        utils.switchHaptic(false)
        assertFalse(utils.isHapticSwitched)
        assertFalse(utils.isLRSwapped)
        utils.playHaptic(version1, 1)
        utils.playExtPrebaked(10001, 255)
        awaitHaptics()
        assertNull(vibrator().pattern)
        utils.swapLR(true)
        // The swap is stored under its own key, so the switch stays off.
        assertFalse(utils.isHapticSwitched)
        assertTrue(utils.isLRSwapped)
    }

    @Test
    fun effectNamesAndPlayerSelection() {
        assertEquals("RT_CLICK", RichTapUtils.getPrebakedEffectNameById(10001))
        assertEquals("RT_FAST_MOVING", RichTapUtils.getPrebakedEffectNameById(10040))
        assertEquals("RT_FOOTSTEP", RichTapUtils.getPrebakedEffectNameById(10042))
        assertEquals("RT_GAMEOVER", RichTapUtils.getPrebakedEffectNameById(10050))
        assertNull(RichTapUtils.getPrebakedEffectNameById(10051))
        // The player starts in non-RichTap mode here; selecting 2 or 7 leaves that mode until
        // useNonRichTap(true) restores it.
        assertTrue(utils.isNonRichTapMode)
        utils.selectPlayer(2)
        assertFalse(utils.isNonRichTapMode)
        utils.selectPlayer(7)
        assertFalse(utils.isNonRichTapMode)
        utils.useNonRichTap(true)
        assertTrue(utils.isNonRichTapMode)
        utils.selectPlayer(1)
        // Effect id 0 reaches the vibrator as predefined effect 0.
        utils.playExtPrebaked(0, 255)
        awaitHaptics()
        assertEquals(0, prebakedEffectId())
    }
}
