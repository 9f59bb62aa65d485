/*
 * The sections run in order on one activity, whose files directory, window and activity results
 * are each used by a later section. The haptics section plays patterns through the
 * richtapHapticLite entry points and prints the shadow vibrator after each awaitHaptics. The
 * speech section feeds a fake microphone until an endpoint is reported. The file section answers
 * the picker launch with a content Uri from a test provider. The last section changes the status
 * bar and orientation and fires a landscape configuration change. Output is only printed and
 * nothing is asserted.
 */
package uni.UNID80735F

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import io.dcloud.uts.UTSCallback
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.magicAsr.SpeechRecognizerByJs
import uts.sdk.modules.richtapHapticLite.GetSDKVersionParamsJSONObject
import uts.sdk.modules.richtapHapticLite.InitializeParamsJSONObject
import uts.sdk.modules.richtapHapticLite.IsRichTapSupportedParamsJSONObject
import uts.sdk.modules.richtapHapticLite.PlayExtPrebakedParamsJSONObject
import uts.sdk.modules.richtapHapticLite.PlayHapticParamsJSONObject
import uts.sdk.modules.richtapHapticLite.QuitParamsJSONObject
import uts.sdk.modules.richtapHapticLite.StopHapticParamsJSONObject
import uts.sdk.modules.richtapHapticLite.getSDKVersionByJs
import uts.sdk.modules.richtapHapticLite.initializeByJs
import uts.sdk.modules.richtapHapticLite.isRichTapSupportedByJs
import uts.sdk.modules.richtapHapticLite.playExtPrebakedByJs
import uts.sdk.modules.richtapHapticLite.playHapticByJs
import uts.sdk.modules.richtapHapticLite.quitByJs
import uts.sdk.modules.richtapHapticLite.stopHapticByJs
import uts.sdk.modules.srFileChoose.ChooseFileOptionsJSONObject
import uts.sdk.modules.srFileChoose.ChooseFileResult
import uts.sdk.modules.srFileChoose.PickedDocuments
import uts.sdk.modules.srFileChoose.chooseFileFromModuleByJs
import uts.sdk.modules.yzcViewcontrollerTool.ViewSizeType
import uts.sdk.modules.yzcViewcontrollerTool.listenViewWillTransitionByJs
import uts.sdk.modules.yzcViewcontrollerTool.removeListenViewWillTransitionByJs
import uts.sdk.modules.yzcViewcontrollerTool.setHiddenStatusBarByJs
import uts.sdk.modules.yzcViewcontrollerTool.setPreferredStatusBarStyleByJs
import uts.sdk.modules.yzcViewcontrollerTool.setSupportedInterfaceOrientationTypesByJs
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The start: plays the uni-app runtime's part under Robolectric. It creates the runtime's activity,
 * which hands itself to UTSAndroid, then calls each plugin's …ByJs functions as the app's JavaScript
 * would and prints what the callbacks receive. Run it with: mvn -B -q test -Dtest=UniHostExample
 */
@RunWith(RobolectricTestRunner::class)
class UniHostExample {
    /**
     * Builds a callback that prints the label and then its arguments joined by commas.
     */
    private fun printing(name: String) = UTSCallback { println("$name: ${it.joinToString()}") }

    @Test
    fun run() {
        val activity = startUniActivity()

        println("== richtapHapticLite")
        initializeByJs(InitializeParamsJSONObject().apply { success = printing("initialize success") })
        getSDKVersionByJs(GetSDKVersionParamsJSONObject().apply { success = printing("SDK version") })
        isRichTapSupportedByJs(IsRichTapSupportedParamsJSONObject().apply { success = printing("RichTap supported") })
        // Played by NonRichTapPlayer with loop 2 and interval 100, this pattern becomes 120, 80
        // and 20 ms, then a 100 ms gap, then the same three steps again.
        playHapticByJs(PlayHapticParamsJSONObject().apply {
            heStr = """{"Metadata": {"Version": 1}, "Pattern": [
                {"Event": {"Type": "continuous", "RelativeTime": 0, "Duration": 120, "Parameters": {"Intensity": 80, "Frequency": 50}}},
                {"Event": {"Type": "transient", "RelativeTime": 200, "Parameters": {"Intensity": 100, "Frequency": 50}}}]}"""
            loop = 2; interval = 100; intensity = 200; frequency = 50
            success = printing("playHaptic success")
        })
        // The worker thread has to finish before the shadow holds the waveform.
        awaitHaptics()
        println("vibrator waveform: timings ${vibrator().pattern.contentToString()}, amplitudes ${amplitudes()}")
        // In the effect table RT_HEARTBEAT is "0:0:100 150:0:70", so NonRichTapPlayer would turn
        // it into a waveform of 20, 130 and 20 ms.
        playExtPrebakedByJs(PlayExtPrebakedParamsJSONObject().apply { effectName = "RT_HEARTBEAT"; intensity = 255 })
        awaitHaptics()
        println("RT_HEARTBEAT waveform: timings ${vibrator().pattern.contentToString()}, amplitudes ${amplitudes()}")
        stopHapticByJs(StopHapticParamsJSONObject().apply { success = printing("stopHaptic success") })
        println("vibrator cancelled: ${vibrator().isCancelled}")
        quitByJs(QuitParamsJSONObject().apply { success = printing("quit success") })

        println("== magicAsr")
        // Thirty 20 ms chunks give about 600 ms of burst, and silence follows in which an endpoint
        // can come.
        feedMicrophone(30)
        // The model directory is created if it is missing.
        val asr = SpeechRecognizerByJs(File(activity.filesDir, "model").apply { mkdirs() }.path)
        val endpoint = CountDownLatch(1)
        // Only the first partial result and the endpoint results are printed.
        var first = true
        asr.startRecordingByJs(UTSCallback { (text, isEndpoint) ->
            if (first || isEndpoint == true) println("recognised: $text, endpoint: $isEndpoint, RMS: ${asr.getRMSByJs()}")
            first = false
            // Releasing the latch at the endpoint lets the next line go on.
            if (isEndpoint == true) endpoint.countDown()
        })
        // The wait is capped at 10 seconds, and its result is ignored, so the run goes on after a
        // timeout.
        endpoint.await(10, TimeUnit.SECONDS)
        println("last result: ${asr.getRecognitionResultByJs()}")
        asr.cleanupByJs()

        println("== srFileChoose")
        val documents = Robolectric.setupContentProvider(PickedDocuments::class.java, "picked.documents")
        File(documents.context!!.filesDir, "level1.json").writeText("""{"level": 1, "enemies": ["slime", "bat"]}""")
        chooseFileFromModuleByJs(ChooseFileOptionsJSONObject().apply {
            success = UTSCallback { (result) ->
                result as ChooseFileResult
                println("picked: ${result.fileName}, ${result.fileSize} bytes, at ${result.filePath}: ${File(result.filePath).readText()}")
            }
        })
        // The picker is not run; its launch is taken from the shadow activity so its action and
        // request code can be printed and answered.
        val picker = shadowOf(activity).nextStartedActivityForResult
        println("picker started: ${picker.intent.action}, request ${picker.requestCode}")
        // Answering with RESULT_OK and the Uri starts the success callback above, which prints the
        // local copy's name, size, path and text.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://picked.documents/level1.json")))

        println("== yzcViewcontrollerTool")
        setHiddenStatusBarByJs(true)
        setPreferredStatusBarStyleByJs(false)
        setSupportedInterfaceOrientationTypesByJs("landscapeRight")
        // The flags and system UI visibility are printed in hex.
        println("window flags: ${Integer.toHexString(activity.window.attributes.flags)}, system UI: ${Integer.toHexString(activity.window.decorView.systemUiVisibility)}, requested orientation: ${activity.requestedOrientation}")
        listenViewWillTransitionByJs(UTSCallback { (isLandscape, size) ->
            size as ViewSizeType
            println("viewWillTransition: landscape $isLandscape, ${size.width} x ${size.height} dp")
        })
        val application = activity.application
        // A copy of the current configuration set to landscape is sent to the application to
        // trigger the listener registered above, which is removed afterwards.
        application.onConfigurationChanged(Configuration(application.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        removeListenViewWillTransitionByJs()
    }
}
