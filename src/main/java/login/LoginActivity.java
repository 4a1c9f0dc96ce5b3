/*
 * Shows a login form, checks the entered user name and password against the registration table on
 * a database server, and on success sets a logged-in flag in the "Registration" shared preferences
 * and opens StockDetails. A login click first checks that both fields are non-empty, then
 * CheckInternet tests connectivity and starts the CheckStatus task, which reads the account's
 * status. Only when that status reads "Approved" does CheckStatus start LoginBackground, which
 * queries the same credentials again and finishes the flow. Both tasks share the activity's
 * connection, stmt, rset and progressDialog fields, and read the inputs on the UI thread in
 * onPreExecute. A popup menu opens other screens or clears the logged-in flag.
 */
package login;

import about.AboutActivity;

import alert.Alertbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.brainmagic.rigmansafty.R;
import com.brainmagic.rigmansafty.StockDetails;

import enquiry.EnquiryActivity;

import events.EventsActivity;

import gallery.GalleryActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import network.NetworkConnection;

import notification.NotificationActivity;

import persistence.ServerConnection;

import product.ProductActivity;

import whatnew.WhatNewActivity;

public class LoginActivity extends Activity {


    private Button login;
    private EditText username,password;
    private Connection connection;
    private Statement stmt;
    /**
     * Starts as "pending", the value CheckStatus.onPostExecute compares against; only a matched
     * row in CheckStatus replaces it with the server's status column.
     */
    private String statusstring = "pending";
    private ResultSet rset;
    private Button register;
    /**
     * Backed by the "Registration" preferences file, the same name RegisterActivity opens, so
     * flags written in either screen are seen by both; editor is reused for every write here.
     */
    private SharedPreferences myshare;
    private SharedPreferences.Editor editor;
    private boolean checkstatus;
    /**
     * Shared by both tasks: each onPreExecute creates a new dialog into this field and the
     * matching onPostExecute dismisses it.
     */
    private ProgressDialog progressDialog;
    private ImageView back,menu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Opened before the views are bound so that the menu's logout item and LoginBackground can
        // write through editor.
        myshare = getSharedPreferences("Registration",
                Context.MODE_PRIVATE);
        editor = myshare.edit();

        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);

        login = (Button) findViewById(R.id.login);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks use equals(""), so input made only of spaces passes and is sent to
                // the server as typed.
                if (username.getText().toString().equals("")) {
                    username.setError("Enter User Name");
                } else if (password.getText().toString().equals("")) {
                    password.setError("Enter Password");
                } else {
                    // Reached only when both fields are non-empty; the connectivity check then
                    // decides whether CheckStatus runs.
                    CheckInternet();
                }


            }
        });

        register = (Button) findViewById(R.id.register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register button on this screen only returns to the previous screen through
                // onBackPressed.
                onBackPressed();
            }
        });

        back = (ImageView) findViewById(R.id.back);
        menu = (ImageView) findViewById(R.id.menu);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new PopupMenu is built on each tap and anchored to the tapped menu icon.
                PopupMenu popupMenu = new PopupMenu(LoginActivity.this, view);
                popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu pop) {
                        pop.dismiss();
                    }
                });
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.aboutpop:
                                startActivity(new Intent(LoginActivity.this,
                                        AboutActivity.class));
                                return true;
                            case R.id.productpop:
                                startActivity(new Intent(LoginActivity.this,
                                        ProductActivity.class));
                                return true;
                            case R.id.whatnewpop:
                                startActivity(new Intent(LoginActivity.this,
                                        WhatNewActivity.class));
                                return true;
                            case R.id.notifipop:
                                startActivity(new Intent(LoginActivity.this,
                                        NotificationActivity.class
                                ));
                                return true;
                            case R.id.gallerypop:
                                startActivity(new Intent(LoginActivity.this,
                                        GalleryActivity.class));
                                return true;
                            case R.id.newspop:
                                startActivity(new Intent(LoginActivity.this,
                                        EventsActivity.class));
                                return true;
                            case R.id.contactpop:
                                startActivity(new Intent(LoginActivity.this,
                                        EnquiryActivity.class));
                                return true;
                            case R.id.logoutpop:
                                // Logout writes islogin=false with commit() and stays on this
                                // screen.
                                editor.putBoolean("islogin", false).commit();
                                return true;
                            default:
                                // Unhandled item IDs return false so the click is not reported as
                                // consumed.
                                return false;
                        }
                    }
                });
                popupMenu.inflate(R.menu.popupmenu);
                popupMenu.show();
            }
        });

    }

    /**
     * Runs on the UI thread; starts CheckStatus only when NetworkConnection reports a connection,
     * otherwise shows an alert and does nothing else.
     */
    private void CheckInternet() {
        NetworkConnection network = new NetworkConnection(LoginActivity.this);
        Boolean isinter = network.CheckInternet();
        if (isinter) {
            new CheckStatus().execute();
        } else {
            showAlert("Not Unable to Connect Internet Please Check Your Internet Connection");

        }
    }

    public void showAlert(String msg) {
        // Both alert helpers build a new Alertbox on this activity; showAlertwithBack uses its
        // showAlertboxwithBack variant instead of showAlertbox.
        Alertbox alert = new Alertbox(this);
        alert.showAlertbox(msg);
    }



    public void showAlertwithBack(String msg) {
        Alertbox alert = new Alertbox(this);
        alert.showAlertboxwithBack(msg);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    //check login status in server
    class CheckStatus extends AsyncTask<String, Void, String> {
        /**
         * Copied from the text fields in onPreExecute, on the UI thread, so doInBackground never
         * reads the views.
         */
        String user;
        String pass;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage("Checking Status....");
            progressDialog.setTitle("Rigman");
            // Not cancelable, so the user cannot dismiss it while the query runs; onPostExecute is
            // the only place that dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            user = username.getText().toString();
            pass = password.getText().toString();

        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays "error" when any exception is thrown before a result is assigned;
            // onPostExecute maps "error" to the connectivity alert.
            String result = "error";
            try {
                ServerConnection ser = new ServerConnection();
                connection = ser.getConnection();
                String query = "select status from registration where emailid = ? and password = ?";
                Log.v("Query ", query);
                // The entered email and password are bound as parameters, so their text is passed
                // as values rather than joined into the SQL.
                PreparedStatement statement = connection.prepareStatement(query);
                statement.setString(1, user);
                statement.setString(2, pass);
                stmt = statement;
                rset = statement.executeQuery();
                // Only the first matching row is read; "insert" here means a row matched and
                // statusstring now holds its status column.
                if (rset.next()) {

                    statusstring = rset.getString("status");

                    connection.close();
                    stmt.close();
                    result = "insert";
                } else {
                    connection.close();
                    stmt.close();
                    result = "notinsert";
                }

            } catch (Exception e) {


            } finally {
                // Runs on every path, so the connection is also handed to ServerConnection.close
                // when an exception skipped the explicit close calls.
                ServerConnection.close(connection);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            // The result is checked before statusstring because statusstring only reflects the
            // server after an "insert" result. Example: a matched row with status "Approved" gives
            // "insert", passes the first two tests and "pending", and starts LoginBackground; a
            // status with any other value only dismisses the dialog.
            if (result.equals("notinsert")) {
                showAlert("User name and Password is Incorrect");
            } else if (result.equals("error")) {
                showAlertwithBack("Not Unable to Connect Internet Please Check Your Internet Connection");
            } else if (statusstring.equals("pending")) {

                showAlertwithBack("Your Request Not yet Apporved by Admin\n Please wait Untill Approvel");

            } else if (statusstring.equals("Approved")) {
                // A second round trip checks the same credentials again before the login flag is
                // set.
                new LoginBackground().execute();
            }

        }
    }

    //Login backgroun  check user name an pasword in server
    class LoginBackground extends AsyncTask<String, Void, String> {
        String user;
        String pass;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage("Loading....");
            progressDialog.setTitle("Rigman");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Read again from the fields at this point, so it is the text present when CheckStatus
            // finished that is verified.
            user = username.getText().toString();
            pass = password.getText().toString();

        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "error";
            try {
                ServerConnection ser = new ServerConnection();
                connection = ser.getConnection();
                String query = "select emailid,password from registration where emailid = ? and password = ?";
                Log.v("Query ", query);
                PreparedStatement statement = connection.prepareStatement(query);
                statement.setString(1, user);
                statement.setString(2, pass);
                stmt = statement;
                rset = statement.executeQuery();
                // Only whether a row exists matters; the selected emailid and password columns are
                // never read.
                if (rset.next()) {
                    connection.close();
                    stmt.close();
                    result = "insert";
                } else {
                    connection.close();
                    stmt.close();
                    result = "notinsert";
                }

            } catch (Exception e) {


            } finally {
                ServerConnection.close(connection);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            if (result.equals("insert")) {

                // commit() writes islogin=true synchronously before StockDetails starts;
                // FLAG_ACTIVITY_NO_HISTORY keeps StockDetails out of the back stack once the user
                // leaves it.
                editor.putBoolean("islogin", true);
                editor.commit();
                Intent stock = new Intent(LoginActivity.this,
                        StockDetails.class);
                stock.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(stock);

            } else if (result.equals("notinsert")) {

                showAlert("User name and Password is Incorrect");

            } else {
                showAlert("Not Unable to Connect Internet Please Check Your Internet Connection");

            }

        }
    }
}
