/*
 * Inflates each XML file under src/main/res/layout with an inflater themed with AppTheme. Each
 * file name, without its extension, is looked up by reflection as a static field of R.layout. A
 * runtime failure during inflation is rethrown with the layout's name.
 */
package com.renlabex.shoprebate;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflatesUnderTheAppTheme() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        String[] layouts = new File("src/main/res/layout").list();
        // list() gives null when the folder is missing, which throws here, and a short list fails
        // the count; both stop the test from passing on an empty run.
        assertTrue(layouts.length > 80);
        for (String file : layouts) {
            String name = file.replace(".xml", "");
            try {
                assertNotNull(inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(context), false));
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + name, e);
            }
        }
    }
}
