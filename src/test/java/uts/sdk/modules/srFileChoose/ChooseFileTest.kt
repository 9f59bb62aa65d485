/*
 * Runs chooseFileFromModuleByJs against a Robolectric uni activity and a provider that serves
 * files from its own folder. The plugin starts a GET_CONTENT picker for a result. The test answers
 * it through the activity shadow, and the answer reaches UniActivity.onActivityResult and, from
 * there, the listener registered on UTSAndroid.
 */
package uts.sdk.modules.srFileChoose

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import io.dcloud.uniapp.UniError
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uni.UNID80735F.Received
import uni.UNID80735F.startUniActivity
import java.io.File

/** Serves files of its own folder by name, standing in for the system's documents. */
class PickedDocuments : ContentProvider() {
    override fun onCreate() = true

    /**
     * Returns one row in which the display-name column holds the URI's last path segment and every
     * other requested column is null.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        MatrixCursor(projection).apply { addRow(projection!!.map { if (it == OpenableColumns.DISPLAY_NAME) uri.lastPathSegment else null }) }

    /**
     * Opens the named file read-only from the provider's files folder. For a name with no such
     * file, open throws FileNotFoundException, and the test uses that as the read error.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(context!!.filesDir, uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun getType(uri: Uri) = "text/plain"
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class ChooseFileTest {
    @Test
    fun pickedFileReachesSuccessAndCompleteAndACancelOrAReadErrorReachesFail() {
        val activity = startUniActivity()
        val provider = Robolectric.setupContentProvider(PickedDocuments::class.java, "picked.documents")
        // The byte values wrap every 256, so a copy with shifted or dropped bytes would not
        // compare equal.
        val bytes = ByteArray(2500) { it.toByte() }
        File(provider.context!!.filesDir, "notes.txt").writeBytes(bytes)
        val success = Received()
        val complete = Received()
        val fail = Received()
        val options = ChooseFileOptionsJSONObject().apply { this.success = success.callback; this.complete = complete.callback; this.fail = fail.callback }

        chooseFileFromModuleByJs(options)
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals(100, picker.requestCode)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://picked.documents/notes.txt")))

        val result = success.calls.single().single() as ChooseFileResult
        // Compared through toString, so any Number type that holds 2500 passes.
        assertEquals("2500", result.fileSize.toString())
        assertArrayEquals(bytes, File(result.filePath).readBytes())
        assertEquals("notes.txt", result.fileName)
        assertEquals(listOf(listOf(result)), complete.calls)

        chooseFileFromModuleByJs(options)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        chooseFileFromModuleByJs(options)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://picked.documents/missing.txt")))
        assertEquals(1, success.calls.size)
        // A cancel gives 9010001 and a failed read gives 9010002, while success stays at its
        // single call.
        assertEquals(listOf(9010001, 9010002), fail.calls.map { (it.single() as UniError).errCode })
        // complete receives every outcome, so after the first success its calls match those of
        // fail.
        assertEquals(fail.calls, complete.calls.drop(1))
    }
}
