/*
 * Stores the note typed in the note dialog as the wrapped order detail's description, then redraws
 * the whole adapter list.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.mobile.dialog.NoteOrderItem;

class NoteSubmitCallback implements NoteOrderItem.OnSubmit {
    final MenuOrderItemListener itemListener;

    @Override
    public void onSubmit(String text) {
        itemListener.wrapper.getOrderDetail().setDescription(text);
        itemListener.holder.adapter.notifyDataSetChanged();
    }

    NoteSubmitCallback(MenuOrderItemListener itemListener) {
        this.itemListener = itemListener;
    }
}
