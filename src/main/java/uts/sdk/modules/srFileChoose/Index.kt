package uts.sdk.modules.srFileChoose

import android.app.Activity
import android.content.Intent
import android.provider.OpenableColumns
import io.dcloud.uniapp.UniError
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts._uA
import io.dcloud.uts.console
import io.dcloud.uts.plus
import io.dcloud.uts.toString
import java.io.InputStream

/**
 * 自定义错误码与错误信息
 */
val ChooseFileErrors = Map<Number, String>(_uA(
	_uA(9010001, "custom error mseeage1"),
	_uA(9010002, "custom error mseeage2"),
))

val callbackMap = Map<Number,ChooseFileOptions>()

/** Hands the error with this code from ChooseFileErrors to fail, then to complete. */
private fun chooseFileFail(options: ChooseFileOptions, errCode: Number) {
	val err = UniError().apply { this.errCode = errCode; errMsg = ChooseFileErrors.get(errCode)!! }
	options.fail?.invoke(err)
	options.complete?.invoke(err)
}

//Android 使用Intent 调用文件选择器
val chooseFileFromModule = fun(options: ChooseFileOptions) {
	//打开文件操作
	val intent = Intent(Intent.ACTION_GET_CONTENT)
	// 设定文件类型
	intent.setType("*/*")
	intent.addCategory(Intent.CATEGORY_OPENABLE)
	UTSAndroid.getUniActivity()!!.startActivityForResult(intent, 100)
	UTSAndroid.onAppActivityResult({requestCode,resultCode,data ->
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				val uri = data?.getData()
				var fileSize: Number = 0
				if (uri != null) {
					console.log("Selected File URI:${uri.toString()}")
					var fileName = ""
					// 获取文件的大小和名称
					try {
						val contentResolver = UTSAndroid.getUniActivity()!!.getContentResolver()
						// Only DISPLAY_NAME is requested, so the SIZE index is -1 unless the
						// provider returns extra columns. In that case the size is counted from
						// the stream instead.
						val projection = _uA(OpenableColumns.DISPLAY_NAME).toTypedArray()
						// 在某些情况下，OpenableColumns.SIZE可能返回NULL值，建议可以通过其他方式获取文件大小
						// 使用 ContentResolver 查询URI提供的内容
						//resolver：这是一个 ContentResolver 对象，用于与内容提供者（如文件系统或数据库）进行交互
						//uri：这是一个 Uri 对象，指向你要查询的资源的位置。这个 URI 通常通过用户选择的文件来获取
						//projection：这是一个数组，指定了要返回的列。通过将列名传递给 projection 参数，可以控制查询结果中包含的列
						//selection：这是一个 String 参数，用于指定查询范围的 SQL WHERE 子句。它可以限制查询结果的范围
						//selectionArgs：这是一个 String 数组，用于替换 selection 中的占位符
						//sortOrder：这是一个 String 参数，用于指定查询结果的排序顺序
						val cursor = contentResolver.query(uri, projection, null, null, null);
						

						// 确保游标不为 null 并且有数据
						if (cursor != null && cursor.moveToFirst()) {
							// 获取列的索引
							val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
							// 尝试获取文件大小
							val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
							// 获取文件名称和文件大小
							fileName = cursor.getString(nameIndex);
							// 如果获取到了文件大小，则使用它；否则，尝试从InputStream计算文件大小
							if (sizeIndex != -1) {
								fileSize = cursor.getLong(sizeIndex);
							} else {
								var inputStream: InputStream? = null;
								try {
									// 尝试打开InputStream
									inputStream = contentResolver.openInputStream(uri);
									var size: Number = 0;
									val buffer = ByteArray(1024);
									var bytesRead: Int;
									// 读取数据直到文件结束
									while ((inputStream!!.read(buffer).also { bytesRead = it }) != -1) {
										// The stream is counted in reads of up to 1024 bytes. For
										// example, a 2500-byte file gives 1024 + 1024 + 452.
										size += bytesRead;
									}

									// 更新fileSize变量
									fileSize = size;

								} catch (e : Throwable) {
									// If counting fails, fileSize keeps its initial value of 0 and
									// the path is still returned.
									console.error("Failed to calculate file size via InputStream:", e);
								} finally {
									// 确保InputStream被关闭
									inputStream?.close()
								}
							}

							// 输出文件大小和名称
							console.log("File Size:${fileSize.toString(10)} bytes");
							console.log("File Name:${fileName}");
						}
						// 不要忘记关闭游标，以避免内存泄漏
						cursor?.close()
						// fileName stays "" when the cursor is null or empty. A null path throws
						// here and ends in the catch below, which reports the error to fail and complete.
						val realPath: String = getFilePathFromUri(UTSAndroid.getAppContext()!!, uri, fileName)!!
						val result = ChooseFileResult(fileSize, realPath,fileName)
						options.success?.invoke(result)
						options.complete?.invoke(result)
					} catch (e : Throwable) {
						console.error("File Read Error:${e}");
						chooseFileFail(options, 9010002)
					}
				}
			} else {
				console.log("User canceled or failed")
				chooseFileFail(options, 9010001)
			}
			// Results for other request codes leave the listener in place for the picker's.
			UTSAndroid.offAppActivityResult()
		}
	})
}

fun chooseFileFromModuleByJs(options: ChooseFileOptionsJSONObject) {
	chooseFileFromModule(ChooseFileOptions(
		success = { result -> options.success?.invoke(result); },	
		fail = {err -> options.fail?.invoke(err); } ,
		complete = {obj -> options.complete?.invoke(obj); },
	))
}
