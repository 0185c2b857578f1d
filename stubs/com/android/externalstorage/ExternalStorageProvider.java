// Stand-in for the device's storage documents provider (authority
// com.android.externalstorage.documents), which Robolectric lacks. Document ids "primary:<path>"
// name files below the external storage folder. The launcher and the tests register it; the
// app's manifest never does.
package com.android.externalstorage;

import android.Manifest;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ExternalStorageProvider extends DocumentsProvider {
    static final String ROOT_ID = "primary";
    static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};

    /** Gives the provider what DocumentsProvider demands of a device's manifest entry. */
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    static File file(String documentId) throws FileNotFoundException {
        File file = new File(Environment.getExternalStorageDirectory(), documentId.substring(ROOT_ID.length() + 1));
        if (!file.exists()) {
            throw new FileNotFoundException(documentId);
        }
        return file;
    }

    static String documentId(File file) {
        String root = Environment.getExternalStorageDirectory().getPath();
        return ROOT_ID + ":" + file.getPath().substring(Math.min(root.length() + 1, file.getPath().length()));
    }

    static Cursor rows(String[] projection, File... files) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        for (File file : files) {
            boolean directory = file.isDirectory();
            cursor.newRow()
                    .add(Document.COLUMN_DOCUMENT_ID, documentId(file))
                    .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                    .add(Document.COLUMN_MIME_TYPE, directory ? Document.MIME_TYPE_DIR : "application/octet-stream")
                    .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_MOVE | Document.FLAG_SUPPORTS_WRITE
                            | (directory ? Document.FLAG_DIR_SUPPORTS_CREATE : 0))
                    .add(Document.COLUMN_SIZE, file.length())
                    .add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
        }
        return cursor;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection
                : new String[] {Root.COLUMN_ROOT_ID, Root.COLUMN_DOCUMENT_ID, Root.COLUMN_FLAGS});
        cursor.newRow().add(Root.COLUMN_ROOT_ID, ROOT_ID).add(Root.COLUMN_DOCUMENT_ID, ROOT_ID + ":")
                .add(Root.COLUMN_FLAGS, Root.FLAG_SUPPORTS_CREATE | Root.FLAG_SUPPORTS_IS_CHILD);
        return cursor;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        return rows(projection, file(documentId));
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder)
            throws FileNotFoundException {
        File[] children = file(parentDocumentId).listFiles();
        return rows(projection, children != null ? children : new File[0]);
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        return documentId.startsWith(parentDocumentId.endsWith(":") ? parentDocumentId : parentDocumentId + "/");
    }

    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName)
            throws FileNotFoundException {
        File file = new File(file(parentDocumentId), displayName);
        try {
            if (Document.MIME_TYPE_DIR.equals(mimeType) ? !file.mkdir() : !file.createNewFile()) {
                throw new IllegalStateException("Could not create " + file);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return documentId(file);
    }

    @Override
    public String moveDocument(String sourceDocumentId, String sourceParentDocumentId, String targetParentDocumentId)
            throws FileNotFoundException {
        File source = file(sourceDocumentId);
        File target = new File(file(targetParentDocumentId), source.getName());
        if (!source.renameTo(target)) {
            throw new IllegalStateException("Could not move " + source + " to " + target);
        }
        return documentId(target);
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode));
    }
}
