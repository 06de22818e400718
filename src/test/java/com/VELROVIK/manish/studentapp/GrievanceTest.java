/*
 * Walks through the complaint screens: from the home drawer to the empty complaint list, through
 * the form, and back to the list after posting. It then checks the form's two failure paths, a
 * missing field and a stopped server.
 */
package com.VELROVIK.manish.studentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class GrievanceTest extends AppTest {

    @Test
    public void aPostedComplaintShowsInTheListAsTyped() {
        welcomescreen home = next(login("amit", "amit123", false), welcomescreen.class);
        home.onNavigationItemSelected(new RoboMenuItem(R.id.studentfeedback));
        studentfeedbacklist list = next(home, studentfeedbacklist.class);
        // The student starts with no complaints, so row 0 after posting can only be the new one.
        assertEquals(0, ((ListView) list.findViewById(R.id.listview1)).getCount());
        list.findViewById(R.id.fab).performClick();
        studentfeedback form = next(list, studentfeedback.class);

        ((Spinner) form.findViewById(R.id.messagtofetch)).setSelection(1);
        ((EditText) form.findViewById(R.id.txtsubject)).setText("Bus fee & fine / refund?");
        ((EditText) form.findViewById(R.id.txtdesc)).setText("Paid 5.11, receipt #12: 100% (cash+card) a@b; x=y");
        // The subject and description mix signs such as & / # % + @ ; = . , : so the checks below
        // fail if any sign changes on its way out and back.
        form.findViewById(R.id.sendemailbtn).performClick();
        settle();
        assertEquals("Complaint Registered", ShadowToast.getTextOfLatestToast());

        // Posting opens the list again, and spinner position 1 is expected to come back as Hostel
        // Warden.
        ListView complaints = (ListView) next(form, studentfeedbacklist.class).findViewById(R.id.listview1);
        assertEquals("Bus fee & fine / refund?", row(complaints, 0, R.id.subject).getText().toString());
        assertEquals("Hostel Warden", row(complaints, 0, R.id.messageto).getText().toString());
        assertEquals("Paid 5.11, receipt #12: 100% (cash+card) a@b; x=y", row(complaints, 0, R.id.descr).getText().toString());
    }

    @Test
    public void aComplaintThatIsNotPostedStaysOnTheForm() {
        next(login("amit", "amit123", false), welcomescreen.class);
        studentfeedback form = open(studentfeedback.class);
        ((EditText) form.findViewById(R.id.txtdesc)).setText("No subject");
        form.findViewById(R.id.sendemailbtn).performClick();
        assertEquals("Subject and Description are Mandatory", ShadowToast.getTextOfLatestToast());
        // The mandatory-field check runs before anything is queued, so no complaint row exists.
        assertFalse(executor.hasQueuedTasks());
        assertTrue(server.select("complaint").isEmpty());

        ((EditText) form.findViewById(R.id.txtsubject)).setText("Bus late");
        // With the server stopped, the post must give the error toast and start no activity.
        server.stop();
        form.findViewById(R.id.sendemailbtn).performClick();
        settle();
        assertEquals("Error Occured", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
