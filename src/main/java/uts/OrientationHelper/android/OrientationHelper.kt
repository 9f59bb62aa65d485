/*
 * Turns application configuration changes into an orientation callback: register stores the
 * callback and subscribes this object to the application's component callbacks, unregister clears
 * both, and each configuration change reports landscape as true and portrait as false.
 */
package uts.OrientationHelper.android

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.res.Configuration

class OrientationHelper(private val activity: Activity) :  ComponentCallbacks2{

    private var orientationCallback: ((Boolean) -> Unit)? = null

    fun register(callback: (Boolean) -> Unit) {
        orientationCallback = callback
        activity.application.registerComponentCallbacks(this)
    }

    fun unregister() {
        orientationCallback = null
        activity.application.unregisterComponentCallbacks(this)
    }

 
    override fun onLowMemory() {
        // 不用实现
    }

   
    override fun onTrimMemory(level: Int) {
        // 不用实现
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        // Other orientation values, and changes while no callback is set, produce no call.
        if (newConfig.orientation === Configuration.ORIENTATION_LANDSCAPE && orientationCallback != null) {
            orientationCallback?.invoke(true)
        } else if (newConfig.orientation === Configuration.ORIENTATION_PORTRAIT && orientationCallback != null) {
            orientationCallback?.invoke(false)
        }
    }

}
