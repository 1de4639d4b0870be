package com.zaltador.petvetsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

/**
 * Starts the backend stand-in once per JVM, and waits for a screen's replies by idling the main
 * looper in a bounded loop.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startBackend() {
        BackendStub.start();
    }

    /** Stores the rep as row "1", as MainActivity's sign-in does. */
    protected static void signIn(String logId, String name, String city) {
        new database(RuntimeEnvironment.getApplication()).addLogin(logId, name, name + "@petvet.example", city);
    }

    /** Runs step while every backend request fails with 503. */
    protected static void whileBackendDown(Runnable step) {
        BackendStub.down = true;
        try {
            step.run();
        } finally {
            BackendStub.down = false;
        }
    }

    protected static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen that an intent of the app names. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a grid to hold rows and returns them. */
    protected static GridView rows(Activity activity, int gridId, int count) {
        GridView grid = activity.findViewById(gridId);
        waitFor(count + " rows", () -> grid.getAdapter().getCount() == count);
        return grid;
    }

    /** The texts of a grid row as the adapter binds it, joined by "|". */
    protected static String rowText(GridView grid, int position) {
        StringBuilder text = new StringBuilder();
        collect(grid.getAdapter().getView(position, null, grid), text);
        return text.toString();
    }

    /** The texts of every row of a grid, as rowText gives them. */
    protected static List<String> rowTexts(GridView grid) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            texts.add(rowText(grid, i));
        }
        return texts;
    }

    /** Index of the row containing text; fails when none does. */
    protected static int find(List<String> rows, String text) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows);
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    protected static void clickRow(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String waitForToast(String what) {
        waitFor(what + " toast", () -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
