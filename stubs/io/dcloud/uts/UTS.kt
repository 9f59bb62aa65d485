// Stand-in for the uni-app runtime (io.dcloud.uts), which can't be had here: only the members that
// the plugins call, each doing its work on what it is given.
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.Intent

open class UTSError(message: String? = null) : Exception(message)

@Suppress("ClassName")
object console {
    fun log(vararg args: Any?) = println(args.joinToString(" "))

    fun error(vararg args: Any?) = System.err.println(args.joinToString(" "))
}

/** A JavaScript number: a whole value comes back whole, so it prints with no ".0". */
private fun jsNumber(value: Double): Number {
    if (value != kotlin.math.floor(value) || kotlin.math.abs(value) > 9.007199254740991E15) {
        return value
    }
    val whole = value.toLong()
    return if (whole in Int.MIN_VALUE..Int.MAX_VALUE) whole.toInt() else whole
}

object Math {
    fun sqrt(x: Number): Number = jsNumber(kotlin.math.sqrt(x.toDouble()))

    fun floor(x: Number): Number = jsNumber(kotlin.math.floor(x.toDouble()))
}

operator fun Number.times(other: Number): Number = jsNumber(toDouble() * other.toDouble())

operator fun Number.plus(other: Number): Number = jsNumber(toDouble() + other.toDouble())

operator fun Number.div(other: Number): Number = jsNumber(toDouble() / other.toDouble())

fun Number.toString(radix: Int): String {
    val value = jsNumber(toDouble())
    return if (value is Double) value.toString() else java.lang.Long.toString(value.toLong(), radix)
}

object UTSNumber {
    fun from(value: Float): Number = jsNumber(value.toDouble())
}

/** The array literal. */
fun <T> _uA(vararg items: T): ArrayList<T> = arrayListOf(*items)

/** A JavaScript Map, built empty or from [key, value] pairs. */
open class Map<K, V>(entries: List<List<Any?>> = emptyList()) : LinkedHashMap<K, V>() {
    init {
        @Suppress("UNCHECKED_CAST")
        for (entry in entries) put(entry[0] as K, entry[1] as V)
    }
}

open class UTSObject

open class UTSJSONObject : UTSObject()

@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class JsonNotNull

/** A JavaScript function handed to native code; invoke calls it with the given arguments. */
open class UTSCallback(private val function: (Array<out Any?>) -> Any?) {
    var fnJS: Any? = null

    open operator fun invoke(vararg args: Any?): Any? = function(args)
}

/** The runtime's Android side: the host activity hands itself in and forwards its results. */
object UTSAndroid {
    private var uniActivity: Activity? = null
    private var appContext: Context? = null
    private var activityResultListener: ((Int, Int, Intent?) -> Unit)? = null

    fun attach(activity: Activity) {
        uniActivity = activity
        appContext = activity.applicationContext
    }

    fun getAppContext(): Context? = appContext

    fun getUniActivity(): Activity? = uniActivity

    fun onAppActivityResult(listener: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
        activityResultListener = listener
    }

    fun offAppActivityResult() {
        activityResultListener = null
    }

    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        activityResultListener?.invoke(requestCode, resultCode, data)
    }
}

/** The runtime's activity: it hands itself to UTSAndroid and forwards its results there. */
open class UniActivity : Activity() {
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        UTSAndroid.attach(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UTSAndroid.dispatchActivityResult(requestCode, resultCode, data)
    }
}
