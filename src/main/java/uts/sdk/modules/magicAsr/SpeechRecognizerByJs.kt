/*
 * Exposes the recognizer's operations under ByJs names for script callers, each delegating to the
 * inherited method.
 */
package uts.sdk.modules.magicAsr

import io.dcloud.uts.UTSCallback

open class SpeechRecognizerByJs constructor(
    modelDir: String) : SpeechRecognizer(modelDir) {

    open fun runByJs() {
        // Runs the read loop on the calling thread, returning only once isRecording is false or
        // the loop fails.
        this.run()
    }

    open fun startRecordingByJs(cb: UTSCallback) {
        // A stored fnJS is cast and passed directly; otherwise a function forwarding text and the
        // endpoint flag through cb.invoke is stored on cb and used.
        if (cb.fnJS != null) {
            startRecording(cb.fnJS as (text: String, is_end: Boolean) -> Unit)
        } else {
           
            cb.fnJS = fun (str: String, is_end: Boolean) {
                    cb.invoke(str, is_end)
            }

            startRecording(cb.fnJS as (text: String, is_end: Boolean) -> Unit)

        }
    }

    open fun stopRecordingByJs() {
        this.stopRecording()
    }

    open fun startPlayByJs() {
        this.startPlay()
    }

    open fun stopPlayByJs() {
        this.stopPlay()
    }

    open fun getRecognitionResultByJs(): String {
        return this.getRecognitionResult()
    }

    open fun cleanupByJs() {
        this.cleanup()
    }

    open fun getRMSByJs(): Number {
        return this.getRMS()
    }
}
