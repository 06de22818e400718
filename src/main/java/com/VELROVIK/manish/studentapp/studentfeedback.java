/*
 * Lets a student send a grievance: pick a recipient from a list fetched from the server, enter a
 * subject and description, and post them as a complaint. onCreate reads the student's details and
 * server host from the Global application context, builds the fetch URL and starts
 * Getmessageforspinner, which fills the spinner with recipient names. The Send button checks the
 * inputs, stores the chosen name and the submit URL in fields, then starts SubmitComplaintEntry,
 * which encodes the text, POSTs it, shows the server's reply and opens studentfeedbacklist when
 * the post succeeds. The background tasks and the UI thread share the fields url, submiturl,
 * finalmessageto and pDialog, so those must be set before each task starts. The drawer and options
 * menu handle navigation to other screens and logout.
 */
package com.VELROVIK.manish.studentapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class studentfeedback extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private String TAG = studentfeedback.class.getSimpleName();

    Button send;
    EditText subject,description;
    /**
     * Student identity copied from Global in onCreate; uid and sem are sent with every complaint.
     */
    String uid,name,course,flag,sem;
    /**
     * Shared by every task: each onPreExecute replaces it with a new dialog, and onPostExecute
     * dismisses whatever dialog the field holds at that moment.
     */
    private ProgressDialog pDialog;
    private View navHeader;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    private Boolean saveLogin;

    //For sending feedback message
    private static String submiturl;
    //For messagetofetch and spinner
    private static String url;
    /**
     * Grows by one name/id map per recipient each time the fetch task runs; it is never cleared.
     */
    ArrayList<HashMap<String, String>> messagetoarrayList;
    private Spinner spinner;
    /**
     * finalmessageto holds the recipient name chosen when Send was tapped, so the background
     * thread never has to read the spinner.
     */
    String finalmessageto,messagetoname,id;
    /**
     * Names shown in the spinner; rebuilt on each fetch and passed to the adapter in
     * onPostExecute.
     */
    ArrayList<String> messagelist;
    /**
     * Server host from Global; both the fetch URL and the submit URL are built from it.
     */
    String loadurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studentfeedback);

        //Initialisation
        send = findViewById(R.id.sendemailbtn);
        subject=findViewById(R.id.txtsubject);
        description=findViewById(R.id.txtdesc);
        spinner=findViewById(R.id.messagtofetch);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Grievances Cell");

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Navigation view header
        navHeader = navigationView.getHeaderView(0);
        TextView txtName = navHeader.findViewById(R.id.navhader_name);
        TextView txtCourse = navHeader.findViewById(R.id.navhader_course);
        Global global = (Global) getApplicationContext();
        txtName.setText(global.get_studentname());
        txtCourse.setText(global.get_studentcourse());
        //Messageto
        loadurl=global.get_URL();
        // The recipient list is fetched over plain HTTP from the configured host.
        url = "http://"+loadurl+"/messagetofetch/YOUR_API_KEY";
        messagetoarrayList = new ArrayList<>();
        // The fetch runs at once, so the spinner is empty until the response arrives and Send is
        // refused until then.
        new Getmessageforspinner().execute();

        uid=global.get_enrollment_number();
        name=global.get_studentname();
        course=global.get_studentcourse();
        sem=global.get_sem();
        // Appends whatever the description field holds at creation time to the student name.
        name=name+" "+description.getText().toString();
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "params subject"+subject.getText().toString());
                // The spinner reports INVALID_POSITION while it has no items, for example before
                // the list loads or when the server returned none, so this blocks sending without
                // a recipient.
                if(spinner.getSelectedItemPosition()==Spinner.INVALID_POSITION){
                    Toast.makeText(studentfeedback.this,"Select Message to.",Toast.LENGTH_SHORT).show();
                }
                else if (!subject.getText().toString().isEmpty() && !description.getText().toString().isEmpty()){
                    // The recipient's display name, not its id, is what gets sent to the server.
                    finalmessageto=spinner.getSelectedItem().toString();
                    // Set on every valid tap, just before the task starts, because the task reads
                    // this static field from its background thread.
                    submiturl = "http://"+loadurl+"/post_complaintentry/";
                    new SubmitComplaintEntry().execute();
                }
                else{
                    Toast.makeText(studentfeedback.this,"Subject and Description are Mandatory",Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageView imgProfile = navHeader.findViewById(R.id.img_profile);
        // The profile picture loads through Global into the drawer header after the rest of the
        // screen is set up.
        global.loadheaderpicturefromURL(global.get_studentpictureURL(), imgProfile);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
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

        // The settings item acts as logout: it changes the saved login preferences and then
        // returns to MainActivity.
        if (id == R.id.action_settings) {
            try{
                loginPreferences = getSharedPreferences("loginPrefs", MainActivity.MODE_PRIVATE);
                loginPrefsEditor = loginPreferences.edit();
                saveLogin = loginPreferences.getBoolean("saveLogin", false);
                // With "remember login" on, the flag is kept and only the password is blanked;
                // otherwise every saved login value is cleared.
                if (saveLogin == true) {
                    loginPrefsEditor.putBoolean("saveLogin", true);
                    loginPrefsEditor.putString("password", "");
                    loginPrefsEditor.commit();
                }
                else {
                    loginPrefsEditor.clear();
                    loginPrefsEditor.commit();
                }
            }catch(Exception e){
                try{
                    loginPrefsEditor.clear();
                    loginPrefsEditor.commit();
                }catch (Exception ex){
                }
            }
            Toast.makeText(this, "Logout Successfully", Toast.LENGTH_LONG).show();
            // MainActivity is started on top of this screen; this activity is not finished here.
            startActivity(new Intent(studentfeedback.this, MainActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each drawer item opens its own activity; an unknown id only closes the drawer, and
        // returning true marks the item as handled.
        if (id == R.id.nav_home) {
            startActivity(new Intent(studentfeedback.this, welcomescreen.class));
        } else if (id == R.id.nav_library) {
            startActivity(new Intent(studentfeedback.this, navi_library.class));
        } else if (id == R.id.nav_attendance) {
            startActivity(new Intent(studentfeedback.this, Home.class));
        } else if (id == R.id.nav_feestatus) {
            startActivity(new Intent(studentfeedback.this, navi_fees.class));
        }  else if (id == R.id.changepwd) {
            startActivity(new Intent(studentfeedback.this, navi_changepassword.class));
        }else if (id == R.id.events) {
            startActivity(new Intent(studentfeedback.this, navi_events.class));
        } else if (id == R.id.nav_profile) {
            startActivity(new Intent(studentfeedback.this, navi_profile.class));
        } else if (id == R.id.nav_message) {
            startActivity(new Intent(studentfeedback.this, navi_message.class));
        } else if (id == R.id.studentfeedback) {
            startActivity(new Intent(studentfeedback.this, studentfeedbacklist.class));
        } else if (id == R.id.nav_assesment) {
            startActivity(new Intent(studentfeedback.this, navi_assessment.class));
        } else if (id == R.id.nav_bonafied) {
            startActivity(new Intent(studentfeedback.this, navi_bonafiedentry.class));
        }
        else if (id == R.id.studentfeedbacknew) {
            startActivity(new Intent(studentfeedback.this, navi_studentfeedbacknew.class));
        }
        else if (id == R.id.studenttopic) {
            startActivity(new Intent(studentfeedback.this, navi_topicsubjects.class));
        }
        else if (id == R.id.exammanagement) {
            startActivity(new Intent(studentfeedback.this, ems.class));
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Downloads the recipient list and loads it into the spinner, showing a blocking dialog
     * meanwhile.
     */
    private class Getmessageforspinner extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(studentfeedback.this);
            pDialog.setMessage("Please wait...");
            // Not cancelable, so the user cannot interact until the fetch finishes and
            // onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url);

            Log.e(TAG, "Response from url: " + jsonStr);

            // Created fresh on every run, so even a failed fetch leaves the spinner with an empty
            // list rather than a stale one.
            messagelist=new ArrayList<>();
            if (jsonStr != null) {
                try {
                    // Expects a top-level JSON array of objects; optString yields an empty string
                    // when "name" or "id" is missing, so such entries still appear as blank items.
                    JSONArray jsonarray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject jsonobject = (JSONObject)jsonarray.get(i);

                        messagetoname = jsonobject.optString("name");
                        id = jsonobject.optString("id");
                        HashMap<String, String> messagetolist = new HashMap<>();
                        messagetolist.put("name", messagetoname);
                        messagetolist.put("id", id);
                        // adding messagetolist to list
                        messagetoarrayList.add(messagetolist);
                        messagelist.add(messagetoname);

                    }
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    // Toasts must be shown on the UI thread, so failures found in doInBackground
                    // are posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Json parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    });

                }

            } else {
                Log.e(TAG, "Couldn't get json from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Couldn't get json from server. Check LogCat for possible errors!",
                                Toast.LENGTH_LONG)
                                .show();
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
            /**
             * Updating parsed JSON data into the spinner
             * */
            spinner.setAdapter(new ArrayAdapter<String>(studentfeedback.this,
                    android.R.layout.simple_spinner_dropdown_item,
                    messagelist));

        }

    }

    /**
     * Calls submiturl through HttpHandler and reads a "flag" field from each object in the
     * returned JSON array; onPostExecute toasts the resulting text and opens studentfeedbacklist
     * whatever it says.
     */
    private class GetSubmitmail extends AsyncTask<String, String, String> {
        String message = "";
        Boolean isSuccess = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(studentfeedback.this);
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(submiturl);

            Log.e(TAG, "Response from url: " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONArray jsonarray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsn = jsonarray.getJSONObject(i);
                        flag = jsn.getString("flag");
                        Log.e(TAG, "test check: " + flag);
                        Log.e(TAG, jsn.getString("flag"));
                        if (flag.equals("Added"))
                        {
                            message = "Added successfully ";
                            isSuccess = true;
                        }
                        else
                        {
                            message = "Try Again";
                            isSuccess = false;
                        }
                        message = "Added successfully ";
                        isSuccess = true;
                    }
                } catch (JSONException e1) {
                }

            } else {
                message = "Try Again";
                isSuccess = false;
            }

            return message;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();

            Toast.makeText(studentfeedback.this, result,Toast.LENGTH_SHORT).show();
            Intent intsubmit = new Intent();
            intsubmit.setClass(getApplicationContext(),studentfeedbacklist.class);
            startActivity(intsubmit);
        }

    }

    /**
     * Posts the complaint as a form body and reports the server's reply; isSuccess decides whether
     * the activity moves on to the feedback list.
     */
    public class SubmitComplaintEntry extends AsyncTask<String, Void, String> {
        String message = "";
        Boolean isSuccess = false;
        @Override
        protected void onPreExecute() {
            // Showing progress dialog
            pDialog = new ProgressDialog(studentfeedback.this);
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                // Only the subject is trimmed; the description keeps leading and trailing spaces,
                // and each space then becomes "-0-".
                String subjecttext = subject.getText().toString().trim();
                String descriptiontext = description.getText().toString();
                // Each space becomes "-0-" and each listed punctuation character becomes a
                // lowercase word token; tokens contain only letters, so later replacements never
                // touch earlier ones. Example: "a b." becomes "a-0-b." after the first step and
                // "a-0-bfullstopofstring" after the full-stop rule.
                subjecttext = subjecttext.replace(" ", "-0-").replaceAll("/", "forwardslashofstring").replaceAll("\\*", "starofstring")
                        .replaceAll("#", "hashofstring").replaceAll("%", "precentageofstring").replaceAll("&", "andofstring")
                        .replaceAll("\\+", "plusofstring").replaceAll(",", "commaofstring").replaceAll("\\.", "fullstopofstring")
                        .replaceAll(":", "colonofstring").replaceAll(";", "semicolonofstring").replaceAll("<", "lesserbracketofstring")
                        .replaceAll(">", "greaterbracketofstring").replaceAll("@", "atrateofstring").replaceAll("=", "equalofstring")
                        .replaceAll("\\[", "bigbrackeropenofstring").replaceAll("]", "bigbrackercloseofstring").replaceAll("\\^", "capofstring")
                        .replaceAll("`", "firstsignofkeyboardofstring").replaceAll("~", "firstsignofkeyboardwithshiftofstring")
                        .replaceAll("\\{", "querylybracketopenofstring").replaceAll("}", "querylybracketcloseofstring").replaceAll("\\|", "shiftbackwardslashtofstring");
                // Same encoding as the subject, so both fields reach the server with identical
                // substitutions.
                descriptiontext = descriptiontext.replace(" ", "-0-").replaceAll("/", "forwardslashofstring").replaceAll("\\*", "starofstring")
                        .replaceAll("#", "hashofstring").replaceAll("%", "precentageofstring").replaceAll("&", "andofstring")
                        .replaceAll("\\+", "plusofstring").replaceAll(",", "commaofstring").replaceAll("\\.", "fullstopofstring")
                        .replaceAll(":", "colonofstring").replaceAll(";", "semicolonofstring").replaceAll("<", "lesserbracketofstring")
                        .replaceAll(">", "greaterbracketofstring").replaceAll("@", "atrateofstring").replaceAll("=", "equalofstring")
                        .replaceAll("\\[", "bigbrackeropenofstring").replaceAll("]", "bigbrackercloseofstring").replaceAll("\\^", "capofstring")
                        .replaceAll("`", "firstsignofkeyboardofstring").replaceAll("~", "firstsignofkeyboardwithshiftofstring")
                        .replaceAll("\\{", "querylybracketopenofstring").replaceAll("}", "querylybracketcloseofstring").replaceAll("\\|", "shiftbackwardslashtofstring");
                Log.d(TAG, "submiturl="+ submiturl);
                URL url = new URL(submiturl);
                // These five keys make up the request body; recipient and semester come from
                // fields set on the UI thread before the task started.
                JSONObject postDataParams = new JSONObject();
                postDataParams.put("uid", uid);
                postDataParams.put("subject", subjecttext);
                postDataParams.put("descr", descriptiontext);
                postDataParams.put("Sem", sem);
                postDataParams.put("messageto", finalmessageto);
                Log.e("params",postDataParams.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 15 000 ms limits both connecting and reading, so a stalled server ends in the
                // exception branch with "Error Occured".
                conn.setReadTimeout(1000 * 15);
                conn.setConnectTimeout(1000 * 15);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                // The JSON keys and values are turned into a form-encoded body by
                // HttpHandler.getPostDataString and written as UTF-8.
                writer.write(new HttpHandler().getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                // getResponseCode completes the request; only HTTP 200 goes on to read the body.
                int responseCode=conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line="";

                    while((line = in.readLine()) != null) {
                        Log.d(TAG, "buffer=" + line);
                        sb.append(line);
                    }

                    in.close();
                    String status="";
                    try {
                        // The body must be a single JSON object; its "message" value, or an empty
                        // string if it is absent, becomes the toast text and counts as success.
                        JSONObject jsonObject = new JSONObject(sb.toString());
                        status = jsonObject.optString("message");
                        message = status;
                        isSuccess = true;
                        Log.d("My App", jsonObject.toString());
                    } catch (Throwable t) {
                        message = "Error Occured";
                        isSuccess = false;
                        Log.e("My App", "Could not parse malformed JSON: \"" + status + "\"");
                    }
                }
                else {
                    message = "Error Occured";
                    isSuccess = false;
                }


            } catch(Exception e){
                message = "Error Occured";
                isSuccess = false;
            }
            return message;
        }
        @Override
        protected void onPostExecute(String result) {
            // Dismiss the progress dialog
            if(pDialog.isShowing())
                pDialog.dismiss();
            Toast.makeText(studentfeedback.this, result, Toast.LENGTH_SHORT).show();
            // Only a parsed 200 reply leads to the list screen; on error the user stays here with
            // the text still entered so they can retry.
            if (isSuccess) {
                Intent intsubmit = new Intent();
                intsubmit.setClass(getApplicationContext(),studentfeedbacklist.class);
                startActivity(intsubmit);
            }
        }
    }
}
