/*
 * JSON-object support-check options. Success is lateinit, so reading it before it is assigned
 * throws UninitializedPropertyAccessException.
 */
package uts.sdk.modules.richtapHapticLite

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

class IsRichTapSupportedParamsJSONObject : UTSJSONObject() {
	lateinit public var success: UTSCallback
	public var fail: UTSCallback? = null
}
