// Part of the Firestore stand-in (see FirebaseFirestore): one document of a collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class DocumentReference {
    final CollectionReference collection;
    final String id;

    DocumentReference(CollectionReference collection, String id) {
        this.collection = collection;
        this.id = id;
    }

    public Task<DocumentSnapshot> get() {
        try {
            return Tasks.forResult(new DocumentSnapshot(id,
                    collection.firestore.collectionData(collection.path).getAsJsonObject(id)));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Sets one field of an existing document; a missing document fails the task. */
    public Task<Void> update(String field, Object value) {
        FirebaseFirestore firestore = collection.firestore;
        try {
            synchronized (firestore) {
                JsonObject root = firestore.read();
                JsonObject documents = root.getAsJsonObject(collection.path);
                JsonObject document = documents == null ? null : documents.getAsJsonObject(id);
                if (document == null) {
                    return Tasks.forException(new IllegalStateException("No document to update: " + collection.path + "/" + id));
                }
                // A dotted field name is stored here as one top-level key, while Firestore's
                // update reads it as a path to a nested field.
                document.add(field, new Gson().toJsonTree(value));
                firestore.write(root);
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
