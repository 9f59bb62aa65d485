package com.ralverix.haptic.player;

import java.io.File;

/** A haptics player, as RichTapUtils drives it. */
public interface HapticPlayer {
    /** Stops playback. */
    void stop();

    /** Plays an HE pattern loop times (-1: until stopped), interval ms apart, at strength 0..255. */
    void playPattern(String pattern, int loop, int interval, int strength, int multiple);

    void playPattern(File pattern, int loop, int interval, int strength, int multiple);

    /** Plays a four-point envelope: times in ms from its start, scales in percent. */
    void playEnvelope(int[] times, int[] scales, int[] freqs, boolean loop, int amplitude);

    /** Gives the running loop a new strength and interval. */
    void updateLoopParameters(int strength, int interval, int multiple);

    /** Plays the platform's predefined effect id. */
    void playExtPrebaked(int intensity, int id);
}
