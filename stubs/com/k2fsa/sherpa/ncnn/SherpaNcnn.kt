// Stand-in for sherpa-ncnn's Kotlin side, whose native library and models can't be had here. It does
// no word recognition: it splits the samples into 10 ms frames, tells speech from silence by their
// energy, applies the three endpoint rules, and reports the speech heard as a plain marker.
package com.k2fsa.sherpa.ncnn

import java.io.File
import java.util.Locale

data class FeatureExtractorConfig(val sampleRate: Float, val featureDim: Int)

data class ModelConfig(val modelDir: String, val type: Int, val useGPU: Boolean)

data class DecoderConfig(val method: String, val numActivePaths: Int)

data class RecognizerConfig(
    val featConfig: FeatureExtractorConfig,
    val modelConfig: ModelConfig,
    val decoderConfig: DecoderConfig,
    val enableEndpoint: Boolean = true,
    val rule1MinTrailingSilence: Float = 2.4f,
    val rule2MinTrailingSilence: Float = 1.2f,
    val rule3MinUtteranceLength: Float = 20.0f,
)

fun getFeatureExtractorConfig(sampleRate: Float, featureDim: Int) = FeatureExtractorConfig(sampleRate, featureDim)

/** The model in modelDir, or null when that folder isn't there. */
fun getModelConfig(modelDir: String, type: Int, useGPU: Boolean): ModelConfig? =
    if (File(modelDir).isDirectory) ModelConfig(modelDir, type, useGPU) else null

fun getDecoderConfig(method: String, numActivePaths: Int) = DecoderConfig(method, numActivePaths)

class SherpaNcnn(private val config: RecognizerConfig) {
    private companion object {
        const val FRAMES_PER_SECOND = 100f

        /** Mean square of a frame above which it counts as speech (about -40 dBFS). */
        const val SPEECH_ENERGY = 1e-4f
    }

    private val frameSize = (config.featConfig.sampleRate / FRAMES_PER_SECOND).toInt()
    private var pending = FloatArray(0)
    private var frames = 0
    private var speechFrames = 0
    private var trailingSilenceFrames = 0

    fun acceptSamples(samples: FloatArray) {
        pending += samples
    }

    fun isReady(): Boolean = pending.size >= frameSize

    fun decode() {
        var energy = 0f
        for (i in 0 until frameSize) energy += pending[i] * pending[i]
        pending = pending.copyOfRange(frameSize, pending.size)
        frames++
        if (energy / frameSize > SPEECH_ENERGY) {
            speechFrames++
            trailingSilenceFrames = 0
        } else {
            trailingSilenceFrames++
        }
    }

    fun getText(): String =
        if (speechFrames == 0) "" else String.format(Locale.ROOT, "[speech %.2f s]", speechFrames / FRAMES_PER_SECOND)

    fun isEndpoint(): Boolean {
        if (!config.enableEndpoint) return false
        val silence = trailingSilenceFrames / FRAMES_PER_SECOND
        return (speechFrames == 0 && silence >= config.rule1MinTrailingSilence) ||
            (speechFrames > 0 && silence >= config.rule2MinTrailingSilence) ||
            frames / FRAMES_PER_SECOND >= config.rule3MinUtteranceLength
    }

    /** Starts the next utterance; recreate also drops the samples not decoded yet. */
    fun reset(recreate: Boolean = false) {
        if (recreate) pending = FloatArray(0)
        frames = 0
        speechFrames = 0
        trailingSilenceFrames = 0
    }
}
