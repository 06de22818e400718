/*
 * Checks the drawer in two ways. For welcomescreen and three other screens, every item in TARGETS
 * must start its class, and the settings item must start MainActivity. Every item of the real
 * drawer menu must also open a screen whose action bar title equals the item's title. TARGETS
 * pairs menu ids with classes, and its length is checked against the menu, so a new drawer item
 * needs an entry here.
 */
package com.VELROVIK.manish.studentapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class DrawerTest extends AppTest {
    static final Object[][] TARGETS = {{R.id.nav_home, welcomescreen.class}, {R.id.nav_library, navi_library.class},
            {R.id.nav_attendance, Home.class}, {R.id.nav_feestatus, navi_fees.class}, {R.id.changepwd, navi_changepassword.class},
            {R.id.events, navi_events.class}, {R.id.nav_profile, navi_profile.class}, {R.id.nav_message, navi_message.class},
            {R.id.studentfeedback, studentfeedbacklist.class}, {R.id.nav_assesment, navi_assessment.class},
            {R.id.nav_bonafied, navi_bonafiedentry.class}, {R.id.studentfeedbacknew, navi_studentfeedbacknew.class},
            {R.id.studenttopic, navi_topicsubjects.class}, {R.id.exammanagement, ems.class}};

    static String started(AppCompatActivity screen) {
        // Consumes the next started intent, so each assertion checks what the latest call started.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void everyDrawerScreenOpensEachItemsScreenAndLogsOut() {
        login("amit", "amit123", false);
        // Each of these screens is cast to OnNavigationItemSelectedListener below, so each must
        // implement it for the test to pass.
        for (Class<? extends AppCompatActivity> screenClass : Arrays.asList(
                welcomescreen.class, ems.class, studentfeedback.class, navi_studentfeedbacknew.class)) {
            AppCompatActivity screen = open(screenClass);
            for (Object[] target : TARGETS) {
                ((NavigationView.OnNavigationItemSelectedListener) screen).onNavigationItemSelected(new RoboMenuItem((Integer) target[0]));
                // The message is the screen's name, so a failure shows which screen went wrong.
                assertEquals(screenClass.getSimpleName(), ((Class<?>) target[1]).getName(), started(screen));
            }
            // The settings item is the logout, which must lead back to the login screen.
            screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
            assertEquals(MainActivity.class.getName(), started(screen));
        }
    }

    @Test
    public void eachItemsScreenOpensWithTheItemsTitle() throws Exception {
        login("amit", "amit123", false);
        welcomescreen home = open(welcomescreen.class);
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // Equal counts catch a menu item that has no pair in TARGETS.
        assertEquals(TARGETS.length, drawer.size());
        for (int i = 0; i < drawer.size(); i++) {
            home.onNavigationItemSelected(drawer.getItem(i));
            Intent intent = shadowOf(home).getNextStartedActivity();
            AppCompatActivity screen = (AppCompatActivity) Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(AppCompatActivity.class), intent).setup().get();
            // Each screen's title comes from its label in the manifest, so this checks that the
            // label matches the menu text.
            assertEquals(drawer.getItem(i).getTitle(), screen.getSupportActionBar().getTitle());
        }
    }
}
