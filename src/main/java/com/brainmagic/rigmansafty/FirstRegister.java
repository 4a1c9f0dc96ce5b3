/*
 * Collects a user's name, email, mobile number and user type, and checks them in order. Only the
 * first failing field gets an error. When all pass, it stores the values with an isregister flag
 * in the "Registration" preferences. It then opens HomeScreen and finishes, so back does not
 * return to this form.
 */
package com.brainmagic.rigmansafty;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import home.HomeScreen;

import java.util.ArrayList;

import login.RegisterActivity;

public class FirstRegister extends Activity {

    private EditText username, email, mobile;
    private Spinner usertypespinner;
    private Button register;
    private SharedPreferences myshare;
    private SharedPreferences.Editor editor;
    private ArrayList<String> UsertypeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_register);
        // The "Registration" preferences file is also used by StockDetails, which writes its
        // islogin flag there.
        myshare = getSharedPreferences("Registration", MODE_PRIVATE);
        editor = myshare.edit();

        username = (EditText) findViewById(R.id.username);
        email = (EditText) findViewById(R.id.email);
        mobile = (EditText) findViewById(R.id.moble);

        UsertypeList = new ArrayList<>();
        // The prompt at index 0 is the spinner's starting selection; the check below rejects it by
        // its exact text.
        UsertypeList.add("Select User Type");
        UsertypeList.add("Distributor");
        UsertypeList.add("Retailer");
        UsertypeList.add("Customer");
        usertypespinner = (Spinner) findViewById(R.id.usertypespinner);
        usertypespinner.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_spinner_item, UsertypeList));

        register = (Button) findViewById(R.id.register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner list is never empty, so a selected item always exists.
                String usertype = usertypespinner.getSelectedItem().toString();
                if (username.getText().toString().equals("")) {
                    username.setError("Enter User Name");
                } else if (email.getText().toString().equals("")) {
                    email.setError("Enter Email Id");
                } else if (!RegisterActivity.isValidEmail(email.getText().toString().trim())) {
                    email.setError("Email is Not Valid");
                } else if (mobile.getText().length() < 10) {
                    mobile.setError("Mobile Number is Not Valid");
                } else if (usertype.equals("Select User Type")) {
                    Toast.makeText(FirstRegister.this, "Choose User Type", Toast.LENGTH_LONG).show();
                } else {
                    editor.putString("usrname", username.getText().toString());
                    editor.putString("email", email.getText().toString());
                    editor.putString("mobile", mobile.getText().toString());
                    editor.putString("usrtype", usertype);
                    // isregister marks that this form has been completed.
                    editor.putBoolean("isregister", true);
                    // commit writes synchronously, so the values are on disk before the home
                    // screen starts.
                    editor.commit();
                    startActivity(new Intent(FirstRegister.this, HomeScreen.class));
                    // Finishing removes this screen from the back stack.
                    finish();
                }
            }
        });
    }
}
