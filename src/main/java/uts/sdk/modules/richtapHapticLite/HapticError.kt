/*
 * Builds a plugin UniError from a numeric code and an optional cause.
 */
package uts.sdk.modules.richtapHapticLite

import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSError

class HapticError(errCode: Number, cause: UTSError? = null): UniError() {
    init {
        this.errSubject = HapticErrorSubject;
        this.errCode = errCode;
        // A code with no table entry gets an empty message instead of failing.
        this.errMsg = HapticErrorInfo[errCode] ?: "";
        this.cause = cause;
    }
}
