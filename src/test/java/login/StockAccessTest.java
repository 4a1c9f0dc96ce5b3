/*
 * Tests the stock-details path: RegisterActivity checks its form, stores a pending registration
 * linked to the device id, sends three mails and opens login after OK. LoginActivity rejects empty
 * fields, unapproved users, wrong credentials and an unreachable server, and on an approved login
 * sets islogin and opens StockDetails, which lists the stock rows or shows an empty alert. Each
 * flow seeds H2 through sql() and runs background work with settle().
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import app.AppTest;

import com.brainmagic.rigmansafty.R;
import com.brainmagic.rigmansafty.StockDetails;

import gcm.GCMClientManager;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Registration for stock details, login, and the stock list. */
public class StockAccessTest extends AppTest {

    /**
     * Compared exactly, so it must keep the app's spelling and line break.
     */
    private static final String NOT_APPROVED = "Your Request Not yet Apporved by Admin\n Please wait Untill Approvel";

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * getError() gives null when the field has no error.
     */
    private static CharSequence error(android.app.Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    @Test
    public void registerChecksItsForm() {
        RegisterActivity activity = open(RegisterActivity.class);
        activity.findViewById(R.id.register).performClick();
        assertEquals("Enter User Name", error(activity, R.id.username).toString());
        type(activity, R.id.username, "Ravi");
        type(activity, R.id.email, "ravi.example.com");
        activity.findViewById(R.id.register).performClick();
        assertEquals("Email is Not Valid", error(activity, R.id.email).toString());
        type(activity, R.id.email, "ravi@example.com");
        type(activity, R.id.moble, "98765");
        activity.findViewById(R.id.register).performClick();
        assertEquals("Mobile Number is Not Valid", error(activity, R.id.moble).toString());
        type(activity, R.id.moble, "9876543210");
        activity.findViewById(R.id.register).performClick();
        // Country and user type are reported by toast, not by field errors.
        assertEquals("Choose Your Country Name", ShadowToast.getTextOfLatestToast());
        // The country field is typed into as an EditText.
        type(activity, R.id.countryspinner, "India");
        activity.findViewById(R.id.register).performClick();
        assertEquals("Choose User Type", ShadowToast.getTextOfLatestToast());
    }

    private static void fillRegistration(RegisterActivity activity) {
        type(activity, R.id.username, "Ravi");
        type(activity, R.id.email, "ravi@example.com");
        type(activity, R.id.moble, "9876543210");
        type(activity, R.id.countryspinner, "India");
        ((Spinner) activity.findViewById(R.id.usertypespinner)).setSelection(1);
    }

    @Test
    public void registerWithServerDownSaysItFailed() {
        RegisterActivity activity = open(RegisterActivity.class);
        fillRegistration(activity);
        // The screen has already loaded, so only the register click meets the unreachable server.
        serverDown();
        activity.findViewById(R.id.register).performClick();
        settle();
        assertEquals("Registration Not Successfull Please try again Later", alertText());
    }

    @Test
    public void registerStoresMailsAndOpensLogin() throws Exception {
        startMail();
        // The device id in GCMClientManager's preferences matches a row in unregister, so the
        // registration can be linked to it.
        context().getSharedPreferences(GCMClientManager.TAG, 0).edit()
                .putString(GCMClientManager.PROPERTY_REG_ID, "device-1").commit();
        sql("insert into unregister (appId) values ('device-1')");
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(context(), RegisterActivity.class).putExtra("ModelNumber", "RS-101")).setup().get();
        settle();
        fillRegistration(activity);
        // Settled again after filling the form, in case filling it started background work.
        settle();
        activity.findViewById(R.id.register).performClick();
        settle();

        // A new registration is stored as pending, under the device id and the chosen user type.
        assertEquals("Ravi|pending|device-1|Distributor", query(
                "select username || '|' || status || '|' || appId || '|' || typeofuser from registration"));
        // The device's unregister row is also updated with the chosen country.
        assertEquals("India", query("select country from unregister where appId = 'device-1'"));
        MimeMessage[] mails = greenMail.getReceivedMessages();
        // Three mails are expected, and the first one goes to three recipients.
        assertEquals(3, mails.length);
        assertEquals(3, mails[0].getAllRecipients().length);
        assertTrue(((String) mails[0].getContent()).contains("Product Model : RS-101"));
        assertEquals("Registration Successfull\n Login Details will be sent by Email/SMS \n Thank You", alertText());

        // The preferences and the Login start are checked only after OK, which is the point where
        // they are expected.
        pressOkay();
        assertTrue(prefs().getBoolean("registerproduct", false));
        assertTrue(prefs().getBoolean("isregister", false));
        assertEquals("India", prefs().getString("country", null));
        assertEquals(LoginActivity.class.getName(), started(activity));
    }

    /**
     * Builds a fresh LoginActivity for each attempt and settles so the server's answer is shown.
     */
    private LoginActivity login(String user, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.username, user);
        type(activity, R.id.password, password);
        activity.findViewById(R.id.login).performClick();
        settle();
        return activity;
    }

    @Test
    public void loginChecksFieldsAndStatus() throws Exception {
        // An empty user name is reported before the password is checked.
        assertEquals("Enter User Name", error(login("", ""), R.id.username).toString());
        assertEquals("Enter Password", error(login("ravi@example.com", ""), R.id.password).toString());
        sql("insert into registration (emailid, password, status) values ('ravi@example.com', 'secret', 'pending')");
        login("ravi@example.com", "secret");
        assertEquals(NOT_APPROVED, alertText());
        login("nobody@example.com", "secret");
        assertEquals("User name and Password is Incorrect", alertText());
        // Switched last, so the earlier logins still reach the database.
        serverDown();
        login("ravi@example.com", "secret");
        assertEquals("Not Unable to Connect Internet Please Check Your Internet Connection", alertText());
    }

    @Test
    public void approvedLoginOpensTheStockList() throws Exception {
        sql("insert into registration (emailid, password, status) values ('ravi@example.com', 'secret', 'Approved')");
        // Two stock rows; the first list item must be the one inserted second, with zero stock.
        sql("insert into stockdetails (model, stock) values ('RS-101', 40), ('RG-301', 0)");
        LoginActivity activity = login("ravi@example.com", "secret");
        assertTrue(prefs().getBoolean("islogin", false));
        assertEquals(StockDetails.class.getName(), started(activity));

        StockDetails stock = open(StockDetails.class);
        ListView list = stock.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Model : RG-301\nStock : 0", list.getAdapter().getItem(0));
    }

    @Test
    public void emptyStockSaysSoAndGoesBack() {
        // With no stock rows, OK on the alert must close the screen.
        StockDetails stock = open(StockDetails.class);
        assertEquals("No Stock Details Found !", alertText());
        pressOkay();
        assertTrue(stock.isFinishing());
    }
}
