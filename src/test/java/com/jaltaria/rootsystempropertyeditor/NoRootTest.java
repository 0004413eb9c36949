/*
 * Checks that when root.verify() reports no root, starting the activity shows only the alert
 * string as the first content child. No property table is created and there is no search button.
 */
package com.jaltaria.rootsystempropertyeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A device without su, run by its own surefire execution with no su on PATH. */
@RunWith(RobolectricTestRunner.class)
public class NoRootTest {

    @Test
    public void withoutSuOnlyTheAlertShows() {
        // This precondition is checked first, so a wrongly configured run fails here rather than
        // on the layout.
        assertFalse(root.verify());
        activity_main activity = Robolectric.buildActivity(activity_main.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(activity.getString(R.string.alert), ((TextView) content.getChildAt(0)).getText().toString());
        assertNull(activity.tableLayout);
        assertNull(activity.findViewById(R.id.search));
    }
}
