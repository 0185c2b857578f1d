/*
 * Checks that MainActivity lists the data file's faces by document id, and that it prompts for an
 * update only when the latest version name differs from the installed one. Each test builds its
 * own data file through Device.startMain, choosing that latest version name.
 */
package com.telvifen.mibandwatchfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsTheFacesOfTheDataFileWithTheirIds() throws Exception {
        MainActivity activity = Device.startMain(folder, "1.0");
        assertEquals("ocean", activity.models.get(0).getId());
        assertEquals("sunset", activity.models.get(1).getId());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Position 1 is sunset, whose downloads value in the data file is "7".
        TextView downloads = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvDownloads);
        assertEquals("7", downloads.getText().toString());
        // The data file's "1.0" matches the version name of the app under test, so no dialog
        // appears.
        assertNull("no prompt for the installed version", ShadowDialog.getLatestDialog());
    }

    @Test
    public void promptsForADifferentVersion() throws Exception {
        MainActivity activity = Device.startMain(folder, "2.0");
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update available", Device.title(prompt));
        // Update leads to the app's store page.
        Device.press(prompt, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.telvifen.mibandwatchfaces",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
