// Stand-in for the device's storage documents provider (authority
// com.android.externalstorage.documents), which Robolectric lacks. Document ids "primary:<path>"
// name files below the external storage folder. It answers the document queries and the create
// and move calls of DocumentsContract itself, since Robolectric hands a provider only the query
// form that DocumentsProvider refuses. The launcher and the tests register it; the app's manifest
// never does.
package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelableException;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ExternalStorageProvider extends ContentProvider {
    static final String ROOT_ID = "primary";
    static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};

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
            // Every file gets application/octet-stream and the same move and write flags here,
            // while Android's provider guesses the type from the extension and also offers delete
            // and rename.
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

    /** A document, or with a ".../children" URI its children; null when it does not exist. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            File file = file(DocumentsContract.getDocumentId(uri));
            if (!"children".equals(uri.getLastPathSegment())) {
                return rows(projection, file);
            }
            File[] children = file.listFiles();
            return rows(projection, children != null ? children : new File[0]);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /** DocumentsContract.createDocument and moveDocument; the result names the new document. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
        try {
            File source = file(DocumentsContract.getDocumentId(uri));
            File target;
            if (DocumentsContract.METHOD_CREATE_DOCUMENT.equals(method)) {
                target = new File(source, extras.getString(Document.COLUMN_DISPLAY_NAME));
                // A name that is already taken fails here with IllegalStateException, while
                // Android's provider picks a free variant of the name instead.
                boolean created = Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE))
                        ? target.mkdir() : target.createNewFile();
                if (!created) {
                    throw new IllegalStateException("Could not create " + target);
                }
            } else if (DocumentsContract.METHOD_MOVE_DOCUMENT.equals(method)) {
                Uri targetParent = extras.getParcelable(DocumentsContract.EXTRA_TARGET_URI);
                target = new File(file(DocumentsContract.getDocumentId(targetParent)), source.getName());
                if (!source.renameTo(target)) {
                    throw new IllegalStateException("Could not move " + source + " to " + target);
                }
            } else {
                // Delete, rename and any other call throw here, while Android's provider supports
                // deleting and renaming.
                throw new UnsupportedOperationException(method);
            }
            Bundle out = new Bundle();
            out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri, documentId(target)));
            return out;
        } catch (FileNotFoundException e) {
            // As across a device's binder: DocumentsContract rethrows it as FileNotFoundException.
            throw new ParcelableException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI in this stub; Android's DocumentsProvider answers with the document's
        // MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
