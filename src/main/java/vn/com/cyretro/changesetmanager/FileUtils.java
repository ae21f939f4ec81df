/*
 * Collects static helpers for app files. These cover folders under the shared external path
 * Android/data/<package>, a private quick-support folder, plain-text e-invoice files and a PNG
 * image for printing. They also look up sizes and types for files and content Uris. The external
 * folder getters build that path, create the folder with a .nomedia marker on first use, and
 * return null if it cannot be made; the e-invoice read and write helpers go through them. Several
 * helpers catch their own exceptions and log, print or ignore them, and only getDataFromAssets
 * needs an instance, for the Context it holds.
 */
package vn.com.cyretro.changesetmanager;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils {

    public static final String QUICKSUPPORT_DIR="updatestore";
    public static final String QUICKSUPPORT_FILE="quicksupport.zip";
    /**
     * Used only by getDataFromAssets.
     */
    private Context context;

    public static final String EINVOICE_DIR = "einvoice";

    public FileUtils(Context context) {
        this.context = context;
    }

    public static void deleteQuickSupportFile(Context context){
        try {
            // getDir creates the folder if it is missing. Only direct children are deleted, and a
            // child directory that is not empty stays, because File.delete fails on it.
            File mCurrentVideoFolder = context.getDir(QUICKSUPPORT_DIR, Context.MODE_PRIVATE);
            for (File file : mCurrentVideoFolder.listFiles()) {
                file.delete();
            }
        }catch (Exception e){
            // Exceptions, including one from a null listing, are caught and printed, so the call
            // returns without deleting the rest.
            e.printStackTrace();
        }
    }

    public static void deleteUpdateFile(Context context){
        try {
            // Builds the same update path as getExternalCacheDirUpdate but does not create it. If
            // the folder is absent, listFiles yields null and the catch below ends the call.
            File androiddata = new File(Environment.getExternalStorageDirectory(), "Android");
            androiddata = new File(androiddata, "data");
            File mCurrentVideoFolder = new File(androiddata, context.getPackageName());
            mCurrentVideoFolder = new File(mCurrentVideoFolder, "update");
            for (File file : mCurrentVideoFolder.listFiles()) {
                // Delete results are ignored, so a file that cannot be removed is silently
                // skipped.
                file.delete();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String getEInvoiceFile(Context context, String filename) {
        String ret = null;

        try {
            File androiddata = getEInvoiceFolder(context);
            // ".txt" is appended, so callers pass the bare name; for example, "INV1" reads
            // INV1.txt.
            filename += ".txt";
            File mCurrentVideoFolder = new File(androiddata, filename);
            // A missing file leaves ret null, which differs from an empty file, which gives "".
            if (mCurrentVideoFolder.exists()) {
                InputStream inputStream = new FileInputStream(mCurrentVideoFolder);
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String intputStr = null;

                StringBuilder tempStringBuilder = new StringBuilder();
                while ((intputStr = bufferedReader.readLine()) != null) {
                    // Each line, including the first, is preceded by "\n": lines "a" and "b" give
                    // "\na\nb", with no trailing newline. The reader uses the platform default
                    // charset.
                    tempStringBuilder.append("\n").append(intputStr);
                }

                inputStream.close();
                ret = tempStringBuilder.toString();
            }
        } catch (Exception ex) {
            // On any exception ret stays null, because it is assigned only after the whole file is
            // read.
            Log.e("TAG", "Error while reading from file : " + ex);
        }

        return ret;
    }

    private static File getEInvoiceFolder(Context context) {
        File androiddata = new File(Environment.getExternalStorageDirectory(), "Android");
        androiddata = new File(androiddata, "data");
        File mCurrentVideoFolder = new File(androiddata, context.getPackageName());
        mCurrentVideoFolder = new File(mCurrentVideoFolder, EINVOICE_DIR);
        // The .nomedia marker is created only when the folder is newly made; an empty .nomedia
        // file tells the Android media scanner to skip the folder. Failure to create the marker is
        // ignored, so the folder is still returned.
        if (!mCurrentVideoFolder.exists()) {
            if (!mCurrentVideoFolder.mkdirs()) {
                return null;
            }
            try {
                new File(mCurrentVideoFolder, ".nomedia").createNewFile();
            } catch (IOException e) {
            }
        }
        return mCurrentVideoFolder;
    }

    /**
     * Returns <external storage>/Android/data/<package>/update, made on first call in the same way
     * as getEInvoiceFolder; it is null only if mkdirs fails.
     */
    public static File getExternalCacheDirUpdate(Context context) {
        File androiddata = new File(Environment.getExternalStorageDirectory(), "Android");
        androiddata = new File(androiddata, "data");
        File mCurrentVideoFolder = new File(androiddata, context.getPackageName());
        mCurrentVideoFolder = new File(mCurrentVideoFolder, "update");
        if ((!mCurrentVideoFolder.exists())){
            if(!mCurrentVideoFolder.mkdirs()) {
                return null;
            }
            try {
                new File(mCurrentVideoFolder, ".nomedia").createNewFile();
            } catch (IOException e) {
            }
        }
        return mCurrentVideoFolder;
    }

    /**
     * Same pattern for the Log subfolder.
     */
    public static File getExternalLogDir(Context context) {
        File androiddata = new File(Environment.getExternalStorageDirectory(), "Android");
        androiddata = new File(androiddata, "data");
        File mCurrentVideoFolder = new File(androiddata, context.getPackageName());
        mCurrentVideoFolder = new File(mCurrentVideoFolder, "Log");
        if ((!mCurrentVideoFolder.exists())){
            if(!mCurrentVideoFolder.mkdirs()) {
                return null;
            }
            try {
                new File(mCurrentVideoFolder, ".nomedia").createNewFile();
            } catch (IOException e) {
            }
        }
        return mCurrentVideoFolder;
    }

    /**
     * Same pattern for the Printer subfolder, which saveBitmapToFile writes into.
     */
    public static File getExternalPrinterDir(Context context) {
        File androiddata = new File(Environment.getExternalStorageDirectory(), "Android");
        androiddata = new File(androiddata, "data");
        File mCurrentVideoFolder = new File(androiddata, context.getPackageName());
        mCurrentVideoFolder = new File(mCurrentVideoFolder, "Printer");
        if ((!mCurrentVideoFolder.exists())){
            if(!mCurrentVideoFolder.mkdirs()) {
                return null;
            }
            try {
                new File(mCurrentVideoFolder, ".nomedia").createNewFile();
            } catch (IOException e) {
            }
        }
        return mCurrentVideoFolder;
    }

    /**
     * Get the file extension matching the MIME type of a Uri, or null if
     * the Uri or its type is unknown.
     *
     * @param context The context.
     * @param uri The Uri to query.
     */
    public static String getFileExtension(Context context, Uri uri) {
        String extension = null;
        if (uri != null) {
            String mime = context.getContentResolver().getType(uri);
            if (mime != null) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            }
        }
        return extension;
    }

    public static long getFileFolderSize(File f) {
        long size = 0;
        // Recurses into subfolders and sums the bytes of regular files. A folder holding a
        // 100-byte file and a subfolder with a 50-byte file gives 150. A path that is neither file
        // nor directory, such as a nonexistent one, gives 0.
        if (f.isDirectory()) {
            for (File file : f.listFiles()) {
                if (file.isFile()) {
                    size += file.length();
                } else
                    size += getFileFolderSize(file);
            }
        } else if (f.isFile()) {
            size += f.length();
        }
        return size;
    }

    public static long getFileSize(Context context, Uri uri) {
        long fileSize = 0;
        if (uri != null) {
            // Reads the SIZE column of the first row. The result is 0 when the uri is null, the
            // query returns no cursor, or there is no row. The cursor is closed before returning.
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (cursor.moveToFirst()) {
                    fileSize = cursor.getLong(sizeIndex);
                }
                cursor.close();
            }
        }
        return fileSize;
    }

    public static File getInternalCacheDirQuickSupport(Context context) {
        // getDir creates the folder when needed; the .nomedia marker is added only if this method
        // makes the folder itself.
        File mCurrentVideoFolder = context.getDir(QUICKSUPPORT_DIR, Context.MODE_PRIVATE);
        if (!mCurrentVideoFolder.exists()) {
            if(!mCurrentVideoFolder.mkdirs()) {
                return null;
            }
            try {
                new File(mCurrentVideoFolder, ".nomedia").createNewFile();
            } catch (IOException e) {
            }
        }
        return mCurrentVideoFolder;
    }

    public static File getQuickSupportFile(Context context, String strName){
        try {
            File mCurrentVideoFolder = context.getDir(FileUtils.QUICKSUPPORT_DIR, Context.MODE_PRIVATE);
            // The name is joined to the folder's absolute path with "/". The result is null when
            // the file is absent or any exception occurs.
            File mFile = new File(mCurrentVideoFolder.getAbsolutePath()+"/"+strName);
            if(mFile.exists()){
                return mFile;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static void saveBitmapToFile(Context context, Bitmap bitmap) {
        try {
            File mCurrentVideoFolder = FileUtils.getExternalPrinterDir(context);
            // Each call writes priter.png again, replacing the earlier image. Every exception is
            // dropped silently, so callers cannot tell whether the write worked.
            File file = new File(mCurrentVideoFolder, "priter.png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception ex) {
        }
    }

    public static void saveEInvoiceFile(Context context, String fileName, String content)
    {
        try
        {
            File androiddata = getEInvoiceFolder(context);
            fileName += ".txt";
            File mCurrentVideoFolder = new File(androiddata, fileName);
            // createNewFile does nothing if the file exists. The FileOutputStream then truncates
            // it, so content replaces earlier text rather than appending. The writer uses the
            // platform default charset.
            mCurrentVideoFolder.createNewFile();
            if(mCurrentVideoFolder.exists()){
                FileOutputStream out = new FileOutputStream(mCurrentVideoFolder);

                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(out);
                outputStreamWriter.write(content);
                // Closing the writer flushes it and closes the underlying stream.
                outputStreamWriter.close();
            }
        }
        catch (IOException ex)
        {
            // Only IOException is caught; other exceptions reach the caller.
            Log.e("TAG", "Error while logging into file : " + ex);
        }
    }

    public String getDataFromAssets(String fileName) {
        BufferedReader reader = null;
        StringBuilder string = new StringBuilder();
        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));

            // do reading, usually loop until end of file reading
            String mLine;
            // Lines are joined without any separator: "a" and "b" give "ab". The asset is decoded
            // as UTF-8.
            while ((mLine = reader.readLine()) != null) {
                string.append(mLine);
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        // After an IOException, returns whatever was read so far; a missing asset gives "".
        return string.toString();
    }
}
