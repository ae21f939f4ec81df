/*
 * Builds a receipt preview view from a PrintInfo and keeps its logo in step with the print
 * settings. The constructor inflates the layout from getLayoutId, binds views with ButterKnife and
 * calls setupViews, which runs initViews and then bindBranchInfo. Because this happens inside the
 * superclass constructor, subclass overrides run before the subclass's own field initializers.
 * bindBranchInfo fills texts, visibility, footers and styles, and starts loadLogo through
 * applyCustomLogo. loadLogo scales and grayscales the logo in its loadData step and hands the
 * result to setLogoBitmap in fillData.
 */
package vn.com.cyretro.qlnh.lanprint;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import async.AsyncLoader;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.MediaUtils;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.sync.entites.Branch;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public abstract class BaseReceiptTemplate
{
    protected Context context;
    protected LayoutInflater inflater;
    protected PrintInfo printInfo;
    protected View rootView;
    /**
     * Stays true until the first fillData finishes, or until applyCustomLogo finds the custom logo
     * disabled. While it is true, fillData sets the bitmap without calling setLogoLocation.
     */
    protected boolean firstLoad;
    protected Bitmap logo;
    /**
     * Written by loadData and read by fillData. It keeps its earlier value when no source logo is
     * available.
     */
    private Bitmap scaledLogo;
    protected LogoPosition logoLocation;
    /**
     * useCachedLogo and customLogoAllowed must both be true for loadData to read the stored logo
     * when none was given. customLogoAllowed is fixed in the constructor from whether that stored
     * setting exists.
     */
    protected boolean useCachedLogo = false;
    /**
     * Created by loadLogo on first use and cleared before each new load, so only the most recent
     * load stays registered.
     */
    private CompositeDisposable disposableManager;
    protected boolean customLogoAllowed = false;

    /**
     * All steps share one try block, so a failure during inflation or binding is only logged. If
     * inflation fails, rootView is left null.
     */
    public BaseReceiptTemplate(Context context, PrintInfo printInfo, boolean useCachedLogo) {
        firstLoad = true;
        try {
            this.useCachedLogo = useCachedLogo;
            this.customLogoAllowed = MediaUtils.logoPrintSettingExists();
            this.printInfo = printInfo;
            this.context = context;

            inflater = LayoutInflater.from(context);
            rootView = inflater.inflate(getLayoutId(), null, false);
            ButterKnife.bind(this, rootView);
            setupViews();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    protected void cancelLogoTask() {
        try {
            // clear disposes the registered loads but leaves the manager usable, so loadLogo can
            // add new loads afterwards.
            if (disposableManager != null) disposableManager.clear();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public abstract Bitmap getLogo();

    public abstract void hideLogo();

    protected View getRootView() {
        return rootView;
    }

    /**
     * A non-null bitmap replaces the source and starts a new load. Null hides the logo and
     * refreshes the views, but leaves the previous source in the logo field.
     */
    public void setLogo(Bitmap logo) {
        try {
            if (logo != null) {
                this.logo = logo;
                loadLogo();
            } else {
                hideLogo();
                updateViews();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Stores the new width and its aspect-kept height in printInfo before reloading; for example,
     * width 200 on a 400x100 logo stores height 50. With no logo, getScaledHeight throws on the
     * null bitmap: the width is already stored, the height is not, and no load starts.
     */
    protected void updateLogoWidth(int logoWidth) {
        try {
            printInfo.setLogoWidth(logoWidth);
            printInfo.setLogoHeight(BitmapUtils2.getScaledHeight(logo, logoWidth));
            loadLogo();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public abstract void initViews();

    public abstract void updateViews();

    public void loadLogo() {
        try {
            if (disposableManager == null) {
                disposableManager = new CompositeDisposable();
            }
            // Clearing first means only this new load stays registered with the manager.
            disposableManager.clear();
            AsyncLoader.execute(disposableManager, new ILoadDataAsync() {
                @Override
                public void fillData() {
                    try {
                        setLogoBitmap(scaledLogo);
                        // On the first pass only the bitmap is set; later passes also reapply the
                        // stored logo location.
                        if (!firstLoad) {
                            setLogoLocation(printInfo.getLogoLocation());
                        }
                        firstLoad = false;
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void loadData() {
                    try {
                        // Once read, the stored logo stays in logo and is reused by later loads.
                        if (logo == null && customLogoAllowed && useCachedLogo) logo = MediaUtils.loadLogoPrintSetting();

                        if (logo != null) {
                            // The target width is the stored logo width converted by
                            // getPrintWidth, with a flag that is true only for K80 pages. The
                            // height keeps the logo's aspect ratio.
                            int targetWidth = CommonUtils.getPrintWidth(printInfo.getLogoWidth(), printInfo.getPageType() == PageType.K80.getValue());
                            int targetHeight = BitmapUtils2.getScaledHeight(logo, targetWidth);
                            Bitmap bitmap = BitmapUtils2.scaleBitmap(logo, targetWidth, targetHeight);
                            scaledLogo = BitmapUtils2.toGrayscale(bitmap);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    protected void setupViews() {
        try {
            // Called from the constructor, initViews runs before bindBranchInfo. A failure in
            // either one is logged and skips the rest.
            initViews();
            bindBranchInfo();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public abstract void clearResources();

    /**
     * Hiển thị logo lên khung in nếu tùy chọn in logo tùy chỉnh của người dùng được bật
     */
    protected void applyCustomLogo() {
        try {
            if (printInfo.isCustomLogoEnable()) {
                // When there is no bitmap yet but a positive stored size, a blank ARGB bitmap of
                // the converted print size is shown at the stored location. It stays there until
                // loadLogo delivers the real logo.
                if (logo == null && printInfo.isCustomLogoEnable() && printInfo.getLogoWidth() > 0 && printInfo.getLogoHeight() > 0) {
                    setLogoBitmap(Bitmap.createBitmap(
                            CommonUtils.getPrintWidth(printInfo.getLogoWidth(), printInfo.getPageType() == PageType.K80.getValue()),
                            CommonUtils.getPrintWidth(printInfo.getLogoHeight(), printInfo.getPageType() == PageType.K80.getValue()),
                            Bitmap.Config.ARGB_8888));
                    setLogoLocation(printInfo.getLogoLocation());
                }
                loadLogo();
            } else {
                // When the custom logo is disabled, the source is dropped and firstLoad is
                // cleared, so any later fillData also applies the location.
                logo = null;
                firstLoad = false;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hiển thị thông tin nhà hàng và các tùy chọn in
     */
    protected void bindBranchInfo() {
        try {
            // Only the first cached branch supplies fallbacks. A null name uses the cached name,
            // while an empty or null name swaps in the cached address in place of printInfo's.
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

            if (printInfo.getResName() == null) {
                setResName(cacheName);
            } else {
                setResName(printInfo.getResName());
            }

            setBranchNameVisible(printInfo.isDisplayBranchNameEnable());

            if (TextUtils.isEmpty(printInfo.getResName())) {
                setResAddress(cacheAddress);
            } else {
                setResAddress(printInfo.getResAddress());
            }

            // The logo load starts before the visibility flags are set, and its bitmap arrives
            // later through fillData.
            applyCustomLogo();
            setOrderDateVisible(printInfo.hasOrderDate());
            setServiceVisible(printInfo.hasService());
            setCusInfoVisible(printInfo.hasCusInfo());
            setFoodIndexVisible(printInfo.isDisplayFoodIndex());

            // Here a pay footer shows the pay footer section and hides the thank-you section, and
            // no pay footer does the reverse. An empty name replaces the other footer's text with
            // a string resource.
            if (printInfo.hasPayFooter()) {
                setOrderFooter(printInfo.getOrderFooter());
                setThankYouVisible(false);
                setPayFooterVisible(true);
                if (TextUtils.isEmpty(printInfo.getResName())) {
                    setPayFooter(context.getResources().getString(R.string.example_label_temp_card));
                } else {
                    setPayFooter(printInfo.getPayFooter());
                }
            } else {
                setPayFooter(printInfo.getPayFooter());
                setThankYouVisible(true);
                if (TextUtils.isEmpty(printInfo.getResName())) {
                    setOrderFooter(context.getResources().getString(R.string.example_label_thank_you));
                } else {
                    setOrderFooter(printInfo.getOrderFooter());
                }
                setPayFooterVisible(false);
            }

            setNoTaxVisible(printInfo.hasNoTax());
            setResNameStyle(printInfo.isResNameStyle());
            setResAddressStyle(printInfo.isResAddressStyle());
            setOrderFooterStyle(printInfo.isOrderFooterStyle());
            setPayFooterStyle(printInfo.isPayFooterStyle());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public abstract void setOrderFooter(String orderFooter);

    public abstract void setOrderFooterStyle(boolean orderFooterStyle);

    public abstract void setResAddressStyle(boolean resAddressStyle);

    public abstract void setResNameStyle(boolean resNameStyle);

    public abstract void setPayFooterStyle(boolean payFooterStyle);

    public abstract void setResAddress(String resAddress);

    public abstract void setResName(String resName);

    /**
     * Receives the scaled grayscale logo, a blank placeholder, or null when no source logo was
     * ever available.
     */
    public abstract void setLogoBitmap(Bitmap logo);

    public abstract void setPayFooter(String payFooter);

    public abstract int getLayoutId();

    protected void setPrintInfo(PrintInfo printInfo) {
        // Only the reference is replaced; no view is rebound here.
        this.printInfo = printInfo;
    }

    public abstract void setLogoLocation(LogoPosition logoLocation);

    /**
     * Hiển thị Cảm ơn quý khách
     *
     * @param visible Biến cờ
     */
    public abstract void setThankYouVisible(boolean visible);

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
     * Hiển thị Hóa đơn tạm tính
     *
     * @param visible Biến cờ
     */
    public abstract void setPayFooterVisible(boolean visible);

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
     * Hiển thị giờ vào
     *
     * @param visible Biến cờ
     */
    public abstract void setOrderDateVisible(boolean visible);

    public abstract void release();
}
