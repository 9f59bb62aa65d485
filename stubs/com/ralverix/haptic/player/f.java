// Stand-in for the player that drives a RichTap vibrator through the maker's vibrator service, a
// device that can't be had here: b() finds no such service, and built anyway it plays as b does.
package com.ralverix.haptic.player;

import android.content.Context;

import java.io.File;

public class f implements d {
    private final b mVibratorPlayer;

    public f(Context context) {
        mVibratorPlayer = new b(context);
    }

    /** Whether the RichTap vibrator service is there: never, here. */
    public static boolean b() {
        return false;
    }

    @Override
    public void a() {
        mVibratorPlayer.a();
    }

    @Override
    public void a(String pattern, int loop, int interval, int strength, int multiple) {
        mVibratorPlayer.a(pattern, loop, interval, strength, multiple);
    }

    @Override
    public void a(File pattern, int loop, int interval, int strength, int multiple) {
        mVibratorPlayer.a(pattern, loop, interval, strength, multiple);
    }

    @Override
    public void a(int[] times, int[] scales, int[] freqs, boolean loop, int amplitude) {
        mVibratorPlayer.a(times, scales, freqs, loop, amplitude);
    }

    @Override
    public void a(int strength, int interval, int multiple) {
        mVibratorPlayer.a(strength, interval, multiple);
    }

    @Override
    public void b(int intensity, int id) {
        mVibratorPlayer.b(intensity, id);
    }
}
