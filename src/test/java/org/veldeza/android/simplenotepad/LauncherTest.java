/*
 * Resolves the app's launcher activity through the package manager, as a launcher would, starts it
 * with that intent and prints the rows its list shows; the one note inserted first must be the
 * only row.
 */
package org.veldeza.android.simplenotepad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does and prints the note list it shows (README's start command). */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherActivityShowsTheNoteList() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        app.getDatabase().insertNote("Welcome", "First note", 1);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by the name the launch intent carries, so the test follows whatever
        // activity the manifest marks as launcher.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(main, launch).setup().get();

        ListView list = activity.findViewById(android.R.id.list);
        // Measuring and laying out the list at 480 by 800 makes it create child views for
        // getChildAt to read; without layout there would be no children to print.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        System.out.println("Started " + main.getSimpleName() + ", " + list.getCount() + " note(s):");
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.note)).getText());
        }
        assertEquals(1, list.getCount());
    }
}
