/*
 * Tests the gallery screen: only active, undeleted rows reach the three-column grid, tapping a
 * cell shows the large image loaded from the image's URL, tapping that view hides it, and an empty
 * table shows an alert whose OK button closes the screen. A Picasso instance that records each
 * requested URL is put in place of the shared one before the screen opens.
 */
package gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.AppTest;

import com.brainmagic.rigmansafty.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The gallery grid from the server, the large image over it, and its empty alert. */
public class GalleryTest extends AppTest {

    private final List<String> asked = new ArrayList<>();

    private GalleryActivity openGallery() throws Exception {
        // The request transformer sees every request Picasso makes, so its URI is logged and the
        // request passed through unchanged.
        Picasso picasso = new Picasso.Builder(context()).requestTransformer(new Picasso.RequestTransformer() {
            @Override
            public Request transformRequest(Request request) {
                asked.add(request.uri.toString());
                return request;
            }
        }).build();
        // Setting the private singleton field through reflection makes the app's calls for the
        // shared Picasso return this recording one.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, picasso);
        return open(GalleryActivity.class);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, makes a tap the grid handles as a click
        // on the cell under it.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void gridShowsActiveRowsAndATapShowsTheImage() throws Exception {
        String insert = "insert into gallery (title, description, image_file, status, deletestatus) values (?, 'd', ?, ?, ?)";
        sql(insert, "Plant", "plant.jpg", "Active", "notdelete");
        sql(insert, "Old", "old.jpg", "Active", "delete");
        sql(insert, "Rig", "rig 1.jpg", "Active", "notdelete");
        sql(insert, "Yard", "yard.jpg", "Inactive", "notdelete");
        sql(insert, "Team", "team.jpg", "Active", "notdelete");
        GalleryActivity activity = openGallery();

        RecyclerView grid = activity.findViewById(R.id.list);
        // Five rows go in, one deleted and one inactive, leaving three cells in three columns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        View cell = grid.getChildAt(1);
        assertEquals("Rig", ((TextView) cell.findViewById(R.id.title)).getText().toString());
        // Equal tops show that the second cell sits in the same row as the first.
        assertEquals(grid.getChildAt(0).getTop(), cell.getTop());

        View zoom = activity.findViewById(R.id.zoomgallery);
        // Cleared so the thumbnail requests made while the grid loaded do not count.
        asked.clear();
        tap(grid, cell.getX() + 5, cell.getY() + 5);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        // Only one request is expected, for the full image, with the space in "rig 1.jpg" encoded
        // as %20.
        assertEquals("[http://gallery.example/Events/rig%201.jpg]", asked.toString());

        zoom.performClick();
        assertEquals(View.GONE, zoom.getVisibility());
    }

    @Test
    public void emptyGallerySaysSoAndGoesBack() throws Exception {
        GalleryActivity activity = openGallery();
        assertEquals("No Gallery Images Found !", alertText());
        pressOkay();
        assertTrue(activity.isFinishing());
    }
}
