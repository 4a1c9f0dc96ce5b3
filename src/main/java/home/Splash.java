/*
 * Shows the splash layout for 2000 ms, then sends the user to HomeScreen if the "isregister" flag
 * in the "Registration" preferences is true, or to FirstRegister if it is not.
 */
package home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.brainmagic.rigmansafty.FirstRegister;
import com.brainmagic.rigmansafty.R;

public class Splash extends Activity {

    /** The imgLogo. */
    private ImageView splashlogo;
    /** The splash time out. */
    private static int SPLASH_TIME_OUT = 2000;

    /** The myshare. */
    private SharedPreferences myshare;
    /** The editor. */
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        myshare = getSharedPreferences("Registration", MODE_PRIVATE);
        editor = myshare.edit();



        splashlogo = (ImageView) findViewById(R.id.imgLogo);

        splashlogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // A Handler created here posts to the main thread, so run() executes on the UI thread
        // after the timeout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (myshare.getBoolean("isregister", false)) {
                    Intent i = new Intent(Splash.this, HomeScreen.class);
                    // CLEAR_TASK together with NEW_TASK makes the target the only activity in the
                    // task, so pressing back exits instead of returning to the splash.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                } else {
                    Intent i = new Intent(Splash.this, FirstRegister.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
                // Closes the splash after either branch, so it is not left in the back stack.
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
