/*
 * Builds the home screen from a RecyclerView whose adapter shares the models list, a bottom bar
 * whose navigation button opens the menu sheet, and two Firestore reads started in onCreate. The
 * face read fills models from the "MiBandWatchFaces" documents and then refreshes the adapter, so
 * the list starts empty and fills once that read completes. The version read hands its result to
 * VersionCheckTask, which may show an update dialog. Either read ends quietly on failure, leaving
 * an empty list or no prompt.
 */
package com.telvifen.mibandwatchfaces;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BottomSheetFragment;
import app.ui.RateDismissListener;
import app.ui.RateUsListener;
import app.ui.adapter.WatchFaceAdapter;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.telvifen.mibandwatchfaces.Model.Model;

import java.util.ArrayList;

/**
 * Lists the watch faces of the Firestore collection "MiBandWatchFaces", opens the menu sheet from
 * the bottom bar and offers an update when Firestore names a newer version.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The adapter holds this same list by reference, so the query callback adds to it and then
     * calls notifyDataSetChanged instead of replacing it.
     */
    public ArrayList<Model> models = new ArrayList<>();
    public WatchFaceAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        adapter = new WatchFaceAdapter(models, this);
        recyclerView.setAdapter(adapter);

        BottomAppBar bottomAppBar = findViewById(R.id.bottomAppBar);
        bottomAppBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag "menu" is how the sheet is found again through the fragment manager, as
                // Device.openMenu does in the tests.
                new BottomSheetFragment().show(getSupportFragmentManager(), "menu");
            }
        });

        // From Android 11 on, downloads reach the health app's folder through a folder grant
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Request code 1; the answer would arrive in onRequestPermissionsResult, which this
            // class does not override.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        firestore.collection("MiBandWatchFaces").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                // On a failed read the list stays empty and no error is shown.
                if (!task.isSuccessful()) {
                    return;
                }
                for (DocumentSnapshot document : task.getResult().getDocuments()) {
                    // The document id names the face everywhere else: counter, wishlist, folder.
                    Model model = document.toObject(Model.class);
                    model.setId(document.getId());
                    models.add(model);
                }
                // One refresh after all documents are added. Documents keep the order the query
                // returns, so with the test data file "ocean" is at position 0 and "sunset" at
                // position 1.
                adapter.notifyDataSetChanged();
            }
        });
        // Runs separately from the face query, and either may complete first.
        firestore.collection("AppInfo").document("version").get().addOnCompleteListener(new VersionCheckTask(this));
    }

    /**
     * Compares the latest version name in Firestore with the installed one and, when they differ,
     * offers the store page.
     */
    public static class VersionCheckTask implements OnCompleteListener<DocumentSnapshot> {
        /**
         * Lets the callback reach the package manager and build the dialog on the screen. As a
         * static nested class it has no implicit outer reference.
         */
        public final MainActivity activity;

        public VersionCheckTask(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
            if (!task.isSuccessful()) {
                return;
            }
            // Null when the field or the document is missing, which the check below treats as
            // nothing to offer.
            String latest = task.getResult().getString("latest");
            String installed;
            try {
                // The versionName of this installed package. If looking up the app's own name
                // fails, the prompt is skipped.
                installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return;
            }
            // Any difference prompts, not only a higher version. With "1.0" installed, a latest of
            // "2.0" prompts and so would "0.9", while "1.0" shows nothing.
            if (latest == null || latest.equals(installed)) {
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle("Update available")
                    .setMessage("Version " + latest + " is out. Update now?")
                    .setPositiveButton("Update", new RateUsListener(this))
                    .setNegativeButton("Later", new RateDismissListener(this))
                    .show();
        }
    }
}
