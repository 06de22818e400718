/*
 * Runs a student's teacher-feedback survey. It asks the server whether feedback is pending and, if
 * so, downloads questions, answer options and the student's subjects with teachers, then shows one
 * question at a time with an answer spinner per subject row, posting each question's answers when
 * the student moves on. Loading runs as a strict chain: the status check starts the question
 * download, which starts the answer download, which starts the subject download, which builds the
 * table. Downloaded rows live in three fixed 100×100 string tables shared by the tasks and the UI
 * methods. Spinner callbacks build comma-joined employee, subject and answer ids in fields that
 * each button posts and then clears.
 */
package com.VELROVIK.manish.studentapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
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
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer listener itself, so onCreate registers this activity with the
 * NavigationView. Survey state lives in instance fields that the background tasks fill in
 * doInBackground and the UI methods read after the matching onPostExecute has run.
 */
public class navi_studentfeedbacknew extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Used only by the logout branch of onOptionsItemSelected, which loads them from the
     * "loginPrefs" file each time.
     */
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    private Boolean saveLogin;
    // URL to get questions JSON
    private static String urlquestion;
    // URL to get subjects and Teachers JSON
    private static String urlsubjectlist;
    // URL to get Answers JSON
    private static String urlanswerlist;
    //server address
    private static String loadurl;
    //URL to submit the feedback
    private static String loadsubmitfeedbackurl;
    //URL to load the feedback status
    private static String loadfeedbackexistcheck;
    //textview
    private TextView tv_question;
    //textview
    private TextView tv_sno;
    //button
    private Button btnback;
    //button
    private Button btnnext;
    //button
    private Button btnsubmit;
    //question count
    private int questioncount;
    /**
     * One-based number of the question on screen, always questioncount + 1 after setquestion; Next
     * compares it with questionlength to stop at the last question and show Submit.
     */
    private int actualcount;
    //question length
    private int questionlength;
    //subject length
    private int totalsubejcts;
    /**
     * Number of rows filled in answerarray by Getanswer, capped at 100; stays 0 if the answer
     * download fails, which leaves every spinner without options.
     */
    private int answerlength;
    //scrollview
    ScrollView scrollview1;
    //question number text
    String questionsno;
    //tag for error logging
    private String TAG = navi_studentfeedbacknew.class.getSimpleName();
    /**
     * Shared by the four download tasks: each one's onPreExecute replaces it and its onPostExecute
     * dismisses whichever dialog the field holds then, which matches because the chain runs one
     * task at a time.
     */
    private ProgressDialog pDialog;
    // Array List to Store data for question
    private String questionarray[][] = new String[100][100];
    // Array List to Store data for subject and teacher
    private String subjectarray[][] = new String[100][100];
    // Array List to Store data for answers
    private String answerarray[][] = new String[100][100];
    // question json variable
    String questionid, question,groupid;
    // subject and teacher json variable
    String studentsubject,sub_id,erp,name,empid,subid;
    // answer json variable
    String ans_text,ans_value,ans_questionid,ans_question,ans_groupid,answerid;
    /**
     * Id of the question on screen, found by matching its text in questionarray; sent with the
     * answers and cleared by Next and Back after the send is queued.
     */
    String qid;
    /**
     * Enrollment number from Global; used in the status-check URL and read by submitfeedback when
     * its request is built.
     */
    String studentid;
    /**
     * When true, the next spinner callback rebuilds the comma-joined id strings for the current
     * question; setquestion("Start") and both navigation buttons set it, and feedbackanswerlist
     * resets it after one rebuild. It is null until first set, so feedbackanswerlist must not run
     * before setquestion("Start").
     */
    static Boolean feedbackinsertcheck;
    /**
     * Status from the last row of the status-check reply: "Pending" opens the survey, "Completed"
     * hides it, and anything else, including null when the reply is empty or fails, shows the
     * not-started state.
     */
    String feedbackstatus;
    /**
     * Backing list for every spinner adapter built by setsubject, so all subject rows offer the
     * same answer texts; it must be cleared before setsubject refills it for a new question, or
     * earlier questions' options would remain.
     */
    List<String> list= new ArrayList<>();
    private View navHeader;
    /**
     * Semester from the status check, sent with every feedback post; null if the check returned no
     * rows.
     */
    String sem;

    /**
     * Sets up the toolbar, drawer and header, builds the endpoint URLs from the server address in
     * Global, hides Back and Submit, and starts the status check; the question, answer and subject
     * downloads start only from that check's result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi_studentfeedbacknew);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Shows a snackbar whose action has no listener; it takes no part in the survey.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle gets drawer events through addDrawerListener, and syncState makes the toolbar
        // icon match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
         navHeader = navigationView.getHeaderView(0);
        TextView navheader_name = navHeader.findViewById(R.id.navhader_name);
        TextView navheader_course = navHeader.findViewById(R.id.navhader_course);
        // Global is the application object holding the student's name, course, picture URL and
        // enrollment number and the server address read here.
        Global global = (Global) this.getApplicationContext();
        navheader_name.setText(global.get_studentname());
        navheader_course.setText(global.get_studentcourse());
        ImageView pic = navHeader.findViewById(R.id.img_profile);
        global.loadheaderpicturefromURL(global.get_studentpictureURL(),pic);

        loadurl = global.get_URL();

        //textview questions
        tv_question=findViewById(R.id.tvquestion_title);
        //textview s no
        tv_sno=findViewById(R.id.sno);
        //button back
        btnback=findViewById(R.id.btnback);
        //button next
        btnnext=findViewById(R.id.btnnext);
        //button submit
        btnsubmit=findViewById(R.id.btnsubmit);
        //button back visibility off
        btnback.setVisibility(View.GONE);
        //button submit visibility off
        btnsubmit.setVisibility(View.GONE);
        //url for question
        urlquestion="http://"+ loadurl +"/studentfeedbackquestion/"+global.get_enrollment_number()+"/YOUR_API_KEY";
        //url for subject teacher
        urlsubjectlist="http://"+ loadurl +"/studentfeedbacksubjects/"+global.get_enrollment_number()+"/YOUR_API_KEY";
        //url for answer list
        urlanswerlist="http://"+ loadurl +"/studentfeedbackanswer/"+global.get_enrollment_number()+"/YOUR_API_KEY";
        // POST target for answers; unlike the GET URLs it carries no student in the path, because
        // submitfeedback sends studentid in the body.
        loadsubmitfeedbackurl="http://"+ loadurl +"/studentfeedbacksubmit/";
        studentid=global.get_enrollment_number();
        //Scrollview
        scrollview1=findViewById(R.id.scrollfeedbackid);
        // Starts the chain feedbackcheck, then (if Pending) Getquestion, Getanswer,
        // GetsubjectsandTeachers and finally setsubject.
        feedback_control("Check",studentid);

        // Next posts the current question's answers, then moves on. The submitfeedback instance
        // copies qid, empid, answerid and subid when constructed, which is why it is created
        // before those fields are cleared at the end; the flag and the cleared list make
        // setsubject and the following spinner callbacks rebuild everything for the new question.
        btnnext.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                new submitfeedback().execute();
                feedbackinsertcheck=true;
                list.clear();
                // Must come before setsubject, which picks answer options by the text that
                // setquestion puts in tv_question.
                setquestion("Next");
                btnback.setVisibility(View.GONE);
                btnnext.setEnabled(true);
                setsubject();
                scrollview1.fullScroll(ScrollView.FOCUS_UP);
                // Cleared after the send is queued; the spinner callbacks from the rebuilt table
                // fill them again after this handler returns.
                empid="";
                answerid="";
                subid="";
                qid="";
            }
        });
        // Posts the last question's answers, then runs the status check against the "Submitted"
        // endpoint; that reply, handled in feedbackcheck.onPostExecute, decides what the screen
        // shows.
        btnsubmit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                new submitfeedback().execute();
                feedback_control("Submitted",studentid);
            }
        });
        // Same order as Next: queue the post with the current ids first, then reset and rebuild
        // for the previous question.
        btnback.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                new submitfeedback().execute();
                feedbackinsertcheck=true;
                list.clear();
                setquestion("Back");
                setsubject();
                scrollview1.fullScroll(ScrollView.FOCUS_UP);
                empid="";
                answerid="";
                subid="";
                qid="";
            }
        });
    }

    /**
     * Any mode other than "Check" uses the "Submitted" path segment; both store the URL in the
     * static field that feedbackcheck reads, so it is set before execute as done here.
     */
    public void feedback_control(String mode, String student){
        if(mode.equals("Check")) {
            loadfeedbackexistcheck="http://"+ loadurl +"/studentfeedbackcheck/" + student +"/check/YOUR_API_KEY";
            new feedbackcheck().execute();
        }
        else{
            loadfeedbackexistcheck="http://"+ loadurl +"/studentfeedbackcheck/" + student +"/Submitted/YOUR_API_KEY";
            new feedbackcheck().execute();
        }
    }

    /**
     * Called from every spinner selection with the chosen text, the spinner's row index (its id)
     * and the chosen position. On the first call after a question change it builds comma-joined
     * empid, subid and answerid strings with one entry per subject; every call then replaces the
     * entry for row id with the value of the chosen option. Errors in that replacement step are
     * caught and logged, leaving answerid as it was.
     */
    public void feedbackanswerlist(String value,Integer id, Integer pos){
        if (feedbackinsertcheck.equals(true)){
            // Compares the on-screen text with column 1 of each question row; if two rows share
            // the text the last match wins, and if none matches, qid keeps its earlier value.
            for (int x = 0; x < questionlength; x++) {
                String q=questionarray[x][1].toString();
                String q_text=tv_question.getText().toString();
                if(q.equals(q_text)){
                    qid=questionarray[x][0].toString();
                }
            }
            // Default value repeated for every subject; it is set only when at least one answer
            // row belongs to qid, otherwise it stays empty.
            String answer="";
            for (int z = 0; z < answerlength; z++) {
                if(answerarray[z][2].toString().equals(qid)){
                    answer=answerarray[id][1];
                }
            }
            // Example with three subjects holding sub ids 11, 12, 13 and employee ids A, B, C and
            // default value 2: empid becomes "A,B,C", subid "11,12,13" and answerid "2,2,2", one
            // entry per subject in table order.
            for (int y = 0; y <totalsubejcts; y++) {
                if(y==0){
                    empid = subjectarray[y][1].toString();
                    subid=subjectarray[y][0].toString();
                    answerid=answer;
                }
                else{
                    empid = empid + "," + subjectarray[y][1].toString();
                    subid = subid + "," + subjectarray[y][0].toString();
                    answerid=answerid+","+answer;

                }
            }
            // Cleared so later selections on the same question only edit answerid instead of
            // rebuilding it.
            feedbackinsertcheck=false;
        }
        try{
            Integer pos1=0;
            // pos1 is the first answer row of qid (0 if none); a question's options must sit in
            // consecutive rows in the order setsubject added them, because pos1 + pos is taken as
            // the row of the chosen option.
            for (int i = 0; i < answerlength; i++) {
                if(answerarray[i][2].toString().equals(qid)){
                    pos1=i;
                    break;
                }
            }
            Log.e(TAG,"positon" + pos.toString());
            Log.e(TAG, "answer array start" +pos1.toString());
            Log.e(TAG,"answer array-"+answerarray[pos1+pos][0]);
            Log.e(TAG,"spinnertext-"+value);
            Log.e(TAG,"answer array 2-"+answerarray[pos1][2]);
            Log.e(TAG, "Question-" +qid);
            // Replaces only when that row's text equals the chosen text. Example: qid "7" with
            // options in rows 4, 5 and 6 (values 1, 2, 3) and answerid "2,2,2"; row 1 choosing
            // position 2 reads row 6, sets entry 1 to "3", and answerid becomes "2,3,2".
            if(answerarray[pos1+pos][0].equals(value)) {
                String[] answerids = answerid.split(",");
                answerids[id] = answerarray[pos1 + pos][1];
                // Rejoins the entries with commas, keeping the subject order used for empid and
                // subid.
                String data="";
                for (int z = 0; z < answerids.length; z++) {
                    if(data.equals("")) {
                        data = answerids[z];
                    }
                    else{
                        data = data +  "," + answerids[z];
                    }
                }
                answerid=data;
                Log.e(TAG, "New Answer id" + data);
            }
        }
        catch (Exception e){
            Log.e(TAG,"Exception" +e.toString());
        }
    }

    /**
     * Rebuilds the subject table: one row per subject with a two-line label and an answer spinner.
     * All spinners share list, which is filled only while building row 0 with the answer texts
     * whose question text (column 3) equals the question on screen, so callers must clear list and
     * set the question text first.
     */
    public void setsubject(){
        // Locate the TableLayout
        TableLayout table = findViewById(R.id.tablefeedbackid);
        // Drops the previous question's rows and spinners so only the new ones remain.
        table.removeAllViews();
        for (int x1 = 0; x1 < totalsubejcts; x1++) {
            TableRow row = new TableRow(navi_studentfeedbacknew.this);
            TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 20, 0, 20);
            row.setLayoutParams(lp);
            TextView textview = new TextView(this);
            // Fixed 600 × 200 pixel label cell, not scaled by screen density.
            TableRow.LayoutParams params = new TableRow.LayoutParams(600, 200);
            textview.setLayoutParams(params);
            textview.setTypeface(textview.getTypeface(), Typeface.BOLD);
            textview.setSingleLine(false);
            // Shows the studentsubject column in upper case, then on the next line the name column
            // in red.
            textview.setText(Html.fromHtml("<font size='2'>"+ subjectarray[x1][3].toUpperCase() + "</font><br>" + "<font color='red' size='10'>"+subjectarray[x1][2].toUpperCase() + "</font>"), TextView.BufferType.SPANNABLE);
            // Row index as view id; the spinner gets the same id, and only the spinner's is read
            // back.
            textview.setId(x1);
            row.addView(textview);
            // Each row gets its own adapter, but all wrap the same list, so options added while
            // building row 0 also appear in later rows.
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, list);
            // Only row 0 fills list; later rows would otherwise add the same options again.
            if(x1<1){
                for (int x = 0; x < answerlength; x++) {
                     String q= answerarray[x][3].toString();
                     String q_text=tv_question.getText().toString();
                    try {
                        if (q.equals(q_text)) {
                            list.add(answerarray[x][0]);
                        }
                    }
                    catch (Exception e){

                    }
                }
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            }
            // The spinner's id is its row index, which feedbackanswerlist uses as this subject's
            // position in the comma-joined strings.
            final Spinner spinner = new Spinner(navi_studentfeedbacknew.this);
            spinner.setId(x1);
            // A spinner with items also reports its initial selection, so after each rebuild every
            // row calls feedbackanswerlist once with position 0; the first of those calls builds
            // the id strings.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String value1 = (String) spinner.getItemAtPosition(position);
                    Integer i1= spinner.getId();
                    feedbackanswerlist(value1,i1,position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            spinner.setAdapter(adapter);
            row.addView(spinner);
            table.addView(row);
        }
    }

    /**
     * Moves the question pointer and refreshes the question text and the "Evaluation Criteria n of
     * m" label. The mode is compared with ==, which matches because every caller passes a string
     * literal and equal literals are the same interned object.
     */
    public void setquestion(String no){
        // Start resets to the first question and arms the id rebuild for the first spinner
        // selection.
        if(no=="Start"){
            questioncount=0;
            tv_question.setText(questionarray[questioncount][1]);
            actualcount=questioncount+1;
            questionsno = "Evaluation Criteria " + Integer.toString(actualcount).concat(" of ").concat(Integer.toString(questionlength));
            tv_sno.setText(questionsno);
            feedbackinsertcheck=true;
        }
        if (no=="Back"){
            // Never goes below the first question; Submit is disabled but stays visible if it was
            // already shown.
            if(questioncount>0){
                questioncount=questioncount-1;
            }
            tv_question.setText(questionarray[questioncount][1]);
            btnback.setEnabled(true);
            btnsubmit.setEnabled(false);
            actualcount=questioncount+1;
            questionsno = "Evaluation Criteria " + Integer.toString(actualcount).concat(" of ").concat(Integer.toString(questionlength));
            tv_sno.setText(questionsno);
        }
        if (no=="Next") {
            // At or past the last question the pointer stays put. Example with 5 questions: from
            // questioncount 3 (label "4 of 5") Next goes to 4, the label reads "5 of 5", and
            // Submit replaces Next.
            if (questionlength == actualcount || actualcount > questionlength) {
            } else {
                questioncount=questioncount+1;
            }
            tv_question.setText(questionarray[questioncount][1]);
            actualcount=questioncount+1;
            questionsno = "Evaluation Criteria " + Integer.toString(actualcount).concat(" of ").concat(Integer.toString(questionlength));
            tv_sno.setText(questionsno);
            if (questionlength == actualcount) {
                btnsubmit.setVisibility(View.VISIBLE);
                btnsubmit.setEnabled(true);
                btnnext.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Back first closes an open drawer; only with the drawer closed does it leave the screen.
     */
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
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logout: keep only the saved login flag if requested, then go to the login screen
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            try{
                loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
                loginPrefsEditor = loginPreferences.edit();
                saveLogin = loginPreferences.getBoolean("saveLogin", false);
                // With "saveLogin" set, only the password is blanked and other entries are kept;
                // otherwise the whole file is cleared. If that throws, a second attempt clears
                // everything, and the login screen starts either way.
                if (saveLogin) {
                    loginPrefsEditor.putBoolean("saveLogin", true);
                    loginPrefsEditor.putString("password", "");
                    loginPrefsEditor.commit();
                }
                else {
                    loginPrefsEditor.clear();
                    loginPrefsEditor.commit();
                }
            }
            catch (Exception e){
                try{
                    loginPrefsEditor.clear();
                    loginPrefsEditor.commit();
                }
                catch (Exception e1){

                }
            }
            Toast.makeText(navi_studentfeedbacknew.this,"Logout Successfully",Toast.LENGTH_LONG).show();
            Intent i=new Intent(navi_studentfeedbacknew.this,MainActivity.class);
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each drawer entry starts its screen on top of this one; the drawer is closed and true
     * returned for every id, including ones that match no branch.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            Intent i = new Intent(navi_studentfeedbacknew.this,welcomescreen.class);
            startActivity(i);
        } else if (id == R.id.nav_library) {
            Intent i = new Intent(navi_studentfeedbacknew.this,navi_library.class);
            startActivity(i);
        } else if (id == R.id.nav_attendance) {
            Intent i = new Intent(navi_studentfeedbacknew.this,Home.class);
            startActivity(i);
        } else if (id == R.id.nav_feestatus) {
            Intent i = new Intent(navi_studentfeedbacknew.this,navi_fees.class);
            startActivity(i);
        } else if (id == R.id.changepwd) {
            Intent i = new Intent(navi_studentfeedbacknew.this,navi_changepassword.class);
            startActivity(i);
        }  else if (id == R.id.events) {
            Intent i = new Intent(navi_studentfeedbacknew.this,navi_events.class);
            startActivity(i);
        }  else if (id == R.id.nav_profile) {
            Intent i = new Intent(navi_studentfeedbacknew.this,navi_profile.class);
            startActivity(i);
        }  else if (id == R.id.nav_message) {
            Intent i = new Intent(navi_studentfeedbacknew.this,navi_message.class);
            startActivity(i);
        } else if (id == R.id.studentfeedback) {
            Intent i = new Intent(navi_studentfeedbacknew.this,studentfeedbacklist.class);
            startActivity(i);
        } else if (id == R.id.nav_assesment) {
            Intent i = new Intent(navi_studentfeedbacknew.this,navi_assessment.class);
            startActivity(i);
        } else if (id == R.id.nav_bonafied) {
            Intent i = new Intent(navi_studentfeedbacknew.this,navi_bonafiedentry.class);
            startActivity(i);
        } else if (id == R.id.studentfeedbacknew) {
            // Starts a fresh copy of this screen, which repeats the status check from the start.
            Intent i = new Intent(navi_studentfeedbacknew.this,navi_studentfeedbacknew.class);
            startActivity(i);
        } else if (id == R.id.studenttopic) {
            Intent i = new Intent(navi_studentfeedbacknew.this,navi_topicsubjects.class);
            startActivity(i);
        } else if (id == R.id.exammanagement) {
            Intent i = new Intent(navi_studentfeedbacknew.this,ems.class);
            startActivity(i);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Posts one question's answers: the four copied id fields, plus studentid and sem read from
     * the activity when the request is built, go to the submit URL as the body made by
     * HttpHandler.getPostDataString; the result text is shown as a toast.
     */
    public class submitfeedback extends AsyncTask<String, Void, String> {
        // the answers on screen when the task is made: the buttons clear them before it runs
        private final String qid = navi_studentfeedbacknew.this.qid, empid = navi_studentfeedbacknew.this.empid,
                answerid = navi_studentfeedbacknew.this.answerid, subid = navi_studentfeedbacknew.this.subid;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                URL url = new URL(loadsubmitfeedbackurl);
                JSONObject postDataParams = new JSONObject();
                postDataParams.put("qid", qid);
                postDataParams.put("empid", empid);
                postDataParams.put("answerid", answerid);
                postDataParams.put("studentid", studentid);
                postDataParams.put("subid", subid);
                postDataParams.put("sem", sem);
                Log.e("params", postDataParams.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 15 second limits on both connecting and reading; a timeout lands in the catch
                // below as an "Exception: ..." result.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(new HttpHandler().getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                // Only 200 is read; any other code returns "false : " plus the code, for example
                // "false : 500".
                int responseCode = conn.getResponseCode();
                String message = "";

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer buffer = new StringBuffer("");
                    String line;
                    while ((line = br.readLine()) != null) {
                        Log.d(TAG, "buffer="+line);
                        buffer.append(line);
                    }
                    br.close();
                    try {
                        JSONObject response = new JSONObject(buffer.toString());
                        // optString gives an empty string when the reply has no "message" key; if
                        // the body is not a JSON object, message stays empty and so does the
                        // toast.
                        message = response.optString("message");
                        Log.d("My App", response.toString());
                    } catch (Throwable t) {
                        Log.e("My App", "Could not parse malformed JSON: \"" + message + "\"");
                    }
                    return message;
                } else {
                    return "false : " + responseCode;
                }
            } catch (Exception e) {
                // Any failure to build, send or read the request becomes the toast text.
                return "Exception: " + e.getMessage();
            }

        }

        /**
         * Runs on the UI thread; every outcome of the post, success or error text, reaches the
         * user here.
         */
        @Override
        protected void onPostExecute(String result) {
            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
        }
    }

        /**
         * Async task class to get json by making HTTP call
         * */
        private class GetsubjectsandTeachers extends AsyncTask<Void, Void, Void> {
            /**
             * Blocks the screen with a non-cancelable dialog until onPostExecute.
             */
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Showing progress dialog
                pDialog = new ProgressDialog(navi_studentfeedbacknew.this);
                pDialog.setMessage("Fetching Teacher List...");
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                HttpHandler sh = new HttpHandler();
                // Making a request to url and getting response
                String jsonStr2 = sh.makeServiceCall(urlsubjectlist);
                Log.e(TAG, "Response from url: " + jsonStr2);
                if (jsonStr2 != null) {
                    try {
                        JSONArray jsonStarray = new JSONArray(jsonStr2);
                        // Rows beyond 100 are ignored; totalsubejcts also sets how many entries
                        // the comma-joined id strings get.
                        totalsubejcts=Math.min(jsonStarray.length(), subjectarray.length);
                        // looping through all subjects
                        for (int i = 0; i < totalsubejcts; i++) {
                            JSONObject c = (JSONObject) jsonStarray.get(i);
                            sub_id = c.optString("sub_id");
                            erp = c.optString("erp");
                            name = c.optString("name");
                            studentsubject = c.optString("studentsubject");
                            // Columns read elsewhere: 0 sub_id (subid entries), 1 erp (empid
                            // entries), 2 name and 3 studentsubject (row label); missing keys
                            // become empty strings through optString.
                            for (int y = 0; y <= 3; y++) {
                                if (y == 0) {
                                    subjectarray[i][y] = sub_id;
                                }
                                if (y == 1) {
                                    subjectarray[i][y] = erp;
                                }
                                if (y == 2) {
                                    subjectarray[i][y] = name;
                                }
                                if (y == 3) {
                                    subjectarray[i][y] = studentsubject;
                                }
                            }
                        }
                    }
                    catch (final JSONException e) {
                        // Toasts are posted to the UI thread because doInBackground runs on a
                        // worker thread.
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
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
                            Toast.makeText(getApplicationContext(),"Couldn't get json from server. Check LogCat for possible errors!",Toast.LENGTH_LONG).show();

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
                // Last link of the loading chain; it runs even when the download failed, drawing
                // rows for whatever totalsubejcts holds.
                setsubject();
            }
    }

    /**
     * Loads the answer options for the student's questions into answerarray, then starts the
     * subject download whatever the outcome.
     */
    private class Getanswer extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(navi_studentfeedbacknew.this);
            pDialog.setMessage("Fetching Answers Menu...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String jsonStr3 = sh.makeServiceCall(urlanswerlist);
            Log.e(TAG, "Response from url: " + jsonStr3);
            if (jsonStr3 != null) {
                try {
                    JSONArray jsonAnarray = new JSONArray(jsonStr3);
                    // Capped at 100 rows, the first dimension of the table.
                    answerlength=Math.min(jsonAnarray.length(), answerarray.length);
                    // looping through all answers
                    for (int i = 0; i < answerlength; i++) {
                        JSONObject c = (JSONObject) jsonAnarray.get(i);
                        ans_text = c.optString("answertext");
                        ans_value= c.optString("answervalue");
                        ans_questionid= c.optString("questionid");
                        ans_question= c.optString("question");
                        ans_groupid= c.optString("qroupid");
                        Log.e(TAG,"check String"+ans_text);
                        // Columns: 0 option text shown in spinners, 1 value sent in answerid, 2
                        // question id used to find a question's options, 3 question text matched
                        // by setsubject against the screen, 4 the "qroupid" value.
                        for (int y = 0; y <= 4; y++) {
                            if (y == 0) {
                                answerarray[i][y] = ans_text;
                            }
                            if (y == 1) {
                                answerarray[i][y] = ans_value;
                            }
                            if (y == 2) {
                                answerarray[i][y] = ans_questionid;
                            }
                            if (y == 3) {
                                answerarray[i][y] = ans_question;
                            }
                            if (y == 4) {
                                answerarray[i][y] = ans_groupid;
                            }
                        }
                    }
                }
                catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),"Try Again",Toast.LENGTH_LONG).show();
                        }
                    });
                    }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Couldn't get json from server.",
                                Toast.LENGTH_LONG).show();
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
            // Subjects are fetched only after answers are stored, so setsubject can fill the first
            // spinner.
            new GetsubjectsandTeachers().execute();
        }
    }

    /**
     * Fetches the feedback status from the URL feedback_control stored and switches the screen
     * between survey, finished and not-started states; only the Pending branch continues to the
     * question download.
     */
    private class feedbackcheck extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(navi_studentfeedbacknew.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                HttpHandler sh = new HttpHandler();
                // Making a request to url and getting response
                String jsonStr1 = sh.makeServiceCall(loadfeedbackexistcheck);
                Log.e(TAG, "Response from url: " + jsonStr1);
                if (jsonStr1 != null) {
                    try {
                        JSONArray jsonStarray = new JSONArray(jsonStr1);
                        // the last entry decides the status and semester
                        for (int i = 0; i < jsonStarray.length(); i++) {
                            JSONObject c = (JSONObject) jsonStarray.get(i);
                            feedbackstatus = c.optString("filledstatus");
                            sem = c.optString("sem");
                        }
                    }
                    catch (final JSONException e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        "Try again",
                                        Toast.LENGTH_LONG).show();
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
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
            catch (final Exception e){
                // Catches anything besides JSON errors and only shows a toast; feedbackstatus then
                // keeps whatever it held.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"Try Again",Toast.LENGTH_LONG).show();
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
            TextView resultText=findViewById(R.id.Textresult);
            LinearLayout buttonlayout=findViewById(R.id.linearbutton);
            LinearLayout maindatalayout=findViewById(R.id.linear);
            // Literal first so a null status falls through to the last branch instead of throwing.
            if("Pending".equals(feedbackstatus)){
                btnnext.setVisibility(View.VISIBLE);
                tv_sno.setVisibility(View.VISIBLE);
                tv_question.setText("");
                buttonlayout.setVisibility(View.VISIBLE);
                maindatalayout.setVisibility(View.VISIBLE);
                resultText.setVisibility(View.GONE);
                // Continues the loading chain only for a pending survey.
                new Getquestion().execute();
            }
            else if("Completed".equals(feedbackstatus)){
                // Also reached after Submit when the server then reports Completed: the question
                // area and buttons are hidden and the result text shown.
                Toast.makeText(getApplicationContext(),"Feed Back Submitted",Toast.LENGTH_LONG).show();
                btnnext.setVisibility(View.GONE);
                tv_sno.setVisibility(View.GONE);
                tv_question.setText("FeedBack Submitted");
                resultText.setVisibility(View.VISIBLE);
                buttonlayout.setVisibility(View.GONE);
                maindatalayout.setVisibility(View.GONE);
            }
            else {
                // Any other status, including none, leaves the layouts visible but hides Next and
                // the counter, so no question can be answered.
                Toast.makeText(getApplicationContext(),"Event not Started Yet",Toast.LENGTH_LONG).show();
                btnnext.setVisibility(View.GONE);
                tv_sno.setVisibility(View.GONE);
                tv_question.setText("Event Id is not Generated");
                resultText.setVisibility(View.GONE);
                buttonlayout.setVisibility(View.VISIBLE);
                maindatalayout.setVisibility(View.VISIBLE);

            }
        }
    }

       /**
         * Async task class to get json by making HTTP call
         * */
        private class Getquestion extends AsyncTask<Void, Void, Void> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Showing progress dialog
                pDialog = new ProgressDialog(navi_studentfeedbacknew.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
                Log.d(TAG, "StudentFeedback Start-1");
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                HttpHandler sh = new HttpHandler();
                // Making a request to url and getting response
                String jsonStr = sh.makeServiceCall(urlquestion);
                Log.e(TAG, "Response from url: " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONArray jsonQtarray = new JSONArray(jsonStr);
                        // Questions beyond 100 are dropped; questionlength is the m in "n of m"
                        // and bounds the qid search.
                        questionlength=Math.min(jsonQtarray.length(), questionarray.length);
                        // looping through all questions
                        for (int i = 0; i < questionlength; i++) {
                            JSONObject c = (JSONObject) jsonQtarray.get(i);
                            questionid = c.optString("id");
                            question = c.optString("question");
                            groupid = c.optString("groupid");
                            // Columns: 0 id (becomes qid), 1 text (shown and matched), 2 group id.
                            for (int y = 0; y <= 2; y++) {
                                if (y == 0) {
                                    questionarray[i][y] = questionid;
                                }
                                if (y == 1) {
                                    questionarray[i][y] = question;
                                }
                                if (y == 2) {
                                    questionarray[i][y] = groupid;
                                }
                            }
                        }
                    }
                    catch (final JSONException e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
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
                // Only on first load, while the pointer is still 0, does it show the first
                // question; this also sets the flag feedbackanswerlist needs before any spinner
                // exists.
                if (questioncount == 0) {
                    setquestion("Start");
                    btnback.setEnabled(false);
                    btnnext.setEnabled(true);
                }
                // Answers load after questions and subjects after answers, so the table is built
                // only once both are stored.
                new Getanswer().execute();
            }
        }


}
