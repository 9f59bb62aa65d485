package com.ralverix.haptic.base;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Helpers: the debug flag, HE files and their length, and the stored haptics switch and left/right swap. */
public class Utils {
    /** Length in ms of a transient event, which HE gives no Duration. */
    private static final int TRANSIENT_DURATION = 20;

    private static final String PREFS = "richtap_haptic";
    private static final String KEY_SWITCH = "haptic_switch";
    private static final String KEY_LR_SWAP = "lr_swap";

    /** Debug logging, set by enableDebugLog. */
    public static boolean DEBUG = false;

    /** The file's text. */
    public static String readFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A pattern's length in ms: where its last event ends. */
    public static int getDuration(String patternString) {
        int end = 0;
        for (JSONObject event : events(patternString)) {
            end = Math.max(end, event.optInt("AbsoluteTime") + event.optInt("RelativeTime") + duration(event));
        }
        return end;
    }

    /** The pattern's events, each with the AbsoluteTime of its pattern in a version 2 list. */
    public static List<JSONObject> events(String patternString) {
        List<JSONObject> events = new ArrayList<>();
        try {
            JSONObject he = new JSONObject(patternString);
            JSONArray list = he.optJSONArray("PatternList");
            if (list == null) {
                list = new JSONArray().put(he);
            }
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                JSONArray pattern = item.getJSONArray("Pattern");
                for (int j = 0; j < pattern.length(); j++) {
                    JSONObject event = pattern.getJSONObject(j).getJSONObject("Event");
                    events.add(event.put("AbsoluteTime", item.optInt("AbsoluteTime")));
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not an HE pattern", e);
        }
        return events;
    }

    /** An event's length in ms. */
    public static int duration(JSONObject event) {
        return "transient".equals(event.optString("Type")) ? TRANSIENT_DURATION : event.optInt("Duration");
    }

    /** Whether the file exists and has the extension. */
    public static boolean fileExists(String path, String extension) {
        return path.endsWith(extension) && new File(path).isFile();
    }

    /** Whether the file exists with the extension and holds an HE pattern. */
    public static boolean isPatternFile(String path, String extension) {
        if (!fileExists(path, extension)) {
            return false;
        }
        try {
            events(readFile(new File(path)));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Stores the haptics switch. */
    public static void setHapticSwitch(boolean on, Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SWITCH, on).apply();
    }

    /** The haptics switch, on unless turned off. */
    public static boolean isHapticSwitched(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SWITCH, true);
    }

    /** Stores whether the left and right channels are swapped. */
    public static void setLRSwap(boolean reverse, Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_LR_SWAP, reverse).apply();
    }

    /** Whether the left and right channels are swapped, not unless set. */
    public static boolean isLRSwapped(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_LR_SWAP, false);
    }
}
