/*
 * Abstract multidex application base; onCreate only defers to super.
 */
package app.base;

import androidx.multidex.MultiDexApplication;

public abstract class BaseApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
