/*
 * Lets the user build a list of up to 10 menu source files, either JPEG/PNG images or PDF/DOC
 * documents, and hands that list as JSON to LoadingCreateMenuActivity. Tapping the select card
 * runs a permission check, then a type dialog. That dialog opens either the Matisse image picker
 * (request 104) or the system document chooser (request 106). Picked Uris flow through
 * onActivityResult, addPickedUris and handlePickedUri, which checks type and size and then adds an
 * ImageObject directly or after JPEG compression into app storage. The list selectedFiles is
 * shared with SelectedFilesAdapter, so every add or remove is followed by a position-matched
 * adapter notification and an execute-button refresh.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.mobile.adapter.SelectedFilesAdapter;
import vn.com.cyretro.qlnh.service.entites.ImageObject;

public class CreateMenuMisaAvaActivityMobile extends BaseActivity {

    private RecyclerView selectedFilesView;
    /**
     * Stays null until setupRecyclerView or onActivityResult creates it. Its size is held to 10 by
     * the card click check, Matisse's maxSelectable and addPickedUris. Each entry's url is either
     * a content Uri string or the absolute path of a compressed JPEG.
     */
    private List<ImageObject> selectedFiles;
    /**
     * Built over selectedFiles, so every change to that list must be followed by the matching
     * notify call with the same index, or the rows and the data drift apart.
     */
    private SelectedFilesAdapter selectedFilesAdapter;

    private CardView selectImageCard;
    private Button executeButton;
    private ImageView backImage;

    /**
     * The position comes from the adapter's item click callback, so it indexes the same list the
     * adapter shows. Removing from the list before notifyItemRemoved keeps both in step. Once the
     * last item goes, the list view is hidden and the execute button is disabled.
     */
    private void removeSelectedFile(int position) {
        selectedFiles.remove(position);
        selectedFilesAdapter.notifyItemRemoved(position);

        // Nếu không còn file nào, ẩn RecyclerView
        if (selectedFiles.isEmpty()) {
            if (selectedFilesView != null) {
                selectedFilesView.setVisibility(View.GONE);
            }
        }

        updateExecuteButton();
    }

    /**
     * Lets Matisse draw its grid and preview through Glide; a new instance is passed to the picker
     * in onFileTypeSelected.
     */
    public class GlideImageEngine implements ImageEngine {

        @Override
        public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, android.net.Uri imageUri) {
            // Full preview image, scaled to fit inside resizeX by resizeY without cropping, loaded
            // at high priority.
            Glide.with(context)
                    .load(imageUri)
                    .override(resizeX, resizeY)
                    .priority(Priority.HIGH)
                    .fitCenter()
                    .into(imageView);
        }

        @Override
        public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, android.net.Uri gifUri) {
            // Decodes the Uri as an animated GIF at the requested size.
            Glide.with(context)
                    .asGif()
                    .load(gifUri)
                    .override(resizeX, resizeY)
                    .priority(Priority.HIGH)
                    .into(imageView);
        }

        @Override
        public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, android.net.Uri imageUri) {
            // Grid thumbnail decoded as a single bitmap, forced square and centre-cropped, with
            // the picker's placeholder shown while loading.
            Glide.with(context)
                    .asBitmap()
                    .load(imageUri)
                    .placeholder(placeholder)
                    .override(resize, resize)
                    .centerCrop()
                    .into(imageView);
        }

        @Override
        public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, android.net.Uri imageUri) {
            // Same square, centre-cropped bitmap load as the GIF thumbnail, used for still images
            // in the grid.
            Glide.with(context)
                    .asBitmap()
                    .load(imageUri)
                    .placeholder(placeholder)
                    .override(resize, resize)
                    .centerCrop()
                    .into(imageView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Views must be bound before listeners are attached and before updateExecuteButton
            // touches executeButton. Any exception is only logged, leaving the screen partly set
            // up.
            setContentView(R.layout.mobile_activity_create_menu_misa_ava);
            bindViews();
            setupClickListeners();
            setupRecyclerView();
            // The list is empty here, so the button starts disabled and half transparent.
            updateExecuteButton(); // Khởi tạo trạng thái button
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * findViewById returns null for an id missing from the layout; setupRecyclerView looks the
     * list view up again for that case.
     */
    private void bindViews() {
        this.backImage = findViewById(R.id.imgBack);
        this.executeButton = findViewById(R.id.btnExecute);
        this.selectImageCard = findViewById(R.id.cardViewSelectImage);
        this.selectedFilesView = findViewById(R.id.rvSelectedFiles);
    }

    private void setupClickListeners() {
        this.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommonUtils.disableViewBriefly(backImage);
                    finish();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        this.executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommonUtils.disableViewBriefly(executeButton);
                    // The button is disabled while the list is empty, so this check only matters
                    // if a click arrives anyway. In that case a toast is shown instead of
                    // navigating.
                    if (selectedFiles != null && !selectedFiles.isEmpty()) {
                        Intent intent = new Intent(CreateMenuMisaAvaActivityMobile.this, LoadingCreateMenuActivity.class);
                        // The whole list is serialized, including fileName, extension, url and the
                        // empty resource ID. The receiving screen must read the same
                        // "SELECTED_FILES_JSON" key. This activity is not finished, so going back
                        // returns to the same selection.
                        String jsonList = GsonHelper.getGson().toJson(selectedFiles);
                        intent.putExtra("SELECTED_FILES_JSON", jsonList);
                        startActivity(intent);
                    } else {
                        Toast.makeText(CreateMenuMisaAvaActivityMobile.this, "Vui l\u00f2ng ch\u1ecdn \u1ea3nh", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        this.selectImageCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Kiểm tra giới hạn 10 file
                    if (selectedFiles.size() >= 10) {
                        Toast.makeText(CreateMenuMisaAvaActivityMobile.this, "B\u1ea1n ch\u1ec9 c\u00f3 th\u1ec3 ch\u1ecdn t\u1ed1i \u0111a 10 file", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    CommonUtils.disableViewBriefly(selectImageCard);
                    checkStoragePermissions();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Chooses the permissions by API level. On 33 and above it needs READ_MEDIA_IMAGES and CAMERA
     * (request 105, or 103 for camera alone). From 29 to 32 it needs only CAMERA (103). Below 29
     * it needs READ_EXTERNAL_STORAGE and CAMERA (101, or 103 for camera alone). The dialog opens
     * at once only when all permissions for that level are granted; otherwise the answer arrives
     * in onRequestPermissionsResult. For example, on API 33 with images granted but camera denied,
     * the last branch asks for CAMERA with code 103.
     */
    private void checkStoragePermissions() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13+ (API 33+) - Use new media permissions
                boolean storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
                boolean cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

                if (storagePermission && cameraPermission) {
                    showFileTypeDialog();
                } else if (!storagePermission && !cameraPermission) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA},
                            105);
                } else if (!storagePermission) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                            105);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            103);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ (API 29+)
                boolean cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

                if (cameraPermission) {
                    showFileTypeDialog();
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            103);
                }
            } else {
                // Android 9 and below - Legacy permissions
                boolean storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                boolean cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

                if (storagePermission && cameraPermission) {
                    showFileTypeDialog();
                } else if (!storagePermission && !cameraPermission) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            101);
                } else if (!storagePermission) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            101);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            103);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * grantResults is not read. Instead, the current permission state is checked again with the
     * same per-level rules, so codes 101, 103 and 105 are all handled alike. The type dialog opens
     * only when every permission needed at that API level is held, which means camera is required
     * even for picking documents. On 33 and above, a missing image permission takes precedence
     * over a missing camera when choosing which toast to show.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 103 || requestCode == 101 || requestCode == 105) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    boolean storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
                    boolean cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

                    if (storagePermission && cameraPermission) {
                        showFileTypeDialog();
                    } else if (!storagePermission) {
                        Toast.makeText(this, "C\u1ea7n quy\u1ec1n truy c\u1eadp \u1ea3nh \u0111\u1ec3 ch\u1ecdn \u1ea3nh", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "C\u1ea7n quy\u1ec1n truy c\u1eadp camera \u0111\u1ec3 ch\u1ee5p \u1ea3nh", Toast.LENGTH_SHORT).show();
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    boolean cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

                    if (cameraPermission) {
                        showFileTypeDialog();
                    } else {
                        Toast.makeText(this, "C\u1ea7n quy\u1ec1n truy c\u1eadp camera \u0111\u1ec3 ch\u1ee5p \u1ea3nh", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    boolean storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    boolean cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

                    if (storagePermission && cameraPermission) {
                        showFileTypeDialog();
                    } else {
                        Toast.makeText(this, "C\u1ea7n quy\u1ec1n truy c\u1eadp b\u1ed9 nh\u1edb v\u00e0 camera \u0111\u1ec3 ch\u1ecdn \u1ea3nh", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Item index 0 is the image choice and index 1 the document choice; onFileTypeSelected
     * receives that index.
     */
    private void showFileTypeDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Ch\u1ecdn lo\u1ea1i file");
            builder.setItems(new String[]{"\u1ea2nh", "PDF/DOC"}, this::onFileTypeSelected);
            builder.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onFileTypeSelected(DialogInterface dialog, int which) {
        if (which == 0) {
            Matisse.from(this)
                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                    .countable(true)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, getPackageName() + ".provider"))
                    .maxSelectable(10 - selectedFiles.size())
                    .theme(R.style.Matisse_Zhihu)
                    .restrictOrientation(-1)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideImageEngine())
                    .forResult(104);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "application/msword"});
            startActivityForResult(Intent.createChooser(intent, "Ch\u1ecdn file"), 106);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled picker or a null Intent leaves the list untouched.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            try {
                // Guards the case where the list was never created in onCreate.
                if (selectedFiles == null) selectedFiles = new ArrayList<>();

                if (requestCode == 104) {
                    List<Uri> uris = Matisse.obtainResult(data);
                    addPickedUris(uris);
                } else if (requestCode == 106) {
                    // Multiple picks come back as ClipData and a single pick as getData. ClipData
                    // is checked first, so a result carrying both is read only from ClipData.
                    if (data.getClipData() != null) {
                        ClipData clipData = data.getClipData();
                        int count = clipData.getItemCount();
                        List<Uri> uris = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            uris.add(clipData.getItemAt(i).getUri());
                        }
                        addPickedUris(uris);
                    } else if (data.getData() != null) {
                        List<Uri> uris = new ArrayList<>();
                        uris.add(data.getData());
                        addPickedUris(uris);
                    }
                }

                // Runs after any accepted result, even if every file was rejected, so the button
                // always matches the list size.
                updateExecuteButton();
            } catch (Exception e) {
                CommonUtils.logException(e);
                Toast.makeText(this, "L\u1ed7i x\u1eed l\u00fd file: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Room is computed once before the loop. With 8 files chosen and 5 picked, remainingSlots is
     * 2, a toast reports the limit, and only the first two Uris are handled. A Uri rejected later
     * by handlePickedUri, or a null one, still uses up its slot, so fewer than filesToAdd may
     * actually be added.
     */
    private void addPickedUris(List<Uri> uris) {
        if (uris == null || uris.isEmpty()) return;

        // Kiểm tra giới hạn 10 file tổng cộng
        int remainingSlots = 10 - selectedFiles.size();
        if (remainingSlots <= 0) {
            Toast.makeText(this, "\u0110\u00e3 \u0111\u1ea1t gi\u1edbi h\u1ea1n t\u1ed1i \u0111a 10 file", Toast.LENGTH_SHORT).show();
            return;
        }

        int filesToAdd = Math.min(uris.size(), remainingSlots);

        if (uris.size() > remainingSlots) {
            Toast.makeText(this, "Ch\u1ec9 " + remainingSlots + " file c\u00f3 th\u1ec3 \u0111\u01b0\u1ee3c th\u00eam", Toast.LENGTH_SHORT).show();
        }

        for (int i = 0; i < filesToAdd; i++) {
            Uri uri = uris.get(i);
            if (uri != null) {
                handlePickedUri(uri);
            }
        }
    }

    /**
     * Used for files at or under 5 MB. The url keeps the content Uri string as given by the
     * picker, and extension may be "" when neither the name nor the MIME type produced one.
     */
    private void addFileObject(Uri uri, String fileName, String extension) {
        ImageObject fileObj = new ImageObject();
        fileObj.setFileResourceID("");
        fileObj.setFileName(fileName);
        fileObj.setExtension(extension);
        fileObj.setUrl(uri.toString());
        selectedFiles.add(fileObj);
        notifyFileAdded();
    }

    /**
     * Only reached for images over 5 MB. The content is always written as JPEG, so the output name
     * ends in ".jpg" and gets a unique suffix. For example, "menu.png" becomes "menu_resized_123.jpg".
     * Picking two images with the same base name writes to separate files.
     */
    private void addResizedImage(Uri uri, String fileName, String extension) {
        try {
            // getName drops any directory part a display name might carry.
            String baseName = new File(fileName).getName();
            // Only the last extension is cut, so "menu.final.png" gives "menu.final".
            String name = baseName.contains(".") ? baseName.substring(0, baseName.lastIndexOf(".")) : baseName;

            // Sử dụng private storage
            File outDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // createTempFile needs a prefix of at least three characters; the "_resized_" suffix
            // guarantees that even for an empty name.
            File outFile = File.createTempFile(name + "_resized_", ".jpg", outDir);

            boolean success = compressImageToFile(uri, outFile);

            if (success) {
                ImageObject fileObj = new ImageObject();
                fileObj.setFileResourceID("");
                // The original name and extension (for example ".png") are kept even though the
                // written content is JPEG. The url is a file path, not a content Uri, so readers
                // of url must handle both forms.
                fileObj.setFileName(fileName);
                fileObj.setExtension(extension);
                fileObj.setUrl(outFile.getAbsolutePath());
                selectedFiles.add(fileObj);
                notifyFileAdded();
            } else {
                // On failure nothing is added to the list.
                Toast.makeText(this, "Kh\u00f4ng th\u1ec3 n\u00e9n \u1ea3nh", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            Toast.makeText(this, "L\u1ed7i khi x\u1eed l\u00fd \u1ea3nh: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Classifies the Uri, rejects unsupported types, and routes by size to a direct add or a
     * compressed add. Any exception here is logged and shown as a toast, and the Uri is skipped.
     */
    private void handlePickedUri(Uri uri) {
        try {
            String mimeType = getContentResolver().getType(uri);
            String fileName = getFileName(uri);
            long fileSize = getFileSize(uri);

            // Kiểm tra định dạng file
            boolean isImage = false;
            boolean isDocument = false;
            String extension = "";

            // The name's extension wins over the MIME type and is lower-cased, so "Photo.JPG"
            // gives ".jpg". A name with an unsupported extension, such as "scan.heic", is rejected
            // even when its MIME type is an image, because MIME is consulted only for names
            // without a dot.
            if (fileName.contains(".")) {
                extension = fileName.substring(fileName.lastIndexOf(".")).toLowerCase();
                isImage = extension.equals(".jpg") || extension.equals(".jpeg") || extension.equals(".png");
                isDocument = extension.equals(".pdf") || extension.equals(".doc");
            } else if (mimeType != null) {
                // Any "image/" type counts as an image. For example, "image/webp" sets isImage but
                // leaves extension "", since only JPEG and PNG map to an extension.
                isImage = mimeType.startsWith("image/");
                isDocument = mimeType.equals("application/pdf") || mimeType.equals("application/msword");

                if (isImage) {
                    if (mimeType.equals("image/jpeg")) extension = ".jpg";
                    else if (mimeType.equals("image/png")) extension = ".png";
                } else if (isDocument) {
                    if (mimeType.equals("application/pdf")) extension = ".pdf";
                    else if (mimeType.equals("application/msword")) extension = ".doc";
                }
            }

            // Kiểm tra định dạng được hỗ trợ
            if (!isImage && !isDocument) {
                Toast.makeText(this, "\u0110\u1ecbnh d\u1ea1ng file kh\u00f4ng \u0111\u01b0\u1ee3c h\u1ed7 tr\u1ee3. \u0110\u1ecbnh d\u1ea1ng h\u1ed7 tr\u1ee3: .png, .jpg, jpeg, .pdf, .doc",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Kiểm tra kích thước file
            if (fileSize > 5 * 1024 * 1024) { // 5MB
                if (isImage) {
                    addResizedImage(uri, fileName, extension);
                } else {
                    Toast.makeText(this, "K\u00edch th\u01b0\u1edbc file v\u01b0\u1ee3t qu\u00e1 gi\u1edbi h\u1ea1n 5MB", Toast.LENGTH_SHORT).show();
                }
            } else {
                addFileObject(uri, fileName, extension);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            Toast.makeText(this, "L\u1ed7i x\u1eed l\u00fd file: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the list if needed and retries the view lookup. It returns early, leaving the
     * adapter null, when the view is absent. notifyFileAdded calls this again whenever the adapter
     * is still null.
     */
    private void setupRecyclerView() {
        try {
            if (selectedFiles == null) selectedFiles = new ArrayList<>();

            if (this.selectedFilesView == null) {
                this.selectedFilesView = findViewById(R.id.rvSelectedFiles);
                if (this.selectedFilesView == null) return;
            }

            this.selectedFilesAdapter = new SelectedFilesAdapter(this, selectedFiles);
            // Tapping a row removes that row's file.
            this.selectedFilesAdapter.setOnItemClickListener(position -> removeSelectedFile(position));

            this.selectedFilesView.setLayoutManager(new LinearLayoutManager(this));
            this.selectedFilesView.setAdapter(this.selectedFilesAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Loads the full bitmap, then rewrites dest until it fits in 5,242,880 bytes. Each attempt
     * overwrites the previous file. It returns false if decoding or writing throws, or if no
     * attempt fits.
     */
    private boolean compressImageToFile(Uri source, File dest) {
        try {
            android.graphics.Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), source);

            int quality = 95;
            boolean success = false;

            // Thử nén với các mức chất lượng khác nhau
            while (quality >= 50 && !success) {
                FileOutputStream out = new FileOutputStream(dest);
                bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality, out);
                out.close();

                // Kiểm tra kích thước sau khi nén
                if (dest.length() <= 5 * 1024 * 1024) { // 5MB
                    success = true;
                } else {
                    quality -= 5; // Giảm chất lượng và thử lại
                }
            }

            // Nếu vẫn quá lớn, thử resize ảnh
            if (!success) {
                float scale = 0.9f;
                while (scale >= 0.05f && !success) {
                    int newWidth = Math.round(bitmap.getWidth() * scale);
                    int newHeight = Math.round(bitmap.getHeight() * scale);
                    android.graphics.Bitmap scaledBitmap = android.graphics.Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

                    FileOutputStream out = new FileOutputStream(dest);
                    scaledBitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality, out);
                    out.close();

                    if (dest.length() <= 5 * 1024 * 1024) {
                        success = true;
                    } else {
                        scale -= 0.05f;
                    }

                    // Each scaled copy is recycled after its attempt, so only one extra bitmap is
                    // held at a time.
                    scaledBitmap.recycle();
                }
            }

            bitmap.recycle();
            return success;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /**
     * Tries three sources in order: the provider's SIZE column, then the byte count read from the
     * stream, then the DATA column path. Returns 0 when none gives an answer. Reading the stream
     * counts every byte, so it can take a while for large files.
     */
    private long getFileSize(Uri uri) {
        try {
            // Thử query từ ContentResolver
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            // Each early return closes the cursor by hand. A cursor that is non-null but empty is
            // closed in the else branch.
            if (cursor != null && cursor.moveToFirst()) {
                // A provider without a SIZE column falls through to reading the stream.
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (sizeIndex != -1) {
                    long size = cursor.getLong(sizeIndex);
                    cursor.close();
                    return size;
                }
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }

            // Thử lấy kích thước bằng cách đọc file
            try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                if (inputStream != null) {
                    long total = 0;
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        total += read;
                    }
                    return total;
                }
            }

            // Thử lấy kích thước file trực tiếp nếu là file path
            String path = getFilePath(uri);
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    return file.length();
                }
            }

            return 0;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return 0;
        }
    }

    /**
     * Reads the MediaStore DATA column for the Uri. getColumnIndexOrThrow throws when the provider
     * has no such column, and getString throws on an empty cursor. The only caller, getFileSize,
     * catches these and returns 0.
     */
    private String getFilePath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return null;

        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String s = cursor.getString(column_index);
        cursor.close();
        return s;
    }

    /**
     * Starts from "unknown_file". For content Uris it uses DISPLAY_NAME, and when that gives
     * nothing it takes the last path segment. A Uri path "/external/images/media/42" yields "42",
     * which has no dot, so handlePickedUri falls back to the MIME type. A null scheme throws
     * inside the try, and the method returns the default name.
     */
    private String getFileName(Uri uri) {
        String res = "unknown_file";
        try {
            if (uri.getScheme().equals("content")) {
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        int idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (idx != -1) res = cursor.getString(idx);
                    }
                } finally {
                    if (cursor != null) cursor.close();
                }
            }
            if (res.equals("unknown_file") && uri.getPath() != null) {
                String path = uri.getPath();
                int cut = path.lastIndexOf('/');
                if (cut != -1) res = path.substring(cut + 1);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return res;
    }

    /**
     * Enabled at full opacity when at least one file is chosen; otherwise disabled at half
     * opacity. Callers run it after every list change, and it relies on executeButton having been
     * bound.
     */
    private void updateExecuteButton() {
        if (selectedFiles != null && !selectedFiles.isEmpty()) {
            executeButton.setEnabled(true);
            executeButton.setAlpha(1.0f);
        } else {
            executeButton.setEnabled(false);
            executeButton.setAlpha(0.5f);
        }
    }

    /**
     * Called right after an add, so the new item sits at the index size - 1. Also makes the list
     * visible again after removeSelectedFile hid it.
     */
    private void notifyFileAdded() {
        if (selectedFilesView != null) {
            selectedFilesView.setVisibility(View.VISIBLE);
        }

        if (selectedFilesAdapter != null) {
            selectedFilesAdapter.notifyItemInserted(selectedFiles.size() - 1);
        } else {
            // Nếu adapter chưa được khởi tạo, khởi tạo lại
            setupRecyclerView();
        }
    }
}
