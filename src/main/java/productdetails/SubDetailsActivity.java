/*
 * Shows the details of one product, chosen by the model number in the launching intent, using a
 * row of the local SQLite products table and pictures stored in the app's assets. onCreate binds
 * the views and click handlers, then starts GetProductDetails. That task reads the row and decodes
 * the main picture in doInBackground, then in onPostExecute fills the text views, decodes up to
 * three extra pictures and puts them into the thumbnails. The thumbnail handlers read subimage1..3
 * and bitmapzoom1..3, which stay null until the task has finished, so a tap before then changes
 * nothing. The stock button and the popup menu open other screens depending on flags kept in the
 * "Registration" preferences.
 */
package productdetails;

import about.AboutActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.brainmagic.rigmansafty.R;
import com.brainmagic.rigmansafty.StockDetails;

import db.DBHelper;

import enquiry.EnquiryActivity;

import events.EventsActivity;

import gallery.GalleryActivity;

import home.TouchImageView;

import java.io.InputStream;

import login.LoginActivity;
import login.RegisterActivity;

import notification.NotificationActivity;

import product.ProductActivity;

import whatnew.WhatNewActivity;

public class SubDetailsActivity extends Activity{

    /**
     * Assigned on the task's background thread and closed there before doInBackground returns, so
     * it is null before the task runs and closed after.
     */
    SQLiteDatabase db;
    private ImageView menu,back;
    private ImageView zoom1,zoom2,zoom3;

    /**
     * Pictures for the three thumbnails, decoded in onPostExecute; tapping a thumbnail copies its
     * bitmap into productimage, the large zoomable view.
     */
    private Bitmap bitmapzoom1=null,bitmapzoom2=null,bitmapzoom3=null;
    private TouchImageView productimage;

    private SharedPreferences myshare;
    private SharedPreferences.Editor editor;


    /**
     * Copied from the intent extras; modelnumber selects the database row, title fills the header,
     * and tablename is only written to the log by getassetImage.
     */
    private String modelnumber,tablename,title;
    private TextView titletxt,model,productdetailstxt,productpointtxt,industxt,discriptiontxt,standardstxt,color,sizetextview,
            packingtxt,packing,sizetext,colortxt;
    /**
     * Main product picture, decoded on the background thread and shown in productimage once
     * onPostExecute runs.
     */
    private Bitmap zoombitmap;
    /**
     * Asset base names of the extra pictures, or the text "no" for an empty slot; written from the
     * background thread and null until then.
     */
    private String subimage1,subimage2,subimage3;
    private Button stocks,wheretobuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_details);

        // The same preferences hold both flags the stock button checks, registerproduct and
        // islogin, and the logout menu item clears islogin here.
        myshare = getSharedPreferences("Registration", MODE_PRIVATE);
        editor = myshare.edit();

        stocks=(Button)findViewById(R.id.stocks);
        wheretobuy=(Button)findViewById(R.id.wheretobuy);

        wheretobuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        stocks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Registration is checked before login, so a user who is registered but logged out
                // goes to LoginActivity, and only a user with both flags set reaches StockDetails.
                // The register and stock screens use NO_HISTORY so they leave the back stack once
                // the user moves on; the login screen stays on it.
                if (!myshare.getBoolean("registerproduct", false)) {
                    Intent i_buy = new Intent(SubDetailsActivity.this, RegisterActivity.class);
                    i_buy.putExtra("ModelNumber",modelnumber);
                    i_buy.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i_buy);
                }

                else if (!myshare.getBoolean("islogin", false)){
                    Intent i_buy = new Intent(SubDetailsActivity.this, LoginActivity.class);
                    startActivity(i_buy);
                }

                else {
                    Intent i_buy = new Intent(SubDetailsActivity.this, StockDetails.class);
                    i_buy.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i_buy);
                }
            }
        });

        zoom1=(ImageView)findViewById(R.id.zoom1image);
        zoom2=(ImageView)findViewById(R.id.zoom2image);
        zoom3=(ImageView)findViewById(R.id.zoom3image);

        zoom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check covers a tap before the task has filled the name, and "no" marks
                // an empty slot, so in both cases the large picture keeps its current image.
                if (subimage1 != null && !subimage1.equals("no"))
                productimage.setImageBitmap(bitmapzoom1);

            }
        });
        zoom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subimage2 != null && !subimage2.equals("no"))
                productimage.setImageBitmap(bitmapzoom2);
            }
        });
        zoom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subimage3 != null && !subimage3.equals("no"))
                productimage.setImageBitmap(bitmapzoom3);
            }
        });





        // Read before the task starts, because doInBackground queries with modelnumber and
        // getassetImage logs tablename.
        modelnumber = getIntent().getStringExtra("ModelNumber");
        tablename=getIntent().getStringExtra("TableName");
        title=getIntent().getStringExtra("Title");


        titletxt=(TextView) findViewById(R.id.title);
        model=(TextView)findViewById(R.id.modelnumber);
        productdetailstxt=(TextView)findViewById(R.id.productdetailstxt);
        productpointtxt=(TextView)findViewById(R.id.productpointtxt);
        industxt=(TextView)findViewById(R.id.industxt);
        packing=(TextView)findViewById(R.id.packing);
        packingtxt=(TextView)findViewById(R.id.packingtxt);
        sizetextview=(TextView)findViewById(R.id.sizetxt);
        sizetext=(TextView)findViewById(R.id.size);
        discriptiontxt=(TextView)findViewById(R.id.discriptiontxt);
        standardstxt=(TextView)findViewById(R.id.standardstxt);
        color=(TextView)findViewById(R.id.color);
        colortxt=(TextView)findViewById(R.id.colortxt);


        productimage =(TouchImageView) findViewById(R.id.productdimage);


        titletxt.setText(title);

        back=(ImageView)findViewById(R.id.back);
        menu=(ImageView)findViewById(R.id.menu);

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(SubDetailsActivity.this,view);
                popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu popupMenu) {
                        popupMenu.dismiss();
                    }
                });

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.aboutpop:
                                startActivity(new Intent(SubDetailsActivity.this, AboutActivity.class));
                                return true;
                            case R.id.productpop:
                                startActivity(new Intent(SubDetailsActivity.this, ProductActivity.class));
                                return true;
                            case R.id.whatnewpop:

                                startActivity(new Intent(SubDetailsActivity.this, WhatNewActivity.class));
                                return true;
                            case R.id.notifipop:

                                startActivity(new Intent(SubDetailsActivity.this, NotificationActivity.class));
                                return true;
                            case R.id.gallerypop:

                                startActivity(new Intent(SubDetailsActivity.this, GalleryActivity.class));
                                return true;
                            case R.id.newspop:

                                startActivity(new Intent(SubDetailsActivity.this, EventsActivity.class));
                                return true;
                            case R.id.contactpop:

                                startActivity(new Intent(SubDetailsActivity.this, EnquiryActivity.class));
                                return true;
                            case R.id.logoutpop:
                                // Logout only clears islogin and leaves registerproduct set, so
                                // the next tap on the stock button goes to LoginActivity; this
                                // screen stays open.
                                editor.putBoolean("islogin", false).commit();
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





        // Started last so every view the task writes in onPostExecute has already been found.
        new GetProductDetails().execute();
    }


    /**
     * Loads one product row off the UI thread and then fills the screen with it; it writes its
     * results both to its own fields and to the activity's subimage and zoombitmap fields.
     */
    class GetProductDetails extends AsyncTask<String, Void, String> {
        /**
         * Always holds the result of the latest getassetImage call, and onPostExecute shows it in
         * any slot marked "no". Example: with subimage1 "a" and subimage2 "no", bitmap is a.jpg
         * when the second slot is handled, so the second thumbnail repeats the first picture; with
         * all three "no" each thumbnail shows the main picture, or nothing if it failed to decode.
         */
        private Bitmap bitmap = null;

        private String description, image, productdetailsstr, productpoint, standards, industrial;

        private String size,colorstr,packingstr;

        @Override
        protected String doInBackground(String... strings) {


            DBHelper dbhelper = new DBHelper(SubDetailsActivity.this);
            // The helper returns the opened database, which is closed together with the helper on
            // both return paths below.
            db = dbhelper.readDataBase();


            String productquery = "select * from products where model = ?";

            // String.valueOf turns a missing ModelNumber extra into the text "null", which is then
            // matched against the model column.
            Cursor productcursor = db.rawQuery(productquery, new String[]{String.valueOf(modelnumber)});

            if (productcursor.moveToFirst()) {

                // Each matching row overwrites the same fields, so if several rows share the model
                // number the last one the cursor returns is shown.
                do {

                    // toString is called on every value read, so each of these columns must be
                    // non-null in the matching row.
                    productdetailsstr = productcursor.getString(productcursor.getColumnIndex("product_details")).toString();
                    productpoint = productcursor.getString(productcursor.getColumnIndex("product_point")).toString();
                    colorstr = productcursor.getString(productcursor.getColumnIndex("color")).toString();
                    industrial = productcursor.getString(productcursor.getColumnIndex("industrial_application")).toString();
                    standards = productcursor.getString(productcursor.getColumnIndex("standards")).toString();
                    description = productcursor.getString(productcursor.getColumnIndex("description")).toString();
                    image = productcursor.getString(productcursor.getColumnIndex("image")).toString();
                    subimage1=productcursor.getString(productcursor.getColumnIndex("supimage1")).toString();
                    subimage2=productcursor.getString(productcursor.getColumnIndex("supimage2")).toString();
                    subimage3=productcursor.getString(productcursor.getColumnIndex("supimage3")).toString();
                    packingstr=productcursor.getString(productcursor.getColumnIndex("packing_details")).toString();
                    size=productcursor.getString(productcursor.getColumnIndex("size")).toString();


                    // Only the main picture is decoded here on the background thread; the extra
                    // pictures are decoded later in onPostExecute. The stored name gets ".jpg"
                    // appended and is opened at the root of the assets, so a name of "abc" loads
                    // "abc.jpg".
                    zoombitmap = getassetImage(productcursor.getString(productcursor.getColumnIndex("image")).toString() + ".jpg");
                    Log.v("Zoom image 1",productcursor.getString(productcursor.getColumnIndex("supimage1")).toString() + ".jpg");
                    Log.v("Zoom image 2",productcursor.getString(productcursor.getColumnIndex("supimage2")).toString() + ".jpg");
                    Log.v("Zoom image 3",productcursor.getString(productcursor.getColumnIndex("supimage3")).toString() + ".jpg");

                } while (productcursor.moveToNext());

                // The cursor, the helper and the database are closed on each return path, so every
                // field must be read from the cursor before this point.
                productcursor.close();
                dbhelper.close();
                db.close();

                return "success";

            } else {

                productcursor.close();
                dbhelper.close();
                db.close();

                return "notsuccess";
            }



        }
        /**
         * Resets bitmap before opening so a failed load leaves it null; any exception, including a
         * missing asset, is logged and turned into a null return, so callers get either a picture
         * or null.
         */
        @Nullable
        private Bitmap getassetImage(String s) {

            try {
                Log.v("Table Name",tablename);
                Log.v("Image Name",s);
                this.bitmap = null;
                InputStream is = getAssets().open(s);
                this.bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.v("Error",e.getMessage());
                return null;
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On "notsuccess" nothing is filled, the views keep their layout contents, and the
            // subimage fields stay null so the thumbnail taps do nothing.
            if (s.equals("success")){
                model.setText(modelnumber);
                sizetextview.setText(size);

                // The text "no" is the marker for an absent value, and it hides both the label and
                // the value view. The packing and size fields below follow the same rule.
                if (colorstr.equals("no")){
                    color.setVisibility(View.INVISIBLE);
                    colortxt.setVisibility(View.INVISIBLE);
                }

                else {
                    colortxt.setText(colorstr);
                    color.setVisibility(View.VISIBLE);
                    color.setVisibility(View.VISIBLE);
                }

                if (packingstr.equals("no")){
                    packingtxt.setVisibility(View.INVISIBLE);
                    packing.setVisibility(View.INVISIBLE);
                }

                else {
                    packingtxt.setText(packingstr);
                    packingtxt.setVisibility(View.VISIBLE);
                    packing.setVisibility(View.VISIBLE);
                }

                if (size.equals("no")){
                    sizetext.setVisibility(View.INVISIBLE);
                    sizetextview.setVisibility(View.INVISIBLE);
                }
                else{
                    sizetextview.setText(size);
                    sizetext.setVisibility(View.VISIBLE);
                    sizetext.setVisibility(View.VISIBLE);
                }
                // An empty slot gets the task's shared bitmap field, while a named slot decodes
                // its own picture; the result is also kept in bitmapzoom1 for the thumbnail tap
                // handler.
                if (subimage1.equals("no")){
                    zoom1.setImageBitmap(bitmap);
                }
                else {
                    bitmapzoom1=getassetImage(subimage1 + ".jpg");
                    zoom1.setImageBitmap(bitmapzoom1);
                }

                if (subimage2.equals("no")){
                    zoom2.setImageBitmap(bitmap);
                }
                else {
                    bitmapzoom2=getassetImage(subimage2 + ".jpg");
                    zoom2.setImageBitmap(bitmapzoom2);
                }

                if (subimage3.equals("no")){
                    zoom3.setImageBitmap(bitmap);
                }
                else {
                    bitmapzoom3=getassetImage(subimage3 + ".jpg");
                    zoom3.setImageBitmap(bitmapzoom3);
                }

                productdetailstxt.setText(productdetailsstr);
                productpointtxt.setText(productpoint);
                industxt.setText(industrial);
                discriptiontxt.setText(description);
                standardstxt.setText(standards);
                // The main picture is applied last and may be null if its asset could not be
                // decoded, in which case productimage is cleared.
                productimage.setImageBitmap(zoombitmap);
            }
        }
    }
}
