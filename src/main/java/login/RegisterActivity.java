/*
 * Collects a user's name, email, mobile number, country, user type and optional reference, checks
 * them, and inserts a registration row with status 'pending' on the database server. A register
 * click runs the field checks in order, CheckInternet tests connectivity, and the
 * RegisterBackground task performs the insert. After the insert it updates the country in the
 * unregister table for the same app ID and sends an email through Mail naming the user and the
 * model number taken from the launching Intent. On success a dialog confirms the request, and its
 * OK button stores registration flags and the country in the "Registration" shared preferences
 * before opening LoginActivity. LoginActivity will not log the user in until the status written
 * here reads "Approved".
 */
package login;

import about.AboutActivity;

import alert.Alertbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brainmagic.rigmansafty.R;

import email.Mail;

import events.EventsActivity;

import gallery.GalleryActivity;

import gcm.GCMClientManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import network.NetworkConnection;

import notification.NotificationActivity;

import persistence.ServerConnection;

import product.ProductActivity;

import whatnew.WhatNewActivity;

public class RegisterActivity extends Activity {


    private Connection connection;
    EditText username, email,mobile;
    AutoCompleteTextView countryspinner;
    private Spinner usertypespinner;
    private Statement stmt;

    Button cancel, register;
    private EditText reference;
    private ProgressDialog progressDialog;
    private SharedPreferences myshare;
    private SharedPreferences.Editor editor;
    /**
     * Loaded from R.array.country_arrays in onCreate and shown as suggestions in the country
     * field.
     */
    private String[] countryResourcesList;
    private List<String> countryList;
    private ArrayAdapter<String> countryadapter;
    /**
     * country is taken from the country field in RegisterBackground.onPreExecute and later saved
     * to preferences; usertype is set only by the user type spinner's listener.
     */
    private String country, usertype;
    private  ArrayList<String> UsertypeList;
    private ArrayAdapter<String> usertypeadapter;
    private ImageView back,menu;
    /**
     * regID is set when GCMClientManager reports success; modelnumber comes from the "ModelNumber"
     * Intent extra and is null if the extra is absent.
     */
    private String regID,modelnumber;
    /**
     * Passed to GCMClientManager when registration starts.
     */
    String PROJECT_NUMBER = "YOUR_PROJECT_NUMBER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same file name as LoginActivity uses, so the flags saved on successful registration are
        // visible there.
        myshare = getSharedPreferences("Registration",
                Context.MODE_PRIVATE);
        editor = myshare.edit();

        setContentView(R.layout.activity_register);
        countryResourcesList = getResources().getStringArray(R.array.country_arrays);
        countryList = new ArrayList<String>();
        // Arrays.asList gives a fixed-size list backed by countryResourcesList, so the adapter
        // built on it cannot add or remove countries.
        countryList = Arrays.asList(countryResourcesList);
        username = (EditText) findViewById(R.id.username);
        email = (EditText) findViewById(R.id.email);
        reference = (EditText) findViewById(R.id.reference);
        mobile = (EditText) findViewById(R.id.moble);
        modelnumber = getIntent().getStringExtra("ModelNumber");

        UsertypeList = new ArrayList<>();
        // Entry 0 is a prompt, not a real type; the register check rejects a usertype equal to
        // this text. Example: leaving the spinner on position 0 gives usertype "Select User Type"
        // and the toast "Choose User Type".
        UsertypeList.add("Select User Type");
        UsertypeList.add("Distributor");
        UsertypeList.add("Retailer");
        UsertypeList.add("Customer");




        countryspinner = (AutoCompleteTextView) findViewById(R.id.countryspinner);
        countryadapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, countryList);
        countryadapter.setNotifyOnChange(true);
        // A threshold of 1 shows suggestions after a single typed character.
        countryspinner.setThreshold(1);
        countryspinner.setAdapter(countryadapter);
        usertypespinner = (Spinner)findViewById(R.id.usertypespinner);
        usertypeadapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, UsertypeList);
        usertypeadapter.setNotifyOnChange(true);
        usertypespinner.setAdapter(usertypeadapter);
        countryspinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hint appears only when the field already has focus.
                if(countryspinner.isFocused()) {
                    Toast.makeText(RegisterActivity.this,"Type Your Country Name",Toast.LENGTH_LONG).show();
                }
            }
        });
        countryspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Hides the soft keyboard after a choice, using the window token of the selected
                // item's view.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        usertypespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                 // Stores the label text rather than the position, so the register check compares
                 // strings.
                 usertype = parent.getItemAtPosition(pos).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });



        cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        register = (Button) findViewById(R.id.register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure: name present, email present,
                // email pattern, mobile at least 10 characters, country text present, user type
                // not the prompt. Example: mobile "12345" has length 5 and gets the error. The
                // country only has to be non-empty and is not matched against the list.
                if(username.getText().toString().equals("")){
                    username.setError("Enter User Name");
                }else if(email.getText().toString().equals("")){
                    email.setError("Enter Email Id");
                }else if(!isValidEmail(email.getText().toString().trim())){
                    email.setError("Email is Not Valid");
                }else if(mobile.getText().length()<10){
                    mobile.setError("Mobile Number is Not Valid");
                }else if(countryspinner.getText().toString().equals("")){
                    Toast.makeText(RegisterActivity.this,"Choose Your Country Name",Toast.LENGTH_LONG).show();
                }else if(usertype.equals("Select User Type")){
                    Toast.makeText(RegisterActivity.this,"Choose User Type",Toast.LENGTH_LONG).show();
                }else {

                    CheckInternet();

                }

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
                PopupMenu popupMenu = new PopupMenu(RegisterActivity.this,
                        view);
                popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu pop) {
                        pop.dismiss();
                    }
                });
                // This menu handles the same items as LoginActivity's except contactpop, which
                // falls to the default and returns false.
                popupMenu
                        .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.aboutpop:
                                        startActivity(new Intent(RegisterActivity.this,
                                                AboutActivity.class));
                                        return true;
                                    case R.id.productpop:
                                        startActivity(new Intent(RegisterActivity.this,
                                                ProductActivity.class));
                                        return true;
                                    case R.id.whatnewpop:
                                        startActivity(new Intent(RegisterActivity.this,
                                                WhatNewActivity.class));
                                        return true;
                                    case R.id.notifipop:
                                        startActivity(new Intent(RegisterActivity.this,
                                                NotificationActivity.class
                                        ));
                                        return true;
                                    case R.id.gallerypop:
                                        startActivity(new Intent(RegisterActivity.this,
                                                GalleryActivity.class));
                                        return true;
                                    case R.id.newspop:
                                        startActivity(new Intent(RegisterActivity.this,
                                                EventsActivity.class));
                                        return true;

                                    case R.id.logoutpop:
                                            // Logout writes islogin=false with commit() and stays
                                            // on this screen.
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


    }

    /**
     * Starts RegisterBackground only when NetworkConnection reports a connection; otherwise it
     * shows an alert and nothing else.
     */
    private void CheckInternet() {
        NetworkConnection network = new NetworkConnection(RegisterActivity.this);
        Boolean isinter = network.CheckInternet();
        if (isinter) {
            new RegisterBackground().execute();
        } else {
            showAlert("Not Unable to Connect Internet Please Check Your Internet Connection");

        }
    }

    /**
     * Null gives false; otherwise the whole text must match Patterns.EMAIL_ADDRESS. The caller
     * trims the input first, so outer spaces do not cause a rejection.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void showAlert(String msg) {
        Alertbox alert = new Alertbox(this);
        alert.showAlertbox(msg);
    }


    class RegisterBackground extends AsyncTask<String, Void, String> {
        /**
         * Copied from the views in onPreExecute on the UI thread; refer falls back to "No
         * Reference" when the field is empty.
         */
        String user,emai,pass,refer;
        String ph;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(RegisterActivity.this);
            progressDialog.setMessage("Loading....");
            progressDialog.setTitle("Rigman");
            progressDialog.setCancelable(false);
            progressDialog.show();
            user = username.getText().toString();
            emai = email.getText().toString();
            ph = mobile.getText().toString();
            country = countryspinner.getText().toString();
            if(!reference.getText().toString().equals("")){
                refer = reference.getText().toString();
            }else {
                refer = "No Reference";
            }

            // registerIfNeeded reports through the handler; regID holds a value only after
            // onSuccess runs, and doInBackground binds whatever regID holds when it reaches the
            // insert.
            GCMClientManager pushClientManager = new GCMClientManager(RegisterActivity.this, PROJECT_NUMBER);
            pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
                @Override
                public void onSuccess(String registrationId, boolean isNewRegistration) {
                    Log.d("Registration id", registrationId);
                    regID = registrationId;
                }

                @Override
                public void onFailure(String ex) {
                    super.onFailure(ex);
                }
            });

        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays "error" when any exception is thrown before a result is assigned.
            String result = "error";
            try {
                ServerConnection ser = new ServerConnection();
                connection = ser.getConnection();
                // Status is fixed to 'pending' in the SQL; the seven placeholders are bound in
                // order to name, email, phone, user type, country, regID and reference, and no
                // password column is written.
                String query = "insert into registration (username,emailid,phone,typeofuser,country,appId,status,ReferanceNumber) values(?,?,?,?,?,?,'pending',?)";
                Log.v("Query ", query);
                PreparedStatement insert = connection.prepareStatement(query);
                insert.setString(1, user);
                insert.setString(2, emai);
                insert.setString(3, ph);
                insert.setString(4, usertype);
                insert.setString(5, country);
                insert.setString(6, regID);
                insert.setString(7, refer);
                stmt = insert;
                // executeUpdate returns the number of rows inserted; 0 maps to "notinsert".
                int rows = insert.executeUpdate();


                if (rows == 0) {
                    connection.close();
                    stmt.close();
                    result = "notinsert";
                } else {
                    // Runs on the same connection and sets the country on unregister rows with the
                    // same appId; the number of affected rows is not checked.
                    String updateQuery = "UPDATE unregister SET country = ? WHERE appId = ?";
                    PreparedStatement update = connection.prepareStatement(updateQuery);
                    update.setString(1, country);
                    update.setString(2, regID);
                    update.executeUpdate();
                    update.close();
                    // Sets a StrictMode thread policy that permits everything on the current
                    // worker thread before the mail is sent.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    String mail = "recipient1@mail.example,recipient2@mail.example,sender@mail.example";
                    Mail sender = new Mail("sender@mail.example", "PASSWORD_PLACEHOLDER");
                    // Splitting on commas gives one array entry per recipient for setTo.
                    String[] recipients = mail.split(",");
                    Log.v("mail id",emai);

                    sender.setTo(recipients);
                    sender.setFrom("sender@mail.example");
                    sender.setSubject("Rigman Safety");
                    // String concatenation prints a null modelnumber as the text "null".
                    sender.setBody("Mr/Ms "+user+" has Requested for  Stock Details for the  " +
                            "\nProduct Model : "+modelnumber+"" +
                            "\n  Kindly Generate a Password for the User ");
                        // The insert has already succeeded at this point, so result becomes
                        // "insert" whatever send returns.
                        if(sender.send()){

                        }


                    connection.close();
                    stmt.close();
                    result = "insert";
                }

            } catch (Exception e) {
                // The stack trace is printed and result keeps its last value, "error" unless it
                // was already set.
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

            if (result.equals("insert")) {


                // Uses the R.layout.alertbox layout so the message and OK button come from the
                // custom view rather than the builder.
                final AlertDialog alertDialog = new AlertDialog.Builder(
                        RegisterActivity.this).create();
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.alertbox, null);
                alertDialog.setView(dialogView);
                TextView log = (TextView) dialogView
                        .findViewById(R.id.textView1);

                Button okay = (Button) dialogView.findViewById(R.id.okay);
                log.setText("Registration Successfull\n Login Details will be sent by Email/SMS \n Thank You");
                // The preference writes wait for OK: registerproduct, isregister and country are
                // committed, then LoginActivity opens with FLAG_ACTIVITY_NO_HISTORY so it is not
                // kept in the back stack once left.
                okay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        alertDialog.dismiss();
                        editor.putBoolean("registerproduct",true);
                        editor.putBoolean("isregister",true);
                        editor.putString("country",country);
                        editor.commit();
                        Intent i = new Intent(RegisterActivity.this,
                                LoginActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(i);

                    }
                });

                alertDialog.show();


            } else if (result.equals("notinsert")) {

                // "notinsert" and "error" show the same message, so the user cannot tell a refused
                // insert from a failed connection.
                showAlert("Registration Not Successfull Please try again Later");

            } else {
                showAlert("Registration Not Successfull Please try again Later");

            }

        }
    }
}
