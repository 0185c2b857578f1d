/*
 * Covers the detail screen and the favourites it manages: opening a face from the list, toggling
 * it on and off, and the favourites screen reloading when it comes back to the front. Favourites
 * are read back both from the heart icon's drawable and from the JSON saved under key "wishlist"
 * in the "wishlistpref" preferences. That way the tests see what the app stores, not only what it
 * shows.
 */
package com.telvifen.mibandwatchfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.wishlist.WishlistManager;

import com.telvifen.mibandwatchfaces.Model.Model;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WatchFaceScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    MainActivity main;

    @Before
    public void start() throws Exception {
        // Resets the shared wishlist so that favourites start empty in every test.
        WishlistManager.instance = null;
        main = Device.startMain(folder, "1.0");
    }

    FullScreenWatchFace open(int position) {
        // Builds the detail screen from the intent the list row starts, as the system would.
        return Robolectric.buildActivity(FullScreenWatchFace.class,
                Device.tapFace(main, main.findViewById(R.id.recyclerView), position)).setup().get();
    }

    static boolean red(FullScreenWatchFace face) {
        // The red heart marks a favourite, and any other drawable counts as not.
        return shadowOf(face.favoriteButton.getDrawable()).getCreatedFromResId() == R.drawable.ic_baseline_favorite_red;
    }

    static String savedWishlist(Context context) {
        // Null when nothing has been saved yet.
        return context.getSharedPreferences("wishlistpref", Context.MODE_PRIVATE).getString("wishlist", null);
    }

    @Test
    public void tappingAFaceOpensItsDetailScreen() {
        FullScreenWatchFace face = open(1);
        assertEquals("sunset", face.watchFaceId);
        assertEquals("Bo", face.authorNameView.getText().toString());
        assertEquals("Hindi", face.languageView.getText().toString());
        assertEquals("Digital", face.typeView.getText().toString());
        assertFalse(face.getSupportActionBar().isShowing());
        // Opaque black in ARGB.
        assertEquals(0xFF000000, face.getWindow().getStatusBarColor());
        assertFalse(red(face));
    }

    @Test
    public void favouriteToggleAddsFirstAndSecondFaceAndRemoves() {
        FullScreenWatchFace first = open(0);
        first.favoriteButton.performClick();
        assertTrue(red(first));
        assertTrue(savedWishlist(first).contains("\"id\":\"ocean\""));
        assertFalse("a face without an id matches no other", first.model.equals(new Model()));

        FullScreenWatchFace second = open(1);
        second.favoriteButton.performClick();
        assertTrue(red(second));
        // The second favourite is added alongside the first rather than replacing it.
        assertTrue(savedWishlist(second).contains("\"id\":\"ocean\"") && savedWishlist(second).contains("\"id\":\"sunset\""));

        second.favoriteButton.performClick();
        assertFalse(red(second));
        assertFalse(savedWishlist(second).contains("\"id\":\"sunset\""));
        // A newly opened ocean screen reads the saved list, so it starts red.
        assertTrue("a saved face reopens red", red(open(0)));
    }

    @Test
    public void favouritesScreenListsReloadsAndCloses() {
        Device.openMenu(main).allFavouritesLayout.performClick();
        // The menu's Favourites row starts WishlistActivity, which is then built from that intent.
        Intent favourites = shadowOf(main).getNextStartedActivity();
        ActivityController<WishlistActivity> controller = Robolectric.buildActivity(WishlistActivity.class, favourites).setup();
        WishlistActivity wishlist = controller.get();
        ActionBar bar = wishlist.getSupportActionBar();
        assertEquals("Favourites", bar.getTitle().toString());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("Nothing here!", wishlist.emptyView.getText().toString());
        assertEquals(View.VISIBLE, wishlist.emptyView.getVisibility());

        // Stopping the list before changing favourites, then restarting it, checks that it reloads
        // on return and not only at creation.
        controller.pause().stop();
        FullScreenWatchFace face = open(1);
        face.favoriteButton.performClick();
        controller.restart().resume();
        // Runs work the restart posted, so the rows are bound before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, wishlist.recyclerView.getVisibility());
        assertEquals(1, wishlist.adapter.getItemCount());
        TextView language = wishlist.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvLanguage);
        assertEquals("Hindi", language.getText().toString());
        // Tapping the row opens its face by id.
        assertEquals("sunset", Device.tapFace(wishlist, wishlist.recyclerView, 0).getStringExtra("id"));

        controller.pause().stop();
        face.favoriteButton.performClick();
        controller.restart().resume();
        // Removing the only favourite brings back the empty view and hides the list.
        assertEquals("Nothing here!", wishlist.emptyView.getText().toString());
        assertEquals(View.GONE, wishlist.recyclerView.getVisibility());

        // The up arrow ends the favourites screen.
        shadowOf(wishlist).clickMenuItem(android.R.id.home);
        assertTrue(wishlist.isFinishing());
    }
}
