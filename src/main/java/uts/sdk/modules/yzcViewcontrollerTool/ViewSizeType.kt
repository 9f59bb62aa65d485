/*
 * Plain serializable pair of width and height, filled in dp by notifyViewWillTransition.
 */
package uts.sdk.modules.yzcViewcontrollerTool

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class ViewSizeType(
	@JsonNotNull
	open var width: Number,
	@JsonNotNull
	open var height: Number
) : UTSObject() {
}
