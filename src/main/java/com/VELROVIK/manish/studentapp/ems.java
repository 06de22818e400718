/*
 * Exam results screen with the shared navigation drawer. onCreate builds the student's exam-list
 * URL from values held by the application's Global object and starts spinnerExams. That task
 * fetches a JSON array in the background and fills the parallel lists Examid and ExamNames that
 * back the spinner. Pressing proceed uses the spinner position to look up the matching id in
 * Examid, builds url and starts ExamDetails, which parses per-subject marks into datalist and
 * shows them in the list. Both tasks share one pDialog field, and each reads a static URL field
 * that is written just before it is executed.
 */
package com.VELROVIK.manish.studentapp;

import android.annotation.SuppressLint;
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ems extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * The static URL fields hold the host and the built endpoints. They are set on the UI thread
     * before each task is executed and read inside doInBackground.
     */
    private static String loadurl = "";
    /**
     * Examid and ExamNames are filled in step by spinnerExams, so index i of one matches index i
     * of the other and the spinner position can index Examid directly.
     */
    final ArrayList<String> Examid = new ArrayList<String>();
    final ArrayList<String> ExamNames = new ArrayList<String>();
    private static String url = "";
    private static String loadcurrentquali = "";
    private static String ExamsUrl = "";
    Spinner spinnerExamsshow;
    ListAdapter adapter1;
    private ProgressDialog pDialog;
    /**
     * Holds one map per subject row. ExamDetails replaces it with a new list on each run, so
     * results from an earlier exam are not mixed in.
     */
    ArrayList<HashMap<String, String>> datalist;
    private ListView SimpleList;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    private Boolean saveLogin;
    final ArrayList<String> MarksReport = new ArrayList<String>();
    private String TAG = ems.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ems);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Exam Management");
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Data for Login /-----------------------------------------------------------------------*/
        String Enrollmentno;
        // The cast succeeds only if the application context object is a Global; otherwise it
        // throws ClassCastException and the activity fails to start.
        Global global =(Global)getApplicationContext();
        loadurl = global.get_URL();
        Enrollmentno = global.get_enrollment_number();
        global.get_sem();

        // The endpoint joins the http scheme, the host from loadurl, the studentMst segment, the
        // enrollment number and the literal API_KEY segment.
        ExamsUrl = "http://" + loadurl + "/studentMst/" + Enrollmentno + "/API_KEY";

//****************** Spinner Exams ****************\\
        spinnerExamsshow = findViewById(R.id.drdmst);
        datalist = new ArrayList<HashMap<String, String>>();
        SimpleList = findViewById(R.id.listview1);

        // The task runs asynchronously, and the spinner stays empty until its onPostExecute sets
        // the adapter. A proceed press before then sees INVALID_POSITION.
        new spinnerExams().execute();

        // Header setup is wrapped so that a missing header view or a failing picture load is
        // swallowed instead of stopping the activity from starting.
        try {
            View header = navigationView.getHeaderView(0);
            TextView navusername = header.findViewById(R.id.navhader_name);
            TextView navusercourse = header.findViewById(R.id.navhader_course);
            navusername.setText(global.get_studentname());
            navusercourse.setText(global.get_studentcourse());
     ImageView profileimage = header.findViewById(R.id.img_profile);
            global.loadheaderpicturefromURL(global.get_studentpictureURL(), profileimage);}
        catch (Exception e){};


        findViewById(R.id.btnproceed).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // getSelectedItemPosition returns INVALID_POSITION when the spinner has no
                        // items, for example when the exam-list response was null, failed to parse
                        // on its first item, or was an empty array.
                        if (spinnerExamsshow.getSelectedItemPosition()==Spinner.INVALID_POSITION){
                            Toast.makeText(getApplicationContext(), "No Record ...", Toast.LENGTH_LONG).show();
                        }else {
                            // The position indexes Examid because Examid was filled in the same
                            // order as ExamNames, the spinner's data. For example, choosing the
                            // second exam name uses Examid.get(1).
                            url = "http://" + loadurl + "/studentMstDetails/" + Enrollmentno + "/" + Examid.get(spinnerExamsshow.getSelectedItemPosition()) + "/API_KEY";
                            // url is written before execute so the new task's background thread
                            // reads the selected exam's endpoint. An AsyncTask can execute only
                            // once, so each press creates a new ExamDetails.
                            new ExamDetails().execute();
                        }
                    }
                }
        );


    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and it only leaves the activity when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item acts as logout. When saveLogin is set, the flag is kept but the
            // stored password is blanked; otherwise all login preferences are wiped.
            try {
                loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
                loginPrefsEditor= loginPreferences.edit();
                saveLogin = loginPreferences.getBoolean("saveLogin", false);
                if (saveLogin) {
                    loginPrefsEditor.putBoolean("saveLogin", true);
                    loginPrefsEditor.putString("password", "");
                    loginPrefsEditor.commit();
                } else {
                    loginPrefsEditor.clear();
                    loginPrefsEditor.commit();
                }
            }
            catch(Exception ep){

                // If the first attempt throws, this fallback clears everything. A failure here is
                // ignored, and the logout toast and the MainActivity start still follow.
                try {
                    loginPrefsEditor.clear();
                    loginPrefsEditor.commit();
                }
                catch(Exception ee){};
            }
            Toast.makeText(this, "Logout Successfully", Toast.LENGTH_LONG).show();
            startActivity(new Intent(ems.this, MainActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each drawer item sends an intent for its screen without finishing this activity. The
        // exam management item sends an intent for ems itself.
        if (id == R.id.nav_home) {
            Intent intent = new Intent(ems.this, welcomescreen.class);
            startActivity(intent);


        } else if (id == R.id.nav_library) {
            Intent intent = new Intent(ems.this, navi_library.class);
            startActivity(intent);

        } else if (id == R.id.nav_attendance) {
            Intent intent = new Intent(ems.this, Home.class);
            startActivity(intent);

        } else if (id == R.id.nav_feestatus) {
            Intent intent = new Intent(ems.this, navi_fees.class);
            startActivity(intent);

        } else if (id == R.id.changepwd) {
            Intent intent = new Intent(ems.this, navi_changepassword.class);
            startActivity(intent);

        } else if (id == R.id.events) {
            Intent intent = new Intent(ems.this, navi_events.class);
            startActivity(intent);

        } else if (id == R.id.nav_profile) {
            Intent intent = new Intent(ems.this, navi_profile.class);
            startActivity(intent);

        } else if (id == R.id.nav_message) {
            Intent intent = new Intent(ems.this, navi_message.class);
            startActivity(intent);


        } else if (id == R.id.studentfeedback) {
            Intent intent = new Intent(ems.this, studentfeedbacklist.class);
            startActivity(intent);

        } else if (id == R.id.nav_assesment) {
            Intent intent = new Intent(ems.this, navi_assessment.class);
            startActivity(intent);

        } else if (id == R.id.nav_bonafied) {

            Intent intent = new Intent(ems.this, navi_bonafiedentry.class);
            startActivity(intent);

        }
        else if (id == R.id.studentfeedbacknew) {

                Intent intent = new Intent(ems.this, navi_studentfeedbacknew.class);
                startActivity(intent);

            } else if (id == R.id.studenttopic) {
        Intent intent = new Intent(ems.this, navi_topicsubjects.class);
        startActivity(intent);
    }else if (id == R.id.exammanagement) {
        Intent intent = new Intent(ems.this, ems.class);
        startActivity(intent);
    }

        // The drawer is closed after any selection, including an id matched by no branch, and
        // returning true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    //******************** Exams Spinner
    private class spinnerExams extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(ems.this);
            pDialog.setMessage("Fetching Data...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(ExamsUrl);

            Log.e(TAG, "Response from url: " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    // Both keys are read before either value is added, so the two lists stay the
                    // same length. getString throws on a missing key, which ends the loop while
                    // keeping the items added before the bad one.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);

                        String id = c.getString("Examid");
                        String examname = c.getString("examname");

                        Examid.add(id);
                        ExamNames.add(examname);
                    }

                } catch (Exception e) {

                    Log.e(TAG, "excp"+e.toString());

                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();

            // The adapter is built here because onPostExecute runs on the UI thread, where views
            // must be changed. An empty ExamNames gives an empty spinner.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(ems.this, android.R.layout.simple_spinner_item, ExamNames);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerExamsshow.setAdapter(spinnerArrayAdapter);
            spinnerArrayAdapter.notifyDataSetChanged();


        }

    }


    @SuppressLint("StaticFieldLeak")
    private class ExamDetails extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(ems.this);
            pDialog.setMessage("Loading Exam Details...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {


            HttpHandler sh = new HttpHandler();
            // jsonStr starts non-null and becomes null only if makeServiceCall returns null, which
            // leads to the else branch that logs the failure.
            String jsonStr ="";
            try {
                // Making a request to url and getting response
                jsonStr = sh.makeServiceCall(url);
                Log.e(TAG, "Response from url cc: " + jsonStr);

            if (jsonStr != null) {


                try {


                    // A fresh list per run means the list view shows only the chosen exam's
                    // subjects, because the field is replaced rather than appended to.
                    datalist = new ArrayList<HashMap<String, String>>();
                    JSONArray jsonArray = new JSONArray(jsonStr);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);

                        String subject = c.getString("Subject");
                        // These reads discard their values but still require the keys. A row
                        // lacking ExamDate, passingmarks or Examid throws JSONException, which
                        // stops the loop and keeps only the earlier rows.
                        c.getString("ExamDate");
                        String percentage = c.getString("percentage");
                        String sMarks = c.getString("Marks");
                        String maxMarks= c.getString("Maxmarks");
                        c.getString("passingmarks");
                        String attendstatus = c.getString("attendstatus");
                        c.getString("Examid");
                        // Example: Marks "0" with attendstatus "Absent" becomes "0 (Absent)". With
                        // Maxmarks "50", the line then reads Max. Marks =50, Marks Obtained= 0
                        // (Absent).
                        if (attendstatus.equals("Absent")) {
                            sMarks = sMarks + " (" + attendstatus + ")";
                        }
                        // Example: Subject "Physics" and percentage "72" give "Physics ( 72% )".
                        String subjectdetail = subject + " ( "+ percentage +"% )";
                        String lecturedetail= "Max. Marks =" + maxMarks +", Marks Obtained= " + sMarks;
                        MarksReport.add(lecturedetail);

                        // These keys must match the from-array in onPostExecute, where
                        // subjectdetail, lecturedetail and Maxmarks are bound to the row's three
                        // text views.
                        HashMap<String, String> datamap = new HashMap<String, String>();
                        datamap.put("sub_name", sMarks);
                        datamap.put("Maxmarks", maxMarks);
                        datamap.put("subjectdetail", subjectdetail);
                        datamap.put("lecturedetail", lecturedetail);

                              datalist.add(datamap);
                        Log.d(TAG, "doInBackground: " + i);
                    }

                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
            }
            } catch (final Exception ee) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), ee.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            // A new adapter is built on each run from the current datalist, so a second proceed
            // replaces the previous exam's rows.
            adapter1 = new SimpleAdapter(
                    ems.this, datalist,
                    R.layout.emslistdata, new String[]{"subjectdetail", "lecturedetail", "Maxmarks"},
                    new int[]{R.id.textView, R.id.tv_detail,R.id.hidden_sub_id});

            try {
                SimpleList.setAdapter(adapter1);
            } catch (Exception e) {
                Log.e(TAG, "Exceptiondekho" + e.toString());
            }

            // An empty result shows the no-record toast. This covers a null response, a parse
            // error on the first row and an array with no items.
            if (adapter1.getCount()==0){
                Toast.makeText(getApplicationContext(), "No Record Found", Toast.LENGTH_LONG).show();
            }


        }


    }




}
