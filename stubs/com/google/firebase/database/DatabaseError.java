// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): why a read failed.
package com.google.firebase.database;

public class DatabaseError {

    private final Exception reason;

    DatabaseError(Exception reason) {
        this.reason = reason;
    }

    /**
     * Gives the read's own exception, not a DatabaseException as Firebase does.
     */
    public Exception toException() {
        return reason;
    }
}
