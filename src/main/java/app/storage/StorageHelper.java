package app.storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import b.h.b.e_2;
import b.k.a.a_2;
import b.k.a.b_2;

public class StorageHelper {
    static {
        Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public Context context;

    /**
     * Appends documentPath straight after the tree document id, so it must carry its own leading
     * separator. Below API 19 kind stays null and this returns false.
     */
    public boolean childDocumentExists(String documentPath, Uri rootUri) {
        String start = DocumentsContract.getTreeDocumentId(rootUri);
        String subPath = start + documentPath;
        Uri subUri = DocumentsContract.buildChildDocumentsUriUsingTree(rootUri, subPath);
        Context context = this.context;
        b_2 kind = null;
        if (Build.VERSION.SDK_INT >= 19)
            kind = new b_2(null, context, subUri);
        return (kind != null && e_2.y(kind.a, kind.b_4));
    }

    public StorageHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns false when the package has no launch intent, so callers can react instead of
     * catching an exception.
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
     * Segments nest in call order, giving com.xiaomi.hm.health/files/watch_skin_local.
     */
    public Uri buildSkinUri(Uri uri) {
        return a_2.c(context, uri)
                .b("com.xiaomi.hm.health")
                .b("files")
                .b("watch_skin_local")
                .e();
    }
}
