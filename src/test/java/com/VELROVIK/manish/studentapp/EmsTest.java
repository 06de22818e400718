/*
 * Tests the exam screen ems against the stub data. For amit, the exam spinner holds two exams, and
 * Proceed lists the marks of the chosen one. For neha, Proceed only shows a toast and queues no
 * task.
 */
package com.VELROVIK.manish.studentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EmsTest extends AppTest {

    @Test
    public void proceedListsTheMarksOfTheChosenExam() {
        login("amit", "amit123", false);
        ems screen = open(ems.class);
        Spinner exams = (Spinner) screen.findViewById(R.id.drdmst);
        // The stub data gives amit two exams, the second named "Mid Term 2".
        assertEquals(2, exams.getCount());
        assertEquals("Mid Term 2", exams.getItemAtPosition(1));
        ListView marks = (ListView) screen.findViewById(R.id.listview1);

        // Proceed with the spinner at its first position.
        screen.findViewById(R.id.btnproceed).performClick();
        settle();
        assertEquals(2, marks.getCount());
        // Row 0's textView and row 1's tv_detail carry the formatted text that ems builds for each
        // mark.
        assertEquals("Mathematics ( 84% )", row(marks, 0, R.id.textView).getText().toString());
        assertEquals("Max. Marks =50, Marks Obtained= 0 (Absent)", row(marks, 1, R.id.tv_detail).getText().toString());

        exams.setSelection(1);
        screen.findViewById(R.id.btnproceed).performClick();
        // runAll runs only the background part; the result's onPostExecute is still waiting on the
        // main looper, so the list keeps its old rows.
        executor.runAll();
        // until the new marks are handed to the list, it keeps the ones it shows
        assertEquals("Max. Marks =50, Marks Obtained= 0 (Absent)", row(marks, 1, R.id.tv_detail).getText().toString());
        // settle delivers the new marks to the list.
        settle();
        assertEquals("Max. Marks =50, Marks Obtained= 38", row(marks, 1, R.id.tv_detail).getText().toString());
    }

    @Test
    public void aStudentWithNoExamsGetsNoRecordAndNoCall() {
        login("neha", "neha123", false);
        ems screen = open(ems.class);
        screen.findViewById(R.id.btnproceed).performClick();
        assertEquals("No Record ...", ShadowToast.getTextOfLatestToast());
        // The toast comes straight from the click, and nothing is queued on the executor.
        assertFalse(executor.hasQueuedTasks());
    }
}
