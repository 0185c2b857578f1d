/*
 * Resolves folders inside a Storage Access Framework tree the user has granted, and launches
 * another installed app by its package name. The context passed to the constructor is shared by
 * the two instance methods, which read it for document lookups. childDocumentExists and
 * getWatchSkinDirectoryUri work on a caller-supplied tree Uri, while launchHealthApp is static and
 * uses whichever Context it is given.
 */
package app.storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

public class StorageHelper {
    static {
        Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public Context context;

    /**
     * Appends documentPath straight after the tree document id, so it must carry its own leading
     * separator. Below API 19 documentFile stays null and this returns false.
     */
    public boolean childDocumentExists(String documentPath, Uri rootUri) {
        // Example: a tree id of "root" and a documentPath of "/a/b" give the subPath "root/a/b".
        String start = DocumentsContract.getTreeDocumentId(rootUri);
        String subPath = start + documentPath;
        Uri subUri = DocumentsContract.buildChildDocumentsUriUsingTree(rootUri, subPath);
        DocumentFile documentFile = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            documentFile = DocumentFile.fromSingleUri(context, subUri);
        return (documentFile != null && documentFile.exists());
    }

    public StorageHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns false when the package manager has no launch intent for the package, meaning it is
     * not installed or has no launcher activity; otherwise it starts that activity.
     */
    public static boolean launchHealthApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.xiaomi.hm.health");
        if (intent == null) {
            return false;
        } else {
            context.startActivity(intent);
            return true;
        }
    }

    /**
     * Walks three fixed child names down from the tree root; findFile returns null when a level is
     * absent, so any missing folder ends in a NullPointerException here.
     */
    public Uri getWatchSkinDirectoryUri(Uri uri) {
        return DocumentFile.fromTreeUri(context, uri)
                .findFile("com.xiaomi.hm.health")
                .findFile("files")
                .findFile("watch_skin_local")
                .getUri();
    }
}
