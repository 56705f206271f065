package com.melmevio.ThaneOneTeams;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start: the README's start command runs this. It starts the backend stand-in, launches
 * the launcher activity, lets the splash route, prints the screen that opens and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startsOnTheLoginScreenWithNoStoredLogin() throws Exception {
        AppHarness.server();
        Activity splash = AppHarness.launch();
        assertEquals(LaunchActivity.class, splash.getClass());

        Activity screen = AppHarness.next();
        List<String> texts = AppHarness.texts(screen.getWindow().getDecorView());
        File png = new File("target/screen.png");
        AppHarness.savePng(screen, png);
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Texts: " + texts);
        System.out.println("Picture: " + png.getAbsolutePath());

        assertEquals(LoginActivity.class, screen.getClass());
        assertTrue(screen.findViewById(R.id.et_u_name).isShown());
    }
}
