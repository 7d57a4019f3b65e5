// Stand-in for the Firebase Realtime Database client, which no registry here serves: the database
// is a JSON tree in a local file (system property firebase.database, by default
// stubs/database.json), read each time a node is listened to.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** A reference to the node at the slash-separated path. */
    public DatabaseReference getReference(String path) {
        // No path check here, unlike Firebase, which throws for invalid characters.
        return new DatabaseReference(path);
    }
}
