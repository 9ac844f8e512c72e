// Stand-in for the game engine's JavaScript bridge (the engine is not part of this project): each
// script the game would run is written to the log under the tag "evalString".
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static final String TAG = "evalString";

    public static void evalString(String script) {
        // Nothing is run, so a script with errors passes silently.
        Log.i(TAG, script);
    }
}
