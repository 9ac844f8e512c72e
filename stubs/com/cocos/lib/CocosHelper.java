// Stand-in for the game engine's helper (the engine is not part of this project): there is no game
// thread, so a task runs at once on the caller's thread.
package com.cocos.lib;

public class CocosHelper {
    public static void runOnGameThread(Runnable runnable) {
        // An exception from the task reaches the caller.
        runnable.run();
    }
}
