/*
 * Initialization options with optional success and fail callbacks, each defaulting to null.
 */
package uts.sdk.modules.richtapHapticLite

import io.dcloud.uts.UTSObject

class InitializeParams(
	public var success: (() -> Unit)? = null,
	public var fail: ((HapticError) -> Unit)? = null
) : UTSObject()
