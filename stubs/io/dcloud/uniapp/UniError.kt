// Stand-in for the uni-app runtime's error object (io.dcloud.uniapp), which can't be had here.
package io.dcloud.uniapp

import io.dcloud.uts.UTSError

open class UniError {
    var errSubject: String = ""
    var errCode: Number = 0
    var errMsg: String = ""
    var cause: UTSError? = null

    override fun toString(): String = "UniError($errSubject, $errCode, $errMsg)"
}
