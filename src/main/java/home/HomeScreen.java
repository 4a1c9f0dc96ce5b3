/*
 * Home menu whose seven tiles each open one section screen. On launches where the "registerapp"
 * flag in the "Registration" preferences is still false, it checks connectivity, asks
 * GCMClientManager for a push registration id and inserts that id into the server's unregister
 * table. Only a successful insert sets the flag, so any failed step is retried on a later launch.
 * The registration callback and the background insert share the regID field: the callback writes
 * it and doInBackground reads it.
 */
package home;

import about.AboutActivity;

import alert.Alertbox;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.brainmagic.rigmansafty.R;

import enquiry.EnquiryActivity;

import events.EventsActivity;

import gallery.GalleryActivity;

import gcm.GCMClientManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

import network.NetworkConnection;

import notification.NotificationActivity;

import persistence.ServerConnection;

import product.ProductActivity;

import whatnew.WhatNewActivity;

public class HomeScreen extends Activity {

    /**
     * The myshare.
     */
    private SharedPreferences myshare;

    /**
     * The editor.
     */
    private SharedPreferences.Editor editor;

    /**
     * The productlayout.
     */
    private LinearLayout productlayout;

    /**
     * The aboutlayout.
     */
    private LinearLayout aboutlayout;

    /**
     * The notifilayout.
     */
    private LinearLayout notifilayout;

    /**
     * The gallerylayout.
     */
    private LinearLayout gallerylayout;

    /**
     * The wnewlayout.
     */
    private LinearLayout wnewlayout;

    /**
     * The eventlayout.
     */
    private LinearLayout eventlayout;

    /**
     * The enquirylayout.
     */
    private LinearLayout enquirylayout;

    /**
     * The regID.
     */
    private String regID;

    /**
     * The stmt.
     */
    private Statement stmt;

    /**
     * The connection.
     */
    private Connection connection;

// This is your Project Number from the Google Developers Console.
    String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);





        // The same preferences file that Splash and GalleryActivity open, so flags written here
        // are visible to them.
        myshare = getSharedPreferences("Registration", MODE_PRIVATE);
        editor = myshare.edit();

        // All tiles are looked up before any listener is attached; a missing id in the layout
        // would fail here.
        aboutlayout = (LinearLayout) findViewById(R.id.aboutlinear);
        productlayout = (LinearLayout) findViewById(R.id.productlinear);
        notifilayout = (LinearLayout) findViewById(R.id.notifilinear);
        wnewlayout = (LinearLayout) findViewById(R.id.newlinear);
        eventlayout = (LinearLayout) findViewById(R.id.eventlinear);
        gallerylayout=(LinearLayout)findViewById(R.id.gallerylinear);
        enquirylayout=(LinearLayout)findViewById(R.id.enquirylinear);

        aboutlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeScreen.this, AboutActivity.class);
                startActivity(i);
            }
        });

        productlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeScreen.this, ProductActivity.class);
                startActivity(i);
            }
        });

        wnewlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeScreen.this, WhatNewActivity.class);
                startActivity(i);
            }
        });

        eventlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeScreen.this, EventsActivity.class);
                startActivity(i);
            }
        });

        notifilayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeScreen.this, NotificationActivity.class);
                startActivity(i);
            }
        });
        gallerylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeScreen.this, GalleryActivity.class);
                startActivity(i);
            }
        });
        enquirylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeScreen.this, EnquiryActivity.class);
                startActivity(i);
            }
        });
        // The registration attempt is skipped once registerapp is true; because every failure
        // leaves it false, each later onCreate tries again.
        if (!myshare.getBoolean("registerapp", false)) {

            CheckInternet();
        }
    }

    /**
     * Check Internet.
     */
    private void CheckInternet() {

        // Offline, only an alert is shown and the flag stays false.
        NetworkConnection network = new NetworkConnection(this);
        if (network.CheckInternet()) {
            new RegisterBackground().execute();
        } else
            showAlert("Not Unable to Connect Internet Please Check Your Internet Connection");

    }

    /**
     * Show Alert. 
     *  
     * @param msg
     *            the msg
     */
    public void showAlert(String msg) {
        Alertbox box = new Alertbox(this);
        box.showAlertbox(msg);
    }

    /**
     * Registers the device for push messages and stores its id on the server.
     */
    class RegisterBackground extends AsyncTask<String, Void, String> {

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Registration is started on the UI thread before the background step, and its outcome
            // arrives through the handler's callbacks.
            GCMClientManager pushClientManager = new GCMClientManager(HomeScreen.this, PROJECT_NUMBER);
            pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {

                @Override
                public void onSuccess(String registrationId, boolean isNewRegistration) {
                    Log.d("Registration id", registrationId);
                    // doInBackground reads regID whenever it happens to run; if this callback has
                    // not delivered an id by then, that run ends with "error".
                    regID=registrationId;
                }

                @Override
                public void onFailure(String ex) {
                    // On failure regID stays null, so the insert below is skipped.
                    super.onFailure(ex);
                }
            });

        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected String doInBackground(String... strings) {
            String result="error";
            // Without an id (the push registration failed) nothing is stored, so the next open tries again.
            if (regID == null) {
                return result;
            }

            try {
                ServerConnection serverConnection = new ServerConnection();
                connection = serverConnection.getConnection();


                // The id is bound as a parameter with setString rather than joined into the SQL
                // text.
                String query1 = "insert into unregister (appId) values(?)";

                Log.v("Query ", query1);
                PreparedStatement preparedStatement = connection.prepareStatement(query1);
                // stmt refers to the same prepared statement, so closing stmt below closes it.
                stmt = preparedStatement;
                preparedStatement.setString(1, regID);
                // executeUpdate returns the number of rows inserted; 0 is reported as "notinsert"
                // and any other count as "insert".
                int res= preparedStatement.executeUpdate();

                if(res==0){
                    connection.close();
                    stmt.close();
                    result = "notinsert";
                }else {
                    connection.close();
                    stmt.close();
                    result = "insert";
                }
            } catch (Exception e) {
                // Any database or connection failure reports "error", which leaves the flag unset.
                result="error";
            } finally {
                // Runs on every path, so the connection is handed to ServerConnection.close even
                // after an exception.
                ServerConnection.close(connection);
            }
            return result;
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Only "insert" marks the app as registered; "notinsert" and "error" leave registerapp
            // false for a retry on the next launch.
            if (s.equals("insert")) {
                editor.putBoolean("registerapp", true);
                editor.commit();
            }

        }
    }


}
