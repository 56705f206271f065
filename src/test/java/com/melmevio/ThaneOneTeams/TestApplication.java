package com.melmevio.ThaneOneTeams;

import com.facebook.soloader.SoLoader;

/** The app's Application under Robolectric: SoLoader has no native library dir there. */
public class TestApplication extends Harow_Application {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
