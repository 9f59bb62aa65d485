/*
 * Maps the effect ids 10001 to 10050 to a name and to an HE version 1 pattern, both built on each
 * call from one constant text table. row turns an id into that table entry split on spaces, with
 * null outside the range. getName returns the first field of the entry. getPattern turns each
 * later field into one JSON event. No state is kept between calls.
 */
package com.ralverix.haptic.base;

/** The prebaked effects 10001 to 10050: their names and HE patterns. */
public class PrebakedEffects {
    /**
     * The id minus FIRST_ID is the table index, so the valid ids run from FIRST_ID up to but not
     * including FIRST_ID + EFFECTS.length, which is 10051.
     */
    private static final int FIRST_ID = 10001;

    /**
     * One effect a row, in id order from 10001: its name, then its events as
     * RelativeTime:Duration:Intensity, where a Duration of 0 marks a transient event.
     */
    private static final String[] EFFECTS = {
            "RT_CLICK 0:0:100",
            "RT_DOUBLE_CLICK 0:0:100 100:0:100",
            "RT_SOFT_CLICK 0:0:50",
            "RT_TICK 0:0:70",
            "RT_THUD 0:60:100",
            "RT_FAILURE 0:0:100 120:0:100 240:0:100",
            "RT_SUCCESS 0:0:60 120:0:100",
            "RT_RAMP_UP 0:100:30 100:100:60 200:100:100",
            "RT_TOGGLE_SWITCH 0:0:80",
            "RT_LONG_PRESS 0:200:80",
            "RT_VIRTUAL_KEY 0:0:60",
            "RT_KEYBOARD_TAP 0:0:40",
            "RT_CLOCK_TICK 0:0:30",
            "RT_CALENDAR_DATE 0:0:50 80:0:50",
            "RT_CONTEXT_CLICK 0:0:90",
            "RT_KEYBOARD_RELEASE 0:0:30",
            "RT_VIRTUAL_KEY_RELEASE 0:0:40",
            "RT_TEXT_HANDLE_MOVE 0:0:20",
            "RT_ENTRY_BUMP 0:40:70",
            "RT_DRAG_CROSSING 0:0:45",
            "RT_GESTURE 0:80:50",
            "RT_CONFIRM 0:0:80 90:0:100",
            "RT_REJECT 0:150:100",
            "RT_BOMB 0:0:100 30:400:90",
            "RT_SWORD 0:120:70 120:0:100",
            "RT_GUNSHOT 0:0:100 20:80:80",
            "RT_SPEED_UP 0:150:40 150:150:70 300:150:100",
            "RT_JUMP 0:0:80 250:0:60",
            "RT_DRUM 0:0:100 150:0:80",
            "RT_COIN_DROP 0:0:90 80:0:70 140:0:50",
            "RT_HEARTBEAT 0:0:100 150:0:70",
            "RT_PLUCKING 0:60:90",
            "RT_DRAWING_ARROW 0:500:60",
            "RT_CAMERA_SHUTTER 0:0:100 60:0:60",
            "RT_FIREWORKS 0:0:100 200:300:60",
            "RT_SNIPER_RIFLE 0:0:100 20:150:70",
            "RT_ASSAULT_RIFLE 0:0:90 80:0:90 160:0:90 240:0:90",
            "RT_CYMBAL 0:0:100 20:300:50",
            "RT_TAMBOURINE 0:0:60 60:0:60 120:0:60",
            "RT_FAST_MOVING 0:300:50",
            "RT_FLY 0:400:30",
            "RT_FOOTSTEP 0:0:70 300:0:70",
            "RT_ICE 0:0:40 40:0:40 80:0:40",
            "RT_LIGHTNING 0:0:100 40:200:80",
            "RT_SPRING 0:200:60 200:0:80",
            "RT_SWING 0:250:60",
            "RT_WIND 0:800:30",
            "RT_VICTORY 0:0:70 150:0:80 300:300:100",
            "RT_AWARD 0:0:60 100:0:80 200:0:100",
            "RT_GAMEOVER 0:300:100 350:500:60",
    };

    /**
     * Returns null for an out-of-range id, so each caller needs only one null check. Field 0 is
     * the name and fields 1 onward are the events; for example, 10002 gives "RT_DOUBLE_CLICK",
     * "0:0:100" and "100:0:100".
     */
    private static String[] row(int id) {
        return id >= FIRST_ID && id < FIRST_ID + EFFECTS.length ? EFFECTS[id - FIRST_ID].split(" ") : null;
    }

    /** The effect's name, or null for an id outside 10001 to 10050. */
    public static String getName(int id) {
        String[] row = row(id);
        return row == null ? null : row[0];
    }

    /** The effect's HE pattern, or null for an id outside 10001 to 10050. */
    public static String getPattern(int id) {
        String[] row = row(id);
        if (row == null) {
            return null;
        }
        // Only a Version 1 header with one Pattern array is written, so Utils.events reads it as a
        // list with one item and AbsoluteTime 0.
        StringBuilder he = new StringBuilder("{\"Metadata\": {\"Version\": 1}, \"Pattern\": [");
        // The loop starts at 1 to skip the name field.
        for (int i = 1; i < row.length; i++) {
            String[] event = row[i].split(":");
            // An event is transient only when its Duration text is exactly "0"; "0:60:100"
            // (RT_THUD) becomes a continuous event lasting 60 ms.
            boolean isTransient = event[1].equals("0");
            // A separator goes before the second and later events only. For example, RT_SUCCESS
            // "0:0:60 120:0:100" gives two transient events, at 0 ms with intensity 60 and at 120
            // ms with intensity 100, and transient events carry no Duration key.
            he.append(i > 1 ? ", " : "")
                    .append("{\"Event\": {\"Type\": \"").append(isTransient ? "transient" : "continuous")
                    .append("\", \"RelativeTime\": ").append(event[0])
                    .append(isTransient ? "" : ", \"Duration\": " + event[1])
                    .append(", \"Parameters\": {\"Intensity\": ").append(event[2])
                    .append(", \"Frequency\": 50}}}");
        }
        // This closes the Pattern array and the outer object opened in the header.
        return he.append("]}").toString();
    }
}
