// Stand-in for the player that drives a newer RichTap vibrator through the maker's vibrator service,
// a device that can't be had here: b() finds no such service, and built anyway it plays as f does.
package com.ralverix.haptic.player;

import android.content.Context;

public class e extends f {
    public e(Context context) {
        super(context);
    }

    /** Whether the newer RichTap vibrator service is there: never, here. */
    public static boolean b() {
        return false;
    }
}
