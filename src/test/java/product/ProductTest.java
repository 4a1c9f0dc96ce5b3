/*
 * Robolectric tests that drive the product screens in turn: the expandable catalogue, the details
 * screen a row tap launches, and the stock button on that screen. Each test builds a real
 * activity, acts on its views, then checks either view state or the next intent the shadow
 * activity captured. The details helper sends the same three extras a catalogue tap sends. The
 * stock test changes shared preferences between clicks, so its steps must run in order.
 */
package product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppTest;

import com.brainmagic.rigmansafty.R;
import com.brainmagic.rigmansafty.StockDetails;

import login.LoginActivity;
import login.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import productdetails.SubDetailsActivity;

/** The catalogue from the local database, a product's details and the stock button's gates. */
public class ProductTest extends AppTest {

    /**
     * Table name and title are fixed values, so only the model number changes the result; settle
     * runs before returning so that assertions see the screen after it.
     */
    private SubDetailsActivity details(String model) {
        Intent intent = new Intent(context(), SubDetailsActivity.class)
                .putExtra("ModelNumber", model).putExtra("TableName", "t").putExtra("Title", "Group");
        SubDetailsActivity activity = Robolectric.buildActivity(SubDetailsActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Takes any root, a list row or a decor view, so it also works for rows that are not attached
     * to an activity.
     */
    private static String text(View activityView, int id) {
        return ((TextView) activityView.findViewById(id)).getText().toString();
    }

    /**
     * The casts assume the ImageView holds a BitmapDrawable; returning the Bitmap itself lets
     * assertSame check that two views share one image object.
     */
    private static Bitmap bitmap(SubDetailsActivity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void listsTwelveGroupsOneOpenAndTapOpensDetails() {
        ProductActivity activity = open(ProductActivity.class);
        ExpandableListView list = activity.findViewById(R.id.exp_list);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals(12, groups.getGroupCount());
        assertEquals("Foot Protection", ((adapter.Group) groups.getGroup(0)).getName());
        assertEquals("Work Wear", ((adapter.Group) groups.getGroup(11)).getName());

        // Opening group 2 after group 0 leaves only group 2 open, so the list keeps at most one
        // group expanded.
        list.expandGroup(0);
        list.expandGroup(2);
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(2));

        // Builds the first child row of group 0 straight from the adapter with no recycled view.
        View row = groups.getChildView(0, 0, false, null, list);
        assertEquals("RS-101", text(row, R.id.child_model));
        row.performClick();
        // The intent is captured rather than launched, so its target and extras can be read here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("RS-101", next.getStringExtra("ModelNumber"));
        assertEquals("footproduct", next.getStringExtra("TableName"));
        assertEquals("Foot Protection", next.getStringExtra("Title"));
    }

    @Test
    public void detailsShowTheRowHideNoFieldsAndSwapImages() {
        SubDetailsActivity activity = details("RG-301");
        View root = activity.getWindow().getDecorView();
        assertEquals("RG-301", text(root, R.id.modelnumber));
        assertEquals("Clear", text(root, R.id.colortxt));
        assertEquals("EN 166", text(root, R.id.standardstxt));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.packingtxt).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.size).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.sizetxt).getVisibility());

        Bitmap main = bitmap(activity, R.id.productdimage);
        // Clicking the first thumbnail puts that thumbnail's own bitmap into the main image,
        // replacing the one saved above.
        activity.findViewById(R.id.zoom1image).performClick();
        assertSame(bitmap(activity, R.id.zoom1image), bitmap(activity, R.id.productdimage));
        assertNotSame(main, bitmap(activity, R.id.productdimage));

        // For RS-102 the packing and colour texts end up invisible, unlike for RG-301.
        activity = details("RS-102");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.packingtxt).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.colortxt).getVisibility());

        // A model with no row must survive a thumbnail click; the test passes if nothing throws.
        details("NO-SUCH").findViewById(R.id.zoom1image).performClick();
    }

    @Test
    public void stocksOpensRegisterThenLoginThenStock() {
        SubDetailsActivity activity = details("RS-101");
        View stocks = activity.findViewById(R.id.stocks);
        // With neither flag set, the click goes to registration and carries the model number.
        stocks.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("RS-101", next.getStringExtra("ModelNumber"));

        // commit writes at once, so the next click already reads the flag: registered but not
        // logged in leads to login.
        prefs().edit().putBoolean("registerproduct", true).commit();
        stocks.performClick();
        assertEquals(LoginActivity.class.getName(), started(activity));

        // With both flags true, the click opens stock details.
        prefs().edit().putBoolean("islogin", true).commit();
        stocks.performClick();
        assertEquals(StockDetails.class.getName(), started(activity));
    }
}
