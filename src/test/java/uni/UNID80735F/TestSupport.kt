package uni.UNID80735F

import android.os.Vibrator
import android.os.vibrator.PrebakedSegment
import android.os.vibrator.StepSegment
import com.ralverix.haptic.RichTapUtils
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UniActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowVibrator
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import kotlin.math.roundToInt

/** Records what a JavaScript callback receives. */
class Received {
    val calls = CopyOnWriteArrayList<List<Any?>>()
    val callback = UTSCallback { calls.add(it.toList()) }
}

/** The runtime's activity, created and handed to UTSAndroid as the runtime does at start. */
fun startUniActivity(): UniActivity = Robolectric.buildActivity(UniActivity::class.java).setup().get()

/** Waits for the playback commands that RichTapUtils has queued on its worker thread. */
fun awaitHaptics() {
    ReflectionHelpers.getStaticField<ExecutorService>(RichTapUtils::class.java, "mExcutor").submit {}.get()
}

fun vibrator(): ShadowVibrator = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator::class.java))

/** The segments of the last effect played. */
fun segments(): List<Any> = ReflectionHelpers.getStaticField(ShadowVibrator::class.java, "vibrationEffectSegments")

/** The amplitudes (0..255) of the last waveform played. */
fun amplitudes(): List<Int> = segments().map { ((it as StepSegment).amplitude * 255).roundToInt() }

/** The predefined effect played last. */
fun prebakedEffectId(): Int = (segments().single() as PrebakedSegment).effectId

/** Waits up to ten seconds for the condition, failing after that. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Feeds the microphone speechChunks 20 ms chunks of a ±1000 burst (all of them when negative), then silence. */
fun feedMicrophone(speechChunks: Int) {
    var chunk = 0
    ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
        override fun readInShortArray(audioData: ShortArray, offset: Int, size: Int, isBlocking: Boolean): Int {
            val speech = speechChunks < 0 || chunk++ < speechChunks
            for (i in 0 until size) audioData[offset + i] = (if (!speech) 0 else if (i % 2 == 0) 1000 else -1000).toShort()
            Thread.sleep(1)
            return size
        }
    })
}
