/*
 * Inflates each XML file under src/main/res/layout, looked up by name as a field of R.layout, into
 * a throwaway FrameLayout of a bare activity themed with AppTheme. A failure is recorded rather
 * than thrown, so one run reports every broken layout. The single assertion at the end gives the
 * failure count out of the total and, per layout, the innermost cause with its first stack frame.
 */
package com.zy.course;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the app inflates in the app's theme, with the custom views it names. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        int count = 0;
        String[] files = new File("src/main/res/layout").list();
        Arrays.sort(files);
        for (String file : files) {
            // A file with no field of the same name in R.layout makes getField throw, which fails
            // the whole test outside the per-layout catch.
            Field field = R.layout.class.getField(file.replace(".xml", ""));
            count++;
            try {
                // Attaching to a fresh parent lets the layout's root params resolve against a real
                // ViewGroup.
                inflater.inflate(field.getInt(null), new FrameLayout(activity), true);
            } catch (Throwable e) {
                // Inflation errors arrive wrapped; walking getCause to the end gives the
                // underlying reason, for example a custom view that cannot be built.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(field.getName() + ": " + cause + (cause.getStackTrace().length > 0 ? " at " + cause.getStackTrace()[0] : ""));
            }
        }
        assertTrue(failed.size() + " of " + count + " layouts failed:\n" + String.join("\n", failed), failed.isEmpty());
    }
}
