/*
 * Pairs a tab title with the fragment that shows it and the SplitOrderWrapper it displays. Root
 * status and the order-number title are read through the wrapper, so a tab without a wrapper falls
 * back to its stored title and is treated as non-root.
 */
package vn.com.cyretro.qlnh.module.splitorder.model;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl.SplitOrderMobileFragment;

public class SplitOrderTab {

    private boolean isRootOrder;
    private String titleTab;
    private SplitOrderMobileFragment fragment;
    private SplitOrderWrapper splitOrderWrapper;

    public SplitOrderTab() {
    }

    public SplitOrderTab(String titleTab, SplitOrderMobileFragment fragment, SplitOrderWrapper splitOrderWrapper) {
        this.titleTab = titleTab;
        this.fragment = fragment;
        this.splitOrderWrapper = splitOrderWrapper;
    }

    public SplitOrderMobileFragment getFragment() {
        return fragment;
    }

    public SplitOrderWrapper getSplitOrderWrapper() {
        return splitOrderWrapper;
    }

    public String getTitleTab() {
        return titleTab;
    }

    public void setTitleTab(String titleTab) {
        this.titleTab = titleTab;
    }

    /**
     * Delegates to the wrapper; a tab with no wrapper always answers false.
     */
    public boolean isRootOrder() {
        if (this.splitOrderWrapper != null) {
            return this.splitOrderWrapper.isRootOrder();
        }
        return false;
    }

    /**
     * Needs a wrapper, an order and a non-blank order number; if any is missing, the stored title
     * is returned unchanged.
     */
    public String getTitleTabWithOrderNo() {
        if (this.splitOrderWrapper != null
                && this.splitOrderWrapper.getOrder() != null
                && !CommonUtils.isNullOrBlank(this.splitOrderWrapper.getOrder().getOrderNo())) {
            // Overwrites the stored title, so later getTitleTab calls also return it. For order
            // number A12 the result is the resource label, a space, then A12.
            titleTab = String.format("%s %s", MyApplication.getAppContext().getString(R.string.tab_layout_title_order), this.splitOrderWrapper.getOrder().getOrderNo());
        }
        return titleTab;
    }

    public void setFragment(SplitOrderMobileFragment fragment) {
        this.fragment = fragment;
    }

    public void setSplitOrderWrapper(SplitOrderWrapper splitOrderWrapper) {
        this.splitOrderWrapper = splitOrderWrapper;
    }
}
