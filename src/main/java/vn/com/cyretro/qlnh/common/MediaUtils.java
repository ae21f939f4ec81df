package vn.com.cyretro.qlnh.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.MyApplication;

/**
 * Photos and the print logo: the permissions to take and pick them (request code 121 reads
 * pictures, 122 takes a photo with the camera), the pickers (an image comes back with request
 * code 1002, a video with 2000), the image files that the camera writes into and the logo that
 * the receipts print, kept in the app's files.
 */
public class MediaUtils {

    public static final int REQUEST_READ_STORAGE = 121;
    public static final int REQUEST_CAMERA_STORAGE = 122;
    public static final int REQUEST_PICK_IMAGE = 1002;
    public static final int REQUEST_PICK_VIDEO = 2000;

    private static final String LOGO_PRINT_SETTING_FILE = "logo_print_setting.png";

    /** Whether a picked image is cropped in a dialog (tablets) rather than a screen. */
    public static boolean useCropDialog;

    private MediaUtils() {
    }

    // ---- permissions ----

    public static boolean hasReadStoragePermission(Activity activity) {
        return isGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Read permission for pictures as the device's Android version names it. */
    public static boolean hasReadStoragePermissionCompat(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return isGranted(activity, Manifest.permission.READ_MEDIA_IMAGES);
        }
        return hasReadStoragePermission(activity);
    }

    public static boolean hasCameraAndStoragePermission(Activity activity) {
        return isGranted(activity, Manifest.permission.CAMERA)
                && isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** From Android 11 the camera writes into the app's own files, so only the camera is needed. */
    public static boolean hasCameraAndStoragePermissionCompat(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return isGranted(activity, Manifest.permission.CAMERA);
        }
        return hasCameraAndStoragePermission(activity);
    }

    /**
     * Asks again for the permissions of the request code after they were refused, unless the
     * user has already been shown why they are needed.
     */
    public static void requestPermissionUnlessSkipped(Activity activity, int requestCode, boolean skipped) {
        if (skipped || activity == null) {
            return;
        }
        ActivityCompat.requestPermissions(activity, permissionsFor(requestCode), requestCode);
    }

    public static void showPermissionRationaleDialog(AppCompatActivity activity, Fragment fragment, int requestCode,
                                                     boolean openSettings) {
        showPermissionRationaleDialog(activity, fragment, requestCode, openSettings, null);
    }

    /**
     * Tells why the permissions of the request code are needed; on accept they are asked for
     * through the fragment (or the app's settings are opened), on cancel onCancel runs.
     */
    public static void showPermissionRationaleDialog(final AppCompatActivity activity, final Fragment fragment,
                                                     final int requestCode, final boolean openSettings,
                                                     final Runnable onCancel) {
        new AlertDialog.Builder(activity)
                .setMessage(messageFor(requestCode))
                .setCancelable(false)
                .setPositiveButton(R.string.common_btn_accept, (dialog, which) -> {
                    if (openSettings) {
                        openAppSettings(activity);
                    } else if (fragment != null) {
                        fragment.requestPermissions(permissionsFor(requestCode), requestCode);
                    } else {
                        ActivityCompat.requestPermissions(activity, permissionsFor(requestCode), requestCode);
                    }
                })
                .setNegativeButton(R.string.common_btn_cancel, (dialog, which) -> {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                })
                .show();
    }

    public static void showPermissionSettingsDialog(Activity activity, int requestCode) {
        showPermissionSettingsDialog(activity, requestCode, null);
    }

    /**
     * Tells that the permissions of the request code were refused and offers to open the app's
     * settings; onOpenSettings, when given, does the opening.
     */
    public static void showPermissionSettingsDialog(final Activity activity, int requestCode,
                                                    final View.OnClickListener onOpenSettings) {
        new AlertDialog.Builder(activity)
                .setMessage(messageFor(requestCode))
                .setPositiveButton(R.string.splash_btn_open_settings, (dialog, which) -> {
                    if (onOpenSettings != null) {
                        onOpenSettings.onClick(null);
                    } else {
                        openAppSettings(activity);
                    }
                })
                .setNegativeButton(R.string.common_btn_cancel, null)
                .show();
    }

    // ---- pickers ----

    public static void openImagePicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public static void openVideoPicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        activity.startActivityForResult(intent, REQUEST_PICK_VIDEO);
    }

    // ---- files ----

    /** A new empty file for the camera to write a photo into. */
    public static File createTempImageFile() throws IOException {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return File.createTempFile("JPEG_" + stamp + "_", ".jpg", imageDir());
    }

    public static File createImageFile() throws IOException {
        return createTempImageFile();
    }

    /** Writes the bitmap to a new JPEG file and returns it. */
    public static File saveBitmapToTempJpeg(Bitmap bitmap) throws IOException {
        File file = createTempImageFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    public static byte[] readFileBytes(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        return bytes;
    }

    /** The extension of a file's name, without the dot; empty when it has none. */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash && dot >= 0 ? path.substring(dot + 1) : "";
    }

    /** The longer side of the screen in pixels, the largest size an image is loaded at. */
    public static int getScreenMaxDimension(AppCompatActivity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    // ---- print logo ----

    public static boolean logoPrintSettingExists() {
        return logoFile().exists();
    }

    public static Bitmap loadLogoPrintSetting() throws IOException {
        File file = logoFile();
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The print logo at the given size, or null when none is set. */
    public static Bitmap loadScaledLogo(int width, int height) {
        Bitmap logo;
        try {
            logo = loadLogoPrintSetting();
        } catch (IOException e) {
            CommonUtils.logException(e);
            return null;
        }
        if (logo == null || width <= 0 || height <= 0) {
            return logo;
        }
        return Bitmap.createScaledBitmap(logo, width, height, true);
    }

    public static boolean saveLogoPrintSetting(Bitmap logo) {
        try (OutputStream out = new FileOutputStream(logoFile())) {
            return logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    public static boolean deleteLogoPrintSetting() {
        File file = logoFile();
        return !file.exists() || file.delete();
    }

    // ---- helpers ----

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static String[] permissionsFor(int requestCode) {
        if (requestCode == REQUEST_CAMERA_STORAGE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return new String[]{Manifest.permission.CAMERA};
            }
            return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    private static int messageFor(int requestCode) {
        return requestCode == REQUEST_CAMERA_STORAGE ? R.string.common_msg_permission_camera_require : R.string.permission_required;
    }

    private static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    private static File imageDir() {
        Context context = MyApplication.getInstance();
        File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        return dir != null ? dir : context.getFilesDir();
    }

    private static File logoFile() {
        return new File(MyApplication.getInstance().getFilesDir(), LOGO_PRINT_SETTING_FILE);
    }
}
