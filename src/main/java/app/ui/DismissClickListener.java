/*
 * Dialog button listener that dismisses whichever dialog was clicked, regardless of which button.
 */
package app.ui;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener{
    public DismissClickListener(BottomSheetFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
