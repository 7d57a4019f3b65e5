// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a node of the JSON
// file, read when a listener is added and handed to it on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /** Reads the node's value once and hands it to the listener later, as the server's answer. */
    public void addValueEventListener(final ValueEventListener listener) {
        // Later file changes never reach the listener, unlike Firebase, which calls onDataChange
        // on every change; this also returns nothing, not the listener.
        Handler mainThread = new Handler(Looper.getMainLooper());
        try {
            String file = System.getProperty("firebase.database", "stubs/database.json");
            Object node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            for (String key : path.split("/")) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
            }
            final DataSnapshot snapshot = new DataSnapshot(node);
            mainThread.post(() -> listener.onDataChange(snapshot));
        } catch (Exception e) {
            final DatabaseError error = new DatabaseError(e);
            mainThread.post(() -> listener.onCancelled(error));
        }
    }
}
