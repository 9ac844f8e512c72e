/*
 * Fragment that sends Firebase SELECT_CONTENT events, adding an item id and extra string
 * parameters parsed from a pipe-separated key:value list.
 */
package app.analytics;

import base.BaseFragment;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ContentAnalytics extends BaseFragment {
    private FirebaseAnalytics analytics;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The instance is obtained on attach; until then logSelectContent returns without logging.
        analytics = FirebaseAnalytics.getInstance(activity);
    }

    public void logSelectContent(String itemId, String params) {
        if (analytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        // Example: "a:1|b" adds a=1 and skips b, and "k:v:w" keeps only k=v.
        String[] fields = params.split("\\|");
        for (String field : fields) {
            String[] vars = field.split(":");
            if (vars.length > 1) {
                bundle.putString(vars[0], vars[1]);
            }
        }
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

}
