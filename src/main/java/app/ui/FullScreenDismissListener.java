/*
 * Dialog button handler that closes the clicked dialog and does nothing else; it is constructed
 * with a FullScreenWatchFace.
 */
package app.ui;

import android.content.DialogInterface;

import com.telvifen.mibandwatchfaces.FullScreenWatchFace;

public class FullScreenDismissListener implements DialogInterface.OnClickListener{
    public FullScreenDismissListener(FullScreenWatchFace face) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
