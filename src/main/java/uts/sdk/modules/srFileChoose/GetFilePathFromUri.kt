package uts.sdk.modules.srFileChoose

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * Copies the picked content into the app's cache folder under fileName (the Uri's last segment
 * when it is empty) and returns that path, or null when the content can't be opened.
 */
fun getFilePathFromUri(context: Context, uri: Uri, fileName: String): String? {
	val name = fileName.ifEmpty { uri.lastPathSegment ?: return null }
	val input = try {
		context.contentResolver.openInputStream(uri)
	} catch (e: Exception) {
		null
	} ?: return null
	val file = File(context.cacheDir, name)
	input.use { source -> file.outputStream().use { source.copyTo(it) } }
	return file.absolutePath
}
