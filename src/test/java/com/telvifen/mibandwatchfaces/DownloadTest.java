/*
 * Follows a face download from the detail screen into the health app's folder on both storage
 * paths: with a folder grant at the default SDK level, and with SDK_INT forced to Q. Each test
 * starts MainActivity on a new data file, opens face 0 ("ocean") and clicks download. It answers
 * the permission or picker step where needed, then ends the download requests through
 * Device.finishDownloads. Results are read from the files under skins, the latest dialog or toast,
 * and the downloads count written back into data.json.
 */
package com.telvifen.mibandwatchfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.wishlist.WishlistManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Tree URI of primary:Android/data on the provider that Device.setUp registers. The grant
     * tests pass it as the picked folder.
     */
    static final Uri DATA_TREE = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    MainActivity main;
    File skins;

    @Before
    public void start() throws Exception {
        // Clears the shared wishlist instance so that one test's favourites do not carry into the
        // next.
        WishlistManager.instance = null;
        main = Device.startMain(folder, "1.0");
        // Where a moved face should end up, as on a device: the external storage root plus
        // HEALTH_FOLDER.
        skins = new File(Environment.getExternalStorageDirectory(), Device.HEALTH_FOLDER);
    }

    FullScreenWatchFace tapDownload() {
        // The intent from tapping position 0 carries face "ocean" into the detail screen.
        FullScreenWatchFace face = Robolectric.buildActivity(FullScreenWatchFace.class,
                Device.tapFace(main, main.findViewById(R.id.recyclerView), 0)).setup().get();
        face.downloadButton.performClick();
        return face;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the data file back, because a completed download rewrites its count there. ocean
     * starts at "41".
     */
    String counter() throws Exception {
        return new String(Files.readAllBytes(folder.getRoot().toPath().resolve("data.json")));
    }

    /** Answers the permission dialog with Yes and the picker with this folder. */
    static void grant(FullScreenWatchFace face, Uri picked) {
        assertEquals("You need to provide android data folder permission",
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        Device.press(dialog(), AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult picker = shadowOf(face).getNextStartedActivityForResult();
        // 201 is the request code the detail screen uses for the picker. The cancel test sends its
        // result directly with the same code.
        assertEquals(201, picker.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // Delivers the picked tree as a successful result, as the picker would.
        shadowOf(face).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void android11DownloadMovesTheFaceIntoTheHealthAppAndCounts() throws Exception {
        FullScreenWatchFace face = tapDownload();
        grant(face, DATA_TREE);
        // Picking the data folder starts the downloads at once, so progress shows before they
        // finish.
        assertTrue(face.progressDialog.isShowing());
        Device.finishDownloads(face.downloader.downloadIds, DownloadManager.STATUS_SUCCESSFUL);

        // Both files land in a folder named after the face id, next to an infos.xml the app
        // writes.
        assertTrue(new File(skins, "ocean/ocean.bin").isFile());
        assertTrue(new File(skins, "ocean/ocean.gif").isFile());
        assertTrue(new File(skins, "ocean/infos.xml").isFile());
        assertFalse(face.progressDialog.isShowing());
        assertEquals("Download Success", Device.title(dialog()));
        // 41 downloads became 42.
        assertTrue(counter().contains("\"downloads\": \"42\""));

        face.downloadButton.performClick();
        assertEquals("a kept grant goes straight to the copy", "Watchface Already Exists", Device.title(dialog()));
    }

    @Test
    public void android11RefusalsWrongFolderAndCancelledPicker() throws Exception {
        FullScreenWatchFace face = tapDownload();
        // Answering No on the permission dialog only shows a toast, and nothing starts.
        Device.press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Provide necessary Android Data folder permission", ShadowToast.getTextOfLatestToast());

        face.downloadButton.performClick();
        // A tree other than Android/data is refused: no downloads start and no grant is kept.
        grant(face, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload"));
        assertNull("another folder starts nothing", face.progressDialog);
        assertTrue(face.getContentResolver().getPersistedUriPermissions().isEmpty());

        // A cancelled picker shows a toast with different wording from the refused dialog's.
        face.onActivityResult(201, Activity.RESULT_CANCELED, null);
        assertEquals("provide neccesaary Android Data folder permission", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void android10DownloadMovesTheFilesOnlyWhenBothSucceeded() throws Exception {
        // Below R the app skips the grant and downloads at once, so changing SDK_INT sends the
        // same flow down that path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        FullScreenWatchFace face = tapDownload();
        assertTrue(face.progressDialog.isShowing());
        // With the requests failed, nothing is moved and progress stays open.
        Device.finishDownloads(face.downloader.downloadIds, DownloadManager.STATUS_FAILED);
        assertFalse(new File(skins, "ocean").exists());
        assertTrue(face.progressDialog.isShowing());

        // The same request ids can be finished again. Only when both succeed are the files moved
        // and counted.
        Device.finishDownloads(face.downloader.downloadIds, DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(new File(skins, "ocean/ocean.bin").isFile());
        assertTrue(new File(skins, "ocean/infos.xml").isFile());
        assertEquals("Download Success", Device.title(dialog()));
        assertTrue(counter().contains("\"downloads\": \"42\""));

        Device.press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // No health app is registered in this test, so the positive button shows a toast and opens
        // the health app's store page.
        assertEquals("Mi Fit App is not installed. Please install Mi Fit App From Play Store", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.xiaomi.hm.health", shadowOf(face).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFailedMoveClosesTheProgressAndCountsNothing() throws Exception {
        FullScreenWatchFace face = tapDownload();
        grant(face, DATA_TREE);
        // The folder exists and is empty at this point, so delete succeeds. Its absence makes the
        // move fail.
        assertTrue("the health app clears its folder meanwhile", skins.delete());
        Device.finishDownloads(face.downloader.downloadIds, DownloadManager.STATUS_SUCCESSFUL);
        assertFalse(face.progressDialog.isShowing());
        // No success dialog follows, and the progress dialog is still the latest one.
        assertEquals(face.progressDialog, ShadowDialog.getLatestDialog());
        assertEquals("Download Failed. Please try again", ShadowToast.getTextOfLatestToast());

        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        // A plain file named ocean, where the face folder should go, makes the move fail on the Q
        // path too.
        assertTrue(skins.mkdir() && new File(skins, "ocean").createNewFile());
        face = tapDownload();
        Device.finishDownloads(face.downloader.downloadIds, DownloadManager.STATUS_SUCCESSFUL);
        assertFalse(face.progressDialog.isShowing());
        assertEquals(face.progressDialog, ShadowDialog.getLatestDialog());
        // Still 41, because neither failed move was counted.
        assertTrue(counter().contains("\"downloads\": \"41\""));
    }

    @Test
    public void successDialogButtons() throws Exception {
        ComponentName fit = new ComponentName("com.xiaomi.hm.health", "com.xiaomi.hm.health.Launcher");
        // Registers the health app's launcher activity so the success dialog can start it.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(fit);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(fit, launcher);
        FullScreenWatchFace face = tapDownload();
        grant(face, DATA_TREE);
        Device.finishDownloads(face.downloader.downloadIds, DownloadManager.STATUS_SUCCESSFUL);
        AlertDialog success = dialog();

        // On the same success dialog, positive opens the health app, neutral opens the
        // installation instructions and negative closes it.
        Device.press(success, AlertDialog.BUTTON_POSITIVE);
        assertEquals(fit, shadowOf(face).getNextStartedActivity().getComponent());
        Device.press(success, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Installation Instructions \uD83D\uDD25", Device.title(dialog()));
        Device.press(success, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(success.isShowing());
    }
}
