/*
 * An empty abstract base that adds nothing to Activity.
 */
package com.talritia;

import android.app.Activity;

public abstract class BaseActivity extends Activity {
}
