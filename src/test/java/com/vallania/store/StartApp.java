package com.vallania.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;


import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README), not a test: starts the shop server stand-in, opens the app from
 * its launcher intent, types -Daccount and -Dpassword (the stand-in's own by default), presses
 * login and prints the screen it reaches.
 */
public class StartApp extends AppTest {

    @Override
    protected LocalDate today() {
        return LocalDate.now();
    }

    @Test
    public void start() {
        Activity screen = launch();
        pressLogin(screen, System.getProperty("account", "shop001"), System.getProperty("password", "123456"));
        waitFor(() -> ShadowToast.getLatestToast() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        if (ShadowToast.getLatestToast() == null) {
            final Activity main = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            waitFor(() -> !main.findViewById(R.id.progress_bar).isShown());
            screen = main;
        } else {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
