/*
 * Checks each row of the menu sheet. Before every test a new data file and activity are set up,
 * and the sheet is opened through the bottom bar. Rows are tapped through tap, which clicks,
 * drains the main looper and returns the intent the activity started. app builds the
 * package-manager entries that make an intent resolvable where a test needs one.
 */
package com.telvifen.mibandwatchfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.ui.BottomSheetFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The menu rows; its Favourites row is followed in WatchFaceScreensTest. */
@RunWith(RobolectricTestRunner.class)
public class BottomSheetTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    MainActivity main;
    BottomSheetFragment sheet;

    @Before
    public void openMenu() throws Exception {
        main = Device.startMain(folder, "1.0");
        sheet = Device.openMenu(main);
    }

    Intent tap(View row) {
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Consumes the started intent, so a second tap returns the next intent rather than this
        // one again. Returns null when the tap started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    static ResolveInfo app(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        // Only the package and class names are set, which is enough for the package manager to
        // list the app as a match.
        info.activityInfo.name = packageName + ".Main";
        return info;
    }

    @Test
    public void rateUsOpensTheStoreAppOrElseItsWebPage() {
        // Activity checking is off by default, so the store intent is accepted even though nothing
        // resolves it.
        assertEquals("market://details?id=com.telvifen.mibandwatchfaces", tap(sheet.rateUsLayout).getDataString());
        // From here on, an intent with no matching activity fails to start. The store link has
        // none, so the sheet falls back to the web page, which the added browser entry resolves.
        shadowOf(main.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.telvifen.mibandwatchfaces"));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, app("browser"));
        assertEquals(web.getDataString(), tap(sheet.rateUsLayout).getDataString());
    }

    @Test
    public void shareOffersAPlainTextChooser() {
        Intent chooser = tap(sheet.shareAppLayout);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Share", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the end of the text is checked, so the wording before the store link can change.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.telvifen.mibandwatchfaces"));
    }

    @Test
    public void helpShowsTheInstructionsWithAnOkButton() {
        tap(sheet.helpLayout);
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        Button ok = help.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertEquals("ok", ok.getText().toString());
        Device.press(help, AlertDialog.BUTTON_POSITIVE);
        assertFalse(help.isShowing());
    }

    @Test
    public void contactUsOpensAMailApp() {
        // Registers a mail app for mailto: so that the contact intent has somewhere to go.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), app("mail"));
        Intent mail = tap(sheet.contactUsLayout);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
    }
}
