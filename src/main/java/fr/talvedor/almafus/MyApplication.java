/*
 * Initializes the shared AdManager at process start, then constructs an AppOpenManager.
 */
package fr.talvedor.almafus;

import android.app.Application;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        AdManager.getInstance().initialize(getApplicationContext());
        new AppOpenManager(this);
    }
}
