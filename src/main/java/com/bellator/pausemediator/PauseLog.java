/*
 * Logs each message at verbose level under the PauseMediator tag.
 */
package com.bellator.pausemediator;

import android.util.Log;

class PauseLog {
    public static void log(String msg) {
        Log.v("PauseMediator", msg);
    }
}
