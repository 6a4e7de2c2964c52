/*
 * Checks the restaurant-hours screen end to end under Robolectric. Each day button opens PutTime,
 * whose two time pickers and add button hand a range back to ResturantTiming. The fix-time button
 * then writes all seven days under the head id kept in the restdefaults preferences. The tests
 * check the stored format and the refusals when no day is picked or no head id is kept.
 */
package com.melvivo.requeststore;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The head's opening hours: a day's two times picked in PutTime, then "fix time". */
@RunWith(RobolectricTestRunner.class)
public class HeadTimingTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The head id that fix time stores the hours under; the second test clears it to reach the
        // failure path.
        TestSupport.prefs("restdefaults").edit().putString("headiddefault", "head1").commit();
    }

    /** Taps a day button, and in the PutTime it opens sets the two times and adds them. */
    private static void pickTimes(Activity timing, int dayButton, int fromHour, int fromMinute, int toHour, int toMinute) {
        timing.findViewById(dayButton).performClick();
        Intent next = shadowOf(timing).getNextStartedActivity();
        // Fails the test at once if the tap started any screen other than PutTime.
        assertEquals(PutTime.class.getName(), next.getComponent().getClassName());
        Activity put = Robolectric.buildActivity(PutTime.class, next).setup().get();
        TimePicker from = put.findViewById(R.id.timepickerfrom);
        from.setHour(fromHour);
        from.setMinute(fromMinute);
        TimePicker to = put.findViewById(R.id.timepickerto);
        to.setHour(toHour);
        to.setMinute(toMinute);
        put.findViewById(R.id.addsingletime).performClick();
        // Adding a range is expected to close PutTime.
        assertTrue(put.isFinishing());
        TestSupport.idle(0);
    }

    @Test
    public void pickedDaysAreWrittenAndTheRestClosed() {
        Activity timing = Robolectric.buildActivity(ResturantTiming.class).setup().get();
        pickTimes(timing, R.id.sundaybtn, 9, 5, 17, 30);
        pickTimes(timing, R.id.fridaybtn, 0, 15, 12, 0);
        Button sunday = timing.findViewById(R.id.sundaybtn);
        assertTrue(((CheckBox) timing.findViewById(R.id.sundaycheckbox)).isChecked());
        // 9:05 and 17:30 show in 12-hour form, with the minutes padded to two digits.
        assertEquals("الاحد\n9:05 AM   5:30 PM", sunday.getText().toString());
        // A day that has times is locked so it cannot be picked again.
        assertFalse(sunday.isEnabled());

        timing.findViewById(R.id.fixtimebtn).performClick();
        TestSupport.idle(0);
        Map<?, ?> hours = (Map<?, ?>) TestSupport.get("ResturantTimings/head1");
        // The stored form is the from and to times joined by a comma, each as hour_minutes_AM/PM;
        // hour 0 becomes 12_15_AM and hour 12 becomes 12_00_PM.
        assertEquals("9_05_AM,5_30_PM", hours.get("sun"));
        assertEquals("12_15_AM,12_00_PM", hours.get("fri"));
        assertEquals("closed", hours.get("mon"));
        // All seven days are written, every unpicked one as closed.
        assertEquals(7, hours.size());
        assertEquals("تم بنجاح", TestSupport.toastText());
        assertTrue(timing.isFinishing());
    }

    @Test
    public void fixTimeRefusesWithNoDayOrNoHead() {
        Activity timing = Robolectric.buildActivity(ResturantTiming.class).setup().get();
        timing.findViewById(R.id.fixtimebtn).performClick();
        assertEquals("الرجاء اضف ساعات العمل", TestSupport.toastText());

        // The head id is cleared after the screen is built, yet the tap still fails, so the id is
        // read when fix time is tapped.
        TestSupport.prefs("restdefaults").edit().clear().commit();
        pickTimes(timing, R.id.mondaybtn, 10, 0, 22, 0);
        timing.findViewById(R.id.fixtimebtn).performClick();
        TestSupport.idle(0);
        assertEquals("Something went wrong please contact support", TestSupport.toastText());
        // Nothing at all is written under ResturantTimings, and the screen stays open.
        assertNull(TestSupport.get("ResturantTimings"));
        assertFalse(timing.isFinishing());
    }
}
