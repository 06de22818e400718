/*
 * After the shared drawer setup, the complaint screen makes the layout's floating button visible
 * and wires it to open studentfeedback. It then fetches the "studentcomplaints" rows and shows
 * each one's subject, messageto and descr fields with a plain SimpleAdapter.
 */
package com.VELROVIK.manish.studentapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

// The student's complaints to the Grievances Cell; the button opens the form, studentfeedback
public class studentfeedbacklist extends welcomescreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FloatingActionButton fab = findViewById(R.id.fab);
        // welcomescreen's setup leaves this button alone, so this screen turns it on itself.
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen stays on the back stack beneath the form.
                startActivity(new Intent(studentfeedbacklist.this, studentfeedback.class));
            }
        });
        // The fetch runs only in onCreate, so returning here from the form shows the rows loaded
        // when this screen was created.
        new GetList().execute("studentcomplaints");
    }

    @Override
    ListAdapter makeadapter(ArrayList<HashMap<String, String>> datalist) {
        return new SimpleAdapter(this, datalist, R.layout.complaintlistdata,
                new String[]{"subject", "messageto", "descr"}, new int[]{R.id.subject, R.id.messageto, R.id.descr});
    }
}
