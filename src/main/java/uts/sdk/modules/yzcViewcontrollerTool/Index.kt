/*
 * Changes the current uni activity's window from script: the fullscreen flag, the requested
 * orientation and the status bar icon style, and it reports the view size when the device rotates.
 * Each setter looks up the activity and returns silently if the activity or its window is missing,
 * then posts the change to the UI thread. One shared OrientationHelper holds the rotation
 * listener. Each new listen call replaces the earlier listener, and a remove call unregisters it.
 * The ByJs functions only forward to the matching Kotlin functions.
 */
package uts.sdk.modules.yzcViewcontrollerTool

import android.app.Activity
import android.content.pm.ActivityInfo
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSNumber
import io.dcloud.uts.div
import uts.OrientationHelper.android.OrientationHelper

/**
 * Shared by listenViewWillTransition and removeListenViewWillTransition. It is null until the
 * first listen call and is not reset to null after removal.
 */
var orientationHelper : OrientationHelper? = null;

/**
 * 隐藏或显示标题栏
 */
fun setHiddenStatusBar(hiddenStatusBar : Boolean){
	val activity = UTSAndroid.getUniActivity() ?: return
	val window = activity.getWindow() ?: return
	activity.runOnUiThread {
		if (hiddenStatusBar) {
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
		}else{
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
		}
	}
}

/**
 * 隐藏或显示home指示器
 * Android应该无此功能
 */
fun setHiddenHomeIndicator(hiddenHomeIndicator : Boolean){
	
}

//android 左右切换 横竖屏逻辑相反，按照app切换逻辑，android逻辑反转
fun setSupportedInterfaceOrientationTypes(supportedInterfaceOrientation : String){
	val activity = UTSAndroid.getUniActivity() ?: return
	activity.runOnUiThread {
		// Only "portrait" and "landscapeRight" are matched. Any other string, unknown values
		// included, falls through to reverse landscape.
		if (supportedInterfaceOrientation == "portrait") {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			return@runOnUiThread
		}
		if(supportedInterfaceOrientation == "landscapeRight"){
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			return@runOnUiThread
		}
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
	}
}
//android 必须亮暗组合
fun setPreferredStatusBarStyle(statusBarLight : Boolean){
	val activity = UTSAndroid.getUniActivity() ?: return
	val window = activity.getWindow() ?: return
	activity.runOnUiThread {
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// The light-status-bar flag works only on a window that draws its own, non-translucent bar.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
		// Passing 0 replaces every system UI flag and so drops LIGHT_STATUS_BAR, which gives light
		// icons. False sets only the light-bar flag, which gives dark icons, and also drops any
		// other visibility flags.
		if (statusBarLight) {
			window.getDecorView().setSystemUiVisibility(0);
		} else {
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}
}
/**
 * view大小有变化的时候
 * 需要第一步使用 setTimeout 延迟 局面加载后调用
 * 第二步使用此方法增加回调监听
 */
fun listenViewWillTransition(callback: (isLandscape: Boolean, size: ViewSizeType) -> Unit) {
	val activity = UTSAndroid.getUniActivity() ?: return
	val window = activity.getWindow() ?: return
	// Unregistering the old helper before building a new one keeps a single listener active, so
	// repeated calls do not stack callbacks.
	orientationHelper?.unregister()
	orientationHelper = OrientationHelper(activity)
	orientationHelper?.register {
		isLandscape ->notifyViewWillTransition(activity,window,callback,isLandscape)
	}
}
private fun notifyViewWillTransition(
	activity : Activity,
	window : Window,
	function: (Boolean, ViewSizeType) -> Unit,
	isLandscape : Boolean
) {
	activity.runOnUiThread {
		val metrics = DisplayMetrics()
		window.getWindowManager().getDefaultDisplay().getMetrics(metrics)
		val density =  UTSNumber.from(metrics.density)
		// `width` = max(width,height)，`height` = min(width,height)
		// 根据 isLandscape 的状态判断是否需要交换 width 和 height
		val decorView= window.getDecorView()
		// Sorting the two sides makes the result depend only on isLandscape. For example, a
		// 1080x2340 px decor view at density 3.0 gives 780x360 when landscape and 360x780
		// otherwise.
		val maxW = if (decorView.width > decorView.height) decorView.width else decorView.height
		val minW = if (decorView.width < decorView.height) decorView.width else decorView.height
		val width:Number = if (isLandscape) maxW/density else minW/density
		val height:Number = if (isLandscape) minW/density else maxW/density
		val sizeType = ViewSizeType(width, height)
		function(isLandscape, sizeType)
	}
}

fun removeListenViewWillTransition(){
    // When no activity is available, this returns early and the helper stays registered.
    val activity = UTSAndroid.getUniActivity() ?: return
	orientationHelper?.unregister()
}

fun setHiddenHomeIndicatorByJs(hiddenHomeIndicator : Boolean){
	setHiddenHomeIndicator(hiddenHomeIndicator)
}

fun setHiddenStatusBarByJs(hiddenStatusBar : Boolean){
	setHiddenStatusBar(hiddenStatusBar)
}

fun setSupportedInterfaceOrientationTypesByJs(supportedInterfaceOrientation : String){
	setSupportedInterfaceOrientationTypes(supportedInterfaceOrientation)
}

fun setPreferredStatusBarStyleByJs(statusBarLight : Boolean){
	setPreferredStatusBarStyle(statusBarLight)
}

fun listenViewWillTransitionByJs(callback: UTSCallback){
	// 复用同一个回调函数实例
	if (callback.fnJS == null) {
		callback.fnJS = { isLandscape: Boolean, size: ViewSizeType ->
			callback.invoke(isLandscape,size)
		}
	}
	listenViewWillTransition(callback.fnJS as (isLandscape: Boolean, size: ViewSizeType) -> Unit)
}

fun removeListenViewWillTransitionByJs(){
	removeListenViewWillTransition()
}
