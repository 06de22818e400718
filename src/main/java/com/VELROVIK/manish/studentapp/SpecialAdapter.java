/*
 * Colours list rows by status: getView lets SimpleAdapter bind the row, reads the text bound to
 * R.id.status, and sets a background colour for "issued", "overdue" or "returned".
 */
package com.VELROVIK.manish.studentapp;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class SpecialAdapter extends SimpleAdapter {

    public SpecialAdapter(Context context, List<HashMap<String, String>> items, int resource,
                          String[] from, int[] to) {

        super(context, items, resource, from, to);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = super.getView(position, convertView, parent);

        TextView status = view.findViewById(R.id.status);

        Log.d("Adapter",status.getText().toString());
        // Resetting to transparent before the checks matters because a recycled convertView keeps
        // the colour of the row it showed before. A status matching none of the three exact,
        // case-sensitive strings, such as "Issued", stays transparent.
        view.setBackgroundColor(Color.TRANSPARENT);

        if(status.getText().toString().equals("issued"))
            view.setBackgroundColor(Color.parseColor("#97BE2F"));

        if(status.getText().toString().equals("overdue"))
            view.setBackgroundColor(Color.parseColor("#DE2D20"));

        if(status.getText().toString().equals("returned"))
            view.setBackgroundColor(Color.parseColor("#97BE2F"));

        return view;
    }

}
