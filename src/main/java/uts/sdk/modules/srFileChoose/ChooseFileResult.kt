package uts.sdk.modules.srFileChoose

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * fileSize is in bytes; filePath is a local copy the app can read.
 */
class ChooseFileResult(
	@JsonNotNull
	public var fileSize: Number,
	@JsonNotNull
	public var filePath: String,
	@JsonNotNull
	public var fileName: String
) : UTSObject()
