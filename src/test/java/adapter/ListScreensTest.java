/*
 * Checks that the What's New, News & Events and Notifications screens list only the server rows
 * they should, in the expected order, and show the right alert when a table is empty or the
 * database cannot be reached. Each test fills the H2 tables through sql(), opens a screen with
 * open(), which also runs its background loading to the end, and reads the rendered rows back as
 * one string through rows(). The empty-list test also compares the H2 session count before and
 * after, so a screen that leaves a connection open fails it.
 */
package adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.AppTest;

import com.brainmagic.rigmansafty.R;

import events.EventsActivity;

import notification.NotificationActivity;

import org.junit.Test;

import whatnew.WhatNewActivity;

/** What's New, News & Events and Notifications: their rows from the server, and their alerts. */
public class ListScreensTest extends AppTest {

    /**
     * FUTURE is a far-off dd/MM/yyyy date that keeps a row unexpired; PAST is the expiry value
     * given to rows the screens must leave out.
     */
    private static final String FUTURE = "31/12/2099", PAST = "00/00/0000";

    /** Each row's texts, "category title description", joined with "|". */
    private static String rows(Activity activity) {
        ListView list = activity.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        // A list with no adapter yields an empty string rather than failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            android.view.View row = adapter.getView(i, null, list);
            TextView category = row.findViewById(R.id.category);
            // The category is added only when its view is visible, so a What's New row reads
            // "Visor newer" while an Events row reads "Expo Rig Week d".
            out.append(i == 0 ? "" : "|").append(category.getVisibility() == android.view.View.VISIBLE ? category.getText() + " " : "")
                    .append(((TextView) row.findViewById(R.id.title)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.description)).getText());
        }
        return out.toString();
    }

    @Test
    public void whatsNewListsActiveRowsNewestFirst() throws Exception {
        // Of the four rows, Gloves is marked deleted and Boots is inactive, so only Helmet and
        // Visor remain; Visor, inserted last, must come first.
        String insert = "insert into whatsnew (Productname, Productdescription, Productcategory, Productimage, status, deletestatus) values (?, ?, 'Head', 'a b.jpg', ?, ?)";
        sql(insert, "Helmet", "new", "Active", "notdelete");
        sql(insert, "Gloves", "gone", "Active", "delete");
        sql(insert, "Boots", "off", "Inactive", "notdelete");
        sql(insert, "Visor", "newer", "Active", "notdelete");
        assertEquals("Visor newer|Helmet new", rows(open(WhatNewActivity.class)));
    }

    @Test
    public void eventsFollowExpiry() throws Exception {
        String insert = "insert into newsandevents (category, title, description, image_file, expirydate, status, deletestatus) values ('Expo', ?, 'd', 'e.jpg', ?, 'Active', 'notdelete')";
        sql(insert, "Safety Expo", FUTURE);
        sql(insert, "Old Expo", PAST);
        sql(insert, "Rig Week", FUTURE);
        assertEquals("Expo Rig Week d|Expo Safety Expo d", rows(open(EventsActivity.class)));
    }

    @Test
    public void notificationsFollowCountryAndExpiry() throws Exception {
        String insert = "insert into notificationdetails (notificationtitle, description, notificationimage, country, RegisterType, expirydate, status, deletestatus) values (?, 'd', 'n.jpg', ?, ?, ?, 'Active', 'notdelete')";
        // Seven rows mix country, register type and expiry; with no country stored, only the live
        // "UnRegister" row and the live "All" row are expected.
        sql(insert, "India only", "India", "Register", PAST);
        sql(insert, "Kenya only", "Kenya", "Register", FUTURE);
        sql(insert, "All live", "All", "All", FUTURE);
        sql(insert, "All expired", "All", "All", PAST);
        sql(insert, "Unregistered", "None", "UnRegister", PAST);
        sql(insert, "India live", "India", "Register", FUTURE);
        sql(insert, "Unregistered live", "None", "UnRegister", FUTURE);
        assertEquals("Unregistered live d|All live d", rows(open(NotificationActivity.class)));

        // Once the country is India, "India live" takes the place of the unregistered row; the
        // expired India row and the Kenya row still stay hidden.
        prefs().edit().putString("country", "India").commit();
        assertEquals("India live d|All live d", rows(open(NotificationActivity.class)));
    }

    @Test
    public void emptyListsSaySoAndCloseTheirConnections() throws Exception {
        // H2 lists one session for each open connection, so an unchanged count means all three
        // screens closed what they opened.
        String sessions = "select count(*) from information_schema.sessions";
        String before = query(sessions);
        open(WhatNewActivity.class);
        assertEquals("No New Product found !", alertText());
        open(EventsActivity.class);
        assertEquals("No Event or News for You", alertText());
        open(NotificationActivity.class);
        assertEquals("No Notification for You", alertText());
        assertEquals(before, query(sessions));
    }

    @Test
    public void unreachableServerShowsTheInternetAlert() {
        // Switched before any screen opens, so each load fails at connect time and shows the same
        // internet alert.
        serverDown();
        String alert = "Not Unable to Connect Internet Please Check Your Internet Connection";
        open(WhatNewActivity.class);
        assertEquals(alert, alertText());
        open(EventsActivity.class);
        assertEquals(alert, alertText());
        open(NotificationActivity.class);
        assertEquals(alert, alertText());
    }
}
