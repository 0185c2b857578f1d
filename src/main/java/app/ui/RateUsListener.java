/*
 * Dialog button handler that opens this app's store page through a market: URI, using the activity
 * held by the given VersionCheckTask, and then dismisses the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telvifen.mibandwatchfaces.MainActivity;

public class RateUsListener implements DialogInterface.OnClickListener{

    public final MainActivity.VersionCheckTask host;

    public RateUsListener(MainActivity.VersionCheckTask host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // There is no https fallback here: if nothing handles market: URIs, startActivity throws
        // before dismiss runs.
        host.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "market://details?id=" + host.activity.getPackageName())));
        dialog.dismiss();
    }
}
