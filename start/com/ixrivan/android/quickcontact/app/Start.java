/*
 * main runs this class through JUnitCore, so the Robolectric start can be launched as an ordinary
 * program. It prints each failure's trace and exits with 0 or 1. start() resolves the launcher
 * intent and builds MainActivity through setup(), then drains the main looper and prints the title
 * and the visible views. print walks the view tree depth first in child order, so lines come out
 * in layout order.
 */
package com.ixrivan.android.quickcontact.app;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here, where Robolectric plays Android: MainActivity is created from the
 * launcher intent, taken to resumed, and what its screen shows is printed. It checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // A failed start gives exit code 1, so a script can tell it apart from a run that printed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Work posted during create and resume runs here, so the printed screen is the settled
        // one.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[" + activity.getTitle() + "]");
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // The return comes before the recursion, so a hidden view's whole subtree is left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Checkable text views such as check boxes print their box before the text; a text view
        // with empty text prints nothing of its own.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String box = view instanceof Checkable ? (((Checkable) view).isChecked() ? "[x] " : "[ ] ") : "";
            System.out.println(box + ((TextView) view).getText());
        } else if (view instanceof Checkable) {
            System.out.println(((Checkable) view).isChecked() ? "[x]" : "[ ]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
