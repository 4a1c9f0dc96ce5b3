/*
 * Tests what HomeScreen does on its first open: it stores a device id, writes it to the unregister
 * table once and sets registerapp. Without network it shows the internet alert and stores nothing,
 * and with the server down registerapp stays false. The last test calls GCMClientManager directly
 * to show that an id already in its preferences is returned with no background task.
 */
package gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.AppTest;

import home.HomeScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

/** HomeScreen's first open registers the device and stores its id in the server's unregister table. */
public class PushRegistrationTest extends AppTest {

    private String storedId() {
        // The id is kept in GCMClientManager's own preferences file, not in Registration.
        return context().getSharedPreferences(GCMClientManager.TAG, 0).getString(GCMClientManager.PROPERTY_REG_ID, null);
    }

    private void openHome() {
        open(HomeScreen.class);
    }

    @Test
    public void firstOpenStoresTheDeviceIdOnce() throws Exception {
        openHome();
        // The stored id must match the only row in the table.
        assertEquals(storedId(), query("select appId from unregister"));
        assertTrue(prefs().getBoolean("registerapp", false));

        // A second open must not add a row, so the count stays at one.
        openHome();
        assertEquals("1", query("select count(*) from unregister"));
    }

    @Test
    public void withoutNetworkShowsTheAlertAndStoresNothing() throws Exception {
        noNetwork();
        openHome();
        assertEquals("Not Unable to Connect Internet Please Check Your Internet Connection", alertText());
        assertEquals("0", query("select count(*) from unregister"));
    }

    @Test
    public void unreachableServerLeavesRegisterappFalse() {
        serverDown();
        openHome();
        assertFalse(prefs().getBoolean("registerapp", false));
    }

    @Test
    public void storedIdIsAnsweredWithoutNewRegistration() {
        context().getSharedPreferences(GCMClientManager.TAG, 0).edit()
                .putString(GCMClientManager.PROPERTY_REG_ID, "stored-id").commit();
        final String[] answer = new String[1];
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        new GCMClientManager(activity, "sender").registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
            @Override
            public void onSuccess(String registrationId, boolean isNewRegistration) {
                // The id and whether it is new are joined, so one assertion checks both.
                answer[0] = registrationId + ":" + isNewRegistration;
            }
        });
        assertEquals("stored-id:false", answer[0]);
        // The callback has already run and no task waits, which means no new registration was
        // started.
        assertFalse(executor.hasQueuedTasks());
    }
}
