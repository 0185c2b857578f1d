/*
 * Completes the Android 11 and later download path. After the downloader reports success, it moves
 * the downloaded file from this app's files folder under Android/data into the companion app's
 * watch_skin_local folder through the Storage Access Framework, addressing every document inside
 * the one granted tree. On success it dismisses the activity's progress dialog, offers buttons to
 * open the companion app or show the sync instructions, and raises the Firestore download count. A
 * failed move goes to onFailed instead. It reads the activity's public fields progressDialog,
 * firestore, watchFaceId and downloads directly.
 */
package com.telvifen.mibandwatchfaces;

import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import app.download.WatchFaceDownloader;
import app.storage.StorageHelper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.telvifen.mibandwatchfaces.Model.Model;

import java.io.FileNotFoundException;

/**
 * Holds the activity, storage helper, model and granted tree for the download that set it as the
 * downloader's callback.
 */
public class WatchFaceCopyCallback implements WatchFaceDownloader.DownloadCallback{
    public final FullScreenWatchFace watchFace;
    public final StorageHelper storageHelper;
    public final Model model;
    public final Uri treeUri;

    public WatchFaceCopyCallback(FullScreenWatchFace watchFace, StorageHelper storageHelper, Model model, Uri treeUri) {
        this.watchFace = watchFace;
        this.storageHelper = storageHelper;
        this.model = model;
        this.treeUri = treeUri;
    }

    @Override
    public void onComplete() {
        String binFileName = model.getBinFileName();
        Log.d("hello", "i m called");
        Uri skinLocalUri = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents",
                "primary:Android/data/com.xiaomi.hm.health/files/watch_skin_local");
        // The part before the first dot names the source document: "face.bin" gives "face".
        String baseName = binFileName.split("\\.")[0];
        // Move the downloaded file from this app's data folder into the watch_skin_local folder
        Uri sourceUri = DocumentsContract.buildDocumentUriUsingTree(treeUri,
                DocumentsContract.getTreeDocumentId(treeUri) + "/" + storageHelper.context.getPackageName() + "/files/" + baseName);
        // Document ids extend the tree's own id; with tree id "primary:Android/data" and package
        // p, the source is "primary:Android/data/p/files/face" and its parent is
        // "primary:Android/data/p/files".
        Uri sourceParentUri = DocumentsContract.buildDocumentUriUsingTree(treeUri,
                DocumentsContract.getTreeDocumentId(treeUri) + "/" + storageHelper.context.getPackageName() + "/files");
        // Target folder id inside the same tree, matching the folder chain copyWatchFace made sure
        // of.
        Uri skinDirectoryUri = DocumentsContract.buildDocumentUriUsingTree(treeUri,
                DocumentsContract.getTreeDocumentId(treeUri) + "/com.xiaomi.hm.health/files/watch_skin_local");
        DocumentFile.fromTreeUri(storageHelper.context, skinLocalUri);
        Log.d("mibandsaf5", skinDirectoryUri.toString());
        try {
            // The source, its parent and the target must all lie inside the granted tree. A
            // FileNotFoundException reports the download as failed and stops here.
            DocumentsContract.moveDocument(storageHelper.context.getContentResolver(), sourceUri, sourceParentUri,
                    skinDirectoryUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            onFailed();
            return;
        }
        Log.d("mibandsaf", "directory created");
        // The success dialog and the counter update happen only while the progress dialog is still
        // showing.
        if ((watchFace.progressDialog!=null) && (watchFace.progressDialog.isShowing())){
            watchFace.progressDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(watchFace);

            builder.setTitle("Download Success");
            builder.setMessage("WatchFace Downloaded Successfully. Open Mi FIT app to sync your WatchFace");
            builder
                    .setPositiveButton("Open MI Fit", new OpenMiFitListener(WatchFaceCopyCallback.this))
                    .setNeutralButton("How To Sync?", new SyncInstructionsListener(WatchFaceCopyCallback.this))
                    .setNegativeButton("Cancel", null)
                    .show();

            // Writes downloads plus one as a string to the face's Firestore document; the result
            // is only logged.
            watchFace.firestore.collection("MiBandWatchFaces")
                    .document(watchFace.watchFaceId).update("downloads", String.valueOf(watchFace.downloads + 1)).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    String flag = "not updated";
                    if (task.isSuccessful()) {
                        flag = "updated";
                    }
                    Log.d("download", flag);

                }
            });
        }
    }

    @Override
    public void onFailed() {
        // The failure toast appears only while the progress dialog is showing, and the dialog is
        // dismissed with it.
        if ((watchFace.progressDialog!=null) && (watchFace.progressDialog.isShowing())){
            watchFace.progressDialog.dismiss();
            Toast.makeText(watchFace, "Download Failed. Please try again", Toast.LENGTH_LONG).show();
        }
    }
}
