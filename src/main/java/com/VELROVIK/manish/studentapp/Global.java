/*
 * Holds the logged-in student's details for the whole app process, together with the server
 * address from resources and a helper that fetches a picture in the background. The login task
 * fills the fields. Every drawer screen reads them for its header, and the list screens read them
 * for their server calls.
 */
package com.VELROVIK.manish.studentapp;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

// The logged-in student, set by MainActivity and read by every screen
public class Global extends Application {
    /**
     * All null until a successful login copies them from the server's answer; nothing in these
     * files resets them.
     */
    private String enrollment_number, sem, studentname, studentcourse, studentpictureURL;

    // the college server's address (host:port), from the setting server_address
    public String get_URL() { return getString(R.string.server_address); }

    public String get_enrollment_number() { return enrollment_number; }
    public void set_enrollment_number(String enrollment_number) { this.enrollment_number = enrollment_number; }
    public String get_sem() { return sem; }
    public void set_sem(String sem) { this.sem = sem; }
    public String get_studentname() { return studentname; }
    public void set_studentname(String studentname) { this.studentname = studentname; }
    public String get_studentcourse() { return studentcourse; }
    public void set_studentcourse(String studentcourse) { this.studentcourse = studentcourse; }
    public String get_studentpictureURL() { return studentpictureURL; }
    public void set_studentpictureURL(String studentpictureURL) { this.studentpictureURL = studentpictureURL; }

    // loads the picture off the main thread; a missing or failing picture leaves the view as it is
    public void loadheaderpicturefromURL(final String pictureURL, final ImageView view) {
        // doInBackground runs off the main thread so the network read never blocks the UI, and
        // onPostExecute runs back on the main thread, the only place the ImageView may be touched.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... arg0) {
                // try-with-resources closes the stream even when decoding throws.
                try (InputStream in = new URL(pictureURL).openStream()) {
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    // A bad URL, a network error or a decoding failure all end here as null, the
                    // same value decodeStream gives for bytes that are not an image.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap picture) {
                // One null check covers both the failed fetch and the undecodable picture, so the
                // view keeps its layout image.
                if (picture != null)
                    view.setImageBitmap(picture);
            }
        }.execute();
    }
}
