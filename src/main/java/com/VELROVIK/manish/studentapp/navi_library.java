/*
 * The library screen fetches the "studentlibrary" rows through GetList and shows each row's book,
 * due date and status in librarylistdata through SpecialAdapter.
 */
package com.VELROVIK.manish.studentapp;

import android.os.Bundle;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

// The student's library loans, each row coloured by its status
public class navi_library extends welcomescreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started after super.onCreate so that SimpleList exists when the result arrives.
        new GetList().execute("studentlibrary");
    }

    @Override
    ListAdapter makeadapter(ArrayList<HashMap<String, String>> datalist) {
        // The keys must match the server's JSON field names, since GetList copies each key
        // unchanged into the row map.
        return new SpecialAdapter(this, datalist, R.layout.librarylistdata,
                new String[]{"book", "duedate", "status"}, new int[]{R.id.book, R.id.duedate, R.id.status});
    }
}
