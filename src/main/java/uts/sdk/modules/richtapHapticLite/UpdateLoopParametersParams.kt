/*
 * Options carrying new loop intensity, interval and frequency values, all required, plus optional
 * success and fail callbacks that default to null.
 */
package uts.sdk.modules.richtapHapticLite

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

class UpdateLoopParametersParams(
	@JsonNotNull
	public var intensity: Number,
	@JsonNotNull
	public var interval: Number,
	@JsonNotNull
	public var frequency: Number,
	public var success: (() -> Unit)? = null,
	public var fail: ((HapticError) -> Unit)? = null
) : UTSObject()
