/*
 * Runs streaming speech recognition on microphone audio. The constructor builds the recognizer.
 * startRecording opens an AudioRecord with echo, noise and gain effects where the device has them,
 * then starts a worker thread whose loop reads 20 ms chunks, computes their RMS, optionally echoes
 * them to an AudioTrack and feeds them as floats to the model, passing non-blank text and the
 * endpoint flag to the callback. The volatile isRecording flag links caller and worker:
 * stopRecording clears it, joins the worker and only then releases the audio objects.
 */
package uts.sdk.modules.magicAsr

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaRecorder
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.AutomaticGainControl
import android.media.audiofx.NoiseSuppressor

import com.k2fsa.sherpa.ncnn.RecognizerConfig
import com.k2fsa.sherpa.ncnn.SherpaNcnn
import com.k2fsa.sherpa.ncnn.getDecoderConfig
import com.k2fsa.sherpa.ncnn.getFeatureExtractorConfig
import com.k2fsa.sherpa.ncnn.getModelConfig

import io.dcloud.uts.Math
import io.dcloud.uts.UTSError
import io.dcloud.uts.console
import io.dcloud.uts.times

open class SpeechRecognizer constructor(
    modelDir: String
) : Thread() {
    companion object {
        private const val AUDIO_SOURCE = MediaRecorder.AudioSource.VOICE_COMMUNICATION
        private const val SAMPLE_RATE = 16000
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
        private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
        /**
         * Gives 20 ms per chunk: floor(16000 × 0.02) = 320 samples per read in
         * processAudioSamples.
         */
        private val PROCESS_INTERVAL_SECONDS: Number = 0.02
    }

    private var audioRecord: AudioRecord? = null
    private var audioTrack: AudioTrack? = null
    private var bufferSize: Int = 0
    /**
     * Written on the caller's thread in startRecording and stopRecording and read by the worker's
     * loop, hence volatile.
     */
    @Volatile
    private var isRecording: Boolean = false
    /**
     * Set by startPlay and cleared by stopPlay; while true, each chunk read is also written to
     * audioTrack.
     */
    private var isPlayAudio: Boolean = false

    // Recognizer state
    private var model: SherpaNcnn? = null
    private var modelDir: String = ""
    private var lastRecognizedText: String = ""
    private var onRecognitionResultCallback: ((String, Boolean) -> Unit)? = null
    /**
     * Root mean square of the last chunk in raw 16-bit units, from 0 up to 32768; set only by
     * calcRMS and kept after recording stops.
     */
    private var RMS: Number = 0
    // The thread running the read loop: this one for the first recording, a new one after that.
    private var worker: Thread = this

    /**
     * Returns the RMS of the most recent chunk, or 0 before any chunk has been read.
     */
    open fun getRMS(): Number {
        return RMS
    }

    override fun run() {
        processAudioSamples()
    }

    /**
     * Must stay below the property declarations: initializers run in textual order, so if this
     * block came first the initializers of modelDir and model would overwrite what it sets.
     */
    init {
        this.modelDir = modelDir

        // Initialize recognizer
        initRecognizer()
    }

    // Initialize microphone with safety checks
    private fun initMicrophone(): Boolean {
        try {
            val minBufferSize = AudioRecord.getMinBufferSize(
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                AUDIO_FORMAT
            )

            // Validate buffer size
            if (minBufferSize <= 0) {
                // getMinBufferSize returns a negative error code when the parameters are
                // unsupported.
                console.error("Invalid buffer size")
                return false
            }

            // Set buffer size to twice the minimum buffer size
            bufferSize = minBufferSize * 2

            audioRecord = AudioRecord(
                AUDIO_SOURCE,
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                AUDIO_FORMAT,
                bufferSize
            )

            // The effects attach to the recorder's session; create may return null, hence the safe
            // calls, and an effect that is not available is skipped.
            val audioSessionId = audioRecord!!.audioSessionId

            if (AcousticEchoCanceler.isAvailable()) {
                AcousticEchoCanceler.create(audioSessionId)?.setEnabled(true)
            }


            if(NoiseSuppressor.isAvailable()) {
                NoiseSuppressor.create(audioSessionId)?.setEnabled(true)
            }

            if(AutomaticGainControl.isAvailable()) {
                AutomaticGainControl.create(audioSessionId)?.setEnabled(true)
            }
            

            console.log("Buffer size: ${bufferSize} bytes, ${(bufferSize * 1000) / SAMPLE_RATE} ms")

            // The constructor can leave the recorder uninitialized without throwing, so the state
            // is checked; on false, startRecording releases it.
            return audioRecord!!.state == AudioRecord.STATE_INITIALIZED
        } catch (e: Throwable) {
            console.error("Failed to initialize microphone:", e)
            return false
        }
    }

    // Calculate RMS energy of the samples
    private fun calcRMS(samples: ShortArray, sampleCount: Int) {

        var sumSquared = 0.0

        // Example: samples 3 and 4 give (9 + 16) / 2 = 12.5 and an RMS of about 3.54. The only
        // caller passes a positive count, so the division never sees zero.
        for (i in 0..<sampleCount) {
            val value = samples[i].toDouble()
            sumSquared += value * value
        }

        RMS = Math.sqrt(sumSquared / sampleCount)
    }

    // Process audio samples and perform recognition with safety checks
    private fun processAudioSamples() {
        val processSamples = Math.floor(SAMPLE_RATE.times(PROCESS_INTERVAL_SECONDS)).toInt()
        val shortBuffer = ShortArray(processSamples)
        // Without a recorder the loop never starts.
        val record = audioRecord ?: return

        // The flag is re-read on each pass, so after stopRecording clears it the loop ends after
        // at most one more read.
        while (this.isRecording) {
            try {
                var samplesRead = record.read(shortBuffer, 0, processSamples)
                // Zero or negative results are skipped and the next pass reads again.
                if (samplesRead > 0) {

                    if (this.isPlayAudio) {
                        audioTrack?.write(shortBuffer,  0, samplesRead)
                    }


                    // RMS is taken on the raw shorts, before scaling.
                    this.calcRMS(shortBuffer, samplesRead)


                    val samples = FloatArray(samplesRead)
                    for (i in 0..<samplesRead)
                        // Scales into the range -1 to just below 1: -32768 becomes -1.0 and 16384
                        // becomes 0.5.
                        samples[i] = shortBuffer[i] / 32768.0f

                    model?.apply {
                        acceptSamples(samples)
                        // Decodes everything the fed samples make ready before reading the text,
                        // so getText includes this chunk.
                        while (this.isReady()) {
                            this.decode()
                        }
                        var text = this.getText()

                        val isEndpoint = this.isEndpoint()

                        // Blank results are not reported; an endpoint with blank text skips the
                        // callback but still resets below.
                        if (text.trim().length > 0) {
                            lastRecognizedText = text
                            onRecognitionResultCallback?.invoke(text, isEndpoint)
                        }

                        // Resetting at an endpoint makes the next utterance start from empty text.
                        if (isEndpoint) {
                            this.reset()
                        }
                    }
                }
            } catch (e: Throwable) {
                console.error("Error processing audio samples:", e)
                break
            }
        }

        console.log("Audio processing stopped")
    }

    // Initialize the sherpa-ncnn recognizer
    private fun initRecognizer() {
        // A failure is only logged and leaves model null, which makes startRecording refuse to
        // start.
        try {
            val featConfig = getFeatureExtractorConfig(
                SAMPLE_RATE.toFloat(),
                80
            )
            val modelConfig = getModelConfig(
                modelDir,
                2,
                true
            )

            val decoderConfig = getDecoderConfig(
                method = "greedy_search",
                numActivePaths = 4
            )

            // The throw is caught below, so the constructor still returns, with model null.
            if (modelConfig == null) {
                throw UTSError("modelConfig is null")
            }


            val config = RecognizerConfig(
                featConfig,
                modelConfig,
                decoderConfig,
                enableEndpoint = true,
                rule1MinTrailingSilence = 2.0f,
                rule2MinTrailingSilence = 0.8f,
                rule3MinUtteranceLength = 20.0f
            )

            model = SherpaNcnn(config)
            console.log("Speech recognizer initialized successfully")
        } catch (e: Throwable) {
            console.error("Failed to initialize recognizer:", e)
        }
    }

    // Start recording from the microphone
    open fun startRecording(cb: (String, Boolean) -> Unit) {
        // The callback is replaced even when already recording, so a second call redirects the
        // results of the running session.
        this.onRecognitionResultCallback = cb

        if (this.isRecording) {
            console.log("Already recording")
            return
        }

        if (model == null) {
            console.error("Recognizer not initialized")
            return
        }

        if (!initMicrophone()) {
            console.error("Failed to initialize microphone")
            cleanupAudioResources()
            return
        }

        try {
            audioRecord?.startRecording()
            // The flag is set before the worker starts; otherwise its loop would exit on the first
            // check.
            this.isRecording = true

            model!!.reset(true)
            lastRecognizedText = ""
            // A Thread can be started only once, so a later recording reads on a new one.
            if (worker.state != Thread.State.NEW) worker = Thread(this)
            worker.start()
            console.log("Recording started")
        } catch (e: Throwable) {
            console.error("Failed to start recording:", e)
            // On failure the recorder opened above is released.
            cleanupAudioResources()
        }
    }

    // Stop recording from the microphone
    open fun stopRecording() {
        if (!this.isRecording) {
            return
        }

        // Clearing the flag first lets the read loop leave on its next pass, which is awaited
        // (unless the loop itself stops) before the recorder is released.
        this.isRecording = false
        if (worker !== Thread.currentThread()) worker.join()
        // Also releases any playback track, so playback ends with the recording.
        cleanupAudioResources()
        console.log("Recording stopped")
    }

    // Start playing audio
    open fun startPlay() {
          // Uses bufferSize from initMicrophone, so it must run after a successful startRecording;
          // before that the size is 0. A track from an earlier startPlay is released first.
          stopPlay()
          audioTrack = AudioTrack(
            AudioManager.STREAM_MUSIC,
            SAMPLE_RATE,
            AudioFormat.CHANNEL_OUT_MONO,
            AUDIO_FORMAT,
            bufferSize,
            AudioTrack.MODE_STREAM
        )
        audioTrack?.play()
        isPlayAudio = true
    }

    // Stop playing audio
    open fun stopPlay() {
        // The flag is cleared before the track is released, and the loop's write also skips a null
        // track.
        isPlayAudio = false
        if (audioTrack != null) {
            audioTrack!!.stop()
            audioTrack!!.release()
            audioTrack = null
        }
    }

    // Clean up audio resources
    private fun cleanupAudioResources() {
        try {
            audioRecord?.apply {
                // stop is called only on a recorder that is recording; release runs either way.
                if (this.recordingState === AudioRecord.RECORDSTATE_RECORDING) {
                    this.stop()
                }
                this.release()
                audioRecord = null
            }
            audioTrack?.apply {
                this.stop()
                this.release()
                audioTrack = null
            }
        } catch (e: Throwable) {
            // Errors are logged, not rethrown, so callers of this method always return normally.
            console.error("Error cleaning up audio resources:", e)
        }
    }

    // Get the current recognition result
    open fun getRecognitionResult(): String = lastRecognizedText


    // Reset the recognizer
    private fun reset() {
        lastRecognizedText = ""
        model?.reset()
    }

    // Clean up all resources
    open fun cleanup() {
        stopRecording()
        // With the model dropped, any later startRecording logs an error and returns.
        model = null
    }
}
