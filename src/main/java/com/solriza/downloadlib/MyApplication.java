/*
 * Application subclass that passes itself to d_2.a_2.a once the framework's onCreate runs.
 */
package com.solriza.downloadlib;

import android.app.Application;

import org.a.d_2;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        d_2.a_2.a(this);
    }
}
