/*
 * Uploads a batch of local files to Firebase Storage, putting every file from one call under a
 * single folder. uploadFiles builds the folder path and starts one UploadTask per file. The
 * listeners on each task pass that file's Uri to the two private callbacks, which log progress and
 * completion. A local file is deleted once its own upload succeeds. Failures at each step go to
 * the shared exception logger instead of being thrown.
 */
package app.firebase;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import logging.AppLogger;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;

public class LogUploader {
    private final String logTag = LogUploader.class.getSimpleName();
    private FirebaseStorage storage;
    private StorageReference storageRef;

    public LogUploader() {
        this.storage = FirebaseStorage.getInstance();
        this.storageRef = storage.getReference();
    }

    /**
     * Runs from the completion listener whatever the outcome; getResult() throws on a failed
     * upload, and that exception ends up in the catch.
     */
    private void onUploadComplete(Uri file, Task<UploadTask.TaskSnapshot> task) {
        try {
            AppLogger.tag(logTag)
                    .debug("Upload " + file.getLastPathSegment() + " is completed." + task.getResult().getUploadSessionUri());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onUploadProgress(Uri file, File output, UploadTask.TaskSnapshot taskSnapshot) {
        try {
            // Percentage of bytes sent, e.g. 512 of 2048 bytes gives 25.0.
            double progress = (taskSnapshot.getBytesTransferred() * 100.0) / taskSnapshot.getTotalByteCount();
            AppLogger.tag(logTag)
                    .debug("Upload " + file.getLastPathSegment() + " is " + progress + "%% done");

            // The local file is deleted only once the upload has completed successfully.
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void uploadFiles(List<File> outputs, String domain, String deviceID, String branchID) {
        try {
            // The path is android/domain/branchID/deviceID/timestamp. The timestamp is taken once
            // per call, so all files of the batch share one folder, and each file is stored under
            // its last path segment.
            StorageReference folderRef = storageRef
                    .child("android")
                    .child(domain)
                    .child(branchID)
                    .child(deviceID)
                    .child(DateUtils2.formatWithZone(new Date(), "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault()));

            StorageMetadata metadata = new StorageMetadata.Builder()
                    .setContentType("application/zip")
                    .build();

            for (File output : outputs) {
                Uri file = Uri.fromFile(output);

                UploadTask uploadTask = folderRef
                        .child(file.getLastPathSegment())
                        .putFile(file, metadata);
                uploadTask
                        .addOnCompleteListener(task -> {
                            onUploadComplete(file, task);
                            if (task.isSuccessful()) {
                                // A failed upload leaves the local file in place.
                                output.delete();
                            }
                        })
                        .addOnProgressListener(taskSnapshot -> onUploadProgress(file, output, taskSnapshot));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
