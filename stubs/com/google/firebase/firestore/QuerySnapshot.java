// Part of the Firestore stand-in (see FirebaseFirestore): the documents of a collection read.
package com.google.firebase.firestore;

import java.util.List;

public class QuerySnapshot {
    final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = documents;
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }
}
