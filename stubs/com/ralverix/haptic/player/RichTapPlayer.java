// Stand-in for the player that drives a RichTap vibrator through the maker's vibrator service, a
// device that can't be had here: isSupported() finds no such service, and built anyway it plays
// as NonRichTapPlayer does.
package com.ralverix.haptic.player;

import android.content.Context;

import java.io.File;

public class RichTapPlayer implements HapticPlayer {
    private final NonRichTapPlayer mVibratorPlayer;

    public RichTapPlayer(Context context) {
        mVibratorPlayer = new NonRichTapPlayer(context);
    }

    /** Whether the RichTap vibrator service is there: never, here. */
    public static boolean isSupported() {
        return false;
    }

    @Override
    public void stop() {
        mVibratorPlayer.stop();
    }

    @Override
    public void playPattern(String pattern, int loop, int interval, int strength, int multiple) {
        mVibratorPlayer.playPattern(pattern, loop, interval, strength, multiple);
    }

    @Override
    public void playPattern(File pattern, int loop, int interval, int strength, int multiple) {
        mVibratorPlayer.playPattern(pattern, loop, interval, strength, multiple);
    }

    @Override
    public void playEnvelope(int[] times, int[] scales, int[] freqs, boolean loop, int amplitude) {
        mVibratorPlayer.playEnvelope(times, scales, freqs, loop, amplitude);
    }

    @Override
    public void updateLoopParameters(int strength, int interval, int multiple) {
        mVibratorPlayer.updateLoopParameters(strength, interval, multiple);
    }

    @Override
    public void playExtPrebaked(int intensity, int id) {
        mVibratorPlayer.playExtPrebaked(intensity, id);
    }
}
