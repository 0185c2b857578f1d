// Part of the Firestore stand-in (see FirebaseFirestore): one collection of the data file.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionReference {
    final FirebaseFirestore firestore;
    final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(this, documentPath);
    }

    /**
     * The returned task is already complete, having read the file synchronously, unlike
     * Firestore's, which completes later.
     */
    public Task<QuerySnapshot> get() {
        try {
            List<DocumentSnapshot> documents = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : firestore.collectionData(path).entrySet()) {
                documents.add(new DocumentSnapshot(entry.getKey(), entry.getValue().getAsJsonObject()));
            }
            return Tasks.forResult(new QuerySnapshot(documents));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
