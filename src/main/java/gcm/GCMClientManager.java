/*
 * Gets a Google Cloud Messaging registration id for one sender project number and keeps it in a
 * private preferences file. A stored id is reused without any network call. Otherwise the id is
 * requested in the background, saved, and then passed to the caller's handler. Failures go to the
 * handler's onFailure, which logs by default.
 */
package gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GCMClientManager {

    /**
     * Also names the preferences file that holds the id.
     */
    public static final String TAG = "GCMClientManager";
    public static final String PROPERTY_REG_ID = "registration_id";

    private Activity activity;
    private String projectNumber;
    private GoogleCloudMessaging gcm;

    /**
     * Subclasses must handle success; onFailure logs unless overridden. isNewRegistration is true
     * only when the id was just obtained.
     */
    public static abstract class RegistrationCompletedHandler {
        public abstract void onSuccess(String registrationId, boolean isNewRegistration);

        /**
         * String.valueOf turns a null message into the text "null" for the log.
         */
        public void onFailure(String ex) {
            Log.e(TAG, String.valueOf(ex));
        }
    }

    public GCMClientManager(Activity activity, String projectNumber) {
        this.activity = activity;
        this.projectNumber = projectNumber;
        this.gcm = GoogleCloudMessaging.getInstance(activity);
    }

    /**
     * Answers a stored id at once; else registers on the default serial executor and answers from
     * that background step, so a task queued after this one already sees the id.
     */
    public void registerIfNeeded(final RegistrationCompletedHandler handler) {
        // The empty default stands for "not yet registered".
        String regid = getGCMPreferences().getString(PROPERTY_REG_ID, "");
        if (!regid.isEmpty()) {
            handler.onSuccess(regid, false);
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // A blocking network call, which is why it runs inside doInBackground.
                    String regid = gcm.register(projectNumber);
                    // commit writes the id before the handler runs, so a handler that reads the
                    // preferences sees it.
                    getGCMPreferences().edit().putString(PROPERTY_REG_ID, regid).commit();
                    handler.onSuccess(regid, true);
                } catch (IOException ex) {
                    // Only IOException is caught, and its message may be null.
                    handler.onFailure(ex.getMessage());
                }
                return null;
            }
        }.execute();
    }

    private SharedPreferences getGCMPreferences() {
        // A file separate from "Registration", read through the activity's context.
        return activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }
}
