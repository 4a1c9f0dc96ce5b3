/*
 * Follows the app's start: Splash opens FirstRegister while nothing is registered, FirstRegister
 * checks name and email before storing the user and opening HomeScreen, the Enquiry form then
 * shows the stored details, and a second Splash goes straight to HomeScreen.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import app.AppTest;

import com.brainmagic.rigmansafty.FirstRegister;
import com.brainmagic.rigmansafty.R;

import enquiry.EnquiryActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: Splash, first registration, and the second start straight to HomeScreen. */
public class StartTest extends AppTest {

    private String splashOpens() {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Moving the clock two seconds lets Splash's delayed step run before checking that it
        // finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return started(splash);
    }

    @Test
    public void firstStartRegistersThenGoesHome() {
        assertEquals(FirstRegister.class.getName(), splashOpens());

        FirstRegister register = Robolectric.buildActivity(FirstRegister.class).setup().get();
        EditText name = register.findViewById(R.id.username);
        EditText email = register.findViewById(R.id.email);
        register.findViewById(R.id.register).performClick();
        // A blank form reports the user name first; the email is checked only once a name is
        // present.
        assertEquals("Enter User Name", name.getError().toString());

        name.setText("Asha");
        email.setText("asha@");
        register.findViewById(R.id.register).performClick();
        assertEquals("Email is Not Valid", email.getError().toString());

        email.setText("asha@example.com");
        ((EditText) register.findViewById(R.id.moble)).setText("9876543210");
        ((Spinner) register.findViewById(R.id.usertypespinner)).setSelection(3);
        register.findViewById(R.id.register).performClick();
        assertEquals(HomeScreen.class.getName(), started(register));
        assertTrue(register.isFinishing());

        // A new Enquiry screen reads the values that registration just stored.
        EnquiryActivity enquiry = Robolectric.buildActivity(EnquiryActivity.class).setup().get();
        assertEquals("Asha", ((EditText) enquiry.findViewById(R.id.username)).getText().toString());
        assertEquals("asha@example.com", ((EditText) enquiry.findViewById(R.id.email)).getText().toString());
        assertEquals("9876543210", ((EditText) enquiry.findViewById(R.id.moble)).getText().toString());
        assertEquals("Customer", ((EditText) enquiry.findViewById(R.id.usertypespinner)).getText().toString());

        // After registering, Splash takes the second path and opens HomeScreen.
        assertEquals(HomeScreen.class.getName(), splashOpens());
    }
}
