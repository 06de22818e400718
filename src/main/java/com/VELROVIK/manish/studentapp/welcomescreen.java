/*
 * The base drawer activity: onCreate builds the toolbar, the drawer toggle and the header from
 * Global's student, and keeps listview1 as SimpleList. Each drawer item starts its matching
 * screen, and the options menu's settings item logs out by editing loginPrefs and returning to
 * MainActivity. A screen that lists data starts GetList with a server path name and overrides
 * makeadapter. GetList fetches the rows for the enrollment number, turns each JSON object into a
 * string map and hands the list to makeadapter on the main thread.
 */
package com.VELROVIK.manish.studentapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

// The home screen after login, and the drawer screen that the other screens of the drawer extend:
// each takes its title from its label in the manifest
public class welcomescreen extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private String TAG = welcomescreen.class.getSimpleName();
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    private Boolean saveLogin;
    /**
     * Shared by GetList's onPreExecute and onPostExecute; each new GetList replaces it.
     */
    private ProgressDialog pDialog;
    /**
     * Set at the end of onCreate and read in GetList's onPostExecute, so subclasses start GetList
     * only after super.onCreate.
     */
    ListView SimpleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcomescreen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to the drawer, and syncState makes its
        // icon match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The name, course and picture views live in the first header view, not in the activity
        // layout.
        View navHeader = navigationView.getHeaderView(0);
        TextView txtName = navHeader.findViewById(R.id.navhader_name);
        TextView txtCourse = navHeader.findViewById(R.id.navhader_course);
        Global global = (Global) getApplicationContext();
        txtName.setText(global.get_studentname());
        txtCourse.setText(global.get_studentcourse());
        ImageView imgProfile = navHeader.findViewById(R.id.img_profile);
        // The picture arrives asynchronously; until then, or if the fetch fails, the header keeps
        // its layout image.
        global.loadheaderpicturefromURL(global.get_studentpictureURL(), imgProfile);
        SimpleList = findViewById(R.id.listview1);
    }

    // the adapter of a screen that lists what GetList fetches
    ListAdapter makeadapter(ArrayList<HashMap<String, String>> datalist) {
        // A screen that starts GetList overrides this; the base version returns null, which leaves
        // the list with no adapter.
        return null;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item acts as logout.
        if (id == R.id.action_settings) {
            try{
                loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
                loginPrefsEditor = loginPreferences.edit();
                saveLogin = loginPreferences.getBoolean("saveLogin", false);
                // With remember-me on, saveLogin and the user name stay and only the password is
                // blanked; otherwise every key in loginPrefs is removed.
                if (saveLogin) {
                    loginPrefsEditor.putBoolean("saveLogin", true);
                    loginPrefsEditor.putString("password", "");
                    loginPrefsEditor.commit();
                }
                else {
                    loginPrefsEditor.clear();
                    loginPrefsEditor.commit();
                }
            }catch(Exception e){
                // If reading or editing the preferences threw, a full clear is tried; if that
                // fails too, the logout still goes ahead.
                try{
                    loginPrefsEditor.clear();
                    loginPrefsEditor.commit();
                }catch (Exception ex){
                }
            }
            Toast.makeText(this, "Logout Successfully", Toast.LENGTH_LONG).show();
            // Starts a fresh login screen; this activity is not finished.
            startActivity(new Intent(welcomescreen.this, MainActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each branch starts a new activity, even for the current screen, so nav_home stacks
        // another welcomescreen; an id matching no branch starts nothing, but the drawer still
        // closes.
        if (id == R.id.nav_home) {
            startActivity(new Intent(welcomescreen.this, welcomescreen.class));
        } else if (id == R.id.nav_library) {
            startActivity(new Intent(welcomescreen.this, navi_library.class));
        } else if (id == R.id.nav_attendance) {
            // The attendance item opens Home.
            startActivity(new Intent(welcomescreen.this, Home.class));
        } else if (id == R.id.nav_feestatus) {
            startActivity(new Intent(welcomescreen.this, navi_fees.class));
        } else if (id == R.id.changepwd) {
            startActivity(new Intent(welcomescreen.this, navi_changepassword.class));
        } else if (id == R.id.events) {
            startActivity(new Intent(welcomescreen.this, navi_events.class));
        } else if (id == R.id.nav_profile) {
            startActivity(new Intent(welcomescreen.this, navi_profile.class));
        } else if (id == R.id.nav_message) {
            startActivity(new Intent(welcomescreen.this, navi_message.class));
        } else if (id == R.id.studentfeedback) {
            startActivity(new Intent(welcomescreen.this, studentfeedbacklist.class));
        } else if (id == R.id.nav_assesment) {
            startActivity(new Intent(welcomescreen.this, navi_assessment.class));
        } else if (id == R.id.nav_bonafied) {
            startActivity(new Intent(welcomescreen.this, navi_bonafiedentry.class));
        } else if (id == R.id.studentfeedbacknew) {
            startActivity(new Intent(welcomescreen.this, navi_studentfeedbacknew.class));
        } else if (id == R.id.studenttopic) {
            startActivity(new Intent(welcomescreen.this, navi_topicsubjects.class));
        } else if (id == R.id.exammanagement) {
            startActivity(new Intent(welcomescreen.this, ems.class));
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the item as handled, so NavigationView shows it as selected.
        return true;
    }

    // Lists in SimpleList, through makeadapter, the rows of the JSON array that the server's URL of that name
    // answers for the student
    class GetList extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
        @Override
        protected void onPreExecute() {
            // Not cancelable, so the list cannot be used until onPostExecute dismisses the dialog.
            pDialog = new ProgressDialog(welcomescreen.this);
            pDialog.setMessage("Fetching Data...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... name) {
            // An empty list is returned on any failure, so onPostExecute always gets a non-null
            // list.
            ArrayList<HashMap<String, String>> datalist = new ArrayList<>();
            Global global = (Global) getApplicationContext();
            String jsonStr = new HttpHandler().makeServiceCall("http://" + global.get_URL() + "/" + name[0] + "/"
                    + global.get_enrollment_number() + "/YOUR_API_KEY");
            Log.e(TAG, "Response from url: " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        HashMap<String, String> datamap = new HashMap<>();
                        for (Iterator<String> keys = c.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            // getString gives every value as text, so a number 0 is stored as "0".
                            datamap.put(key, c.getString(key));
                        }
                        datalist.add(datamap);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                }
            }
            return datalist;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> datalist) {
            if (pDialog.isShowing())
                pDialog.dismiss();
            // makeadapter is overridden per screen, so each subclass supplies its own row layout
            // and keys; setAdapter replaces any earlier adapter.
            SimpleList.setAdapter(makeadapter(datalist));
            // The toast appears both for a server answer with no rows and for a failed call or
            // parse.
            if (datalist.isEmpty())
                Toast.makeText(getApplicationContext(), "No Record Found", Toast.LENGTH_LONG).show();
        }
    }
}
