/*
 * Declares native readWave, which returns a FloatArray for an asset file; the companion's init
 * loads the JNI library before any call.
 */
package com.k2fsa.sherpa.ncnn

import android.content.res.AssetManager

class WaveReader {
    companion object {
        external fun readWave(
            assetManager: AssetManager,
            filename: String,
            expected_sample_rate: Float = 16000.0f,
        ): FloatArray

        init {
            System.loadLibrary("sherpa-ncnn-jni")
        }
    }
}
