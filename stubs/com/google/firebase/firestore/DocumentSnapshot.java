// Part of the Firestore stand-in (see FirebaseFirestore): a document as read, or a missing one.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DocumentSnapshot {
    final String id;
    final JsonObject data;

    DocumentSnapshot(String id, JsonObject data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public String getString(String field) {
        JsonElement value = data == null ? null : data.get(field);
        // Numbers and booleans come back as text; Firestore's getString throws for them.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : new Gson().fromJson(data, valueType);
    }
}
