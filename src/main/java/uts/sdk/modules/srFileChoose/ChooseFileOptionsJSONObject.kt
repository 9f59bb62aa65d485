package uts.sdk.modules.srFileChoose

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * The JavaScript side's callbacks; each may be left unset.
 */
class ChooseFileOptionsJSONObject : UTSJSONObject() {
	public var complete: UTSCallback? = null
	public var fail: UTSCallback? = null
	public var success: UTSCallback? = null
}
