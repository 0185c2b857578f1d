/*
 * Closes the dialog whose button was clicked and takes no other action, whatever button index is
 * passed in.
 */
package app.ui;

import android.content.DialogInterface;

import com.telvifen.mibandwatchfaces.MainActivity;

public class RateDismissListener implements DialogInterface.OnClickListener{

    public RateDismissListener(MainActivity.VersionCheckTask host) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


}
