/*
 * JSON-object form of the stop options, where either untyped callback may stay null.
 */
package uts.sdk.modules.richtapHapticLite

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

class StopHapticParamsJSONObject : UTSJSONObject() {
	public var success : UTSCallback? = null
	public var fail : UTSCallback? = null
}
