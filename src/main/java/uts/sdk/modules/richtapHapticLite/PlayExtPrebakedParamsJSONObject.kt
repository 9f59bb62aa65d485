/*
 * JSON-object form of the prebaked-play options. The effectName and intensity fields are lateinit
 * and throw if read before being set.
 */
package uts.sdk.modules.richtapHapticLite

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

class PlayExtPrebakedParamsJSONObject : UTSJSONObject() {
	lateinit public var effectName: String
	public var fail: UTSCallback? = null
	lateinit public var intensity: Number
	public var success: UTSCallback? = null
}
