// Stand-in for the save-game hook that VerCheckActivity calls: it only logs.
package com.savegame;

import android.content.Context;
import android.util.Log;

public class save {

    public static void m(Context context) {
        Log.i("savegame", "hooked " + context.getPackageName());
    }
}
