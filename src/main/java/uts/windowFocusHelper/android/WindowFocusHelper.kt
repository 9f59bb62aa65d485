/*
 * Relays an activity's window focus changes to a callback: register adds a listener to the decor
 * view's tree observer, and unregister removes that stored listener.
 */
package uts.windowFocusHelper.android

import android.app.Activity
import android.view.ViewTreeObserver

class WindowFocusHelper(
	private val activity: Activity
) {
	/**
	 * Keeps the listener from register so unregister can remove that same instance.
	 */
	private var focusChangeListener: ViewTreeObserver.OnWindowFocusChangeListener? = null
	
	fun register(callback: (Boolean) -> Unit) {
		val decorView = activity.getWindow().getDecorView()
		focusChangeListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
			callback(hasFocus)
		}
		decorView.getViewTreeObserver().addOnWindowFocusChangeListener(focusChangeListener!!)
	}
	
	fun unregister() {
		val decorView = activity.getWindow().getDecorView()
		// Null when register never ran, so there is nothing to remove.
		if (focusChangeListener != null) {
			decorView.getViewTreeObserver().removeOnWindowFocusChangeListener(focusChangeListener!!)
		}
	}
}
