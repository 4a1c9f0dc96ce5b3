/*
 * Collects an enquiry from a form prefilled with stored registration details, checks the fields,
 * then saves the enquiry to a database and mails it on a background task. A click on send
 * validates the fields one at a time and only then checks the network before starting the task.
 * The task reads the views on the UI thread, inserts a row and sends a mail on a worker thread,
 * and returns a status string. The main thread turns that string into an alert. Both this screen
 * and the task use the activity's fields for the progress dialog, the user type, the connection
 * and the statement.
 */
package enquiry;

import about.AboutActivity;

import alert.Alertbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.brainmagic.rigmansafty.R;

import email.Mail;

import events.EventsActivity;

import gallery.GalleryActivity;

import home.HomeScreen;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;

import network.NetworkConnection;

import notification.NotificationActivity;

import persistence.ServerConnection;

import product.ProductActivity;

import whatnew.WhatNewActivity;

public class EnquiryActivity extends Activity {

    private EditText username,email,subject,description,usertypespinner,mobile;
    private Button register,cancel;
    private ImageView back,menu;

    private ArrayList<String> UsertypeList;
    private ArrayAdapter<String> usertypeadapter;
    private SharedPreferences myshare;
    private SharedPreferences.Editor editor;
    /**
     * Built with this activity as its context while the object is constructed, so the same alert
     * helper serves the send button and the task's results.
     */
    private Alertbox box = new Alertbox(this);
    /**
     * Set by the task's onPreExecute from the hidden user type field, and read again in
     * doInBackground as the fourth insert value.
     */
    private String usertype;

    private ProgressDialog progressDialog;
    /**
     * Opened and closed by the background task each time it runs, and kept here so the finally
     * block can close it on every path.
     */
    private Connection connection  ;
    private Statement stmt ;

    private String ph;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry);

        // The same "Registration" preferences supply the values that prefill the form, and the
        // cancel button writes to them.
        myshare = getSharedPreferences("Registration", MODE_PRIVATE);
        editor = myshare.edit();

        subject = (EditText)findViewById(R.id.subject);
        username = (EditText)findViewById(R.id.username);
        email = (EditText)findViewById(R.id.email);
        description = (EditText)findViewById(R.id.description);
        mobile = (EditText)findViewById(R.id.moble);
        usertypespinner = (EditText) findViewById(R.id.usertypespinner);
        username.setText(myshare.getString("usrname", ""));
        email.setText(myshare.getString("email", ""));
        mobile.setText(myshare.getString("mobile", ""));
        usertypespinner.setText(myshare.getString("usrtype", ""));
        // The user type is kept as hidden, read-only text, so it comes only from preferences and
        // still goes into the message and the insert.
        usertypespinner.setEnabled(false);
        usertypespinner.setFocusable(false);
        usertypespinner.setVisibility(View.GONE);
        cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the registration flag before leaving; commit writes it at once rather
                // than later.
                editor.putBoolean("isregister",false).commit();
                Intent i = new Intent(EnquiryActivity.this, HomeScreen.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back on the home
                // screen cannot return to this form.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        register = (Button)findViewById(R.id.send);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Checks run in order and stop at the first failure, which gets its own error, so
               // only one field is marked per click. Only an exactly empty name, subject or
               // description is rejected.
               if(username.getText().toString().equals("")){
                     username.setError("Enter User Name");
                }
                else if(mobile.getText().length()<10){
                     mobile.setError("Mobile Number is Not Valid");
                }

                else if(!isValidEmail(email.getText().toString().trim())){
                     email.setError("Email is Not Valid");
                }
                else if(subject.getText().toString().equals("")){
                     subject.setError("Enter Subject");
                }
                else if(description.getText().toString().equals("")){
                    description.setError("Enter Description");
                }
               else {
                    // Reached only when every field passes; the network check then decides whether
                    // the task starts.
                    CheckInternet();
                }
            }
        });

        back = (ImageView)findViewById(R.id.back);
        menu = (ImageView)findViewById(R.id.menu);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(EnquiryActivity.this,view);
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
                                startActivity(new Intent(EnquiryActivity.this, AboutActivity.class));
                                return true;
                            case  R.id.productpop:
                                startActivity(new Intent(EnquiryActivity.this,ProductActivity.class));
                                return true;
                            case R.id.whatnewpop:
                                 startActivity(new Intent(EnquiryActivity.this,WhatNewActivity.class));
                                return true;
                            case R.id.notifipop:
                                startActivity(new Intent(EnquiryActivity.this,NotificationActivity.class));
                                return true;
                            case R.id.gallerypop:
                                startActivity(new Intent(EnquiryActivity.this,GalleryActivity.class));
                                return true;
                            case R.id.newspop:
                                startActivity(new Intent(EnquiryActivity.this,EventsActivity.class));
                                return true;
                            case R.id.contactpop:
                                startActivity(new Intent(EnquiryActivity.this,EnquiryActivity.class));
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
    private void CheckInternet(){
        NetworkConnection network = new NetworkConnection(this);
        Boolean isConnected = network.CheckInternet();
        // With no connection the task never starts and only the alert is shown.
        if(isConnected){
            new EnquiryBackground().execute();
        }
        else {
            box.showAlertbox("Not Unable to Connect Internet Please Check Your Internet Connection");
        }
    }

    /**
     * Runs in three steps: onPreExecute copies the form on the UI thread, doInBackground stores
     * and mails it, and onPostExecute maps the returned status to an alert.
     */
    class EnquiryBackground extends AsyncTask<String,Void,String> {
        String name,emai,mobil,sub,descrip,msg;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the activity field so onPostExecute can dismiss it whatever
            // result comes back.
            progressDialog = ProgressDialog.show(EnquiryActivity.this,"Rigman","Loading....");
            // The view text is copied here on the UI thread because doInBackground runs on a
            // worker thread and uses only these copies.
            name = username.getText().toString();
            emai = email.getText().toString();
            sub =  subject.getText().toString();
            descrip = description.getText().toString();
            mobil = mobile.getText().toString();
            usertype = usertypespinner.getText().toString();
            // The mail body holds one labelled line each for name, mobile, email, user type and
            // description; the subject field is not part of it.
            msg = " Name         : "+username.getText().toString() +" \n Mobile No    : "+mobile.getText().toString()+"\n Email        : "+email.getText().toString()+" \n User Type    : "+usertype+"\n Description  : "+description.getText().toString();
            Log.v("Body", msg);
        }

        @Override
        protected String doInBackground(String... strings) {
            String mail ;
            try {
                ServerConnection ser = new ServerConnection();
                connection = ser.getConnection();
                // Six placeholders take the form values in order, and the country column always
                // gets the same fixed literal.
                String query = "insert into Enquiry (name,emailid,mobile,typeofuser,country,subject,description) values(?,?,?,?,'16843962',?,?)";
                PreparedStatement insert = connection.prepareStatement(query);
                insert.setString(1, name);
                insert.setString(2, emai);
                insert.setString(3, mobil);
                insert.setString(4, usertype);
                insert.setString(5, sub);
                insert.setString(6, descrip);
                // Kept in the shared statement field so the zero-row path can close it.
                stmt = insert;
                Log.v("Query ",query);
                // executeUpdate returns the number of rows inserted; zero means nothing was
                // stored, so no mail is attempted.
                int rowcount = insert.executeUpdate();
                if(rowcount == 0){
                    connection.close();
                    stmt.close();
                    return "notinsert";
                }
                else {
                // the mail is sent from this background thread
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                // Lifts all StrictMode thread checks for this worker thread before the mail is
                // built and sent.
                StrictMode.setThreadPolicy(policy);
                Mail m = new Mail("enquiry@mail.example", "YOUR_MAIL_PASSWORD");
                mail = "enquiry@mail.example";
                // Splitting on commas turns the recipient string into the array setTo expects,
                // with one entry per address; here it holds one.
                String[] toArr = mail.split(",");
                Log.v("mail id", emai);
                m.setTo(toArr);
                m.setFrom("enquiry@mail.example");
                m.setSubject("Rigman Safety");
                m.setBody(msg);
                    if (m.send()) {
                        return "send";
                    } else {
                        return "send";
                    }
                }
        }   catch (Exception e) {
            Log.v("Email not send","");
            e.printStackTrace();
            return "notsend";
        } finally {
            // Runs after every return above, including the zero-row path that has already closed
            // the connection itself.
            ServerConnection.close(connection);
        }
        }

        @Override
        protected void onPostExecute(String s) {
            // Three alerts are possible: "send" gives the success message, "notsend" asks the user
            // to retry, and any other value takes the last branch. The only other value
            // doInBackground returns is "notinsert".
            super.onPostExecute(s);
            progressDialog.dismiss();
            if(s.equals("send")){
                box.showAlertbox("Enquiry submitted successfully !");
            }
            else if(s.equals("notsend")){
                box.showAlertbox("En Please try again Later");
            }
            else {
                box.showAlertbox("Registration Successfull");
            }
        }
    }


    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

}
