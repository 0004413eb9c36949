/*
 * Starts whatever activity the launch intent for this package names, resolved through the package
 * manager as Android would, and prints the screen to standard output. Each table row prints as
 * "key = value". When there is no tableLayout, it prints the text of the first content child
 * instead, such as the no-root alert. It asserts nothing.
 */
package com.jaltaria.rootsystempropertyeditor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (see README): launches the manifest's launcher activity as Android would and prints
 * what the screen shows. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the intent's component name; asSubclass throws if that class is not
        // an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ViewGroup table = activity.findViewById(R.id.tableLayout);
        // A missing table means the activity showed only the content it puts in place of the
        // editor.
        if (table == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            System.out.println(((TextView) content.getChildAt(0)).getText());
            return;
        }
        for (int i = 0; i < table.getChildCount(); i++) {
            System.out.println(((TextView) table.getChildAt(i).findViewById(R.id.key)).getText()
                    + " = " + ((TextView) table.getChildAt(i).findViewById(R.id.value)).getText());
        }
    }
}
