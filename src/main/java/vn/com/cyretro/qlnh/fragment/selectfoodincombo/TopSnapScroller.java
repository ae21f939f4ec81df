package vn.com.cyretro.qlnh.fragment.selectfoodincombo;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
     * Khởi tạo khung ảo đặt ở vị trí hàng được tịnh tiến đều
     */
    class TopSnapScroller extends LinearSmoothScroller {

        /**
         * Holds a reference to the fragment but does not use it within this class.
         */
        final MobileSelectFoodInComboFragment fragment;

        TopSnapScroller(MobileSelectFoodInComboFragment fragment, Context context) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        protected int getVerticalSnapPreference() {
            // Scrolls the target row to the top edge so the selected group's header starts the
            // list.
            return SNAP_TO_START;
        }
    }
