/*
 * Fills a receipt view from a PrintInfo by calling abstract setters that subclasses implement on
 * their own views. bindData first reads the cached branch list for a fallback name and address. It
 * then sets the text values, the optional grayscale logo, section visibility, footers and text
 * styles, with the no-tax flag last. Any exception is logged and ends binding, so no setter after
 * the failing step is called.
 */
package vn.com.cyretro.qlnh.lanprint;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.sync.entites.Branch;

public abstract class BaseReceiptRenderer {
    /**
     * None of these fields is assigned here. Subclasses must set printInfo and context before
     * bindData runs. logo may stay null, which skips the logo step.
     */
    protected Context context;
    protected LayoutInflater inflater;
    protected PrintInfo printInfo;
    protected View rootView;
    protected Bitmap logo;

    public BaseReceiptRenderer() {
    }

    public void bindData() {
        try {
            // The preferences entry holds the branch list as JSON, and only its first element is
            // used. A missing entry, an empty list or a null first element leaves both fallbacks
            // as empty strings.
            String json = CachedPreferences.getInstance().getStringOrNull("Cache_ListBranch");

            String cacheName = "";
            String cacheAddress = "";

            if (json != null) {
                Type type = new TypeToken<List<Branch>>() {
                }.getType();
                List<Branch> data = GsonHelper.getDefaultGson().fromJson(json, type);
                if (data != null && !data.isEmpty()) {
                    Branch cache = data.get(0);
                    if (cache != null) {
                        cacheName = cache.getBranchName();
                        cacheAddress = cache.getAddress();
                    }
                }
            }

            // Only a null name falls back to the cached branch name; an empty string is passed
            // through as it is.
            if (printInfo.getResName() == null) {
                setResName(cacheName);
            } else {
                setResName(printInfo.getResName());
            }

            setBranchNameVisible(printInfo.isDisplayBranchNameEnable());

            // The address fallback depends on the name, not the address. An empty or null name
            // swaps in the cached address even when printInfo has one. A non-empty name passes
            // printInfo's address through, null included.
            if (TextUtils.isEmpty(printInfo.getResName())) {
                setResAddress(cacheAddress);
            } else {
                setResAddress(printInfo.getResAddress());
            }

            // The logo is scaled to the configured width with its aspect ratio kept, then
            // grayscaled; for example, a 400x200 logo at width 200 becomes 200x100. A width at or
            // above the logo's own width keeps the original size. A width of zero or less makes
            // scaleBitmap return null, so setLogo receives null.
            if (printInfo.isCustomLogoEnable() && logo != null) {
                int scaledHeight = BitmapUtils2.getScaledHeight(logo, printInfo.getLogoWidth());
                Bitmap mLogo = BitmapUtils2.scaleBitmap(logo, printInfo.getLogoWidth(), scaledHeight);
                mLogo = BitmapUtils2.toGrayscale(mLogo);
                setLogo(mLogo, printInfo.getLogoLocation());
            }

            setOrderDateVisible(printInfo.hasOrderDate());
            setServiceVisible(printInfo.hasService());
            setCusInfoVisible(printInfo.hasCusInfo());
            setFoodIndexVisible(printInfo.isDisplayFoodIndex());

            // With a pay footer, the order footer gets printInfo's text, the thank-you section is
            // shown and the pay footer section is hidden. Without one, the pay footer gets
            // printInfo's text and is shown, and the thank-you section is hidden. In both branches
            // an empty name replaces the other footer's text with a built-in string resource.
            if (printInfo.hasPayFooter()) {
                setOrderFooter(printInfo.getOrderFooter());
                setPayFooterVisible(false);
                setThankYouVisible(true);
                if (TextUtils.isEmpty(printInfo.getResName())) {
                    setPayFooter(context.getResources().getString(R.string.example_label_temp_card));
                } else {
                    setPayFooter(printInfo.getPayFooter());
                }
            } else {
                setPayFooter(printInfo.getPayFooter());
                setPayFooterVisible(true);
                if (TextUtils.isEmpty(printInfo.getResName())) {
                    setOrderFooter(context.getResources().getString(R.string.example_label_thank_you));
                } else {
                    setOrderFooter(printInfo.getOrderFooter());
                }
                setThankYouVisible(false);
            }

            setResNameStyle(printInfo.isResNameStyle());
            setResAddressStyle(printInfo.isResAddressStyle());
            setOrderFooterStyle(printInfo.isOrderFooterStyle());
            setPayFooterStyle(printInfo.isPayFooterStyle());

            setNoTaxVisible(printInfo.hasNoTax());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public abstract void setPayFooterVisible(boolean visible);

    /**
     * Receives the scaled grayscale logo and where to place it. The bitmap is null when the
     * configured logo width is not positive.
     */
    public abstract void setLogo(Bitmap bitmap, LogoPosition logo);

    /**
     * Hiển thị tên chi nhánh
     *
     * @param visible Biến cờ
     */
    public abstract void setBranchNameVisible(boolean visible);

    /**
     * Hiển thị thông tin khách hàng
     *
     * @param visible Biến cờ
     */
    public abstract void setCusInfoVisible(boolean visible);

    /**
     * Hiển thị thời gian
     *
     * @param visible Biến cờ
     */
    public abstract void setServiceVisible(boolean visible);

    /**
     * Hiển thị index
     *
     * @param visible Biến cờ
     */
    public abstract void setFoodIndexVisible(boolean visible);

    /**
     * Hiển thị No Tax
     *
     * @param visible Biến cờ
     */
    public abstract void setNoTaxVisible(boolean visible);

    /**
     * Hiển thị Cảm ơn quý khách
     *
     * @param visible Biến cờ
     */
    public abstract void setThankYouVisible(boolean visible);

    /**
     * Hiển thị giờ vào
     *
     * @param visible Biến cờ
     */
    public abstract void setOrderDateVisible(boolean visible);

    public abstract Bitmap getLogo();

    public View getRootView() {
        return this.rootView;
    }

    /**
     * The text setters may receive null or empty values, because bindData passes printInfo fields
     * through unchanged.
     */
    public abstract void setOrderFooter(String orderFooter);

    public abstract void setOrderFooterStyle(boolean orderFooterStyle);

    public abstract void setResAddressStyle(boolean resAddressStyle);

    public abstract void setResNameStyle(boolean resNameStyle);

    public abstract void setPayFooterStyle(boolean payFooterStyle);

    public abstract void setResAddress(String resAddress);

    public abstract void setResName(String resName);

    public abstract void setPayFooter(String payFooter);

}
