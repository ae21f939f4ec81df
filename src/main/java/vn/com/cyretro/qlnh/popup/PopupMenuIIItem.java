/*
 * Small popup offering edit and delete rows, each shown only when its constructor flag allows it.
 * A tap calls the matching listener method and then closes the popup.
 */
package vn.com.cyretro.qlnh.popup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BasePopup;

public class PopupMenuIIItem extends BasePopup {
    /**
     * Called without a null check, so a null listener fails on the first tap.
     */
    private final MenuIIItemListener listener;
    private boolean showing;
    private boolean showEdit;
    private boolean showDelete;

    /**
     * Assigned in setupView; updateButtons and setupListeners both need them set.
     */
    private LinearLayout editLayout, deleteLayout;

    public PopupMenuIIItem(Context context, boolean isLock, boolean pinAndCancelImmediate, MenuIIItemListener listener) {
        super(context);
        this.listener= listener;
        // The edit row is shown when isLock is true, and the delete row when pinAndCancelImmediate
        // is true.
        this.showEdit = isLock;
        this.showDelete = pinAndCancelImmediate;
        setWidth(context.getResources().getDimensionPixelSize(R.dimen.width_popup_order_detail));
        setContentView(contentView);
        // Needs setupView to have assigned both layouts first, otherwise setVisibility fails on
        // null.
        updateButtons();
        this.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_background_1));
    }

    /**
     * The listener runs before dismiss, so it still sees the popup as showing.
     */
    private void onEditClicked(View view) {
        listener.onEdit();
        dismiss();
    }

    private void onDeleteClicked(View view) {
        listener.onDelete();
        dismiss();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_menu_item;
    }

    @Override
    protected void setupView(View contentView) {
        editLayout = contentView.findViewById(R.id.llEdit);
        deleteLayout = contentView.findViewById(R.id.llDelete);
    }

    @Override
    protected void setupListeners(View contentView) {
        editLayout.setOnClickListener(this::onEditClicked);
        deleteLayout.setOnClickListener(this::onDeleteClicked);
    }

    @Override
    public void dismiss() {
        // The flag is reset before the base dismiss runs.
        showing = false;
        super.dismiss();
    }

    /**
     * cập nhật nút
     */
    void updateButtons() {
        // Gone rather than invisible, so a hidden row takes no space. With both flags false the
        // popup has no rows.
        editLayout.setVisibility(showEdit ? View.VISIBLE : View.GONE);
        deleteLayout.setVisibility(showDelete ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {

    }

    public interface MenuIIItemListener {
        void onEdit();
        void onDelete();
    }
}
