/*
 * Options for playing a haptic pattern from heStr. The loop, interval, intensity and frequency
 * values are required and non-nullable, while success and fail are optional.
 */
package uts.sdk.modules.richtapHapticLite

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

class PlayHapticParams(
	@JsonNotNull
	public var heStr: String,
	@JsonNotNull
	public var loop: Number,
	@JsonNotNull
	public var interval: Number,
	@JsonNotNull
	public var intensity: Number,
	@JsonNotNull
	public var frequency: Number,
	public var success: (() -> Unit)? = null,
	public var fail: ((HapticError) -> Unit)? = null
) : UTSObject()
