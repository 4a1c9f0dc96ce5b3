/*
 * Base class for the Robolectric tests. Before each test it wipes the shared in-memory H2
 * database, reloads the server schema from src/main/sql/server.sql and points the app at it
 * through the db.driver and db.url system properties. AsyncTask work goes to a
 * PausedExecutorService, so background tasks run only when settle() drains them; open(),
 * pressOkay() and the tests call settle() after anything that starts loading. The other helpers
 * read the app's Registration preferences, the latest alert dialog, the next started activity and
 * the database, and start GreenMail for tests that check mail.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.brainmagic.rigmansafty.R;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.h2.tools.RunScript;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs the app in Robolectric against H2 loaded with the server schema, and GreenMail when asked. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * MODE=MSSQLServer makes H2 accept SQL Server syntax, and DB_CLOSE_DELAY=-1 keeps the
     * in-memory database alive between connections, so rows written by sql() are seen by the app's
     * own connections.
     */
    protected static final String DB_URL = "jdbc:h2:mem:rigman;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";

    protected PausedExecutorService executor;
    protected GreenMail greenMail;

    @Before
    public void startServer() throws Exception {
        System.setProperty("db.driver", "org.h2.Driver");
        System.setProperty("db.url", DB_URL);
        Class.forName("org.h2.Driver");
        try (Connection c = DriverManager.getConnection(DB_URL)) {
            // The database outlives each test because of DB_CLOSE_DELAY, so it is dropped before
            // the schema is loaded again.
            c.createStatement().execute("DROP ALL OBJECTS");
            RunScript.execute(c, new FileReader("src/main/sql/server.sql"));
        }
        executor = new PausedExecutorService();
        // From here every AsyncTask waits in this executor until settle() runs it.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopServer() {
        // Resetting drops the executor override so it does not reach the next test; greenMail
        // stays null unless startMail() was called.
        ShadowPausedAsyncTask.reset();
        if (greenMail != null) {
            greenMail.stop();
        }
    }

    /** Starts the screen as the app does and lets its loading finish. */
    protected <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        settle();
        return activity;
    }

    /** Points db.url at a server that does not answer. */
    protected void serverDown() {
        // Nothing answers on port 1, so connections opened after this call fail; tests call it
        // before the action that should fail.
        System.setProperty("db.url", "jdbc:h2:tcp://localhost:1/none");
    }

    protected void startMail() {
        // A dynamic port avoids clashes, and with authentication off the app can send without
        // credentials; the two properties below tell it where to connect.
        greenMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort())
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        greenMail.start();
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
    }

    /** Runs the background tasks and the main looper until both are quiet. */
    protected void settle() {
        // Tasks run by the executor can post results to the main looper, and those can start more
        // tasks, so the loop repeats until runAll() finds nothing left to run.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    protected void noNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both Wi-Fi and mobile info makes the device look offline.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected SharedPreferences prefs() {
        // The app's registration values live in the "Registration" file, opened private (mode 0).
        return context().getSharedPreferences("Registration", 0);
    }

    protected String alertText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog has been shown or the last one was dismissed; otherwise it
        // reads the app's own layout text.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.textView1)).getText().toString();
    }

    protected void pressOkay() {
        // Expects a dialog to have been shown, then settles because the OK button may start more
        // work.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.okay).performClick();
        settle();
    }

    /** The class name of the next activity that the activity started, or null. */
    protected String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Each call takes the next intent off Robolectric's queue, so a loop sees each start once.
        return next == null ? null : next.getComponent().getClassName();
    }

    protected void sql(String sql, Object... args) throws Exception {
        // Uses a fresh connection for each statement; JDBC parameters count from 1.
        try (Connection c = DriverManager.getConnection(DB_URL); PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                s.setObject(i + 1, args[i]);
            }
            s.execute();
        }
    }

    /** The first column of the query's rows, joined with "|". */
    protected String query(String sql) throws Exception {
        StringBuilder out = new StringBuilder();
        try (Connection c = DriverManager.getConnection(DB_URL); ResultSet r = c.createStatement().executeQuery(sql)) {
            while (r.next()) {
                // The separator goes only between rows, so no rows give "" and one row gives its
                // value alone.
                out.append(out.length() == 0 ? "" : "|").append(r.getString(1));
            }
        }
        return out.toString();
    }
}
