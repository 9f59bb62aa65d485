// Stand-in for the player that drives a newer RichTap vibrator through the maker's vibrator service,
// a device that can't be had here: isSupported() finds no such service, and built anyway it plays
// as RichTapPlayer does.
package com.ralverix.haptic.player;

import android.content.Context;

public class RichTapPlayerV2 extends RichTapPlayer {
    public RichTapPlayerV2(Context context) {
        super(context);
    }

    /** Whether the newer RichTap vibrator service is there: never, here. */
    public static boolean isSupported() {
        return false;
    }
}
