/*
 * Dialog button listener that shows the sync instructions dialog on the activity held by the given
 * WatchFaceCopyCallback.
 */
package com.telvifen.mibandwatchfaces;

import android.content.DialogInterface;

public class SyncInstructionsListener implements DialogInterface.OnClickListener {
    public final WatchFaceCopyCallback copyCallback;

    public SyncInstructionsListener(WatchFaceCopyCallback copyCallback) {
        this.copyCallback = copyCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        FullScreenWatchFace.showInstallInstructions(copyCallback.watchFace);
    }
}
