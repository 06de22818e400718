/*
 * Checks the login screen end to end. A good login opens home with the student's name, course and
 * picture in the drawer header, and a wrong password or an empty field keeps the login screen.
 * Logout returns to it, keeping the user name only when remember was set.
 */
package com.VELROVIK.manish.studentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void loginOpensHomeWithTheStudentInTheDrawerHeader() {
        welcomescreen home = next(login("amit", "amit123", false), welcomescreen.class);
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Amit Kumar", ((TextView) header.findViewById(R.id.navhader_name)).getText().toString());
        assertEquals("B.Tech CSE", ((TextView) header.findViewById(R.id.navhader_course)).getText().toString());
        // A non-null drawable shows only that some image was set, not which one.
        assertNotNull(((ImageView) header.findViewById(R.id.img_profile)).getDrawable());
    }

    @Test
    public void wrongPasswordOrEmptyFieldStaysOnLogin() {
        MainActivity main = login("amit", "wrong", false);
        assertEquals("Invalid User Name or Password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Unlike the wrong password above, an empty field is caught before any request is queued.
        main = login("amit", "", false);
        assertEquals("Enter User Name and Password", ShadowToast.getTextOfLatestToast());
        assertFalse(executor.hasQueuedTasks());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void logoutKeepsTheUserNameOnlyWhenRemembered() {
        // Both cases run in one test, each from a fresh login, and the password field is expected
        // to be empty either way.
        for (boolean remember : new boolean[]{true, false}) {
            welcomescreen home = next(login("amit", "amit123", remember), welcomescreen.class);
            home.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
            MainActivity again = next(home, MainActivity.class);
            assertEquals(remember ? "amit" : "", text(again, R.id.username));
            assertEquals("", text(again, R.id.password));
        }
    }
}
