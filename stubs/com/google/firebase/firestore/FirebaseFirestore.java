// Stand-in for Cloud Firestore (not served): keeps its collections in a JSON file,
// {"collection": {"documentId": {fields}}}, at the path in system property "firestore.file"
// (default stubs/firestore.json). Reads answer from the file; update rewrites it.
package com.google.firebase.firestore;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FirebaseFirestore {
    final File file;

    FirebaseFirestore(File file) {
        this.file = file;
    }

    public static FirebaseFirestore getInstance() {
        // Each call makes a new instance here, while Firestore's getInstance returns the same one
        // for the default app.
        return new FirebaseFirestore(new File(System.getProperty("firestore.file", "stubs/firestore.json")));
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    JsonObject collectionData(String collectionPath) throws IOException {
        JsonObject collection = read().getAsJsonObject(collectionPath);
        return collection != null ? collection : new JsonObject();
    }

    synchronized JsonObject read() throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    synchronized void write(JsonObject root) throws IOException {
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new GsonBuilder().setPrettyPrinting().create().toJson(root, writer);
        }
    }
}
