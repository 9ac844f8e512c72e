// Stand-in for the analytics service, which is not served here: each event is written to the log
// under the tag "FirebaseAnalytics" with its name and parameters.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeMap;

public final class FirebaseAnalytics {
    public static final String TAG = "FirebaseAnalytics";

    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static final class Param {
        public static final String ITEM_ID = "item_id";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        // A new object every call, whereas the library returns one shared instance.
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> sorted = new TreeMap<>();
        // Null parameters throw here, though the library accepts them.
        for (String key : params.keySet()) {
            sorted.put(key, params.get(key));
        }
        Log.i(TAG, name + " " + sorted);
    }
}
