/*
 * Turns HE patterns and four-point envelopes into Vibrator waveforms made of steps, each a length
 * in ms and an amplitude. playPattern flattens the events from Utils.events into steps, repeats
 * them once per play with interval gaps between, records the pattern, the loop count and the end
 * time, and then plays the result. updateLoopParameters uses that record to rebuild and replay the
 * pattern with a new strength and interval. stop, playEnvelope and playExtPrebaked clear the
 * recorded pattern so that a later update restarts nothing. The public methods other than the File
 * overload are synchronized, and the play methods return early while the stored haptics switch is
 * off.
 */
package com.ralverix.haptic.player;

import android.content.Context;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.ralverix.haptic.base.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The player for an ordinary vibrator: an HE pattern becomes a waveform of timings and amplitudes.
 * Frequency and multiple can't be played by such a vibrator and change nothing.
 */
public class NonRichTapPlayer implements HapticPlayer {
    /**
     * This is the top of the waveform amplitude range; computed amplitudes are clamped to it.
     */
    private static final int MAX_AMPLITUDE = 255;

    private final Context mContext;
    /**
     * Holds the pattern last played by playPattern, or null after stop, an envelope or a prebaked
     * effect.
     */
    private String mPattern;
    private int mLoop;
    /**
     * The uptime in ms when a finite loop's whole waveform ends; it is ignored when mLoop is -1.
     */
    private long mLoopEnd;

    public NonRichTapPlayer(Context context) {
        mContext = context;
    }

    private Vibrator vibrator() {
        return (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public synchronized void stop() {
        // Clearing this before cancelling leaves updateLoopParameters nothing to replay.
        mPattern = null;
        vibrator().cancel();
    }

    @Override
    public void playPattern(File pattern, int loop, int interval, int strength, int multiple) {
        // The whole file is read as UTF-8 text; a read error comes out of Utils.readFile as an
        // UncheckedIOException.
        playPattern(Utils.readFile(pattern), loop, interval, strength, multiple);
    }

    @Override
    public synchronized void playPattern(String pattern, int loop, int interval, int strength, int multiple) {
        // With the switch off the method returns before parsing, so malformed text is not reported
        // and the recorded state is kept.
        if (!Utils.isHapticSwitched(mContext)) {
            return;
        }
        List<long[]> steps = new ArrayList<>();
        // Utils.events throws IllegalArgumentException for text that isn't an HE pattern, and it
        // does so before any field changes.
        for (JSONObject event : Utils.events(pattern)) {
            addEvent(steps, event, strength);
        }
        // A loop of -1, 0 or 1 builds a single copy of the steps; -1 repeats through the
        // waveform's repeat index instead.
        int plays = loop <= 1 ? 1 : loop;
        List<long[]> all = new ArrayList<>();
        for (int i = 0; i < plays; i++) {
            all.addAll(steps);
            // With loop 3 and interval 100 the waveform is steps, a 100 ms gap, steps, a 100 ms
            // gap, steps. An endless loop also gets a trailing gap so that each repeat is spaced.
            if (interval > 0 && (i < plays - 1 || loop == -1)) {
                all.add(new long[]{interval, 0});
            }
        }
        mPattern = pattern;
        mLoop = loop;
        // The end time covers the whole built waveform, gaps included.
        mLoopEnd = SystemClock.uptimeMillis() + total(all);
        vibrate(all, loop == -1 ? 0 : -1);
    }

    /** Adds the event's steps from its start time, with silence before it. */
    private static void addEvent(List<long[]> steps, JSONObject event, int strength) {
        // The silence is the gap from the end of the steps so far. An event that starts before
        // then gets no silence and is laid after them.
        long start = event.optInt("AbsoluteTime") + event.optInt("RelativeTime");
        long silence = start - total(steps);
        if (silence > 0) {
            steps.add(new long[]{silence, 0});
        }
        JSONObject parameters = event.optJSONObject("Parameters");
        // Without Parameters the intensity is 0, which gives a silent step of the event's length.
        double intensity = parameters == null ? 0 : parameters.optDouble("Intensity", 0);
        JSONArray curve = parameters == null ? null : parameters.optJSONArray("Curve");
        int duration = Utils.duration(event);
        // With no curve, or a curve of fewer than two points, the event becomes one flat step. A
        // transient event lasts 20 ms, from Utils.duration.
        if (curve == null || curve.length() < 2) {
            steps.add(new long[]{duration, amplitude(intensity, strength)});
            return;
        }
        // Each pair of curve points becomes one step at the mean of the two point intensities
        // times the event intensity. Points (0,0),(100,1),(200,1),(300,0) at intensity 80 and
        // strength 255 give 100 ms steps at 102, 204 and 102.
        for (int i = 1; i < curve.length(); i++) {
            JSONObject from = curve.optJSONObject(i - 1);
            JSONObject to = curve.optJSONObject(i);
            // A segment is cut off at the event's duration, and a segment that gets no length is
            // skipped.
            long length = Math.min(to.optInt("Time"), duration) - from.optInt("Time");
            double scale = (from.optDouble("Intensity", 0) + to.optDouble("Intensity", 0)) / 2;
            if (length > 0) {
                steps.add(new long[]{length, amplitude(intensity * scale, strength)});
            }
        }
    }

    private static long amplitude(double intensity, int strength) {
        // The result is intensity × strength / 100, rounded and clamped to 0..255; intensity 80 at
        // strength 255 gives 204.
        return Math.max(0, Math.min(MAX_AMPLITUDE, Math.round(intensity * strength / 100)));
    }

    private static long total(List<long[]> steps) {
        long total = 0;
        for (long[] step : steps) {
            total += step[0];
        }
        return total;
    }

    private void vibrate(List<long[]> steps, int repeat) {
        long[] timings = new long[steps.size()];
        int[] amplitudes = new int[steps.size()];
        for (int i = 0; i < steps.size(); i++) {
            timings[i] = steps.get(i)[0];
            amplitudes[i] = (int) steps.get(i)[1];
        }
        // A repeat of -1 plays the waveform once, and 0 restarts it from the first step.
        play(VibrationEffect.createWaveform(timings, amplitudes, repeat));
    }

    /** Plays the effect alone, in place of whatever was playing. */
    private void play(VibrationEffect effect) {
        Vibrator vibrator = vibrator();
        // Cancelling first keeps the new effect from overlapping the previous one.
        vibrator.cancel();
        vibrator.vibrate(effect);
    }

    @Override
    public synchronized void playEnvelope(int[] times, int[] scales, int[] freqs, boolean loop, int amplitude) {
        if (!Utils.isHapticSwitched(mContext)) {
            return;
        }
        List<long[]> steps = new ArrayList<>();
        // The four points form three segments, each played at the mean of its two end scales, in
        // percent, applied to amplitude. Scales 0,100,100,50 with amplitude 200 give 100, 200 and
        // 150; the long cast keeps the product from overflowing int before it is clamped.
        for (int i = 1; i < 4; i++) {
            long length = times[i] - times[i - 1];
            if (length > 0) {
                steps.add(new long[]{length, Math.min(MAX_AMPLITUDE, (long) (scales[i - 1] + scales[i]) * amplitude / 200)});
            }
        }
        mPattern = null;
        vibrate(steps, loop ? 0 : -1);
    }

    @Override
    public synchronized void updateLoopParameters(int strength, int interval, int multiple) {
        // A finite loop is replayed only while its waveform is still running, and an endless one
        // at any time. The replay starts over from its first step with the full loop count.
        if (mPattern != null && (mLoop == -1 || SystemClock.uptimeMillis() < mLoopEnd)) {
            playPattern(mPattern, mLoop, interval, strength, multiple);
        }
    }

    @Override
    public synchronized void playExtPrebaked(int intensity, int id) {
        if (!Utils.isHapticSwitched(mContext)) {
            return;
        }
        mPattern = null;
        // The intensity is not applied; the platform's effect plays at its own strength.
        play(VibrationEffect.createPredefined(id));
    }
}
