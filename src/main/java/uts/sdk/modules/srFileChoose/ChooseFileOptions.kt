package uts.sdk.modules.srFileChoose

import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSObject

/**
 * success and complete receive the picked file; fail is kept for errors, though nothing calls it.
 */
class ChooseFileOptions(
	public var success: ((ChooseFileResult) -> Unit)? = null,
	public var fail: ((UniError) -> Unit)? = null,
	public var complete: ((ChooseFileResult) -> Unit)? = null
) : UTSObject()
