// Stand-in for Firebase Storage (no registry serves it): an upload into the stand-in's local
// bucket. It copies the file on a thread of its own, then tells the progress listeners (those
// added later at once) and completes; listeners run on the main thread.
package com.google.firebase.storage;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();
    private TaskSnapshot lastProgress;

    private UploadTask() {
    }

    static UploadTask start(Uri file, File target) {
        UploadTask task = new UploadTask();
        new Thread(() -> task.copy(file, target), "UploadTask").start();
        return task;
    }

    private void copy(Uri file, File target) {
        long transferred = 0;
        try {
            // The URI's path is read as a file path, so only file URIs can be uploaded here;
            // Firebase also reads content URIs through the content resolver.
            File input = new File(file.getPath());
            File folder = target.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot make " + folder);
            }
            try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    transferred += read;
                }
            }
        } catch (IOException | RuntimeException e) {
            // The task fails with the IOException or RuntimeException itself, where Firebase fails
            // it with a StorageException.
            source.setException(e);
            return;
        }
        // Progress is reported once, after the whole copy, with transferred and total both equal
        // to the bytes copied; Firebase reports progress as bytes go up. The session URI here is
        // the copy's file URI, not an upload session on a server.
        TaskSnapshot snapshot = new TaskSnapshot(transferred, transferred, Uri.fromFile(target));
        List<OnProgressListener<? super TaskSnapshot>> listeners;
        synchronized (this) {
            lastProgress = snapshot;
            listeners = new ArrayList<>(progressListeners);
        }
        MAIN.post(() -> {
            for (OnProgressListener<? super TaskSnapshot> listener : listeners) {
                listener.onProgress(snapshot);
            }
            source.setResult(snapshot);
        });
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        TaskSnapshot done;
        synchronized (this) {
            progressListeners.add(listener);
            done = lastProgress;
        }
        if (done != null) {
            MAIN.post(() -> listener.onProgress(done));
        }
        return this;
    }

    @Override
    public UploadTask addOnCompleteListener(OnCompleteListener<TaskSnapshot> listener) {
        source.getTask().addOnCompleteListener(listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnFailureListener(OnFailureListener listener) {
        source.getTask().addOnFailureListener(listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnFailureListener(Activity activity, OnFailureListener listener) {
        source.getTask().addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnFailureListener(Executor executor, OnFailureListener listener) {
        source.getTask().addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        source.getTask().addOnSuccessListener(listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> listener) {
        source.getTask().addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnSuccessListener(Executor executor, OnSuccessListener<? super TaskSnapshot> listener) {
        source.getTask().addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public Exception getException() {
        return source.getTask().getException();
    }

    @Override
    public TaskSnapshot getResult() {
        return source.getTask().getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(Class<X> exceptionType) throws X {
        return source.getTask().getResult(exceptionType);
    }

    @Override
    public boolean isCanceled() {
        return source.getTask().isCanceled();
    }

    @Override
    public boolean isComplete() {
        return source.getTask().isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return source.getTask().isSuccessful();
    }

    /** How far an upload is, and where its file now is. */
    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;
        private final Uri uploadSessionUri;

        TaskSnapshot(long bytesTransferred, long totalByteCount, Uri uploadSessionUri) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
            this.uploadSessionUri = uploadSessionUri;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }

        public Uri getUploadSessionUri() {
            return uploadSessionUri;
        }
    }
}
