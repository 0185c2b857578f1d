/*
 * Helpers that set up storage, a data file and MainActivity, then drive the screens the way a user
 * would. setUp must come before the activity is built, since MainActivity queries Firestore in
 * onCreate. startMain bundles dataFile, setUp, activity creation and a looper drain. The other
 * helpers drain the main looper after a click or broadcast posts work, so assertions see its
 * effects.
 */
package com.telvifen.mibandwatchfaces;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.BottomSheetFragment;

import com.android.externalstorage.ExternalStorageProvider;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Plays the device's part for the launcher and the tests: the storage documents provider, the
 * primary volume and the download service.
 */
public final class Device {
    /**
     * Relative to the external storage root. DownloadTest expects each face in its own folder
     * below it, such as ocean/ocean.bin.
     */
    public static final String HEALTH_FOLDER = "Android/data/com.xiaomi.hm.health/files/watch_skin_local";

    /** Registers the storage stand-ins and points the Firestore stand-in at the data file. */
    public static void setUp(File dataFile) throws IOException {
        // The Firestore client used here reads its collections from this file, so the property
        // must be set before MainActivity.onCreate queries them.
        System.setProperty("firestore.file", dataFile.getPath());
        Application app = RuntimeEnvironment.getApplication();
        // Registered under the authority that the tree URIs in DownloadTest name, so a picked
        // folder resolves to a document tree on this storage.
        Robolectric.setupContentProvider(ExternalStorageProvider.class, "com.android.externalstorage.documents");
        File root = Environment.getExternalStorageDirectory();
        // The id "primary" is the volume part of tree URIs such as primary:Android/data.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", root, "Internal storage", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED)
                        .setIsPrimary(true).setIsEmulated(true).build());
        // Robolectric's getExternalFilesDir(t) is not the device's <storage>/Android/data/<package>/files/t:
        // the link puts what the app writes there where a device would.
        File appFolder = new File(root, "Android/data/" + app.getPackageName());
        appFolder.mkdirs();
        // Creating the link throws if files already exists, so setUp runs once per test
        // environment.
        Files.createSymbolicLink(new File(appFolder, "files").toPath(), app.getExternalFilesDir(null).toPath());
    }

    /** A data file with two faces and the latest version name. */
    public static File dataFile(TemporaryFolder folder, String latest) throws IOException {
        String face = "\"%1$s\": {\"author\": \"%2$s\", \"language\": \"%3$s\", \"type\": \"Digital\", \"downloads\": \"%4$s\", "
                + "\"binFile\": \"http://localhost/%1$s.bin\", \"gifFile\": \"http://localhost/%1$s.gif\", "
                + "\"binFileName\": \"%1$s.bin\", \"gifFileName\": \"%1$s.gif\"}";
        // newFile throws if data.json already exists in this folder, so each folder gets only one
        // data file.
        File file = folder.newFile("data.json");
        // ocean comes before sunset, and the tests rely on that order for list positions 0 and 1.
        // ocean starts at 41 downloads, which DownloadTest expects to become 42.
        Files.write(file.toPath(), ("{\"MiBandWatchFaces\": {" + String.format(face, "ocean", "Ann", "English", "41") + ", "
                + String.format(face, "sunset", "Bo", "Hindi", "7") + "}, \"AppInfo\": {\"version\": {\"latest\": \""
                + latest + "\"}}}").getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Starts the app on a new data file, as the launcher does. */
    public static MainActivity startMain(TemporaryFolder folder, String latest) throws IOException {
        setUp(dataFile(folder, latest));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the queued Firestore callbacks, so the list and any update prompt exist on return.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the face at this position of a list and returns the intent it starts. */
    public static Intent tapFace(Activity activity, RecyclerView list, int position) {
        // The row must already be laid out. Otherwise findViewHolderForAdapterPosition returns
        // null and the click throws.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Returns the next intent the activity started and removes it from the queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the menu sheet from the bottom bar's navigation button. */
    public static BottomSheetFragment openMenu(MainActivity main) {
        ViewGroup bar = main.findViewById(R.id.bottomAppBar);
        // Clicking each ImageButton child reaches the bar's navigation button, whose listener
        // MainActivity set.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        // Commits the transaction that show() queued, so the lookup by tag "menu" finds the sheet.
        // Returns null if nothing was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return (BottomSheetFragment) main.getSupportFragmentManager().findFragmentByTag("menu");
    }

    /** A dialog's title. */
    public static String title(AlertDialog dialog) {
        // R.id.alertTitle is the title view of AppCompat's dialog layout.
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    /** Presses a dialog button and lets its click run. */
    public static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Clicks may post follow-up work such as new dialogs or activity starts, and draining runs
        // that work before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends these download requests with this status, writing the bytes of a successful one. */
    public static void finishDownloads(List<Long> ids, int status) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        for (long id : ids) {
            ShadowDownloadManager.ShadowRequest request = Shadow.extract(downloads.getRequest(id));
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                Files.write(new File(request.getDestination().getPath()).toPath(),
                        request.getUri().toString().getBytes(StandardCharsets.UTF_8));
            }
            // The status is set before the broadcast, so a query made by the receiver sees the
            // final result.
            request.setStatus(status);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        // Runs the receivers for all the broadcasts sent above.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
