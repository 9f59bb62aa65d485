/*
 * JSON-object form of the loop-update options. Intensity, interval and frequency are lateinit and
 * throw if read before being set, while the callbacks may remain null.
 */
package uts.sdk.modules.richtapHapticLite

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

class UpdateLoopParametersParamsJSONObject : UTSJSONObject() {
	public var fail: UTSCallback? = null
	lateinit public var frequency: Number
	lateinit public var intensity: Number
	lateinit public var interval: Number
	public var success: UTSCallback? = null
}
