/*
 * JSON-side options read by getPluginVersionByJs, which forwards both callbacks; success is
 * lateinit, so it must be set before the call.
 */
package uts.sdk.modules.richtapHapticLite

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

@Suppress("UNCHECKED_TYPE","INAPPLICABLE_JVM_NAME")
open class GetPluginVersionParamsJSONObject : UTSJSONObject() {
    lateinit var success: UTSCallback;
    var fail: UTSCallback? = null;

}
