// Stand-in for Firebase Storage (no registry serves it): a path in the stand-in's local bucket.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class StorageReference {
    private final File location;

    StorageReference(File location) {
        this.location = location;
    }

    public StorageReference child(String pathString) {
        if (pathString == null || pathString.trim().isEmpty()) {
            throw new IllegalArgumentException("childName cannot be null or empty");
        }
        return new StorageReference(new File(location, pathString));
    }

    /** Copies the file at uri to this path, on a thread of its own. */
    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        return UploadTask.start(uri, location);
    }
}
