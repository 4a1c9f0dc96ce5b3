/*
 * Shows the active, unexpired news and events as an animated list, loaded from a database when the
 * screen opens. onCreate wires the back and popup-menu buttons, then checks the network and starts
 * the load task at once. The task clears four shared lists on the UI thread and fills them in step
 * from the query on a worker thread. It returns a status string, and onPostExecute either binds
 * the lists to an adapter or shows an alert that also handles going back.
 */
package events;

import about.AboutActivity;

import adapter.NewsEventsAdapter;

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
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.brainmagic.rigmansafty.R;

import enquiry.EnquiryActivity;

import gallery.GalleryActivity;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import network.NetworkConnection;

import notification.NotificationActivity;

import persistence.ServerConnection;

import product.ProductActivity;

import whatnew.WhatNewActivity;

public class EventsActivity extends Activity {
    private ImageView back,menu;
    private ProgressDialog progressDialog;
    private SharedPreferences myshare;
    private SharedPreferences.Editor editor;
    private ListView listView;
    /**
     * Base for every image link; each row's file name is appended to it.
     */
    String url ="http://media.example/Events/";
    private ArrayList<String> UsertypeList;
    private Spinner usertypespinner;
    private Connection connection;
    private Statement stmt;
    private ResultSet rset;

    /**
     * These four lists are filled together, one entry per row, so a given index refers to the same
     * row in each. The adapter receives all four and relies on that.
     */
    ArrayList<String> catagoryList;
    ArrayList<String> titleList;
    ArrayList<String> desList;
    private ArrayList<String> imagenameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        back = (ImageView) findViewById(R.id.back);
        menu = (ImageView) findViewById(R.id.menu);
        myshare = getSharedPreferences("Registration", MODE_PRIVATE);
        editor =myshare.edit();
        listView = (ListView)findViewById(R.id.listView);
        titleList = new ArrayList<>();
        desList = new ArrayList<>();

        imagenameList = new ArrayList<String>();
        catagoryList = new ArrayList<String>();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(EventsActivity.this,view);
                popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu pop) {
                        pop.dismiss();
                    }
                });
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()){
                            case R.id.aboutpop:
                                startActivity(new Intent(EventsActivity.this, AboutActivity.class));
                                return true;
                            case  R.id.productpop:
                                startActivity(new Intent(EventsActivity.this,ProductActivity.class));
                                return true;
                            case R.id.whatnewpop:
                                startActivity(new Intent(EventsActivity.this,WhatNewActivity.class));
                                return true;
                            case R.id.notifipop:
                                startActivity(new Intent(EventsActivity.this,NotificationActivity.class));
                                return true;
                            case R.id.gallerypop:
                                startActivity(new Intent(EventsActivity.this,GalleryActivity.class));
                                return true;
                            case R.id.newspop:
                                startActivity(new Intent(EventsActivity.this,EventsActivity.class));
                                return true;
                            case R.id.contactpop:
                                startActivity(new Intent(EventsActivity.this,EnquiryActivity.class));
                                return true;
                            case R.id.logoutpop:
                                // Logout only clears the "islogin" flag and stays on this screen.
                                editor.putBoolean("islogin",false).commit();
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                popupMenu.inflate(R.menu.popupmenu);
                popupMenu.show();
            }
        });
        // Loading begins as soon as the screen is created, with no user action needed.
        CheckInternet();
    }

    private void CheckInternet(){
        NetworkConnection network = new NetworkConnection(this);
        Boolean isConnected = network.CheckInternet();
        if(isConnected){
            new GetNewsAndEvents().execute();
        }
        else {
            // Without a connection the task is skipped and the alert with back handling is shown
            // instead.
            showAlertwithBack("Not Unable to Connect Internet Please Check Your Internet Connection");
        }
    }
    public void showAlert(String msg){
        Alertbox box = new Alertbox(this);
        box.showAlertbox(msg);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Each call creates a new Alertbox bound to this activity and shows the message through
     * showAlertboxwithBack.
     */
    public void showAlertwithBack(String msg){
        Alertbox box = new Alertbox(this);
        box.showAlertboxwithBack(msg);
    }

    class GetNewsAndEvents extends AsyncTask<String,Void,String> {
        private  String query;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EventsActivity.this);
            progressDialog.setMessage("Loading....");
            progressDialog.setTitle("Rigman");
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The lists are cleared before each load so a rerun replaces the rows rather than
            // adding duplicates after them.
            catagoryList.clear();
            titleList.clear();
            desList.clear();
            imagenameList.clear();

        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                Calendar c = Calendar.getInstance();
                System.out.println("Current time => " + c.getTime());
                // Today's date is written as a two-digit day and month and a four-digit year
                // joined by slashes, which is how it is placed into the expiry condition.
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                String formattedDate = df.format(c.getTime());
                ServerConnection ser = new ServerConnection();
                connection = ser.getConnection();
                stmt = connection.createStatement();
                // Selects rows that are not deleted, are Active and have an expiry date at or
                // after today's formatted date, newest id first.
                query = "select * from newsandevents where  deletestatus ='notdelete'  and expirydate >= '" + formattedDate + "' and status ='Active'  order by id desc";
                Log.v("Query ", query);
                rset = stmt.executeQuery(query);
                while (rset.next()){
                     catagoryList.add(rset.getString("category"));
                     titleList.add(rset.getString("title"));
                     desList.add(rset.getString("description"));
                    // Spaces in the file name become %20 so the link is URL-encoded. For example,
                    // "my pic.jpg" gives the base followed by "my%20pic.jpg".
                    imagenameList.add(url+rset.getString("image_file").replaceAll(" ","%20"));
                    Log.v("Image url",url+rset.getString("image_file").replaceAll(" ","%20"));
                }
                // An empty category list means the query returned no rows. In that case the
                // connection is closed only by the finally block.
                if(catagoryList.isEmpty()) {
                    return "empty";
                }
                else {
                    connection.close();
                    stmt.close();
                    return "success";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            } finally {
                ServerConnection.close(connection);
            }

        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if(s.equals("success")){
                // The adapter is attached only on success, and the layout animation is set after
                // it so the rows animate in.
                listView.setAdapter(new NewsEventsAdapter(EventsActivity.this,catagoryList,titleList,desList, imagenameList));
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(EventsActivity.this, R.anim.list_layout_controller);
                listView.setLayoutAnimation(controller);
            }
            else if(s.equals("empty")){
                showAlertwithBack("No Event or News for You");
            }
            else {
                showAlertwithBack("Not Unable to Connect Internet Please Check Your Internet Connection");
            }

        }


    }
}
