/*
 * Loads the active, non-deleted gallery rows from the server database and shows their images in a
 * three-column grid; tapping a tile loads that image into an overlay view that the next tap hides
 * again. onCreate wires the views and the popup menu, then checks connectivity last, and
 * GetGalleryImages runs the query off the UI thread. The query fills three parallel lists of
 * titles, descriptions and image URLs, which onPostExecute joins by index into ImageModel entries
 * for GalleryAdapter. The task's result string, "success", "empty" or "error", decides between
 * showing the grid and showing an alert that leads back.
 */
package gallery;

import about.AboutActivity;

import adapter.CustomGrid;

import alert.Alertbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.brainmagic.rigmansafty.R;
import com.squareup.picasso.Picasso;

import events.EventsActivity;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import network.NetworkConnection;

import notification.NotificationActivity;

import persistence.ServerConnection;

import product.ProductActivity;

import whatnew.WhatNewActivity;

public class GalleryActivity extends Activity {

    /**
     * The Constant spanCount.
     */
    private static final int spanCount = 3;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; it is not cancelable, so the user
     * waits for the query to finish.
     */
    private ProgressDialog progressDialog;
    /**
     * The m recycler view.
     */
    private RecyclerView mRecyclerView;

    /**
     * The m adapter.
     */
    private GalleryAdapter mAdapter;
    /**
     * The result set, statement and connection are held as fields only while doInBackground runs
     * its query on the worker thread.
     */
    private ResultSet rset;
    private ImageView back;
    private Statement stmt;
    private Connection connection;
    /**
     * The "Registration" preferences file is the same one HomeScreen and Splash use; on this
     * screen only the logout item writes to it.
     */
    private SharedPreferences myshare;
    private SharedPreferences.Editor editor;
    private ImageView menu, zoomgallery;
    ArrayList<Bitmap> image;
    /**
     * Titles of the loaded rows, index-aligned with imagenameList and discriptionList: entry i in
     * each list belongs to the same database row.
     */
    ArrayList<String> model;
    ArrayList<String> imagenameList;
    private ArrayList<String> UsertypeList;
    /**
     * Filled in onPostExecute and handed to GalleryAdapter, so a grid position is also an index
     * into this list, which the tap handler relies on.
     */
    ArrayList<ImageModel> data = new ArrayList<>();
    private ArrayList<String> discriptionList;


    //Image URL to connect to
    String url = "http://gallery.example/Events/";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        myshare = getSharedPreferences("Registration", MODE_PRIVATE);
        editor = myshare.edit();
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        // With spanCount 3, seven images lay out as rows of 3, 3 and 1.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,spanCount));
        // The grid's own size does not depend on its content, so adapter changes need not trigger
        // a resize.
        mRecyclerView.setHasFixedSize(true);
        model= new ArrayList<String>();
        image=new ArrayList<Bitmap>();
        imagenameList=new ArrayList<String>();
        discriptionList = new ArrayList<>();

        Animation animationzoomin= AnimationUtils.loadAnimation(this,R.anim.zoomin);
        Animation animationzoom= AnimationUtils.loadAnimation(this,R.anim.zoom);
        mRecyclerView.setAnimation(animationzoomin);
        mRecyclerView.setAnimation(animationzoom);
        // The position reported by RecyclerItemClickListener indexes data, which is the same list
        // the adapter was built from.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                Intent i=new Intent(GalleryActivity.this,DetailActivity.class);
                i.putParcelableArrayListExtra("data",data);
                i.putExtra("pos",position);
                // zoomgallery is assigned further down in onCreate, before any tap can arrive, so
                // it is set by the time this handler runs.
                zoomgallery.setVisibility(View.VISIBLE);
                Toast toast=Toast.makeText(GalleryActivity.this,"Click image once again for Zoom out",Toast.LENGTH_LONG);
                toast.show();
                // Picasso fetches the URL built in doInBackground and fills the overlay once the
                // image arrives.
                Picasso.with(GalleryActivity.this).load(data.get(position).getUrl()).into(zoomgallery);


            }


        }));


        back = (ImageView) findViewById(R.id.back);
        menu = (ImageView) findViewById(R.id.menu);
        zoomgallery = (ImageView) findViewById(R.id.zoomgallery);
        // A tap on the overlay sets it to GONE, which hides it and frees its layout space until
        // the next grid tap.
        zoomgallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomgallery.setVisibility(View.GONE);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }

        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A new popup is built on every tap, anchored to the menu icon that was tapped.
                PopupMenu popupMenu=new PopupMenu(GalleryActivity.this,view);
                popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu pop) {
                        pop.dismiss();
                    }
                });
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch(item.getItemId()){
                            case R.id.aboutpop:
                                startActivity(new Intent(GalleryActivity.this, AboutActivity.class));
                                return true;
                            case R.id.productpop:
                                startActivity(new Intent(GalleryActivity.this, ProductActivity.class));
                                return true;
                            case R.id.whatnewpop:
                                startActivity(new Intent(GalleryActivity.this, WhatNewActivity.class));
                                return true;
                            case R.id.notifipop:
                                startActivity(new Intent(GalleryActivity.this, NotificationActivity.class));
                                return true;
                            case R.id.gallerypop:
                                // Starts a fresh instance of this screen on top of the current
                                // one, which runs the gallery query again.
                                startActivity(new Intent(GalleryActivity.this, GalleryActivity.class));
                                return true;
                            case R.id.newspop:
                                startActivity(new Intent(GalleryActivity.this, EventsActivity.class));
                                return true;

                            // Logout only writes islogin=false with a synchronous commit and stays
                            // on this screen.
                            case R.id.logoutpop:
                                editor.putBoolean("islogin",false).commit();
                                return true;
                            default:
                                // Returning false leaves unknown item ids to the popup's default
                                // handling.
                                return false;
                        }
                    }
                });
                popupMenu.inflate(R.menu.popupmenu);
                popupMenu.show();
            }
        });

        // Runs after every view and listener is set up, because the task's callbacks touch the
        // progress dialog and the grid.
        CheckInternet();
    }

    private void CheckInternet() {
        NetworkConnection networkConnection=new NetworkConnection(this);
        // The loading task starts only when NetworkConnection reports a connection; otherwise the
        // back-leading alert is shown and nothing is queried.
        if(networkConnection.CheckInternet()) {
            new GetGalleryImages().execute();
        } else {
            showAlertwithBack("Not Unable to Connect Internet Please Check Your Internet Connection");
        }
    }

    public void showAlert(String msg) {
        Alertbox box=new Alertbox(this);
        box.showAlertbox(msg);
    }
    public void showAlertwithBack(String msg){
        Alertbox box=new Alertbox(this);
        box.showAlertboxwithBack(msg);
    }


    /**
     * Runs the gallery query on a worker thread and reports "success", "empty" or "error" to
     * onPostExecute on the UI thread.
     */
    class GetGalleryImages extends AsyncTask<String,Void,String>{
        private CustomGrid adapter;


        /*
		 * (non-Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(GalleryActivity.this);
            progressDialog.setMessage("Loading....");
            progressDialog.setTitle("Rigman");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Clears the title list before the new rows are appended.
            model.clear();
            image.clear();


            if(adapter!=null){
                adapter=null;

            }

        }

        /*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
        @Override
        protected String doInBackground(String... params) {
            // Starts as "error", so any exception thrown before one of the assignments below
            // leaves this value.
            String result="error";
            try {

                ServerConnection serverConnection = new ServerConnection();
                connection = serverConnection.getConnection();
                stmt = connection.createStatement();

                // "order by id desc" puts the newest rows first in the grid.
                String query = "select * from gallery where status ='Active' and deletestatus ='notdelete' order by id desc";
                Log.v("Query ", query);
                rset = stmt.executeQuery(query);

                while (rset.next()) {
                    model.add(rset.getString("title"));
                    discriptionList.add(rset.getString("description"));
                    // Spaces are encoded so the value is a valid URL path, e.g. "team photo.jpg"
                    // becomes url + "team%20photo.jpg".
                    imagenameList.add(url + rset.getString("image_file").replaceAll(" ","%20"));
                    Log.v("Image Name == ", url + rset.getString("image_file").replaceAll(" ", "%20"));
                }

                // No matching rows gives "empty", which onPostExecute turns into a "no images"
                // alert.
                if (model.isEmpty()) {
                    result = "empty";
                } else {

                    connection.close();
                    stmt.close();
                    result = "success";
                }


            }catch (Exception e){
                e.printStackTrace();



            } finally {
                // Runs on every path, including after an exception, so the connection is released
                // through ServerConnection.close.
                ServerConnection.close(connection);
            }
            return result;
        }


        /*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before the branches, so the dialog goes away whatever the outcome.
            progressDialog.dismiss();

            if (result.equals("success")) {
                // Each pass of the row loop added one entry to each of the three lists, so index i
                // picks the title, URL and description of the same row.
                for (int i = 0; i < model.size(); i++) {
                    ImageModel imageModel = new ImageModel();
                    imageModel.setName(model.get(i));
                    imageModel.setUrl(imagenameList.get(i));
                    imageModel.setDiscription(discriptionList.get(i));
                    data.add(imageModel);
                }

                // The adapter is created only after data is complete; the grid is empty until this
                // point.
                mAdapter = new GalleryAdapter(GalleryActivity.this, data);
                mRecyclerView.setAdapter(mAdapter);


            }else if (result.equals("empty")){

                // Both failure branches use the alert variant with back, so the user leaves an
                // empty screen.
                showAlertwithBack("No Gallery Images Found !");

            }
            else {

                showAlertwithBack("Not Unable to Connect Internet Please Check Your Internet Connection");

            }


        }


    }

    /**
     * Only delegates to the default behaviour; the back icon calls this too, so both close the
     * screen the same way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
