/*
 * Shows one watch face passed in the launching intent, with its preview animation, language,
 * author and type, and lets the user toggle it in a wishlist kept as JSON in shared preferences.
 * It also downloads the face for the band's companion app. Below Android 11, the download button
 * starts WatchFaceDownloader at once, and a callback set on it dismisses the progress dialog,
 * shows a success dialog and raises the Firestore download count. From Android 11 on, the activity
 * first needs a persisted document-tree grant on the Android/data folder, which it asks for
 * through the system folder picker and receives in onActivityResult. copyWatchFace then builds the
 * target folder chain and hands completion to WatchFaceCopyCallback, which reads this activity's
 * public fields directly. The download-complete receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.telvifen.mibandwatchfaces;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;

import app.ui.FullScreenDismissListener;
import app.download.WatchFaceDownloader;
import app.storage.StorageHelper;
import app.wishlist.WishlistManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.telvifen.mibandwatchfaces.Model.Model;

import java.util.List;

public class FullScreenWatchFace extends AppCompatActivity {

    public FloatingActionButton downloadButton;
    /**
     * Download count parsed from the model's string field; both completion paths write this value
     * plus one back as a string, so a stored "41" becomes "42".
     */
    public Integer downloads;
    /**
     * One downloader serves both download paths; its callback field is replaced on each download
     * start, and its receiver stays registered for the activity's whole life.
     */
    public WatchFaceDownloader downloader;
    public WishlistManager wishlistManager;
    /**
     * Taken from the "id" intent extra; used as the Firestore document id and as the child name
     * looked for under watch_skin_local.
     */
    public String watchFaceId;
    public ImageView gifView;
    public TextView languageView,authorNameView,typeView;
    /**
     * Shared with WatchFaceCopyCallback, which dismisses it; success dialogs there appear only
     * while this dialog is showing.
     */
    public ProgressDialog progressDialog;
    public Model model;
    public ImageView favoriteButton;
    public BottomAppBar bottomAppBar;
    public FirebaseFirestore firestore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_watch_face);
        firestore = FirebaseFirestore.getInstance();

        authorNameView = findViewById(R.id.author_name);
        languageView = findViewById(R.id.language);
        typeView = findViewById(R.id.type);
        gifView = findViewById(R.id.gif);
        downloadButton = findViewById(R.id.fabdown);
        favoriteButton = findViewById(R.id.favbtn);
        bottomAppBar = findViewById(R.id.bottomAppBar);

        getSharedPreferences("demo5", MODE_PRIVATE);
        // The launching intent must carry a Parcelable "model"; the following lines use it
        // directly, and parseInt throws NumberFormatException if its download string is not a
        // plain integer.
        model = getIntent().getParcelableExtra("model");
        downloads = Integer.parseInt(model.getDownloads());

        downloader = new WatchFaceDownloader(this);
        getSupportActionBar().hide();

        Glide.with(this)
                .load(model.getGifFile())
                .into(gifView);

        languageView.setText(model.getLanguage());
        authorNameView.setText(model.getAuthor());
        typeView.setText(model.getType());

        watchFaceId = this.getIntent().getStringExtra("id");

        // The wishlist manager is a lazily created shared instance
        if (WishlistManager.instance == null) {
            WishlistManager.instance = new WishlistManager(this);
        }
        wishlistManager = WishlistManager.instance;
        // A red heart marks a face that is already wishlisted when the screen opens; otherwise the
        // layout's default icon stays.
        if (wishlistManager.isInWishlist(model)) {
            favoriteButton.setImageResource(R.drawable.ic_baseline_favorite_red);
        }
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wishlist is stored as JSON under the "wishlist" preference key
                if (wishlistManager.isInWishlist(model)) {
                    WishlistManager.Wishlist wishlist = wishlistManager.loadWishlist();
                    if (wishlist != null) {
                        Gson gson = new Gson();
                        // List.remove(Object) drops the first element equal to model according to
                        // Model.equals.
                        wishlist.models.remove(model);
                        // The JSON written is the manager's cached list, not the local wishlist
                        // variable.
                        String json = gson.toJson(wishlistManager.cachedWishlist);
                        SharedPreferences.Editor editor = wishlistManager.preferences.edit();
                        editor.putString("wishlist", json);
                        // apply() saves asynchronously, so the icon change below does not wait for
                        // the write.
                        editor.apply();
                    }
                    favoriteButton.setImageResource(R.drawable.ic_baseline_favorite_24);
                } else {
                    WishlistManager.Wishlist wishlist = wishlistManager.loadWishlist();
                    Gson gson = new Gson();
                    // With no stored wishlist, a new one-item list is built and saved, and the
                    // manager's cache is then set to null.
                    if (wishlist == null) {
                        WishlistManager.Wishlist newWishlist = new WishlistManager.Wishlist();
                        newWishlist.models.add(model);
                        String json = gson.toJson(newWishlist);
                        SharedPreferences.Editor editor = wishlistManager.preferences.edit();
                        editor.putString("wishlist", json);
                        editor.apply();
                        Log.d("mibandWishWddIf", json);
                        wishlistManager.cachedWishlist = null;
                    } else {
                        Log.d("mibandwishcheck1", "before addition: " + wishlistManager.cachedWishlist.models.size());
                        // Appends to the manager's cached list and saves that whole list back
                        // under the same key.
                        wishlistManager.cachedWishlist.models.add(model);
                        String json = gson.toJson(wishlistManager.cachedWishlist);
                        SharedPreferences.Editor editor = wishlistManager.preferences.edit();
                        editor.putString("wishlist", json);
                        editor.apply();
                        Log.d("mibandwishcheck1", "After addition : " + wishlistManager.cachedWishlist.models.size());
                        Log.d("mibandWishAddElse", json);
                    }
                    favoriteButton.setImageResource(R.drawable.ic_baseline_favorite_red);
                }
            }
        });

        // Receives DownloadManager completion broadcasts while the activity lives; paired with
        // unregisterReceiver in onDestroy.
        registerReceiver(downloader.downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before Android 11 (API 30) the downloader handles the file directly; from
                // Android 11 on, writing under Android/data needs a Storage Access Framework tree
                // grant, handled in the else branch.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.R) {
                    // Not cancelable, so the user cannot dismiss it while the download runs; only
                    // the callbacks below close it.
                    progressDialog = new ProgressDialog(FullScreenWatchFace.this);
                    progressDialog.setMessage("Downloading.. Please Wait");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    downloader.startDownload(model);
                    // Replaces any callback from an earlier download with one that reports to this
                    // screen.
                    downloader.callback = new WatchFaceDownloader.DownloadCallback() {
                        @Override
                        public void onComplete() {
                            if ((FullScreenWatchFace.this!=null) && (progressDialog!=null) && (progressDialog.isShowing())){
                                progressDialog.dismiss();
                            }
                            // Success dialog offers three choices: open the companion app, show
                            // the sync steps, or close.
                            AlertDialog.Builder builder = new AlertDialog.Builder(FullScreenWatchFace.this);

                            builder.setTitle("Download Success");
                            builder.setMessage("WatchFace Downloaded Successfully. Open Mi FIT app to sync your WatchFace");

                            builder
                                    .setPositiveButton("Open MI Fit", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // When launchHealthApp returns false, a toast appears
                                            // and the store page opens, first through the market:
                                            // scheme and through the web URL if no activity
                                            // handles that.
                                            if (!StorageHelper.launchHealthApp(FullScreenWatchFace.this)) {
                                                Toast.makeText(FullScreenWatchFace.this, "Mi Fit App is not installed. Please install Mi Fit App From Play Store", Toast.LENGTH_LONG).show();
                                                try {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.setData(Uri.parse("market://details?id=" + "com.xiaomi.hm.health"));
                                                    startActivity(intent);
                                                } catch (ActivityNotFoundException anfe) {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + "com.xiaomi.hm.health"));
                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                    })
                                    .setNeutralButton("How To Sync?", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            showInstallInstructions(FullScreenWatchFace.this);
                                        }
                                    })
                                    .setNegativeButton("Cancel", null)
                                    .show();

                            // Raises the face's download counter in Firestore, stored as a string
                            // to match how it was parsed; the outcome is only logged.
                            firestore.collection("MiBandWatchFaces")
                                    .document(watchFaceId).update("downloads", String.valueOf(downloads + 1)).addOnCompleteListener(new OnCompleteListener<Void>() {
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

                        @Override
                        public void onFailed() {
                            // The failure toast appears only while the progress dialog is showing.
                            if ((progressDialog!=null) && (progressDialog.isShowing())){
                                progressDialog.dismiss();
                                Toast.makeText(FullScreenWatchFace.this, "Download Failed. Please try again", Toast.LENGTH_LONG).show();
                            }
                        }
                    };
                }else{
                    // Searches persisted grants for the exact primary Android/data tree URI; a
                    // match copies straight away without opening the picker again.
                    Boolean found =false;
                    List<UriPermission> persistedUriPermissions = getContentResolver ().getPersistedUriPermissions() ;
                    Uri uri = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Android/data");
                    if (persistedUriPermissions.size() > 0) {
                        for (UriPermission persistedUriPermission : persistedUriPermissions) {
                            Log.d("mibandsafpersist", "permission" + persistedUriPermissions);
                            if (persistedUriPermission.getUri().equals(uri)) {
                                found = true ;
                                copyWatchFace(persistedUriPermission.getUri(),model);
                                break ;
                            }
                        }
                    }
                    if (found){
                        Log.d("mibandhow3","already copied");
                    }
                    else{
                        // Without the grant, the user is asked first, and only "Yes" opens the
                        // system folder picker.
                        AlertDialog.Builder builder = new AlertDialog.Builder(FullScreenWatchFace.this);

                        builder.setMessage("You need to provide android data folder permission");
                        builder.setCancelable(true);

                        builder
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        StorageManager sm = (StorageManager) getSystemService(STORAGE_SERVICE);
                                        // createOpenDocumentTreeIntent fills INITIAL_URI with a
                                        // URI for the primary volume, which is rewritten below.
                                        Intent intent = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
                                        String targetDirectory = "Android/data";
                                        String uri = ((Uri) intent.getParcelableExtra("android.provider.extra.INITIAL_URI")).toString();
                                        Log.d("mibandhow","INITIAL_URI scheme: " + uri);
                                        // Any "/root/" segment becomes "/document/", so the extra
                                        // names a document rather than a root.
                                        uri = uri.replace("/root/", "/document/");
                                        // Point the picker at the Android/data folder
                                        uri += Uri.encode(":/" + targetDirectory);

                                        // Uri.encode turns ":/Android/data" into
                                        // "%3A%2FAndroid%2Fdata" before the string is parsed back
                                        // into the initial location.
                                        Uri scopedUri = Uri.parse(uri);
                                        intent.putExtra("android.provider.extra.INITIAL_URI", scopedUri);
                                        Log.d("mibandhow","uri: " + scopedUri.toString());

                                        // Request code 201 is the one onActivityResult checks for.
                                        startActivityForResult(intent, 201);
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        Toast.makeText(FullScreenWatchFace.this, "Provide necessary Android Data folder permission",Toast.LENGTH_LONG).show();
                                    }
                                }).show();
                    }                }
            }
        });
        // Returning false leaves menu item clicks unconsumed, so no item acts here.
        bottomAppBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return false;
            }
        });

        // On Lollipop and later, the window draws its own system bar background with translucency
        // cleared, and the status bar is black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.black));
            }
        }


    }

    /**
     * Static, so the dialog listeners of WatchFaceCopyCallback can open it for the activity.
     * Html.fromHtml turns the <br> tags into line breaks in the numbered sync steps, and the ok
     * button uses FullScreenDismissListener.
     */
    public static void showInstallInstructions(FullScreenWatchFace watchFace){
        AlertDialog.Builder builder = new AlertDialog.Builder(watchFace);

        builder.setIcon(R.drawable.ic_baseline_error_24);
        builder.setTitle("Installation Instructions \uD83D\uDD25");
        Spanned message = Html.fromHtml("1. Download the Watch Face you like<br>2. Open Mi Fit App<br>3. Click on profile<br>4. Click on Mi Smart Band.<br>5. Click on Manager.<br>6. Select the watch face you downloaded in local band displays.<br>7. Click on Sync watch face & Congratulations! It's done \uD83D\uDE00");
        builder.setMessage(message);
        builder
                .setPositiveButton("ok", new FullScreenDismissListener(watchFace)).show();

    }

    /**
     * Both callers pass the primary Android/data tree. Missing levels of the companion app's
     * folder chain are created through DocumentFile, each createDirectory result becoming the next
     * parent. Then the download starts with a WatchFaceCopyCallback, or, if a child named by
     * watchFaceId already exists in watch_skin_local, an "already exists" dialog is shown instead.
     */
    public void copyWatchFace(Uri treeUri, Model model) {
        DocumentFile currentDirectory = null;
        StorageHelper storageHelper = new StorageHelper(this);
        // Make sure com.xiaomi.hm.health/files/watch_skin_local exists below the granted tree
        if(storageHelper.childDocumentExists("/com.xiaomi.hm.health",treeUri)){
            if (storageHelper.childDocumentExists("/com.xiaomi.hm.health/files",treeUri)) {
                // Both parent levels exist here, so only the innermost folder may need creating.
                if (!storageHelper.childDocumentExists("/com.xiaomi.hm.health/files/watch_skin_local",treeUri)){
                    currentDirectory = DocumentFile.fromTreeUri(storageHelper.context, treeUri)
                            .findFile("com.xiaomi.hm.health")
                            .findFile("files");
                    currentDirectory.createDirectory("watch_skin_local");
                }
            } else {
                // The package folder exists but files does not: files is created in it, then
                // watch_skin_local inside files.
                currentDirectory = DocumentFile.fromTreeUri(storageHelper.context, treeUri)
                        .findFile("com.xiaomi.hm.health");
                currentDirectory = currentDirectory.createDirectory("files");
                currentDirectory.createDirectory("watch_skin_local");
            }
        }else{
            // Nothing exists yet: all three levels are created in turn from the tree root.
            currentDirectory = DocumentFile.fromTreeUri(storageHelper.context, treeUri)
                    .createDirectory("com.xiaomi.hm.health");
            currentDirectory = currentDirectory.createDirectory("files");
            currentDirectory.createDirectory("watch_skin_local");
        }
        // A child named by watchFaceId under watch_skin_local counts as already downloaded.
        if (!storageHelper.childDocumentExists("/com.xiaomi.hm.health/files/watch_skin_local/"+watchFaceId,treeUri)){
            progressDialog = new ProgressDialog(FullScreenWatchFace.this);
            progressDialog.setMessage("Downloading.. Please Wait");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            downloader.startDownload(model);
            // On completion the callback moves the file from this app's own files folder into
            // watch_skin_local.
            downloader.callback = new WatchFaceCopyCallback(FullScreenWatchFace.this,storageHelper,model,treeUri);
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(FullScreenWatchFace.this);

            builder.setTitle("Watchface Already Exists");
            builder.setMessage("WatchFace Already Exists. You can sync your watch face to your watch using Mi Fit App");

            builder
                    .setPositiveButton("Open MI Fit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This path only shows a toast when the app cannot be opened, without
                            // opening a store page.
                            if (!StorageHelper.launchHealthApp(FullScreenWatchFace.this)){
                                Toast.makeText(FullScreenWatchFace.this,"Mi Fit App is not installed. Please install Mi Fit App From Play Store",Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .setNeutralButton("How To Sync?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            showInstallInstructions(FullScreenWatchFace.this);
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == 201 && resultData !=null) {
            Uri treeUri = resultData.getData();
            if (treeUri!=null){
                String targetDir = treeUri.toString();
                if (targetDir.equals("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata")){
                    // Persisting read and write access lets later downloads find the grant in
                    // getPersistedUriPermissions and skip the picker.
                    getContentResolver().takePersistableUriPermission(treeUri,Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        copyWatchFace(treeUri,model);
                    }
                }
            }
        }else{
            Toast.makeText(this, "provide neccesaary Android Data folder permission",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
        // Removes the receiver registered in onCreate.
        unregisterReceiver(downloader.downloadReceiver);
    }
}
