package uts.sdk.modules.srFileChoose

import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSObject

/**
 * success receives the picked file, fail a cancel or a read error (a UniError), and complete either.
 */
class ChooseFileOptions(
	public var success: ((ChooseFileResult) -> Unit)? = null,
	public var fail: ((UniError) -> Unit)? = null,
	public var complete: ((Any) -> Unit)? = null
) : UTSObject()
