/*
 * Application subclass that initializes the Fresco image library once, with the application
 * context, at process start.
 */
package com.melmevio.ThaneOneTeams;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

public class Harow_Application extends Application {

    public Harow_Application() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(getApplicationContext());
    }
}
