/*
 * A process-wide singleton that plays haptic effects through one of three players:
 * RichTapPlayerV2, RichTapPlayer or the fallback NonRichTapPlayer. init() stores the system
 * Vibrator and the application context, then picks the best supported player into mPlayer. Most
 * play and loop calls check their arguments on the caller's thread, throwing
 * IllegalArgumentException, and then queue the player call on one shared background thread, so
 * those calls run one at a time in the order they were made. Each queued task reads mPlayer when
 * it runs, so a player swapped in later by selectPlayer() or useNonRichTap() is the one used.
 * One-shot, waveform and stop calls skip the queue and drive the player and Vibrator directly.
 * init() must come first: methods that check mVibrator log and return, and queued tasks that find
 * mPlayer null log and drop out.
 */
package com.ralverix.haptic;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.ralverix.haptic.base.ApiInfo;
import com.ralverix.haptic.base.PrebakedEffects;
import com.ralverix.haptic.base.Utils;
import com.ralverix.haptic.player.HapticPlayer;
import com.ralverix.haptic.player.NonRichTapPlayer;
import com.ralverix.haptic.player.RichTapPlayer;
import com.ralverix.haptic.player.RichTapPlayerV2;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RichTapUtils extends ApiInfo {

    private static final String TAG = "RichTapUtils";
    /**
     * Upper bound for strength and amplitude arguments, and the default strength that the shorter
     * overloads pass on.
     */
    private final static int MAX_STRENGTH_VALUE = 255;
    /**
     * Application context set by init() and cleared by quit(); every player is built from it.
     */
    private Context mContext;
    /**
     * Float scales are multiplied by this, and 0..255 strengths are rescaled onto 0..100 with it.
     */
    private final static int MAX_SCALE = 100;
    /**
     * Static, so one thread serves every instance and outlives quit(); it runs queued player calls
     * strictly one after another.
     */
    private final static ExecutorService mExcutor = Executors.newSingleThreadExecutor();
    private static RichTapUtils sInstance;
    /**
     * Null until init(); most entry points treat a null here as "init not called".
     */
    private Vibrator mVibrator;
    /**
     * Written by init(), selectPlayer() and useNonRichTap() on the caller's thread; read by queued
     * tasks when they run.
     */
    private HapticPlayer mPlayer;

    /**
     * Private, so getInstance() is the only way to get an instance.
     */
    private RichTapUtils() {
    }

    @Deprecated
    public static void enableDebugLog(boolean enable) {
        // Sets the global Utils.DEBUG flag, which gates the debug logs below.
        Utils.DEBUG = enable;
    }

    @Deprecated
    public static int getDuration(File pattern_file) {
        // Reads the whole file into a string, then uses the same duration computation as the
        // String overload.
        String patternString = Utils.readFile(pattern_file);
        return Utils.getDuration(patternString);
    }

    @Deprecated
    public static int getDuration(String patternString) {
        return Utils.getDuration(patternString);
    }

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both saw null from each creating an instance. After quit() this builds a fresh instance with
     * no context or Vibrator, so init() is needed again.
     */
    public static RichTapUtils getInstance() {
        if (sInstance == null) {
            synchronized (RichTapUtils.class) {
                if (sInstance == null) {
                    sInstance = new RichTapUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Tries RichTapPlayerV2, then RichTapPlayer, and falls back to NonRichTapPlayer, the same order
     * isSupportedRichTap() checks. The player is built from the application context in mContext,
     * not from the argument, and is stored in mPlayer as well as returned.
     */
    private HapticPlayer getPlayer(Context context) {
        // Returns null without touching mPlayer, but useNonRichTap(false) assigns this result, so
        // before init mPlayer becomes null.
        if (mVibrator == null) {
            Log.e(TAG, "Please call the init method first");
            return null;
        }

        if (RichTapPlayerV2.isSupported()) {
            mPlayer = new RichTapPlayerV2(mContext);
        } else if (RichTapPlayer.isSupported()) {
            mPlayer = new RichTapPlayer(mContext);
        } else {
            mPlayer = new NonRichTapPlayer(mContext);
        }
        return mPlayer;
    }

    @Deprecated
    public static String getPrebakedEffectNameById(int effectId) {
        return PrebakedEffects.getName(effectId);
    }

    /**
     * The order matters. mVibrator must be set before useNonRichTap(false), because getPlayer()
     * returns null without it. mContext must be set first too, because the players are built from
     * it. The passed context is used only to look up the Vibrator.
     */
    public RichTapUtils init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context shouldn't be null");
        }

        Log.i(TAG, "init ,version:" + VERSION_NAME + " versionCode:" + VERSION_CODE);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mContext = context.getApplicationContext();
        useNonRichTap(false);
        return sInstance;
    }

    public boolean isHapticSwitched() {
        if (mContext == null) {
            Log.e(TAG, "Please call the init method.");
            return false;
        }
        try {
            // Any Throwable, including a missing context, is reported as false instead of being
            // thrown.
            return Utils.isHapticSwitched(mContext);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The left/right swap that swapLR() stores, kept apart from the haptics switch.
     */
    @Deprecated
    public boolean isLRSwapped() {
        if (mContext == null) {
            Log.e(TAG, "init() not called.");
            return false;
        }
        try {
            // As in isHapticSwitched(), any failure reads as not swapped.
            return Utils.isLRSwapped(mContext);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Deprecated
    public boolean isNonRichTapMode() {
        // True only while the fallback NonRichTapPlayer is active. Before init, mPlayer is null and this
        // returns false.
        if (mPlayer instanceof NonRichTapPlayer) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same checks as getPlayer(), so true means init() will choose RichTapPlayerV2 or
     * RichTapPlayer rather than NonRichTapPlayer.
     */
    public boolean isSupportedRichTap() {
        if (RichTapPlayerV2.isSupported()) {
            return true;
        }
        if (RichTapPlayer.isSupported()) {
            return true;
        }
        return false;
    }

    @Deprecated
    public void playEnvelope(int[] relativeTime, float[] scales, int[] freqs, boolean loop) {
        // Uses full amplitude, 255.
        playEnvelope(relativeTime, scales, freqs, loop, MAX_STRENGTH_VALUE);
    }

    @Deprecated
    public void playEnvelope(int[] relativeTime, float[] scales, int[] freqs, boolean loop, int amplitude) {
        // Expects at least four entries in relativeTime, scales and freqs. A shorter array throws
        // ArrayIndexOutOfBoundsException, and entries past the fourth are not checked.
        if (mVibrator == null) {
            Log.e(TAG, "Please call the init method");
            return;
        }

        for (int i = 0; i < 4; i++) {
            if (relativeTime[i] < 0) {
                throw new IllegalArgumentException("relative time can not be negative");
            }
            if (scales[i] < 0) {
                throw new IllegalArgumentException("scale can not be negative");
            }
            if (freqs[i] < 0) {
                throw new IllegalArgumentException("freq must be positive");
            }
        }

        if (amplitude < 0 || amplitude > MAX_STRENGTH_VALUE) {
            throw new IllegalArgumentException("amplitude must either be DEFAULT_AMPLITUDE, or between 0 and 255 inclusive (amplitude=" + amplitude + ")");
        }

        // Times and frequencies are copied before queuing, so the caller may reuse its arrays once
        // this returns.
        final int[] t = Arrays.copyOfRange(relativeTime, 0, 4);
        // Unlike t and freq, scale keeps the full length of scales. Each value is multiplied by
        // 100 and truncated, for example 0.5 gives 50 and 0.333 gives 33.
        final int[] scale = new int[scales.length];
        for (int i = 0; i < scales.length; i++) {
            scale[i] = (int) (scales[i] * MAX_SCALE);
        }
        final int[] freq = Arrays.copyOfRange(freqs, 0, 4);

        mExcutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mPlayer == null) {
                    Log.w(TAG, "mPlayer == null");
                    return;
                }
                try {
                    mPlayer.playEnvelope(t, scale, freq, loop, amplitude);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void playExtPrebaked(final int effectId, final int strength) {
        if (mVibrator == null) {
            Log.e(TAG, "Please call the init method");
            return;
        }

        // Strength is checked on the caller's thread. An invalid value throws here and nothing is
        // queued.
        if (strength < 0 || strength > MAX_STRENGTH_VALUE) {
            throw new IllegalArgumentException("playExtPrebaked Wrong parameter {strength=" + strength + "}, which should be between 0 and 255 included!");
        }

        // Ids in this range are played as built-in HE patterns
        if (effectId >= 10001 && effectId <= 10050) {
            mExcutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (mPlayer == null) {
                        Log.w(TAG, "mPlayer == null");
                        return;
                    }
                    try {
                        // Plays the stored pattern once with loop 0, interval 0 and multiple 0.
                        // Strength is passed unscaled, still on 0..255.
                        mPlayer.playPattern(PrebakedEffects.getPattern(effectId), 0, 0, strength, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            mExcutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (mPlayer == null) {
                        Log.w(TAG, "mPlayer == null");
                        return;
                    }
                    try {
                        // Rescales strength from 0..255 onto 0..100 and truncates, for example 128
                        // gives 128/255*100 = 50.19, so 50, and 255 gives 100. The scaled strength
                        // goes first and the effect id second.
                        mPlayer.playExtPrebaked((int) ((strength * 1.0 / MAX_STRENGTH_VALUE) * MAX_SCALE), effectId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Deprecated
    public void playExtPrebakedForHe(final int intensity, final int freq) {
        // Accepts 0 through 100 inclusive for both values.
        if (intensity < 0 || intensity > MAX_SCALE) {
            throw new IllegalArgumentException("Wrong parameter {intensity:" + intensity + "}, which should be between [1, 100]!");
        }
        if (freq < 0 || freq > MAX_SCALE) {
            throw new IllegalArgumentException("Wrong parameter {freq:" + freq + "}, which should be between [1, 100]!");
        }

        mExcutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mPlayer == null) {
                    Log.w(TAG, "mPlayer == null");
                    return;
                }
                try {
                    // Uses the same two-argument player call as playExtPrebaked(), with intensity
                    // and freq in the places where that method passes scaled strength and effect
                    // id.
                    mPlayer.playExtPrebaked(intensity, freq);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void playHaptic(File file, int loop) {
        // Defaults are interval 0, full strength 255 and multiple 0.
        playHaptic(file, loop, 0, MAX_STRENGTH_VALUE, 0);
    }

    public void playHaptic(File file, int loop, int strength) {
        playHaptic(file, loop, 0, strength, 0);
    }

    public void playHaptic(final File file, final int loop, final int interval, final int strength, final int multiple) {
        if (mVibrator == null) {
            Log.e(TAG, "Please call the init method");
            return;
        }

        // -1 is the lowest loop value accepted. Interval is not checked in the File overloads.
        if (loop < -1) {
            throw new IllegalArgumentException("Wrong parameter {loop: " + loop + "} less than -1!");
        }
        // A null file throws NullPointerException at getPath(). A file that passes this check but
        // fails isPatternFile() is only logged below and nothing plays.
        if (!Utils.fileExists(file.getPath(), ".he")) {
            throw new IllegalArgumentException("Wrong parameter {patternFile: " + file.getPath() + "} doesn't exist or has wrong file format!");
        }

        if (Utils.isPatternFile(file.getPath(), ".he")) {
            mExcutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (mPlayer == null) {
                        Log.w(TAG, "mPlayer == null");
                        return;
                    }
                    try {
                        mPlayer.playPattern(file, loop, interval, strength, multiple);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Log.e(TAG, "Input file is not he format!!");
        }

    }

    public void playHaptic(String patternString, int loop) {
        playHaptic(patternString, loop, MAX_STRENGTH_VALUE);
    }

    public void playHaptic(String patternString, int loop, int strength) {
        playHaptic(patternString, loop, 0, strength, 0);
    }

    public void playHaptic(final String patternString, final int loop, final int interval, final int strength, final int multiple) {
        // Unlike the File overload, this does not check mVibrator. Before init the task is still
        // queued and then drops out because mPlayer is null.
        if (patternString == null || patternString.isEmpty()) {
            throw new IllegalArgumentException("Wrong parameter {string: " + patternString + "} is null!");
        }
        if (loop < -1) {
            throw new IllegalArgumentException("Wrong parameter {loop: " + loop + "} less than -1!");
        }
        if (interval < 0) {
            throw new IllegalArgumentException("Wrong parameter {interval: " + interval + "} less than 0");
        }
        mExcutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mPlayer == null) {
                    Log.w(TAG, "mPlayer == null");
                    return;
                }
                try {
                    mPlayer.playPattern(patternString, loop, interval, strength, multiple);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Deprecated
    public void playOneShot(long milliseconds, int amplitude) {
        // Stops any player playback and cancels the Vibrator, then vibrates at once on the
        // caller's thread. It is not queued, so a task still waiting in the executor may start
        // after this.
        if (mVibrator == null) {
            Log.e(TAG, "Please call the init method");
            return;
        }

        // Utils.DEBUG is the flag set by enableDebugLog(), and it gates every debug log in this
        // class.
        if (Utils.DEBUG) {
            Log.d(TAG, "playOneShot: milliseconds,amplitude:" + milliseconds + "," + amplitude);
        }
        if (mPlayer != null) {
            mPlayer.stop();
        } else {
            Log.w(TAG, "mPlayer == null");
        }
        mVibrator.cancel();
        mVibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude));
    }

    @Deprecated
    public void playPattern(File file, int loop) {
        // Same behaviour as the matching playHaptic(File) overloads.
        playPattern(file, loop, 0, MAX_STRENGTH_VALUE, 0);
    }

    @Deprecated
    public void playPattern(File file, int loop, int strength) {
        playPattern(file, loop, 0, strength, 0);
    }

    @Deprecated
    public void playPattern(final File file, final int loop, final int interval, final int strength, final int multiple) {
        if (mVibrator == null) {
            Log.e(TAG, "Please call the init method");
            return;
        }

        if (loop < -1) {
            throw new IllegalArgumentException("Wrong parameter {loop: " + loop + "} less than -1!");
        }
        if (!Utils.fileExists(file.getPath(), ".he")) {
            throw new IllegalArgumentException("Wrong parameter {patternFile: " + file.getPath() + "} doesn't exist or has wrong file format!");
        }

        if (Utils.isPatternFile(file.getPath(), ".he")) {
            mExcutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (mPlayer == null) {
                        Log.w(TAG, "mPlayer == null");
                        return;
                    }
                    try {
                        mPlayer.playPattern(file, loop, interval, strength, multiple);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Log.e(TAG, "Input file is not he format!!");
        }

    }

    @Deprecated
    public void playPattern(String patternString, int loop) {
        // Goes straight to playHaptic() with full strength, not through the overloads below.
        playHaptic(patternString, loop, MAX_STRENGTH_VALUE);
    }

    @Deprecated
    public void playPattern(String patternString, int loop, int strength) {
        playPattern(patternString, loop, 0, strength, 0);
    }

    @Deprecated
    public void playPattern(final String patternString, final int loop, final int interval, final int strength, final int multiple) {
        // Same checks and queuing as playHaptic(String, int, int, int, int).
        if (patternString == null || patternString.isEmpty()) {
            throw new IllegalArgumentException("Wrong parameter {string: " + patternString + "} is null!");
        }
        if (loop < -1) {
            throw new IllegalArgumentException("Wrong parameter {loop: " + loop + "} less than -1!");
        }
        if (interval < 0) {
            throw new IllegalArgumentException("Wrong parameter {interval: " + interval + "} less than 0");
        }

        mExcutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mPlayer == null) {
                    Log.w(TAG, "mPlayer == null");
                    return;
                }
                try {
                    mPlayer.playPattern(patternString, loop, interval, strength, multiple);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Deprecated
    public void playWaveform(long[] pattern, int repeat) {
        if (mVibrator == null) {
            Log.e(TAG, "Please call the init method");
            return;
        }

        // Same stop-then-vibrate order as playOneShot(). Invalid timings or repeat values are
        // rejected by VibrationEffect.createWaveform on the caller's thread.
        if (mPlayer != null) {
            mPlayer.stop();
        } else {
            Log.w(TAG, "mPlayer == null");
        }
        mVibrator.cancel();
        mVibrator.vibrate(VibrationEffect.createWaveform(pattern, repeat));
    }

    @Deprecated
    public void playWaveform(long[] timings, int[] amplitudes, int repeat) {
        if (mVibrator == null) {
            Log.e(TAG, "Please call the init method");
            return;
        }

        // Same as the other waveform overload, with a separate amplitude per timing.
        if (mPlayer != null) {
            mPlayer.stop();
        } else {
            Log.w(TAG, "mPlayer == null");
        }
        mVibrator.cancel();
        mVibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, repeat));
    }

    /**
     * Cancels the Vibrator and stops the player, then clears sInstance and mContext. mVibrator and
     * mPlayer stay set on this object, and the static executor is not shut down.
     */
    public void quit() {
        if (Utils.DEBUG) {
            Log.d(TAG, "quit()");
        }
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        if (mPlayer != null) {
            mPlayer.stop();
        }
        sInstance = null;
        mContext = null;
    }

    /**
     * 2 selects RichTapPlayerV2, 1 selects RichTapPlayer and 0 selects NonRichTapPlayer, with no
     * support check. Any other index leaves the current player unchanged.
     */
    @Deprecated
    public void selectPlayer(int index) {
        // Does not check init, so before init() the chosen player is built with a null mContext.
        if (Utils.DEBUG) {
            Log.d(TAG, "selectPlayer:" + index);
        }
        if (index == 2) {
            mPlayer = new RichTapPlayerV2(mContext);
        } else if (index == 1) {
            mPlayer = new RichTapPlayer(mContext);
        } else if (index == 0) {
            mPlayer = new NonRichTapPlayer(mContext);
        }
    }

    public void sendLoopParameter(final int strength, final int interval) {
        // Strength is passed on unscaled, still on 0..255, with multiple 0.
        if (strength < 0 || strength > MAX_STRENGTH_VALUE) {
            throw new IllegalArgumentException("Wrong parameter {amplitude: " + strength + "}, which should be [0, 255]!");
        }
        if (interval < 0) {
            throw new IllegalArgumentException("Wrong parameter {interval: " + interval + "}, which should be > 0!");
        }

        mExcutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mPlayer == null) {
                    Log.w(TAG, "mPlayer == null");
                    return;
                }
                try {
                    mPlayer.updateLoopParameters(strength, interval, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same checks as the two-argument overload. multiple is passed through unchecked.
     */
    public void sendLoopParameter(final int strength, final int interval, final int multiple) {
        if (strength < 0 || strength > MAX_STRENGTH_VALUE) {
            throw new IllegalArgumentException("Wrong parameter {amplitude: " + strength + "}, which should be [0, 255]!");
        }
        if (interval < 0) {
            throw new IllegalArgumentException("Wrong parameter {interval: " + interval + "}, which should be > 0");
        }

        mExcutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mPlayer == null) {
                    Log.d(TAG, "mPlayer == null");
                    return;
                }
                try {
                    mPlayer.updateLoopParameters(strength, interval, multiple);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs at once rather than being queued, so a play task queued earlier and not yet run can
     * still start after this.
     */
    public void stop() {
        if (Utils.DEBUG) {
            Log.d(TAG, "VibrationPlayer stop!");
        }
        if (mPlayer != null) {
            mPlayer.stop();
        }

        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    @Deprecated
    public void swapLR(boolean reverse) {
        // Only logs when init has not been called. Utils.setLRSwap() still runs with a null
        // context, and any Throwable it raises is caught.
        if (mContext == null) {
            Log.e(TAG, "init() not called.");
        }
        try {
            Utils.setLRSwap(reverse, mContext);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void switchHaptic(boolean isOpen) {
        // Same as swapLR(): the null context is logged, not returned on, and any failure is only
        // printed.
        if (mContext == null) {
            Log.e(TAG, "Please call the init method.");
        }
        try {
            Utils.setHapticSwitch(isOpen, mContext);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * true forces the fallback NonRichTapPlayer whatever the device supports. false reselects through
     * getPlayer(), which leaves mPlayer null if init() has not set mVibrator.
     */
    @Deprecated
    public void useNonRichTap(boolean switchNonRichTap) {
        if (Utils.DEBUG) {
            Log.d(TAG, "useNonRichTap:" + switchNonRichTap);
        }
        if (switchNonRichTap) {
            // Built from mContext, which is null before init().
            mPlayer = new NonRichTapPlayer(mContext);
        } else {
            mPlayer = getPlayer(mContext);
        }
    }
}
