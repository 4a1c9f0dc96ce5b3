/*
 * Shows a list of active, not-deleted "what's new" products loaded from a database. onCreate wires
 * up the back button and a popup navigation menu, then checks connectivity and, if the device is
 * online, starts GetWhatsNew. GetWhatsNew clears the shared lists on the UI thread and fills them
 * from a query in the background. Back on the UI thread, it either hands the name, description and
 * image URL lists to WhatsNewAdapter or shows an alert. GetXMLTask holds helpers that download
 * bitmaps from URLs into bitmapList and test a URL with a HEAD request.
 */
package whatnew;

import about.AboutActivity;

import adapter.WhatsNewAdapter;

import alert.Alertbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.brainmagic.rigmansafty.R;

import enquiry.EnquiryActivity;

import events.EventsActivity;

import gallery.GalleryActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import network.NetworkConnection;

import notification.NotificationActivity;

import persistence.ServerConnection;

import product.ProductActivity;

public class WhatNewActivity extends Activity {

    private ImageView menu,back;
    private Spinner usertypespinner;
    private SharedPreferences myshare;
    private SharedPreferences.Editor editor;
    private Statement stmt;
    private ResultSet rset;
    private Connection connection;
    private ListView listView;
    /**
     * Parallel lists: index i of productList, desList, catogoryList and imagenameList all comes
     * from the same result row, so they are always cleared and appended together.
     */
    ArrayList<String> productList;
    ArrayList<String> desList;
    ArrayList<String> catogoryList;
    ArrayList<String> imagenameList;
    /**
     * Filled by GetXMLTask.doInBackground with one entry per non-null URL, and that entry can be
     * null when a download or decode fails.
     */
    ArrayList<Bitmap> bitmapList;
    private ArrayList<String> UsertypeList;
    private ProgressDialog progressDialog;

    /**
     * Base prefix that each row's Productimage value is appended to directly, which is why it ends
     * with a slash.
     */
    String url="http://rigman.example/Events/";

    private String urls[]=new String[100];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_what_new);
        listView=(ListView)findViewById(R.id.listView);

        // The "Registration" preferences file; its editor is used only by the logout menu item to
        // set the "islogin" flag.
        myshare = getSharedPreferences("Registration", Context.MODE_PRIVATE);
        editor = myshare.edit();

        productList=new ArrayList<String>();
        desList=new ArrayList<String>();
        catogoryList=new ArrayList<String>();
        imagenameList=new ArrayList<String>();
        bitmapList=new ArrayList<Bitmap>();
        back=(ImageView)findViewById(R.id.back);
        menu=(ImageView)findViewById(R.id.menu);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Hides the soft keyboard if a view has focus; getCurrentFocus can return null, hence the
        // check.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A fresh PopupMenu is built on every tap, anchored to the tapped icon, and its
                // listeners are set before it is inflated and shown.
                PopupMenu popupMenu = new PopupMenu(WhatNewActivity.this, view);
                popupMenu
                        .setOnDismissListener(new PopupMenu.OnDismissListener() {
                            public void onDismiss(PopupMenu menu) {
                                menu.dismiss();
                            }
                        });
                popupMenu
                        .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                // Each handled item returns true to mark the click as consumed,
                                // and any other id falls through to false. The whatnewpop item
                                // starts another instance of this same screen on top of the
                                // current one.
                                switch (item.getItemId()) {
                                    case R.id.aboutpop:
                                        startActivity(new Intent(WhatNewActivity.this, AboutActivity.class));

                                        return true;
                                    case R.id.productpop:
                                        startActivity(new Intent(WhatNewActivity.this, ProductActivity.class));

                                        return true;
                                    case R.id.whatnewpop:
                                        startActivity(new Intent(WhatNewActivity.this, WhatNewActivity.class));

                                        return true;
                                    case R.id.notifipop:
                                        startActivity(new Intent(WhatNewActivity.this, NotificationActivity.class));

                                        return true;
                                    case R.id.gallerypop:
                                        startActivity(new Intent(WhatNewActivity.this, GalleryActivity.class));

                                        return true;

                                    case R.id.newspop:
                                        startActivity(new Intent(WhatNewActivity.this, EventsActivity.class));

                                        return true;
                                    case R.id.contactpop:
                                        startActivity(new Intent(WhatNewActivity.this, EnquiryActivity.class));

                                        return true;
                                    case R.id.logoutpop:
                                        // Logout only writes the flag with a synchronous commit;
                                        // no other screen is started and this activity stays open.
                                        editor.putBoolean("islogin", false).commit();

                                        return true;
                                }

                                return false;
                            }
                        });
                popupMenu.inflate(R.menu.popupmenu);

                popupMenu.show();


            }
        });
        // Loading is started only here, so each new instance of the screen runs the query once.
        CheckInternet();

    }


    /**
     * Starts the background query only when NetworkConnection reports a connection; otherwise it
     * shows the same alert text that a failed query shows.
     */
    private void CheckInternet() {
        NetworkConnection network = new NetworkConnection(this);
        if (network.CheckInternet()) {
            new GetWhatsNew().execute();

        } else {
            showAlert("Not Unable to Connect Internet Please Check Your Internet Connection");

        }
    }

    public void showAlert(String msg) {
        Alertbox alert = new Alertbox(this);
        alert.showAlertbox(msg);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Downloads each non-null URL passed to execute, in argument order, appending the bitmaps to
     * bitmapList. Null slots are skipped, so a partly filled array such as urls can be passed
     * whole. onPostExecute makes no change to the UI.
     */
    private class GetXMLTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {


            for (int i = 0; i < urls.length; i++) {
                Log.v("Url lenth", Integer.toString(urls.length));
                if (urls[i] != null) {


                    bitmapList.add(downloadImage(urls[i]));

                }


            }


            return "Sucess";

        }

        @Override
        protected void onPostExecute(String result) {

            if (bitmapList != null) {



            }

        }
        /**
         * Returns true only when a HEAD request answers 200; any other status code, or any
         * exception, gives false. setFollowRedirects(false) is a static setting, so it also
         * changes redirect handling for every HttpURLConnection created afterwards, and a redirect
         * response counts as false here.
         */
        public boolean exists(String URLName){
            boolean result =false;
            try {

                // Allow network access on the calling thread
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                HttpURLConnection.setFollowRedirects(false);
                final URL url = new URL(URLName);
                HttpURLConnection con =   (HttpURLConnection) url.openConnection();
                con.setRequestMethod("HEAD");
                if (con.getResponseCode()==HttpURLConnection.HTTP_OK) {
                    result=true;
                    // File exists
                } else {
                    result=false;
                    // File does not exist
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return result;

        }
        /**
         * Decodes at full size because inSampleSize is 1. BitmapFactory returns null when the data
         * cannot be decoded, and an IOException also leaves the result null.
         */
        private Bitmap downloadImage(String url) {
            Bitmap bitm = null;

            final BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inSampleSize = 1;


            try {

                InputStream stream = getHttpConnection(url);
                bitm = BitmapFactory.decodeStream(stream,

                        null, bmOptions);
                stream.close();
            }

            catch (IOException e1) {
                e1.printStackTrace();
                Log.v("Error",e1.getMessage());
            }

            return bitm;
        }

        private InputStream getHttpConnection(String urlString)

                throws IOException {

            InputStream stream = null;
            // Only spaces are percent-encoded; for example "new item.png" becomes
            // "new%20item.png", while other characters pass through unchanged.
            String realurl=urlString.replace(" ","%20");

            URL url = new URL(realurl);

            URLConnection connection = url.openConnection();



            // Any exception from the cast, connect or read is logged rather than thrown, so the
            // caller receives null. For an error status such as 404, getInputStream throws, which
            // also gives null.
            try {

                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                HttpURLConnection httpConnection = (HttpURLConnection) connection;

                httpConnection.setRequestMethod("GET");

                httpConnection.connect();

                stream = httpConnection.getInputStream();

                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    stream = httpConnection.getInputStream();

                }

            }

            catch (Exception ex) {
                ex.printStackTrace();

                Log.v("Error",ex.getMessage());

            }
            return stream;
        }



    }
    /**
     * The background step returns "success", "empty" or "error", and onPostExecute maps each of
     * these strings to a UI outcome.
     */
    class GetWhatsNew extends AsyncTask<String,Void,String>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen is blocked until onPostExecute
            // dismisses it, which happens on every result.
            progressDialog=new ProgressDialog(WhatNewActivity.this);
            progressDialog.setMessage("Loading....");
            progressDialog.setTitle("Rigman");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Clearing here, before the background fill, keeps a second run from appending
            // duplicate rows to the lists the adapter reads.
            imagenameList.clear();
            productList.clear();
            desList.clear();
            catogoryList.clear();
        }

        @Override
        protected String doInBackground(String... strings) {


            String result="error";
            try
            {
                ServerConnection ser=new ServerConnection();
                connection=ser.getConnection();
                stmt = connection.createStatement();

                // Only rows with status Active that are not marked deleted are returned, newest
                // first by id.
                String query="select * from whatsnew where status ='Active' and deletestatus ='notdelete' order by id desc";
                Log.v("Query ",query);

                rset=stmt.executeQuery(query);
                while (rset.next())
                {

                    productList.add(rset.getString("Productname"));
                    desList.add(rset.getString("Productdescription"));
                    catogoryList.add(rset.getString("Productcategory"));
                    // Each image URL is the base url plus the file name with spaces turned into
                    // %20; for example, Productimage "new item.png" gives url + "new%20item.png".
                    // The log line on the next line rebuilds the same string.
                    imagenameList.add( url+rset.getString("Productimage").replaceAll(" ", "%20"));
                    Log.v("Image url",url+rset.getString("Productimage").replaceAll(" ", "%20"));


                }

                // An empty result leaves the lists empty and skips the explicit close calls. The
                // finally block then runs on every path, including exceptions, and hands the
                // connection to ServerConnection.close.
                if(productList.isEmpty())
                {

                    result = "empty";
                }else {

                    connection.close();
                    stmt.close();
                    result = "success";
                }
            } catch (Exception e)
            {
                // Any failure leaves the result as "error"
                e.printStackTrace();
            } finally {
                ServerConnection.close(connection);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Any string other than "success" or "empty", which means "error", shows the
            // connectivity alert, even when the query itself failed.
            if(result.equals("success"))
            {
                // The adapter receives names, descriptions and image URLs in matching order;
                // catogoryList is filled but not passed to it.
                listView.setAdapter(new WhatsNewAdapter(WhatNewActivity.this,productList,desList,imagenameList));
                // The layout animation is set after the adapter, so the rows animate as the list
                // is first laid out.
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(WhatNewActivity.this, R.anim.list_layout_controller);
                listView.setLayoutAnimation(controller);


            }else if(result.equals("empty"))
            {
                showAlert("No New Product found !");

            }else {

                showAlert("Not Unable to Connect Internet Please Check Your Internet Connection");

            }

        }
    }
}
