/*
 * Quit options with optional success and fail callbacks, each defaulting to null.
 */
package uts.sdk.modules.richtapHapticLite

import io.dcloud.uts.UTSObject

class QuitParams(
	public var success: (() -> Unit)? = null,
	public var fail: ((HapticError) -> Unit)? = null
) : UTSObject()
