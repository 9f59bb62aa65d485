/*
 * Support-check options: success is required and gets a Boolean, while fail is optional.
 */
package uts.sdk.modules.richtapHapticLite

import io.dcloud.uts.UTSObject

class IsRichTapSupportedParams(
	public var success: (supported: Boolean) -> Unit,
	public var fail: ((HapticError) -> Unit)? = null
) : UTSObject()
