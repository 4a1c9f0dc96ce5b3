/*
 * Lists each product model with its stock, read from a remote database through ServerConnection. A
 * network check runs first; if it passes, the GetStock task shows a progress dialog and queries
 * the database in the background. The task fills stockList, and onPostExecute turns it into list
 * rows. AsyncTask runs doInBackground to the end before onPostExecute, so the list is complete
 * when it is read. An empty result or any failure shows an alert whose okay leaves the screen. A
 * popup menu opens the app's other screens, and its logout entry clears the islogin flag.
 */
package com.brainmagic.rigmansafty;

import about.AboutActivity;

import alert.Alertbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import enquiry.EnquiryActivity;

import events.EventsActivity;

import gallery.GalleryActivity;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import network.NetworkConnection;

import notification.NotificationActivity;

import persistence.ServerConnection;

import product.ProductActivity;

import whatnew.WhatNewActivity;

public class StockDetails extends Activity {

    private ImageView menu, back;
    private SharedPreferences myshare;
    private SharedPreferences.Editor editor;
    /**
     * The statement, result set and connection are fields shared with GetStock, which sets them on
     * its background thread.
     */
    private Statement stmt;
    private ResultSet rset;
    private Connection connection;
    private ListView listView;
    private ProgressDialog progressDialog;
    ArrayList<String> stockList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_details);
        listView = (ListView) findViewById(R.id.listView);

        myshare = getSharedPreferences("Registration", MODE_PRIVATE);
        editor = myshare.edit();

        // Created before CheckInternet runs, because GetStock clears and fills this list.
        stockList = new ArrayList<String>();
        back = (ImageView) findViewById(R.id.back);
        menu = (ImageView) findViewById(R.id.menu);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(StockDetails.this, view);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.aboutpop:
                                startActivity(new Intent(StockDetails.this, AboutActivity.class));
                                return true;
                            case R.id.productpop:
                                startActivity(new Intent(StockDetails.this, ProductActivity.class));
                                return true;
                            case R.id.whatnewpop:
                                startActivity(new Intent(StockDetails.this, WhatNewActivity.class));
                                return true;
                            case R.id.notifipop:
                                startActivity(new Intent(StockDetails.this, NotificationActivity.class));
                                return true;
                            case R.id.gallerypop:
                                startActivity(new Intent(StockDetails.this, GalleryActivity.class));
                                return true;
                            case R.id.newspop:
                                startActivity(new Intent(StockDetails.this, EventsActivity.class));
                                return true;
                            case R.id.contactpop:
                                startActivity(new Intent(StockDetails.this, EnquiryActivity.class));
                                return true;
                            case R.id.logoutpop:
                                // Logout only clears islogin in the "Registration" preferences and
                                // stays on this screen; returning true marks the item handled.
                                editor.putBoolean("islogin", false).commit();
                                return true;
                        }
                        // Any other id is left unhandled.
                        return false;
                    }
                });
                popupMenu.inflate(R.menu.popupmenu);
                popupMenu.show();
            }
        });
        // Loading starts at the end of onCreate, after the list view and listeners are set up.
        CheckInternet();
    }

    private void CheckInternet() {
        NetworkConnection network = new NetworkConnection(this);
        if (network.CheckInternet()) {
            new GetStock().execute();
        } else {
            // With no connection, no query runs and the alert's okay leaves the screen.
            showAlertwithBack("Not Unable to Connect Internet Please Check Your Internet Connection");
        }
    }

    /**
     * Its okay also goes back, closing this screen.
     */
    public void showAlertwithBack(String msg) {
        Alertbox alert = new Alertbox(this);
        alert.showAlertboxwithBack(msg);
    }

    class GetStock extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(StockDetails.this);
            progressDialog.setMessage("Loading....");
            progressDialog.setTitle("Rigman");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Cleared on the UI thread before the query, so a second run does not append to old
            // rows.
            stockList.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays "error" when any exception skips the steps below.
            String result = "error";
            try {
                ServerConnection ser = new ServerConnection();
                connection = ser.getConnection();
                stmt = connection.createStatement();
                // Sorted by model, so rows appear in model order.
                String query = "select model,stock from stockdetails order by model";
                Log.v("Query ", query);
                rset = stmt.executeQuery(query);
                while (rset.next()) {
                    // A row with model "RS-12" and stock "40" becomes "Model : RS-12\nStock : 40",
                    // shown on two lines.
                    stockList.add("Model : " + rset.getString("model") + "\nStock : " + rset.getString("stock"));
                }
                connection.close();
                stmt.close();
                // No rows gives "empty", which shows its own alert instead of an empty list.
                result = stockList.isEmpty() ? "empty" : "success";
            } catch (Exception e) {
                // String.valueOf turns a null message into the text "null" for the log.
                Log.v("Stock Error", String.valueOf(e.getMessage()));
            } finally {
                // The finally block passes the connection to ServerConnection.close on every path,
                // including when an exception skipped the closes above.
                ServerConnection.close(connection);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before any alert, so the two dialogs never stack.
            progressDialog.dismiss();
            if (result.equals("success")) {
                listView.setAdapter(new ArrayAdapter<String>(StockDetails.this, R.layout.simple_spinner_item, stockList));
            } else if (result.equals("empty")) {
                showAlertwithBack("No Stock Details Found !");
            } else {
                // Reached only for "error", that is, when the query threw.
                showAlertwithBack("Not Unable to Connect Internet Please Check Your Internet Connection");
            }
        }
    }
}
