/*
 * Sets the push channel name before the parent application initializes.
 */
package com.talritia;

import push.PushApplication;

public class GlobalApp extends PushApplication {
    @Override
    public void onCreate() {
        channelName = "GumballRacingPush";
        super.onCreate();
    }
}
