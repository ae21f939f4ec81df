/*
 * Shows the result of importing dishes into the menu. newInstance stores the success flag and the
 * valid and invalid counts as fragment arguments, onCreate copies them into fields, and initView
 * then chooses one of two layouts. On success the dialog shows the number of dishes added and has
 * no buttons; after 3 seconds it closes and reopens the dish list screen. On failure it shows both
 * counts, and Save or Cancel is passed to the listener before the dialog closes. onStart sizes the
 * window to the screen width minus 20dp on each side.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.mobile.controller.InventoryItemActivityMobile;

/**
 * Dialog hiển thị kết quả nhập món
 */
public class MenuResultDialog extends BaseDialogFragment {
    
    /**
     * These fields are filled from the arguments in onCreate, which runs before initView reads
     * them to build the layout.
     */
    private boolean isSuccess;
    private int validItems;
    private int invalidItems;
    /**
     * Only setListener assigns this field and it is not kept in the arguments, so it stays null
     * unless the caller sets it; a null listener makes both buttons simply dismiss.
     */
    private OnDialogButtonClickListener listener;
    
    public interface OnDialogButtonClickListener {
        void onPositiveButtonClick();
        void onNegativeButtonClick();
    }
    
    /**
     * Tạo instance mới
     * @param isSuccess Có thành công không
     * @param validItems Số món hợp lệ
     * @param invalidItems Số món không hợp lệ
     * @return MenuResultDialog instance
     */
    public static MenuResultDialog newInstance(boolean isSuccess, int validItems, int invalidItems) {
        // The values go into the arguments Bundle rather than fields, so Android can restore them
        // when it recreates the fragment.
        MenuResultDialog dialog = new MenuResultDialog();
        Bundle args = new Bundle();
        args.putBoolean("is_success", isSuccess);
        args.putInt("valid_items", validItems);
        args.putInt("invalid_items", invalidItems);
        dialog.setArguments(args);
        return dialog;
    }
    
    /**
     * Hiển thị dialog
     * @param fragmentManager FragmentManager
     * @param isSuccess Có thành công không
     * @param validItems Số món hợp lệ
     * @param invalidItems Số món không hợp lệ
     * @param listener Button click listener
     */
    public static void showResultDialog(FragmentManager fragmentManager, boolean isSuccess, 
                                       int validItems, int invalidItems, 
                                       OnDialogButtonClickListener listener) {
        // The listener is attached before show, so it is in place before any button can be
        // clicked.
        MenuResultDialog dialog = newInstance(isSuccess, validItems, invalidItems);
        dialog.setListener(listener);
        dialog.show(fragmentManager, "MenuResultDialog");
    }
    
    @Override
    protected int getLayout() {
        return R.layout.dialog_menu_result;
    }
    
    @Override
    public String getTAG() {
        return "MenuResultDialog";
    }
    
    @Override
    protected void initView(View view) {
        ImageView ivSuccess = view.findViewById(R.id.ivSuccess);
        ImageView imgClose = view.findViewById(R.id.imgClose);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        Button btnSave = view.findViewById(R.id.btnSave);
        View layoutButtons = view.findViewById(R.id.layoutButtons);
        View layoutHeader = view.findViewById(R.id.layoutHeader);
        
        // Xử lý sự kiện click cho các button
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        // The close icon dismisses without notifying the listener, unlike Save and Cancel.
        imgClose.setOnClickListener(v -> dismiss());
        
        // The success branch hides the buttons, the close icon and the header, so the only ways
        // out are the timed close or a tap outside the dialog.
        if (isSuccess) {
            // Hiển thị giao diện thành công
            ivSuccess.setVisibility(View.VISIBLE);
            layoutButtons.setVisibility(View.GONE);
            imgClose.setVisibility(View.GONE);
            layoutHeader.setVisibility(View.GONE);
            
            // Hiển thị message thành công
            String successMessage = String.format(
                "Đã thêm thành công <font color='#263238'><b>%d món</b></font> vào thực đơn của nhà hàng.",
                validItems
            );
            tvMessage.setText(Html.fromHtml(successMessage));
            
            // Tự động đóng sau 3 giây
            new Handler().postDelayed(() -> {
                if (isAdded()) {
                    dismiss();
                    // Chuyển về màn món ăn
                    Intent intent = new Intent(getActivity(), 
                        InventoryItemActivityMobile.class);
                    // With CLEAR_TOP, if the dish list activity is already in the back stack, the
                    // activities above it are finished and that instance comes to the front
                    // instead of a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            }, 3000);
        } else {
            // Hiển thị giao diện lỗi
            ivSuccess.setVisibility(View.GONE);
            layoutButtons.setVisibility(View.VISIBLE);
            layoutHeader.setVisibility(View.VISIBLE);
            
            // Hiển thị message lỗi
            String errorMessage = String.format(
                "Danh sách món đang chọn có <font color='#FF0000'><b>%d món</b></font> không hợp lệ. " +
                "Bạn có muốn tiếp tục lưu <font color='#05A055'><b>%d món</b></font> hợp lệ vào thực đơn không?",
                invalidItems, validItems
            );
            tvMessage.setText(Html.fromHtml(errorMessage));
        }
    }
    
    @Override
    protected int getDialogWidth() {
        return 0;
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        
        // Both buttons notify the listener first and then dismiss, so the listener still runs
        // while the dialog is attached.
        if (id == R.id.btnCancel) {
            if (listener != null) {
                listener.onNegativeButtonClick();
            }
            dismiss();
        } else if (id == R.id.btnSave) {
            if (listener != null) {
                listener.onPositiveButtonClick();
            }
            dismiss();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults (false, 0, 0), so the failure layout
        // shows 0 for both counts.
        if (getArguments() != null) {
            isSuccess = getArguments().getBoolean("is_success");
            validItems = getArguments().getInt("valid_items");
            invalidItems = getArguments().getInt("invalid_items");
        }
        
        // Cho phép click ra ngoài để đóng dialog
        setCancelable(true);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // A transparent window background lets only the layout's own background show around
            // the content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            
            // Tính toán chiều rộng với padding 20dp ở hai bên
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Example: at density 2.0, 20dp is 40px, so on a 1080px-wide screen the dialog is 1080
            // - 80 = 1000px wide.
            int paddingInPx = (int) (20 * displayMetrics.density); // 20dp to px
            int maxWidth = displayMetrics.widthPixels - (paddingInPx * 2);
            
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = maxWidth;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
    
    /**
     * Set listener cho button events
     * @param listener OnDialogButtonClickListener
     */
    public void setListener(OnDialogButtonClickListener listener) {
        this.listener = listener;
    }
}
