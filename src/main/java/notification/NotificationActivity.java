/*
 * Shows the active, unexpired notifications for the user's stored country, loaded from a SQL
 * Server database. onCreate wires up the back button and a popup menu that opens the app's other
 * screens, then checks connectivity and starts GetNotification only when a network is up. That
 * task clears three parallel lists on the UI thread and fills them in the background from one
 * query. onPostExecute then hands the lists to NotificationAdapter, or shows an alert when the
 * load is empty or fails. Whether a country is saved in the Registration preferences decides which
 * query runs.
 */
package notification;

import about.AboutActivity;

import adapter.NotificationAdapter;

import alert.Alertbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.brainmagic.rigmansafty.R;

import enquiry.EnquiryActivity;

import events.EventsActivity;

import gallery.GalleryActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import network.NetworkConnection;

import persistence.ServerConnection;

import product.ProductActivity;

import whatnew.WhatNewActivity;

public class NotificationActivity extends Activity {

    /**
     * The connection and statement are fields so the background task can close them after reading
     * the result set.
     */
    private Connection connection;
    private ResultSet rset;
    private Statement stmt;

    private SharedPreferences myshare;
    private SharedPreferences.Editor editor;

    private ListView listView;
    private String country;

    private Spinner usertypespinner;
    private ProgressDialog progressDialog;

    private ArrayList<String> UsertypeList;
    private ArrayList<String> imagenameList;


    /**
     * Base address that is prefixed to each stored image file name to build the URL given to the
     * adapter.
     */
    String url = "http://notices.example/Events/";


    private ImageView back, menu;

    /**
     * titleList, desList and imagenameList are index-aligned: entry i in each list comes from the
     * same database row.
     */
    ArrayList<String> titleList;
    ArrayList<String> desList;
    ArrayList<String> imageList;
    private String[] urls = new String[100];
    private ArrayList<Bitmap> bitmapList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        listView = (ListView) findViewById(R.id.listView);


        titleList = new ArrayList<>();
        desList = new ArrayList<>();
        imagenameList = new ArrayList<>();

        myshare = getSharedPreferences("Registration", MODE_PRIVATE);
        editor = myshare.edit();

        // Defaults to the empty string when no country was saved, which makes the task use the
        // unregistered-user query.
        country = myshare.getString("country", "");

        bitmapList = new ArrayList<>();

        back = (ImageView) findViewById(R.id.back);
        menu = (ImageView) findViewById(R.id.menu);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popupMenu = new PopupMenu(NotificationActivity.this, v);
                popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        menu.dismiss();
                    }
                });

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.aboutpop:
                                startActivity(new Intent(NotificationActivity.this, AboutActivity.class));
                                return true;

                            case R.id.productpop:
                                startActivity(new Intent(NotificationActivity.this, ProductActivity.class));
                                return true;
                            case R.id.whatnewpop:
                                startActivity(new Intent(NotificationActivity.this, WhatNewActivity.class));
                                return true;
                            case R.id.notifipop:
                                // Starts a fresh copy of this screen on top of the current one,
                                // which reloads the notifications.
                                startActivity(new Intent(NotificationActivity.this, NotificationActivity.class));
                                return true;
                            case R.id.gallerypop:
                                startActivity(new Intent(NotificationActivity.this, GalleryActivity.class));
                                return true;
                            case R.id.newspop:
                                startActivity(new Intent(NotificationActivity.this, EventsActivity.class));
                                return true;
                            case R.id.contactpop:
                                startActivity(new Intent(NotificationActivity.this, EnquiryActivity.class));
                                return true;
                            case R.id.logoutpop:
                                // Only clears the login flag. No activity is started, so the user
                                // stays on this screen.
                                editor.putBoolean("islogin", false).commit();
                                return true;
                        }
                        // Unhandled item ids return false, so the click is not consumed.
                        return false;
                    }
                });

                popupMenu.inflate(R.menu.popupmenu);
                popupMenu.show();
            }
        });


        //*********************CHECK THE INTERNET CONNECTION****************************
        CheckInternet();
        //********************************************************************************
    }

    /**
     * Acts as a gate so the database task is never started without a network link. Without one,
     * the alert is shown and the list stays empty.
     */
    private void CheckInternet() {
        NetworkConnection network = new NetworkConnection(NotificationActivity.this);
        if (network.CheckInternet()) {
            new GetNotification().execute();
        } else {
            showAlert("Not Unable to Connect Internet Please Check Your Internet Connection");
        }

    }

    public void showAlert(String message) {
        Alertbox box = new Alertbox(NotificationActivity.this);
        box.showAlertbox(message);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * The result string is "success", "empty" or "error", and onPostExecute branches on it. The
     * task is executed with no parameters.
     */
    class GetNotification extends AsyncTask<String, Void, String> {

        private String query;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(NotificationActivity.this);
            progressDialog.setMessage("Loading....");
            progressDialog.setTitle("Rigman");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Clearing on the UI thread before the background fill keeps a rerun from appending
            // duplicate rows to the shared lists.
            titleList.clear();
            desList.clear();
            imagenameList.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result;

            try {
                Calendar c = Calendar.getInstance();
                System.out.println("Current time => " + c.getTime());

                // Today's date is formatted as day/month/year with leading zeros and spliced into
                // the query as the lower bound for expirydate.
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                String formattedDate = df.format(c.getTime());

                ServerConnection ser = new ServerConnection();
                connection = ser.getConnection();
                PreparedStatement preparedStatement;
                // A saved country selects the registered-user query; an empty country selects the
                // one filtered by RegisterType.
                if (!country.equals("")) {
                    // A row qualifies if its country equals the user's country with deletestatus
                    // 'notdelete' and status 'Active', or if its country is 'All' and it is not
                    // deleted. In both cases it must also be Active and have an expirydate on or
                    // after today. The newest notificationid comes first.
                    query = "select * from notificationdetails where  (country=? " +
                            " and deletestatus ='notdelete' and status ='Active' " +
                            " or country ='All' and deletestatus ='notdelete') and expirydate >= '" + formattedDate + "' and status ='Active' " +
                            "order by notificationid desc";
                    preparedStatement = connection.prepareStatement(query);
                    preparedStatement.setString(1, country);
                } else {
                    // A row qualifies if RegisterType is 'UnRegister' or 'All' and it is not
                    // deleted, with the same expiry and Active filters and newest-first order.
                    query = "select * from notificationdetails where  (RegisterType ='UnRegister' and deletestatus ='notdelete' " +
                            "or RegisterType ='All' and deletestatus ='notdelete') and expirydate >= '" + formattedDate + "' and status ='Active'  " +
                            "order by notificationid desc";
                    preparedStatement = connection.prepareStatement(query);
                }
                // The prepared statement is kept in the field so the success branch can close it.
                stmt = preparedStatement;

                Log.v("Query ", query);
                rset = preparedStatement.executeQuery();

                while (rset.next()) {
                    titleList.add(rset.getString("notificationtitle"));
                    desList.add(rset.getString("description"));
                    // Spaces are replaced so that file names containing them form a usable URL.
                    // For example, "safety kit.jpg" becomes url + "safety%20kit.jpg".
                    imagenameList.add(url + rset.getString("notificationimage").replaceAll(" ", "%20"));
                    Log.v("Image url", url + rset.getString("notificationimage").replaceAll(" ", "%20"));
                }


                // No matching rows gives "empty" rather than "success", so the user sees a message
                // instead of a blank list.
                if (titleList.isEmpty()) {
                    result = "empty";
                } else {
                    connection.close();
                    stmt.close();
                    result = "success";
                }

            } catch (Exception e) {
                e.printStackTrace();
                result = "error";
            } finally {
                // Runs on every path, including after the explicit close on success. Closing an
                // already closed JDBC connection has no effect.
                ServerConnection.close(connection);
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before branching, so it never stays up, whatever the
            // outcome.
            progressDialog.dismiss();
            if (result.equals("success")) {

                // The adapter receives the same list instances the task filled, so the three lists
                // must not be changed while it is showing them.
                listView.setAdapter(new NotificationAdapter(NotificationActivity.this, titleList, desList, imagenameList));
                // The layout animation is set after the adapter, so the newly bound rows animate
                // in.
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(NotificationActivity.this, R.anim.list_layout_controller);
                listView.setLayoutAnimation(controller);
            } else if (result.equals("empty")) {
                showAlert("No Notification for You");
            } else {
                // The "error" result shows the connectivity message, even when the failure came
                // from the query rather than the network.
                showAlert("Not Unable to Connect Internet Please Check Your Internet Connection");
            }
        }
    }


}
