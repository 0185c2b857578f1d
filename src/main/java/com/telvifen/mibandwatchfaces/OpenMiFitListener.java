/*
 * Dialog button listener that opens the companion app for the activity held by a
 * WatchFaceCopyCallback, toasting that it is not installed when launchHealthApp returns false.
 */
package com.telvifen.mibandwatchfaces;

import android.content.DialogInterface;
import android.widget.Toast;

import app.storage.StorageHelper;

public class OpenMiFitListener implements DialogInterface.OnClickListener{
    public final WatchFaceCopyCallback copyCallback;

    public OpenMiFitListener(WatchFaceCopyCallback copyCallback) {
        this.copyCallback = copyCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!StorageHelper.launchHealthApp(copyCallback.watchFace)) {
            Toast.makeText(copyCallback.watchFace, "Mi Fit App is not installed. Please install Mi Fit App From Play Store", Toast.LENGTH_LONG).show();
        }
    }
}
