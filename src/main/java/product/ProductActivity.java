/*
 * Shows safety products grouped by category in an expandable list, read from a local SQLite
 * database. onCreate sets up the views and the popup menu, then starts an AsyncTask. Its
 * background step opens the database and runs twelve category loaders in a fixed order. Each
 * loader queries the products table for one type value, builds Child rows with a downsampled asset
 * image, and appends a Group to the shared list only when rows exist. onPostExecute hands that
 * list to ExpandListAdapter on the UI thread. The loaders share the db, ch_list and gru1 fields,
 * so they must run one after another inside the same task.
 */
package product;

import about.AboutActivity;

import adapter.Child;
import adapter.ExpandListAdapter;
import adapter.Group;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.brainmagic.rigmansafty.R;

import db.DBHelper;

import enquiry.EnquiryActivity;

import events.EventsActivity;

import gallery.GalleryActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import notification.NotificationActivity;

import whatnew.WhatNewActivity;

public class ProductActivity extends Activity {

    private SharedPreferences myshare;
    /**
     * Editor kept for the whole activity; only the logout menu item writes through it.
     */
    private SharedPreferences.Editor editor;
    private ImageView back,menu;
    /**
     * Scratch field written by getassetImage; each Child keeps the reference that was returned at
     * the time of its own decode.
     */
    private Bitmap bitmap;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it spans the whole background
     * load.
     */
    private ProgressDialog progressDialog;
    /**
     * Assigned in doInBackground and closed at its end; the loaders may only use it between those
     * two points.
     */
    private SQLiteDatabase db;

    /**
     * Replaced with a fresh list at the start of every loader, so each Group owns a separate child
     * list.
     */
    ArrayList<Child> ch_list;
    /**
     * Only ever appended to, in loader call order; that order becomes the order of groups on
     * screen.
     */
    ArrayList<Group> list = new ArrayList<>();
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    private ExpandListAdapter ExpAdapter;
    private ExpandableListView ExpandList;
    private Group gru1;
    /**
     * -1 means no group has been expanded yet; the value is not reset when the user collapses a
     * group.
     */
    private int lastExpandedPosition = -1;

    List<String> modelList;
    List<String> productdetailsList;
    List<String> productpointList;
    List<String> packingList;
    List<String> colorList;
    List<String> industrialList;
    List<String> descriptionList;
    List<String> imageList;
    List<String> sizeList;
    List<String> tablenameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        // The "islogin" flag written on logout lives in this "Registration" file.
        myshare = getSharedPreferences("Registration", MODE_PRIVATE);
        editor = myshare.edit();

        // The screen width in pixels is used to place the group indicator near the right edge.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;

        ExpandList = (ExpandableListView) findViewById(R.id.exp_list);
        // The indicator spans from 50dp to 10dp before the right edge. At width 1080 and density 3
        // this gives left 1080-150=930 and right 1080-30=1050.
        ExpandList.setIndicatorBounds(width - GetPixelFromDips(50), width - GetPixelFromDips(10));
        // Keep only one group expanded at a time
        ExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // The previous group is collapsed only when it is a different one. Re-expanding
                // the same group, or the first expansion (-1), collapses nothing.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    ExpandList.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;

            }
        });

        modelList = new ArrayList<String>();
        productdetailsList = new ArrayList<String>();
        productpointList = new ArrayList<String>();
        packingList = new ArrayList<String>();
        colorList = new ArrayList<String>();
        industrialList = new ArrayList<String>();
        descriptionList = new ArrayList<String>();
        imageList = new ArrayList<String>();
        sizeList = new ArrayList<String>();
        tablenameList = new ArrayList<String>();


        back=(ImageView)findViewById(R.id.back);
        menu=(ImageView)findViewById(R.id.menu);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon behaves exactly like the system back key.
                onBackPressed();
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ProductActivity.this, v);
                popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu pop) {
                        // Dismiss is called again on the popup that is already closing.
                        pop.dismiss();
                    }
                });
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.aboutpop:
                                Intent intent_about = new Intent(ProductActivity.this, AboutActivity.class);
                                startActivity(intent_about);
                                return true;
                            case R.id.productpop:
                                // Starts a new instance of this same screen on top of the current
                                // one, which reloads every category from the database.
                                Intent product = new Intent(ProductActivity.this, ProductActivity.class);
                                startActivity(product);
                                return true;
                            case R.id.whatnewpop:
                                Intent whatnew = new Intent(ProductActivity.this, WhatNewActivity.class);
                                startActivity(whatnew);
                                return true;
                            case R.id.notifipop:
                                Intent intent = new Intent(ProductActivity.this, NotificationActivity.class);
                                startActivity(intent);
                                return true;
                            case R.id.gallerypop:
                                startActivity(new Intent(ProductActivity.this, GalleryActivity.class));
                                return true;
                            case R.id.newspop:
                                Intent Events = new Intent(ProductActivity.this, EventsActivity.class);
                                startActivity(Events);
                                return true;
                            case R.id.contactpop:
                                Intent Enquiry = new Intent(ProductActivity.this, EnquiryActivity.class);
                                startActivity(Enquiry);
                                return true;
                            case R.id.logoutpop:
                                // commit writes synchronously and the screen stays open; only the
                                // flag changes, with no navigation.
                                editor.putBoolean("islogin",false).commit();

                                return true;
                            default:
                                // Returning false for unknown ids leaves the item unhandled by
                                // this listener.
                                return false;
                        }
                    }
                });

                // A new PopupMenu is built and inflated on every tap of the menu icon.
                popup.inflate(R.menu.popupmenu);
                popup.show();
            }
        });

        // Loading starts only after ExpandList is bound, because onPostExecute sets its adapter.
        GetProductDetails();
    }

    public int GetPixelFromDips(float pixels) {
        // Converts dp to px and rounds to nearest by adding 0.5 before truncating. For example,
        // 50dp at density 1.5 is 75.5 and becomes 75; at density 2.0 it is 100.5 and becomes 100.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pixels * scale + 0.5f);
    }

    private void GetProductDetails() {
        // A new task object is made on each call, since an AsyncTask instance can be executed only
        // once.
        new GetFootProductDetails().execute();
    }

    /**
     * Background loader: no parameters are read, and the String result only signals completion to
     * onPostExecute.
     */
    class GetFootProductDetails extends AsyncTask<String, Void, String>
      {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread. Cancelable means back can close the dialog, but the task
            // keeps running.
            progressDialog = new ProgressDialog(ProductActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Loading data...");
            progressDialog.show();
        }


        @Override
        protected String doInBackground(String... params1) {

            // The database handle goes into the shared db field that every loader below reads. The
            // call order that follows fixes the group order: foot, ear, eye, rescue, head, hand,
            // evacuation, face, respiratory, coverall, fall, workwear.
            DBHelper mdbHelper = new DBHelper(ProductActivity.this);
            db = mdbHelper.readDataBase();

            //1
            FootProduct();

            //2
            EarProduct();

            //3
            EyeProduct();

            //4
            RescueProduct();

            //5
            HeadProduct();

            //6
            HandProduct();

            //7
            EvacuationProduct();

            //8
            FaceProduct();

            //9
            RespitoryProduct();

            //10
            Flameretardantcoverall();

            //11
            FallProduct();

            //12
            Workwear();

            // Both close calls come only after the twelfth loader has finished reading.
            mdbHelper.close();
            db.close();

            // This constant is the only value returned, so the check in onPostExecute passes
            // whenever this method completes normally.
            return "success";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread after doInBackground returns, so the dialog is closed before
            // the list appears.
            progressDialog.dismiss();
            if (s.equals("success")) {
                // The adapter gets the fully built list in one step, so the UI never sees a
                // half-loaded list.
                ExpAdapter = new ExpandListAdapter(ProductActivity.this ,list);
                ExpandList.setAdapter(ExpAdapter);
            }
        }

        /**
         * Loads rows whose type is 'footproduct', taking model, size and image for each. If the
         * query returns no rows, no group is added, so the category is absent from the list.
         */
        public void FootProduct() {
            ch_list = new ArrayList<Child>();

            gru1 = new Group();
            gru1.setName("Foot Protection");
            gru1.setImage(R.drawable.shoe);

            String productquery = "select * from products where type ='footproduct'";
            Cursor productcursor = db.rawQuery(productquery, null);
            // moveToFirst returns false on an empty result, which skips both the loop and
            // list.add.
            if (productcursor.moveToFirst()) {
                do {
                    Child ch = new Child();
                    ch.setModel(productcursor.getString(productcursor.getColumnIndex("model")).toString());
                    ch.setSize(productcursor.getString(productcursor.getColumnIndex("size")).toString());
                    // The image column holds a base name; ".jpg" is appended and the file is read
                    // from assets. A null bitmap results when the file can't be opened.
                    ch.setImage(getassetImage(productcursor.getString(productcursor.getColumnIndex("image")).toString()+".jpg"));
                    // The tag records which product type this child came from.
                    ch.setTablename("footproduct");
                    ch_list.add(ch);
                } while (productcursor.moveToNext());
                gru1.setItems(ch_list);
                list.add(gru1);
            }
            // Closed whether or not rows were found.
            productcursor.close();

        }

        /**
         * Same pattern as FootProduct for type 'earproduct', but it reads color instead of size.
         */
        public void EarProduct() {
            ch_list = new ArrayList<Child>();

            gru1 = new Group();
            gru1.setName("Ear Protection");
            gru1.setImage(R.drawable.earproduct);

            String productquery = "select * from products where type ='earproduct'";
            Cursor productcursor = db.rawQuery(productquery, null);
            if (productcursor.moveToFirst()) {
                do {
                    Child ch = new Child();
                    ch.setModel(productcursor.getString(productcursor.getColumnIndex("model")).toString());
                    ch.setColor(productcursor.getString(productcursor.getColumnIndex("color")).toString());
                    ch.setImage(getassetImage(productcursor.getString(productcursor.getColumnIndex("image")).toString() + ".jpg"));
                    ch.setTablename("earproduct");
                    ch_list.add(ch);
                } while (productcursor.moveToNext());
                gru1.setItems(ch_list);
                list.add(gru1);
            }
            productcursor.close();

        }

        /**
         * Same pattern for type 'evacuation', reading model, color and image. It runs seventh,
         * after HandProduct, although it is declared earlier.
         */
        public void EvacuationProduct() {
            ch_list = new ArrayList<Child>();

            gru1 = new Group();
            gru1.setName("Evacuation Protection");
            gru1.setImage(R.drawable.stretcher);

            String productquery = "select * from products where type ='evacuation'";
            Cursor productcursor = db.rawQuery(productquery, null);
            if (productcursor.moveToFirst()) {
                do {
                    Child ch = new Child();
                    ch.setModel(productcursor.getString(productcursor.getColumnIndex("model")).toString());
                    ch.setColor(productcursor.getString(productcursor.getColumnIndex("color")).toString());
                    ch.setImage(getassetImage(productcursor.getString(productcursor.getColumnIndex("image")).toString() + ".jpg"));
                    ch.setTablename("evacuation");
                    ch_list.add(ch);
                } while (productcursor.moveToNext());
                gru1.setItems(ch_list);
                list.add(gru1);
            }
            productcursor.close();

        }

        /**
         * Same pattern for type 'eyeproduct', reading color rather than size. It is the third
         * loader called.
         */
        public void EyeProduct() {
            ch_list = new ArrayList<Child>();

            gru1 = new Group();
            gru1.setName("Eye Protection");
            gru1.setImage(R.drawable.eye);

            String productquery = "select * from products where type ='eyeproduct'";
            Cursor productcursor = db.rawQuery(productquery, null);
            if (productcursor.moveToFirst()) {
                do {
                    Child ch = new Child();
                    ch.setModel(productcursor.getString(productcursor.getColumnIndex("model")).toString());
                    ch.setColor(productcursor.getString(productcursor.getColumnIndex("color")).toString());
                    ch.setImage(getassetImage(productcursor.getString(productcursor.getColumnIndex("image")).toString()+".jpg"));
                    ch.setTablename("eyeproduct");
                    ch_list.add(ch);
                } while (productcursor.moveToNext());
                gru1.setItems(ch_list);
                list.add(gru1);
            }
            productcursor.close();

        }

        /**
         * Same pattern for type 'faceproduct', reading model, color and image.
         */
        public void FaceProduct() {
            ch_list = new ArrayList<Child>();

            gru1 = new Group();
            gru1.setName("Face Protection");
            gru1.setImage(R.drawable.face);

            String productquery = "select * from products where type ='faceproduct'";
            Cursor productcursor = db.rawQuery(productquery, null);
            if (productcursor.moveToFirst()) {
                do {
                    Child ch = new Child();
                    ch.setModel(productcursor.getString(productcursor.getColumnIndex("model")).toString());
                    ch.setColor(productcursor.getString(productcursor.getColumnIndex("color")).toString());
                    ch.setImage(getassetImage(productcursor.getString(productcursor.getColumnIndex("image")).toString()+".jpg"));
                    ch.setTablename("faceproduct");
                    ch_list.add(ch);
                } while (productcursor.moveToNext());
                gru1.setItems(ch_list);
                list.add(gru1);
            }
            productcursor.close();

        }

        /**
         * Same pattern for type 'fallproduct', but only model and image are read, so size and
         * color stay unset on these children.
         */
        public void FallProduct() {
            ch_list = new ArrayList<Child>();

            gru1 = new Group();
            gru1.setName("Fall Protection");
            gru1.setImage(R.drawable.falling);

            String productquery = "select * from products where type ='fallproduct'";
            Cursor productcursor = db.rawQuery(productquery, null);
            if (productcursor.moveToFirst()) {
                do {
                    Child ch = new Child();
                    ch.setModel(productcursor.getString(productcursor.getColumnIndex("model")).toString());
                    ch.setImage(getassetImage(productcursor.getString(productcursor.getColumnIndex("image")).toString() + ".jpg"));
                    ch.setTablename("fallproduct");
                    ch_list.add(ch);
                } while (productcursor.moveToNext());
                gru1.setItems(ch_list);
                list.add(gru1);
            }
            productcursor.close();

        }

        /**
         * Same pattern for type 'handproduct', reading model, size and image.
         */
        public void HandProduct() {
            ch_list = new ArrayList<Child>();

            gru1 = new Group();
            gru1.setName("Hand Protection");
            gru1.setImage(R.drawable.gloves);

            String productquery = "select * from products where type ='handproduct'";
            Cursor productcursor = db.rawQuery(productquery, null);
            if (productcursor.moveToFirst()) {
                do {
                    Child ch = new Child();
                    ch.setModel(productcursor.getString(productcursor.getColumnIndex("model")).toString());
                    ch.setSize(productcursor.getString(productcursor.getColumnIndex("size")).toString());
                    ch.setImage(getassetImage(productcursor.getString(productcursor.getColumnIndex("image")).toString() + ".jpg"));
                    ch.setTablename("handproduct");
                    ch_list.add(ch);
                } while (productcursor.moveToNext());
                gru1.setItems(ch_list);
                list.add(gru1);
            }
            productcursor.close();

        }

        /**
         * Same pattern for type 'headproduct', reading model, size and image. It runs fifth,
         * between rescue and hand.
         */
        public void HeadProduct() {
            ch_list = new ArrayList<Child>();

            gru1 = new Group();
            gru1.setName("Head Protection");
            gru1.setImage(R.drawable.helmet);

            String productquery = "select * from products where type ='headproduct'";
            Cursor productcursor = db.rawQuery(productquery, null);
            if (productcursor.moveToFirst()) {
                do {
                    Child ch = new Child();
                    ch.setModel(productcursor.getString(productcursor.getColumnIndex("model")).toString());
                    ch.setSize(productcursor.getString(productcursor.getColumnIndex("size")).toString());
                    ch.setImage(getassetImage(productcursor.getString(productcursor.getColumnIndex("image")).toString() + ".jpg"));
                    ch.setTablename("headproduct");
                    ch_list.add(ch);
                } while (productcursor.moveToNext());
                gru1.setItems(ch_list);
                list.add(gru1);
            }
            productcursor.close();

        }

        /**
         * Same pattern for type 'rescueproduct' under the label "Rescue Devices"; only model and
         * image are read.
         */
        public void RescueProduct() {
            ch_list = new ArrayList<Child>();

            gru1 = new Group();
            gru1.setName("Rescue Devices");
            gru1.setImage(R.drawable.rescue);

            String productquery = "select * from products where type ='rescueproduct'";
            Cursor productcursor = db.rawQuery(productquery, null);
            if (productcursor.moveToFirst()) {
                do {
                    Child ch = new Child();
                    ch.setModel(productcursor.getString(productcursor.getColumnIndex("model")).toString());
                    ch.setImage(getassetImage(productcursor.getString(productcursor.getColumnIndex("image")).toString() + ".jpg"));
                    ch.setTablename("rescueproduct");
                    ch_list.add(ch);
                } while (productcursor.moveToNext());
                gru1.setItems(ch_list);
                list.add(gru1);
            }
            productcursor.close();

        }

        /**
         * Same pattern for type 'respiratory'; only model and image are read.
         */
        public void RespitoryProduct() {
            ch_list = new ArrayList<Child>();

            gru1 = new Group();
            gru1.setName("Respiratory Protection");
            gru1.setImage(R.drawable.mask);

            String productquery = "select * from products where type ='respiratory'";
            Cursor productcursor = db.rawQuery(productquery, null);
            if (productcursor.moveToFirst()) {
                do {
                    Child ch = new Child();
                    ch.setModel(productcursor.getString(productcursor.getColumnIndex("model")).toString());
                    ch.setImage(getassetImage(productcursor.getString(productcursor.getColumnIndex("image")).toString() + ".jpg"));
                    ch.setTablename("respiratory");
                    ch_list.add(ch);
                } while (productcursor.moveToNext());
                gru1.setItems(ch_list);
                list.add(gru1);
            }
            productcursor.close();

        }

        /**
         * Same pattern for type 'retardantcoverall', reading model, size and image.
         */
        public void Flameretardantcoverall() {
            ch_list = new ArrayList<Child>();

            gru1 = new Group();
            gru1.setName("Flame Retardant Coverall Protection");
            gru1.setImage(R.drawable.coverall);

            String productquery = "select * from products where type ='retardantcoverall'";
            Cursor productcursor = db.rawQuery(productquery, null);
            if (productcursor.moveToFirst()) {
                do {
                    Child ch = new Child();
                    ch.setModel(productcursor.getString(productcursor.getColumnIndex("model")).toString());
                    ch.setSize(productcursor.getString(productcursor.getColumnIndex("size")).toString());
                    ch.setImage(getassetImage(productcursor.getString(productcursor.getColumnIndex("image")).toString() + ".jpg"));
                    ch.setTablename("retardantcoverall");
                    ch_list.add(ch);
                } while (productcursor.moveToNext());
                gru1.setItems(ch_list);
                list.add(gru1);
            }
            productcursor.close();

        }

        /**
         * Same pattern for type 'workwear', reading model, size and image. It is the last loader
         * called, so its group ends the list.
         */
        public void Workwear() {
            ch_list = new ArrayList<Child>();

            gru1 = new Group();
            gru1.setName("Work Wear");
            gru1.setImage(R.drawable.reflector);

            String productquery = "select * from products where type ='workwear'";
            Cursor productcursor = db.rawQuery(productquery, null);
            if (productcursor.moveToFirst()) {
                do {
                    Child ch = new Child();
                    ch.setModel(productcursor.getString(productcursor.getColumnIndex("model")).toString());
                    ch.setSize(productcursor.getString(productcursor.getColumnIndex("size")).toString());
                    ch.setImage(getassetImage(productcursor.getString(productcursor.getColumnIndex("image")).toString() + ".jpg"));
                    ch.setTablename("workwear");
                    ch_list.add(ch);
                } while (productcursor.moveToNext());
                gru1.setItems(ch_list);
                list.add(gru1);
            }
            productcursor.close();

        }

        // Loads a downsampled image from the assets; null if it can't be read
        @Nullable
        private Bitmap getassetImage(String filename) {
            try {
                // The name is resolved relative to the assets root, for example "<image>.jpg"
                // straight from the database value.
                InputStream stream = getAssets().open(filename);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 8 divides each side by 8. An 800x600 image decodes to 100x75,
                // which is 1/64 of the pixels and keeps twelve categories of thumbnails small in
                // memory.
                options.inSampleSize = 8;
                // The result is stored in the shared bitmap field before being returned.
                bitmap = BitmapFactory.decodeStream(stream, null, options);
                stream.close();
            } catch (Exception e) {
                // Any failure, such as a missing asset or an IO error, is logged and turned into a
                // null image, so one bad file does not stop the loading.
                e.printStackTrace();
                Log.v("Error", e.getMessage());
                return null;
            }
            // The returned value is the field just written by this call.
            return bitmap;
        }
    }

    
}
