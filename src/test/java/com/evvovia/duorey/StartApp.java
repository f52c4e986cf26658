/*
 * Runs the app's start-up under Robolectric and prints two screens. The launcher is printed first,
 * then the main looper's clock is moved 1300 ms ahead, and the activity the launcher started is
 * built from its intent and printed. print walks the view tree depth-first and collects every
 * visible non-empty text.
 */
package com.evvovia.duorey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvovia.duorey.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start example (README): Robolectric is the host. It starts the server stand-in, lets the
 * app start from its manifest, launches LauncherActivity, lets its 1300 ms pass and prints the
 * screen that opened with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        TestSupport.server();
        // setup runs the create, start and resume steps, so the first screen is printed before any
        // delayed work runs.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        print(launcher);
        // idleFor moves the main looper's clock forward, running the messages posted with delays
        // up to 1300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        try {
            // The class named in the intent is built with that intent, so the new screen sees its
            // extras.
            print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Returning here skips the whole subtree, because children of a hidden group are not
        // shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts count too, as subclasses of TextView. Each text adds a line such
        // as "\n  [Log in]" after the header.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
