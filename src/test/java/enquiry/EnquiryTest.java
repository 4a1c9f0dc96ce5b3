/*
 * Tests the enquiry form: it is prefilled from the stored registration, rejects a missing subject,
 * a short mobile number or a bad email with field errors, and on valid input stores one Enquiry
 * row, sends one mail through GreenMail and shows a success alert. It also covers the
 * unreachable-server alert and the cancel button, which clears the registration flag and opens
 * HomeScreen.
 */
package enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import app.AppTest;

import com.brainmagic.rigmansafty.R;

import home.HomeScreen;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The enquiry form: prefilled, checked, stored in the server's Enquiry table and mailed. */
public class EnquiryTest extends AppTest {

    private EnquiryActivity open() {
        // These stored values are what the form shows in its name, email and mobile fields.
        prefs().edit().putString("usrname", "Meena").putString("email", "meena@example.com")
                .putString("mobile", "9123456780").putString("usrtype", "Retailer").putBoolean("isregister", true).commit();
        return Robolectric.buildActivity(EnquiryActivity.class).setup().get();
    }

    private static EditText field(EnquiryActivity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Only clicks send; callers run settle() themselves when the background work must finish.
     */
    private static void send(EnquiryActivity activity, String subject, String description) {
        field(activity, R.id.subject).setText(subject);
        field(activity, R.id.description).setText(description);
        activity.findViewById(R.id.send).performClick();
    }

    @Test
    public void checksTheFormAndStoresNothingUntilValid() throws Exception {
        startMail();
        EnquiryActivity activity = open();
        assertEquals("Meena", field(activity, R.id.username).getText().toString());
        assertEquals("meena@example.com", field(activity, R.id.email).getText().toString());
        assertEquals("9123456780", field(activity, R.id.moble).getText().toString());

        // Each bad input is fixed before the next click, so every click shows just one error,
        // checked in the order subject, mobile, email.
        send(activity, "", "Need helmets");
        assertEquals("Enter Subject", field(activity, R.id.subject).getError().toString());
        field(activity, R.id.moble).setText("91234");
        send(activity, "Helmets", "Need helmets");
        assertEquals("Mobile Number is Not Valid", field(activity, R.id.moble).getError().toString());
        field(activity, R.id.moble).setText("9123456780");
        field(activity, R.id.email).setText("meena@");
        send(activity, "Helmets", "Need helmets");
        assertEquals("Email is Not Valid", field(activity, R.id.email).getError().toString());
        // Any queued work is run first, so an empty table and no mail prove nothing was sent.
        settle();
        assertEquals("0", query("select count(*) from Enquiry"));
        assertEquals(0, greenMail.getReceivedMessages().length);
    }

    @Test
    public void validEnquiryIsStoredAndMailed() throws Exception {
        startMail();
        EnquiryActivity activity = open();
        send(activity, "Helmets", "Need 50 helmets");
        settle();
        // H2's || joins the columns, so one string checks all six stored values.
        assertEquals("Meena|meena@example.com|9123456780|Retailer|Helmets|Need 50 helmets", query(
                "select name || '|' || emailid || '|' || mobile || '|' || typeofuser || '|' || subject || '|' || description from Enquiry"));
        MimeMessage[] mails = greenMail.getReceivedMessages();
        assertEquals(1, mails.length);
        String body = (String) mails[0].getContent();
        assertTrue(body, body.contains("Meena") && body.contains("9123456780") && body.contains("Need 50 helmets"));
        assertEquals("Enquiry submitted successfully !", alertText());
    }

    @Test
    public void unreachableServerAsksToTryLater() {
        serverDown();
        send(open(), "Helmets", "Need helmets");
        settle();
        assertEquals("En Please try again Later", alertText());
    }

    @Test
    public void cancelClearsRegistrationAndGoesHome() {
        EnquiryActivity activity = open();
        activity.findViewById(R.id.cancel).performClick();
        // The default true means a false can only come from the app writing it.
        assertFalse(prefs().getBoolean("isregister", true));
        assertEquals(HomeScreen.class.getName(), started(activity));
    }
}
