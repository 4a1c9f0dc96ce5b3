/*
 * Checks that each HomeScreen tile and each popup menu item starts its screen, that the logout
 * item clears islogin, and that About's back button finishes it. Each started intent is taken off
 * Robolectric's queue by started(), so every click is checked against exactly the screen it
 * opened.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import about.AboutActivity;

import android.view.Menu;
import android.widget.PopupMenu;

import app.AppTest;

import com.brainmagic.rigmansafty.R;

import enquiry.EnquiryActivity;

import events.EventsActivity;

import gallery.GalleryActivity;

import notification.NotificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import product.ProductActivity;

import whatnew.WhatNewActivity;

/** The home tiles, the popup menu and About's back. */
public class NavigationTest extends AppTest {

    @Test
    public void eachTileOpensItsScreen() {
        // Stored before HomeScreen starts, as after a completed device registration.
        prefs().edit().putBoolean("registerapp", true).commit();
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // Tiles and screens are parallel arrays: the tile at index i must open the screen at index
        // i.
        int[] tiles = {R.id.aboutlinear, R.id.productlinear, R.id.newlinear, R.id.eventlinear,
                R.id.notifilinear, R.id.gallerylinear, R.id.enquirylinear};
        Class<?>[] screens = {AboutActivity.class, ProductActivity.class, WhatNewActivity.class, EventsActivity.class,
                NotificationActivity.class, GalleryActivity.class, EnquiryActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), started(home));
        }
    }

    @Test
    public void popupMenuOpensEachScreenAndLogsOut() {
        prefs().edit().putBoolean("islogin", true).commit();
        // What's New only serves as a host for the menu button; its list content does not matter
        // here.
        WhatNewActivity screen = open(WhatNewActivity.class);
        screen.findViewById(R.id.menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();
        Menu menu = popup.getMenu();
        // As with the tiles, the menu item at index i must start the screen at index i.
        int[] items = {R.id.aboutpop, R.id.productpop, R.id.whatnewpop, R.id.notifipop, R.id.gallerypop,
                R.id.newspop, R.id.contactpop};
        Class<?>[] screens = {AboutActivity.class, ProductActivity.class, WhatNewActivity.class,
                NotificationActivity.class, GalleryActivity.class, EventsActivity.class, EnquiryActivity.class};
        for (int i = 0; i < items.length; i++) {
            // The listener must report each item as handled.
            assertTrue(listener.onMenuItemClick(menu.findItem(items[i])));
            assertEquals(screens[i].getName(), started(screen));
        }
        listener.onMenuItemClick(menu.findItem(R.id.logoutpop));
        // The default true means a false can only come from the logout writing it.
        assertFalse(prefs().getBoolean("islogin", true));
    }

    @Test
    public void aboutGoesBack() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());
    }
}
