/*
 * The login screen checks that both fields are filled. It then sends the user and password to the
 * server's studentlogin path in a background task, copies the returned student into Global and
 * opens welcomescreen. Remember-me state lives in the "loginPrefs" preferences: onCreate reads it
 * to prefill the fields, and it is rewritten only after a successful login. Errors come back as
 * the task's String result and are shown as toasts.
 */
package com.VELROVIK.manish.studentapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

// The login screen, where the app starts
public class MainActivity extends AppCompatActivity {
    private String TAG = MainActivity.class.getSimpleName();
    private EditText username, password;
    private CheckBox saveLoginCheckBox;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    /**
     * Created in Login's onPreExecute and dismissed in its onPostExecute.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        saveLoginCheckBox = findViewById(R.id.saveLoginCheckBox);
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        // Fields are prefilled only while saveLogin is true; after a logout with remember-me on,
        // the stored password is "", so only the user name comes back.
        if (loginPreferences.getBoolean("saveLogin", false)) {
            username.setText(loginPreferences.getString("username", ""));
            password.setText(loginPreferences.getString("password", ""));
            saveLoginCheckBox.setChecked(true);
        }

        findViewById(R.id.btnlogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank fields never reach the server; the user gets a toast instead.
                if (username.getText().toString().isEmpty() || password.getText().toString().isEmpty()) {
                    Toast.makeText(MainActivity.this, "Enter User Name and Password", Toast.LENGTH_SHORT).show();
                } else {
                    // The user name becomes params[0] and the password params[1] in
                    // doInBackground.
                    new Login().execute(username.getText().toString(), password.getText().toString());
                }
            }
        });
    }

    private class Login extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        // null when the student is logged in, else what to tell the user
        @Override
        protected String doInBackground(String... params) {
            Global global = (Global) getApplicationContext();
            try {
                // Each value is form-encoded as a path segment, so "a b" becomes "a+b" and "/"
                // becomes "%2F", and the path keeps its shape.
                String jsonStr = new HttpHandler().makeServiceCall("http://" + global.get_URL() + "/studentlogin/"
                        + URLEncoder.encode(params[0], "UTF-8") + "/" + URLEncoder.encode(params[1], "UTF-8") + "/API_KEY");
                Log.e(TAG, "Response from url: " + jsonStr);
                // A null answer means makeServiceCall failed before any body arrived.
                if (jsonStr == null)
                    return "Couldn't get json from server.";
                // The answer must be a JSON array whose first object is the student; an empty
                // array or a non-JSON body throws and ends in "Try Again".
                JSONObject c = new JSONArray(jsonStr).getJSONObject(0);
                // An object without enrollmentno is taken as a refusal, and its message is shown,
                // or an empty string when it has none.
                if (!c.has("enrollmentno"))
                    return c.optString("message");
                // Each getString throws when its key is missing, which also ends in "Try Again".
                global.set_enrollment_number(c.getString("enrollmentno"));
                global.set_studentname(c.getString("name"));
                global.set_studentcourse(c.getString("course"));
                global.set_sem(c.getString("sem"));
                // The picture URL is built here, so Global's loader only needs a finished URL.
                global.set_studentpictureURL("http://" + global.get_URL() + "/studentpicture/" + c.getString("enrollmentno") + "/API_KEY");
                return null;
            } catch (Exception e) {
                return "Try Again";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog.isShowing())
                pDialog.dismiss();
            // A non-null result is an error text; the user stays on this screen and nothing is
            // saved.
            if (result != null) {
                Toast.makeText(MainActivity.this, result, Toast.LENGTH_LONG).show();
                return;
            }
            // Checked stores both fields; unchecked clears every key in loginPrefs, so the next
            // start shows empty fields.
            if (saveLoginCheckBox.isChecked()) {
                loginPrefsEditor.putBoolean("saveLogin", true);
                loginPrefsEditor.putString("username", username.getText().toString());
                loginPrefsEditor.putString("password", password.getText().toString());
            } else {
                loginPrefsEditor.clear();
            }
            // commit writes synchronously, so the preferences are saved before the next screen
            // starts.
            loginPrefsEditor.commit();
            // This screen is not finished, so it stays beneath welcomescreen on the back stack.
            startActivity(new Intent(MainActivity.this, welcomescreen.class));
        }
    }
}
