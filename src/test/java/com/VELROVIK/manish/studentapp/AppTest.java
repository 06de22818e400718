/*
 * Shared base for the Robolectric tests. Before each test it starts CollegeServer on port 8088
 * with the data in stubs/college.txt, and it sends AsyncTasks to a paused executor. Background
 * work therefore runs only when a test calls settle or executor.runAll. The helpers log in through
 * the real login screen, open screens, follow started intents and read list rows and texts.
 */
package com.VELROVIK.manish.studentapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import college.CollegeServer;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// Runs the app in Robolectric against the college server replacement of stubs/, on this machine
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    CollegeServer server;
    /**
     * Holds queued AsyncTask bodies until runAll, so a test controls when background work happens.
     */
    PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void startServer() throws Exception {
        server = new CollegeServer(Paths.get("stubs/college.txt"), 8088);
        // Routes AsyncTask execution to the paused executor instead of real threads.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopServer() {
        server.stop();
        executor.shutdownNow();
    }

    // runs the AsyncTasks, and those that they start, and what they post to the main thread
    void settle() {
        // Each pass idles the main looper, which delivers onPostExecute and any new tasks, then
        // runs the queued tasks; for login, the first pass runs Login's doInBackground (runAll
        // gives 1), and the second delivers onPostExecute and finds nothing queued (runAll gives
        // 0), so the loop stops.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } while (executor.runAll() > 0);
    }

    MainActivity login(String user, String password, boolean remember) {
        // setup runs the creation and resume steps, so the button's listener is already wired.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.username)).setText(user);
        ((EditText) main.findViewById(R.id.password)).setText(password);
        ((CheckBox) main.findViewById(R.id.saveLoginCheckBox)).setChecked(remember);
        // The click only queues Login on the paused executor; settle runs it and delivers its
        // result.
        main.findViewById(R.id.btnlogin).performClick();
        settle();
        return main;
    }

    <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    // opens the screen that the activity started
    <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building the screen from the started intent keeps any extras it carries.
        return open(screen, intent);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Lets any task started in onCreate, such as GetList, finish before the test looks at the
        // screen.
        settle();
        return activity;
    }

    static TextView row(ListView list, int position, int id) {
        // getView builds a row straight from the adapter, so rows can be read without a layout
        // pass over the ListView.
        View row = list.getAdapter().getView(position, null, list);
        return (TextView) row.findViewById(id);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
