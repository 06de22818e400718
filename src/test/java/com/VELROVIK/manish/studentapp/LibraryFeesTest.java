/*
 * Opens the library and fee screens for logged-in students and checks how their list rows are
 * drawn. It covers each loan's status text and background colour, fee heads hidden when zero, and
 * the toast for a student with no loans.
 */
package com.VELROVIK.manish.studentapp;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LibraryFeesTest extends AppTest {

    /**
     * Builds a fresh row view for the position, passing no view to reuse, and reads its background
     * colour. It throws ClassCastException if that background is not a ColorDrawable.
     */
    static int background(ListView list, int position) {
        return ((ColorDrawable) list.getAdapter().getView(position, null, list).getBackground()).getColor();
    }

    @Test
    public void eachLoanIsColouredByItsStatus() {
        login("amit", "amit123", false);
        ListView loans = (ListView) open(navi_library.class).findViewById(R.id.listview1);
        assertEquals(3, loans.getCount());
        assertEquals("issued", row(loans, 0, R.id.status).getText().toString());
        assertEquals(Color.parseColor("#97BE2F"), background(loans, 0));
        assertEquals("overdue", row(loans, 1, R.id.status).getText().toString());
        assertEquals(Color.parseColor("#DE2D20"), background(loans, 1));
    }

    @Test
    public void aFeeRowHidesItsZeroHeads() {
        login("amit", "amit123", false);
        ListView fees = (ListView) open(navi_fees.class).findViewById(R.id.listview1);
        // Row 0 has no bus fee, so both its value and label are gone, while its hostel head stays
        // visible; row 1 instead hides the hostel head.
        assertEquals(View.GONE, row(fees, 0, R.id.editText_busfee).getVisibility());
        assertEquals(View.GONE, row(fees, 0, R.id.lbl_busfee).getVisibility());
        assertEquals(View.VISIBLE, row(fees, 0, R.id.lbl_hostelfees).getVisibility());
        assertEquals("30000", row(fees, 0, R.id.editText_hostelfee).getText().toString());
        assertEquals("75500", row(fees, 0, R.id.editText_totalfee).getText().toString());
        assertEquals(View.GONE, row(fees, 1, R.id.lbl_hostelfees).getVisibility());
    }

    @Test
    public void aStudentWithoutLoansGetsNoRecordFound() {
        login("neha", "neha123", false);
        open(navi_library.class);
        assertEquals("No Record Found", ShadowToast.getTextOfLatestToast());
    }
}
