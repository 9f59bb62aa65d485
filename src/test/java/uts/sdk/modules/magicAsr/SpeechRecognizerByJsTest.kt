/*
 * Drives SpeechRecognizerByJs, a reader thread, under Robolectric: feedMicrophone supplies the
 * input, and Received gathers the arguments of each callback, which are the text first and then a
 * flag that is true only at an endpoint. The tests cover endpoints and a restart, the reported
 * level, playback, refused starts, and reading on the caller's thread.
 */
package uts.sdk.modules.magicAsr

import android.media.AudioTrack
import io.dcloud.uts.UTSCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioTrack
import uni.UNID80735F.Received
import uni.UNID80735F.feedMicrophone
import uni.UNID80735F.waitFor
import java.util.concurrent.atomic.AtomicInteger

/** Counts the samples written to an AudioTrack, which Robolectric's own shadow leaves unread. */
@Implements(AudioTrack::class)
class CountingAudioTrack : ShadowAudioTrack() {
    /**
     * Stands in for AudioTrack's native short write: it adds size to the shared count and returns
     * it, so every sample counts as written.
     */
    @Implementation
    protected fun native_write_short(data: ShortArray, offset: Int, size: Int, format: Int, isBlocking: Boolean): Int {
        written.addAndGet(size)
        return size
    }

    companion object {
        val written = AtomicInteger()
    }
}

@RunWith(RobolectricTestRunner::class)
class SpeechRecognizerByJsTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val received = Received()
    /**
     * Lazy, because the TemporaryFolder rule creates its root only when the test starts, and
     * reading folder.root while the class is being built would throw.
     */
    private val recognizer by lazy { SpeechRecognizerByJs(folder.root.path) }

    @After
    fun tearDown() {
        recognizer.cleanupByJs()
        // Waits up to 5 s for the thread to end, so no reader outlives its test.
        recognizer.join(5_000)
    }

    @Test
    fun speechIsReportedUntilTheEndpointThenRecordingStopsAndStartsAgain() {
        feedMicrophone(25)
        recognizer.startRecordingByJs(received.callback)
        waitFor { received.calls.any { it[1] == true } }
        val endpoint = received.calls.indexOfFirst { it[1] == true }
        // Fifty 10 ms frames counted as speech give this marker, because 50 frames at 100 frames
        // per second is 0.50 s.
        assertEquals(listOf("[speech 0.50 s]", true), received.calls[endpoint])
        assertTrue(received.calls.subList(0, endpoint).all { it[1] == false })
        assertEquals("[speech 0.50 s]", recognizer.getRecognitionResultByJs())
        recognizer.stopRecordingByJs()
        // stopRecordingByJs must end the thread before it returns, and the second run must again
        // report 0.50 s rather than a sum, so the counts start over.
        assertFalse(recognizer.isAlive)
        feedMicrophone(25)
        recognizer.startRecordingByJs(received.callback)
        waitFor { received.calls.count { it[1] == true } == 2 }
        assertEquals(listOf("[speech 0.50 s]", true), received.calls.last { it[1] == true })
    }

    @Test
    fun rmsIsTheLevelOfTheLastChunk() {
        feedMicrophone(-1)
        recognizer.startRecordingByJs(received.callback)
        waitFor { received.calls.isNotEmpty() }
        assertEquals(1000.0, recognizer.getRMSByJs().toDouble(), 0.001)
    }

    @Test
    @Config(shadows = [CountingAudioTrack::class])
    fun microphoneIsPlayedBackWhileRecording() {
        feedMicrophone(-1)
        recognizer.startRecordingByJs(received.callback)
        recognizer.startPlayByJs()
        waitFor { CountingAudioTrack.written.get() >= 3200 }
        recognizer.stopPlayByJs()
        // Lets a write that is already under way finish; after that, the count must hold still for
        // 100 ms.
        Thread.sleep(50)
        val written = CountingAudioTrack.written.get()
        Thread.sleep(100)
        assertEquals(written, CountingAudioTrack.written.get())
    }

    @Test
    fun cleanupAndAMissingModelRefuseTheStart() {
        feedMicrophone(-1)
        recognizer.cleanupByJs()
        recognizer.startRecordingByJs(received.callback)
        val missing = SpeechRecognizerByJs(folder.root.path + "/missing")
        missing.startRecordingByJs(received.callback)
        Thread.sleep(200)
        // NEW means start() was never called on either thread, and the 200 ms pause gives any
        // started thread time to call back.
        assertEquals(Thread.State.NEW, recognizer.state)
        assertEquals(Thread.State.NEW, missing.state)
        assertTrue(received.calls.isEmpty())
    }

    @Test
    fun runByJsReadsOnTheCallersThread() {
        feedMicrophone(25)
        val onCaller = object : SpeechRecognizerByJs(folder.root.path) {
            // A no-op start keeps startRecordingByJs from launching a thread, so runByJs reads on
            // the test thread. The test relies on the stop made from the endpoint callback for
            // runByJs to return.
            override fun start() {}
        }
        onCaller.startRecordingByJs(UTSCallback { args ->
            if (args[1] == true) onCaller.stopRecordingByJs()
        })
        onCaller.runByJs()
        assertEquals("[speech 0.50 s]", onCaller.getRecognitionResultByJs())
    }
}
