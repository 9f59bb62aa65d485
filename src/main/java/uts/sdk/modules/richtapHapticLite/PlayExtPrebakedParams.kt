/*
 * Options for playing a named prebaked effect at a required intensity, with optional success and
 * fail callbacks.
 */
package uts.sdk.modules.richtapHapticLite

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

class PlayExtPrebakedParams(
	@JsonNotNull
	public var effectName: String,
	@JsonNotNull
	public var intensity: Number,
	public var success: (() -> Unit)? = null,
	public var fail: ((HapticError) -> Unit)? = null
) : UTSObject()
