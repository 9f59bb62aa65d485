/*
 * Exposes RichTap haptic operations as callback-style functions. Each one takes a params object,
 * calls the RichTapUtils singleton, and then calls success. If anything throws, it logs the error
 * and passes fail a HapticError whose code identifies the operation and whose message comes from
 * HapticErrorInfo. The ByJs functions sit in front of these: they copy fields from a JSON options
 * object into the typed params object and forward both callbacks back to the JSON object's
 * UTSCallback fields. No state is kept here beyond what the singleton holds.
 */
package uts.sdk.modules.richtapHapticLite

import com.ralverix.haptic.RichTapUtils
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSError
import io.dcloud.uts._uA
import io.dcloud.uts.console

/**
 * Set as errSubject on every HapticError by HapticError's init block.
 */
val HapticErrorSubject = "richtap-haptic-lite";

/**
 * Returned as-is by getPluginVersion.
 */
val PLUGIN_VERSION : String = "1.0.0";

/**
 * Maps each error code to its message; the operations below use codes 9010001 (getSDKVersion)
 * through 9010009 (playExtPrebaked), and HapticError reads its message from here.
 */
val HapticErrorInfo: Map<Number, String> = Map<Number, String>(_uA(
    _uA(9010001, "call getSDKVersion error"),
    _uA(9010002, "call getPluginVersion error"),
    _uA(9010003, "call isRichTapSupported error"),
    _uA(9010004, "call initialize error"),
    _uA(9010005, "call quit error"),
    _uA(9010006, "call playHaptic error"),
    _uA(9010007, "call stopHaptic error"),
    _uA(9010008, "call updateLoopParameters error"),
    _uA(9010009, "call playExtPrebaked error"),
    _uA(9010010, "call getPrebakedEffectId error")
));

// 获取sdk版本
val getSDKVersion = fun(params: GetSDKVersionParams) {
    // success is called inside the try, so an exception thrown by the caller's own success
    // callback is also caught and reported to fail with 9010001; both callbacks can then run for
    // one call.
    try {
        params.success("2.0.4-lite_20220511");
    } catch (error: Throwable) {
        console.error(error);
        // fail is optional; when it is null, the error is only logged.
        params.fail?.invoke(HapticError(9010001, UTSError(error.toString())));
    }
};

// 获取插件版本
val getPluginVersion = fun(params: GetPluginVersionParams) {
	try {
	    params.success(PLUGIN_VERSION);
	} catch (error: Throwable) {
	    console.error(error);
	    params.fail?.invoke(HapticError(9010002, UTSError(error.toString())));
	}
};

// 得到是否安卓设备支持richtap
val isRichTapSupported = fun(params: IsRichTapSupportedParams) {
    try {
        // The support check runs on every call and is not cached; its Boolean goes straight to
        // success.
        val result = RichTapUtils.getInstance().isSupportedRichTap();
        params.success(result);
    } catch (error: Throwable) {
        console.error(error);
        params.fail?.invoke(HapticError(9010003, UTSError(error.toString())));
    }
};

// 初始化
val initialize = fun (params: InitializeParams) {
    try {
        // The singleton's init receives the application context; success is optional here, unlike
        // in the version and support queries.
        RichTapUtils.getInstance().init(UTSAndroid.getAppContext());
        params.success?.invoke();
    } catch (error: Throwable) {
        console.error(error);
        params.fail?.invoke(HapticError(9010004, UTSError(error.toString())));
    }
};

// 退出
val quit = fun (params: QuitParams) {
    try {
	    RichTapUtils.getInstance().quit();
	    params.success?.invoke();
    } catch (error: Throwable) {
        console.error(error);
        params.fail?.invoke(HapticError(9010005, UTSError(error.toString())));
    }
};

// 播放振动
val playHaptic = fun (params: PlayHapticParams) {
    try {
        // The SDK takes heStr, loop, interval, intensity and frequency in that order; each Number
        // is narrowed with toInt, so a fractional value such as 2.7 is passed as 2.
        RichTapUtils.getInstance().playHaptic(params.heStr, params.loop.toInt(), params.interval.toInt(), params.intensity.toInt(), params.frequency.toInt());
        params.success?.invoke();
    } catch (error: Throwable) {
        console.error(error);
        params.fail?.invoke(HapticError(9010006, UTSError(error.toString())));
    }
};

// 停止振动
val stopHaptic = fun (params: StopHapticParams) {
    try {
        RichTapUtils.getInstance().stop();
        params.success?.invoke();
    } catch (error: Throwable) {
        console.error(error);
        params.fail?.invoke(HapticError(9010007, UTSError(error.toString())));
    }
};

// 更新循环播放的参数
val updateLoopParameters = fun (params: UpdateLoopParametersParams) {
    try {
        // sendLoopParameter takes intensity, interval and frequency in that order, which differs
        // from playHaptic, where interval comes before intensity; keep this order when editing.
        RichTapUtils.getInstance().sendLoopParameter(params.intensity.toInt(), params.interval.toInt(), params.frequency.toInt());
        params.success?.invoke();
    } catch (error: Throwable) {
        console.error(error);
        params.fail?.invoke(HapticError(9010008, UTSError(error.toString())));
    }
};

// 播放预置的Effect，未知名称按RT_CLICK处理
val playExtPrebaked = fun (params: PlayExtPrebakedParams) {
    try {
        // Resolves the effect name by exact, case-sensitive match; any other name, including a
        // misspelled one, falls back to 10001 like RT_CLICK, so an unknown name never reaches
        // fail. Around RT_FAST_MOVING, RT_FLY and RT_FOOTSTEP (10040 to 10042), the ids are not in
        // line order, so read each id rather than counting entries.
        var effectId = when (params.effectName) {
            "RT_CLICK" -> 10001
            "RT_DOUBLE_CLICK" -> 10002
            "RT_SOFT_CLICK" -> 10003
            "RT_TICK" -> 10004
            "RT_THUD" -> 10005
            "RT_FAILURE" -> 10006
            "RT_SUCCESS" -> 10007
            "RT_RAMP_UP" -> 10008
            "RT_TOGGLE_SWITCH" -> 10009
            "RT_LONG_PRESS" -> 10010
            "RT_VIRTUAL_KEY" -> 10011
            "RT_KEYBOARD_TAP" -> 10012
            "RT_CLOCK_TICK" -> 10013
            "RT_CALENDAR_DATE" -> 10014
            "RT_CONTEXT_CLICK" -> 10015
            "RT_KEYBOARD_RELEASE" -> 10016
            "RT_VIRTUAL_KEY_RELEASE" -> 10017
            "RT_TEXT_HANDLE_MOVE" -> 10018
            "RT_ENTRY_BUMP" -> 10019
            "RT_DRAG_CROSSING" -> 10020
            "RT_GESTURE" -> 10021
            "RT_CONFIRM" -> 10022
            "RT_REJECT" -> 10023
            "RT_BOMB" -> 10024
            "RT_SWORD" -> 10025
            "RT_GUNSHOT" -> 10026
            "RT_SPEED_UP" -> 10027
            "RT_JUMP" -> 10028
            "RT_DRUM" -> 10029
            "RT_COIN_DROP" -> 10030
            "RT_HEARTBEAT" -> 10031
            "RT_PLUCKING" -> 10032
            "RT_DRAWING_ARROW" -> 10033
            "RT_CAMERA_SHUTTER" -> 10034
            "RT_FIREWORKS" -> 10035
            "RT_SNIPER_RIFLE" -> 10036
            "RT_ASSAULT_RIFLE" -> 10037
            "RT_CYMBAL" -> 10038
            "RT_TAMBOURINE" -> 10039
            "RT_FOOTSTEP" -> 10042
            "RT_FLY" -> 10041
            "RT_FAST_MOVING" -> 10040
            "RT_ICE" -> 10043
            "RT_LIGHTNING" -> 10044
            "RT_SPRING" -> 10045
            "RT_SWING" -> 10046
            "RT_WIND" -> 10047
            "RT_VICTORY" -> 10048
            "RT_AWARD" -> 10049
            "RT_GAMEOVER" -> 10050
            else -> 10001
        };
        // Only intensity needs toInt here; effectId is already an Int.
        RichTapUtils.getInstance().playExtPrebaked(effectId, params.intensity.toInt());
        params.success?.invoke();
    } catch (error: Throwable) {
        console.error(error);
        params.fail?.invoke(HapticError(9010009, UTSError(error.toString())));
    }
};

// 以下为供 JS 调用的包装，把 JS 回调转成对应的参数对象
fun getSDKVersionByJs(options: GetSDKVersionParamsJSONObject) {
    // Each ByJs wrapper builds a typed params object whose lambdas forward to the JSON object's
    // callbacks. Because success is lateinit, reading it unset throws inside getSDKVersion's try,
    // and the caller gets fail with 9010001 instead.
    getSDKVersion(GetSDKVersionParams(fun(res: String) {
        options.success.invoke(res);
    }, fun(err: HapticError) {
        options.fail?.invoke(err);
    }));
}

/**
 * Uses the same forwarding as getSDKVersionByJs, carrying the plugin version string.
 */
fun getPluginVersionByJs(options: GetPluginVersionParamsJSONObject) {
    getPluginVersion(GetPluginVersionParams(fun(res: String) {
        options.success.invoke(res);
    }, fun(err: HapticError) {
        options.fail?.invoke(err);
    }));
}

/**
 * The Boolean result is forwarded unchanged to the JSON success callback.
 */
fun isRichTapSupportedByJs(options: IsRichTapSupportedParamsJSONObject) {
    isRichTapSupported(IsRichTapSupportedParams(fun(res: Boolean) {
        options.success.invoke(res);
    }, fun(err: HapticError) {
        options.fail?.invoke(err);
    }));
}

/**
 * Here the JSON success is read with a safe call, so a missing callback is skipped rather than
 * throwing.
 */
fun initializeByJs(options: InitializeParamsJSONObject) {
    initialize(InitializeParams(fun() {
        options.success?.invoke();
    }, fun(err: HapticError) {
        options.fail?.invoke(err);
    }));
}

fun quitByJs(options: QuitParamsJSONObject) {
    quit(QuitParams(fun() {
        options.success?.invoke();
    }, fun(err: HapticError) {
        options.fail?.invoke(err);
    }));
}

fun playHapticByJs(options: PlayHapticParamsJSONObject) {
    // Numeric fields are copied unchanged; narrowing to Int happens only inside playHaptic.
    playHaptic(PlayHapticParams(options.heStr, options.loop, options.interval, options.intensity, options.frequency, fun() {
        options.success?.invoke();
    }, fun(err: HapticError) {
        options.fail?.invoke(err);
    }));
}

fun stopHapticByJs(options: StopHapticParamsJSONObject) {
    stopHaptic(StopHapticParams(fun() {
        options.success?.invoke();
    }, fun(err: HapticError) {
        options.fail?.invoke(err);
    }));
}

fun updateLoopParametersByJs(options: UpdateLoopParametersParamsJSONObject) {
    // The option fields are passed positionally as intensity, interval, frequency.
    updateLoopParameters(UpdateLoopParametersParams(options.intensity, options.interval, options.frequency, fun() {
        options.success?.invoke();
    }, fun(err: HapticError) {
        options.fail?.invoke(err);
    }));
}

fun playExtPrebakedByJs(options: PlayExtPrebakedParamsJSONObject) {
    // effectName is passed on unchecked; an unrecognised name resolves to 10001 inside
    // playExtPrebaked.
    playExtPrebaked(PlayExtPrebakedParams(options.effectName, options.intensity, fun() {
        options.success?.invoke();
    }, fun(err: HapticError) {
        options.fail?.invoke(err);
    }));
}
