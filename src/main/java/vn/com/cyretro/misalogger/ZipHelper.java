/*
 * Builds zip archives and reports the outcome through the IZip callback. The folder path walks a
 * folder recursively on a new thread, collects each file's path relative to that folder into a
 * static list, and writes the archive inside that same folder. The list path zips given files
 * synchronously under their bare names. Both paths share the static folder field and file list, so
 * the folder run holds the class lock from listing until it clears the list.
 */
package vn.com.cyretro.misalogger;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipHelper {
    /**
     * Receives the archive on success. It gets false and null when no file was listed, when the
     * archive is missing or empty, or when an I/O error occurred.
     */
    public interface IZip {
        void onZipResult(boolean isSuccess, File zipFile);
    }

    public interface IUnZip {
        void onUnZipResult(boolean isSuccess);
    }

    private Context mContext;

    public ZipHelper(Context context) {
        this.mContext = context;
    }

    private void ensureZipPathSafety(File outputFile, String destinationDirectory) throws Exception {
        String destinationDirectoryCanonicalPath = (new File(destinationDirectory)).getCanonicalPath();
        String outputFileCanonicalPath = outputFile.getCanonicalPath();

        if (!outputFileCanonicalPath.startsWith(destinationDirectoryCanonicalPath)) {
            throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", outputFileCanonicalPath));
        }
    }

    /**
     * The read buffer holds at most 4000 bytes, so each input file is copied into the archive in
     * chunks of up to that size.
     */
    private int BUFFER_SIZE = 4000;

    /**
     * Static state shared by every instance and thread; zip runs hold the class lock so entries
     * do not mix.
     */
    private static String SOURCE_ZIP_FOLDER;

    private static List<String> allFileNeedZipsList = new ArrayList<String>();

    /**
     * Returns at once. The callback later runs on the worker thread while that thread still holds
     * the class lock, so a callback must not wait for another folder zip to finish.
     */
    public void zipFile(String inputSourceZipFolder, String outputZipFileName, IZip callback) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The lock is held from setting SOURCE_ZIP_FOLDER until the list is cleared,
                    // because getAllFileInFolder and generateZipEntry both read and fill the
                    // static fields.
                    synchronized (ZipHelper.class) {
                    SOURCE_ZIP_FOLDER = inputSourceZipFolder;
                    byte[] buffer = new byte[BUFFER_SIZE];
                    // The archive is placed inside the folder being zipped. For example, folder
                    // /data/logs and name logs.zip give /data/logs/logs.zip.
                    String outputFullName = inputSourceZipFolder + File.separator + outputZipFileName;

                    try {
                        System.out.println("Output to Zip : " + outputFullName);
                        // The folder is listed before the output stream opens, so the new archive
                        // is not listed. An archive left at the same path by an earlier run is
                        // skipped by the filter.
                        List<String> filesNeedZip = getAllFileInFolder(new File(inputSourceZipFolder), outputFullName);
                        if (filesNeedZip.size() > 0) {
                            try (FileOutputStream fos = new FileOutputStream(outputFullName);
                                 ZipOutputStream zos = new ZipOutputStream(fos)) {

                            for (String file : filesNeedZip) {
                                System.out.println("File Added : " + file);

                                // Entry names keep their subfolders, such as sub/a.txt, so the
                                // archive mirrors the folder tree.
                                ZipEntry ze = new ZipEntry(file);
                                zos.putNextEntry(ze);
                                try (FileInputStream in = new FileInputStream(inputSourceZipFolder + File.separator + file)) {

                                int len;
                                while ((len = in.read(buffer)) > 0) {
                                    zos.write(buffer, 0, len);
                                }
                                in.close();
                                }

                            }
                            // An exception mid-loop skips these explicit closes; the enclosing
                            // try still closes the streams.
                            zos.closeEntry();
                            zos.close();
                            }
                            /////// Check file zip neu khong co bat ngoai le thi lay dc file zip da tao tu duong dan input/output
                            File fileOutPut = new File(outputFullName);
                            // The size is checked after the stream is closed and the archive is
                            // complete. A zero-length file counts as failure.
                            if (fileOutPut.exists() && fileOutPut.length() > 0) {
                                callback.onZipResult(true, fileOutPut);
                            } else {
                                callback.onZipResult(false, null);
                            }
                        } else {
                            callback.onZipResult(false, null);
                        }
                    } catch (FileNotFoundException e) {
                        callback.onZipResult(false, null);
                    } catch (IOException e) {
                        callback.onZipResult(false, null);
                    }
                    allFileNeedZipsList.clear();
                    }
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the caller's thread and calls back before returning. Each file is stored under its
     * name alone, so two files with the same name make putNextEntry throw a ZipException, which is
     * an IOException and gives a false result.
     */
    public void zipFile(List<File> filesNeedUpload, String outputZip, String outputZipName, IZip callback) {
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            String outputFullName = outputZip + File.separator + outputZipName;

            if (filesNeedUpload.size() > 0) {
                try (FileOutputStream fos = new FileOutputStream(outputFullName);
                     ZipOutputStream zos = new ZipOutputStream(fos)) {

                    for (File file : filesNeedUpload) {

                        ZipEntry ze = new ZipEntry(file.getName());
                        zos.putNextEntry(ze);
                        try (FileInputStream in = new FileInputStream(file)) {

                        int len;
                        while ((len = in.read(buffer)) > 0) {
                            zos.write(buffer, 0, len);
                        }
                        in.close();
                        }

                    }
                    zos.closeEntry();
                    // The stream is closed here, inside the try, so the size check below sees a
                    // complete archive.
                    zos.close();
                    /////// Check file zip neu khong co bat ngoai le thi lay dc file zip da tao tu duong dan input/output
                    File fileOutPut = new File(outputFullName);
                    if (fileOutPut.exists() && fileOutPut.length() > 0) {
                        callback.onZipResult(true, fileOutPut);
                    } else {
                        callback.onZipResult(false, null);
                    }
                } catch (FileNotFoundException e) {
                    callback.onZipResult(false, null);
                } catch (IOException e) {
                    callback.onZipResult(false, null);
                }
            } else {
                callback.onZipResult(false, null);
            }
            // This path never fills the shared list; it only clears it, under the lock the folder
            // run holds.
            synchronized (ZipHelper.class) {
                allFileNeedZipsList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips the source folder and one separator. For example, /data/logs/sub/a.txt with source
     * /data/logs gives sub/a.txt.
     */
    private static String generateZipEntry(String file) {
        return file.substring(SOURCE_ZIP_FOLDER.length() + 1, file.length());
    }

    /**
     * Appends to the static list and returns that same list, so the results of the recursive calls
     * can be ignored. Directories are walked but never added, so empty folders leave no entry.
     */
    private static List<String> getAllFileInFolder(File dir, String ignoreZipFile) {
        try {
            if (dir.isFile()) {
                String fullPathFile = dir.getAbsoluteFile().toString();
                // A file name without a dot gets an empty extension and is kept.
                String extension = fullPathFile.lastIndexOf(".") >= 0 ? fullPathFile.substring(fullPathFile.lastIndexOf("."), fullPathFile.length()).toLowerCase() : "";
                // A file is dropped only when its path contains the output path and it ends in
                // .zip. Other zip files in the folder are still added.
                if (!dir.getAbsolutePath().contains(ignoreZipFile) ||
                        !extension.equalsIgnoreCase(".zip")) {
                    allFileNeedZipsList.add(generateZipEntry(fullPathFile));
                }
                Log.d("ZipHelper", extension);
            }
            if (dir.isDirectory()) {
                // list() gives null for a directory that cannot be read, and such a directory is
                // skipped.
                String[] subFiles = dir.list();
                if (subFiles != null) {
                    for (String file : subFiles) {
                        getAllFileInFolder(new File(dir, file), ignoreZipFile);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return allFileNeedZipsList;
    }
}
