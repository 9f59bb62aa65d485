/*
 * JSON-object form of the haptic-play options. All five data fields are lateinit, so reading any
 * of them before assignment throws, while both callbacks may stay null.
 */
package uts.sdk.modules.richtapHapticLite

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

class PlayHapticParamsJSONObject : UTSJSONObject() {
	public var fail: UTSCallback? = null
	lateinit public var frequency: Number
	lateinit public var heStr: String
	lateinit public var intensity: Number
	lateinit public var interval: Number
	lateinit public var loop: Number
	public var success: UTSCallback? = null
}
