/*
 * The fee screen runs the shared drawer setup and then starts GetList on the "studentfees" path
 * for the logged-in student. Through makeadapter, each returned row's six fee fields are bound to
 * the feeslistdata layout with SpecialAdapterFees.
 */
package com.VELROVIK.manish.studentapp;

import android.os.Bundle;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

// The student's fees, each row without its heads of 0
public class navi_fees extends welcomescreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The name becomes the path segment after the server address; it runs after super.onCreate
        // because that call sets the SimpleList that GetList fills.
        new GetList().execute("studentfees");
    }

    @Override
    ListAdapter makeadapter(ArrayList<HashMap<String, String>> datalist) {
        // The key and view-id arrays pair by position, so "academicfee" fills editText_academicfee
        // and "totalfee" fills editText_totalfee.
        return new SpecialAdapterFees(this, datalist, R.layout.feeslistdata,
                new String[]{"academicfee", "academicfeefine", "hostelfee", "busfee", "libraryfee", "totalfee"},
                new int[]{R.id.editText_academicfee, R.id.editText_academicfeefine, R.id.editText_hostelfee,
                        R.id.editText_busfee, R.id.editText_libraryfee, R.id.editText_totalfee});
    }
}
