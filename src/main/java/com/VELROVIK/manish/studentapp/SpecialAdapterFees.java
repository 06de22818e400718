/*
 * Hides zero-valued fee lines in a fee list row. getView lets SimpleAdapter bind the row's texts
 * first. Then, for each of five fees (academic, hostel, bus, library and academic fine), it
 * compares the bound text with "0" and sets both the value view and its label to GONE or VISIBLE
 * together. The total fee is only logged, and its visibility is never changed here.
 */
package com.VELROVIK.manish.studentapp;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class SpecialAdapterFees extends SimpleAdapter {

    public SpecialAdapterFees(Context context, List<HashMap<String, String>> items, int resource,
                              String[] from, int[] to) {

        super(context, items, resource, from, to);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The base call binds each from-key's value to its view id before any visibility is
        // decided, so the "0" checks below see this row's data.
        View view = super.getView(position, convertView, parent);

        TextView fee_academicFeeFine = view.findViewById(R.id.editText_academicfeefine);
        TextView fee_libraryFee = view.findViewById(R.id.editText_libraryfee);
        TextView fee_busFee = view.findViewById(R.id.editText_busfee);
        TextView fee_hostelFee = view.findViewById(R.id.editText_hostelfee);
        TextView fee_academicFee = view.findViewById(R.id.editText_academicfee);
        TextView fee_totalFee = view.findViewById(R.id.editText_totalfee);

        TextView lbl_academicFees = view.findViewById(R.id.lbl_academicfees);
        TextView lbl_academicFeesFine = view.findViewById(R.id.lbl_academicfeesfine);
        TextView lbl_hostelFees = view.findViewById(R.id.lbl_hostelfees);
        TextView lbl_busFee = view.findViewById(R.id.lbl_busfee);
        TextView lbl_libraryFees = view.findViewById(R.id.lbl_Libraryfees);
        TextView lbl_totalFees = view.findViewById(R.id.lbl_totalfees);


        Log.d("editText_totalfee",fee_totalFee.getText().toString());

        // The match is on the exact text "0", so a value such as "0.00" or " 0" is not equal and
        // keeps the line visible. Each branch sets both states explicitly because a recycled row
        // may still carry GONE from an earlier item that had a zero fee.
        if(fee_academicFee.getText().toString().equals("0"))
        {
            fee_academicFee.setVisibility(View.GONE);
            lbl_academicFees.setVisibility(View.GONE);
        }
        else
        {
            fee_academicFee.setVisibility(View.VISIBLE);
            lbl_academicFees.setVisibility(View.VISIBLE);
        }

        if(fee_hostelFee.getText().toString().equals("0"))
        {
            fee_hostelFee.setVisibility(View.GONE);
            lbl_hostelFees.setVisibility(View.GONE);
        }
        else
        {
            fee_hostelFee.setVisibility(View.VISIBLE);
            lbl_hostelFees.setVisibility(View.VISIBLE);
        }

        if(fee_busFee.getText().toString().equals("0"))
        {
            fee_busFee.setVisibility(View.GONE);
            lbl_busFee.setVisibility(View.GONE);
        }
        else
        {
            fee_busFee.setVisibility(View.VISIBLE);
            lbl_busFee.setVisibility(View.VISIBLE);
        }

        if(fee_libraryFee.getText().toString().equals("0"))
        {
            fee_libraryFee.setVisibility(View.GONE);
            lbl_libraryFees.setVisibility(View.GONE);
        }
        else
        {
            fee_libraryFee.setVisibility(View.VISIBLE);
            lbl_libraryFees.setVisibility(View.VISIBLE);
        }

        // The fine follows the same rule. GONE, unlike INVISIBLE, removes the view from layout, so
        // hidden lines leave no gap in the row.
        if(fee_academicFeeFine.getText().toString().equals("0"))
        {
            fee_academicFeeFine.setVisibility(View.GONE);
            lbl_academicFeesFine.setVisibility(View.GONE);
        }
        else
        {
            fee_academicFeeFine.setVisibility(View.VISIBLE);
            lbl_academicFeesFine.setVisibility(View.VISIBLE);
        }

        return view;
    }

}
