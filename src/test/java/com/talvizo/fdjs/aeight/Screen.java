package com.talvizo.fdjs.aeight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the app the way a user would under Robolectric: lets the main looper and the background
 * threads run, follows started activities, and reads what a view tree shows.
 */
public final class Screen {
    private Screen() {
    }

    /** Runs the main looper (its clock too) until the condition holds, for at most timeoutMs of real time. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Each round moves the looper clock 100 ms. The timeout counts real time, so the
            // looper clock may run ahead of it.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // Gives background threads, such as network and image loading, real time to post
                // their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Lets the looper clock run ms forward, in small steps so background work can answer. */
    public static void settle(long ms) {
        // Runs in whole 100 ms steps, rounding up: settle(150) advances 200 ms.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Starts the activity that from started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            // Null when nothing was started. Callers rely on this to assert that no page opened.
            return null;
        }
        try {
            // Unchecked cast. If the caller's T does not match the started class, the caller gets
            // a ClassCastException.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The visible text of a view tree, one text view a line. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view drops its whole subtree, including visible children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Tab titles are listed from the tab data, one per line, with the selected one in
        // brackets.
        if (view instanceof QMUITabSegment) {
            QMUITabSegment tabs = (QMUITabSegment) view;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                out.append(i == tabs.getSelectedIndex() ? "[" + tabs.getTab(i).getText() + "]" : tabs.getTab(i).getText()).append('\n');
            }
        }
        // Empty texts are skipped, so they add no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
