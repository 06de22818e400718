/*
 * Tests the feedback screen navi_studentfeedbacknew against the stub data. amit steps through
 * three questions, answering with a spinner for each subject row of tablefeedbackid, and the
 * answers reach the server's feedbackanswer table. neha has already finished, and ravi has no
 * event.
 */
package com.VELROVIK.manish.studentapp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;

public class FeedbackTest extends AppTest {

    static Spinner answers(navi_studentfeedbacknew screen, int subject) {
        // Each TableRow's child 1 is the answer spinner, and the row index is the subject's
        // position.
        return (Spinner) ((TableRow) ((TableLayout) screen.findViewById(R.id.tablefeedbackid)).getChildAt(subject)).getChildAt(1);
    }

    @Test
    public void aPendingStudentAnswersEachQuestionAndSubmits() {
        login("amit", "amit123", false);
        navi_studentfeedbacknew screen = open(navi_studentfeedbacknew.class);
        assertEquals("Evaluation Criteria 1 of 3", text(screen, R.id.sno));
        assertEquals("Teacher explains the topics clearly", text(screen, R.id.tvquestion_title));
        // Two rows mean amit's question covers two subjects.
        assertEquals(2, ((TableLayout) screen.findViewById(R.id.tablefeedbackid)).getChildCount());
        assertEquals(3, answers(screen, 1).getCount());
        assertEquals("Good", answers(screen, 1).getItemAtPosition(1));

        answers(screen, 0).setSelection(1);
        answers(screen, 1).setSelection(2);
        // Spinner selection callbacks are posted to the main looper, so settle lets the screen
        // record them before Next.
        settle();
        screen.findViewById(R.id.btnnext).performClick();
        settle();
        // server.select returns the rows matching both column filters; position 1 on subject 501
        // stored "4" and position 2 on subject 502 stored "2", so the stored value is the option's
        // id, not its spinner position.
        assertEquals("4", server.select("feedbackanswer", "qid", "11", "subid", "501").get(0).get("answerid"));
        assertEquals("2", server.select("feedbackanswer", "qid", "11", "subid", "502").get(0).get("answerid"));
        assertEquals("Evaluation Criteria 2 of 3", text(screen, R.id.sno));

        // The second question is passed with the spinners as they stand.
        screen.findViewById(R.id.btnnext).performClick();
        settle();
        assertEquals("Would you recommend this course", text(screen, R.id.tvquestion_title));
        // On the last question Next is hidden, and Submit sends the answers.
        assertEquals(View.GONE, screen.findViewById(R.id.btnnext).getVisibility());
        answers(screen, 0).setSelection(1);
        settle();
        screen.findViewById(R.id.btnsubmit).performClick();
        settle();
        assertEquals("0", server.select("feedbackanswer", "qid", "13", "subid", "501").get(0).get("answerid"));
        // After submit the result text shows and the form layout is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Textresult).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.linear).getVisibility());
    }

    @Test
    public void aCompletedStudentOrOneWithoutAnEventAnswersNothing() {
        login("neha", "neha123", false);
        navi_studentfeedbacknew screen = open(navi_studentfeedbacknew.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Textresult).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.linearbutton).getVisibility());

        // Logging in again replaces the student held in Global for the next screen.
        login("ravi", "ravi123", false);
        screen = open(navi_studentfeedbacknew.class);
        // For a student without an event, the question title carries the message and Next stays
        // hidden.
        assertEquals("Event Id is not Generated", text(screen, R.id.tvquestion_title));
        assertEquals(View.GONE, screen.findViewById(R.id.btnnext).getVisibility());
    }
}
