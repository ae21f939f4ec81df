/*
 * Renders a kitchen ticket from a PrintInfo passed as JSON in the arguments, and sends a bitmap of
 * it to the printer once its layout is done. newInstance serializes the PrintInfo under
 * "KEY_INIT", and initView reads it back; applyPrintInfo then sets row visibility, text sizes and
 * bold styles on the bound views. onActivityCreated marks a print as pending and registers a
 * global layout listener on rootView. On the first layout pass that sees the flag, the listener
 * captures rootView, hands the bitmap to the settings control fragment found two levels up the
 * parent chain, then clears the flag and unregisters itself. The five visibility setters log their
 * own exceptions instead of throwing.
 */
package vn.com.cyretro.qlnh.fragment.printersettingkitchen.k80;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import printsetting.BaseBillFragment;
import printstyle.PrintStyleHelper;

import java.util.Arrays;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.fragment.LANPrintKitchenSettingFragment;
import vn.com.cyretro.qlnh.fragment.printersettingkitchen.LANPrintKitchenSettingControlFragment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

/**
 * Template dùng để in (được render ra bitmap qua {@link #captureBitmap()} và gửi xuống máy in).
 * {@link #setupPrintOnLayout} tự kích print sau khi layout xong.
 */
public class K80KitchenBillToPrintFragment extends BaseBillFragment {

    /**
     * Root of the ticket layout: it is both the view captured by captureBitmap and the view whose
     * layout passes trigger the automatic print.
     */
    @BindView(R.id.rootView)
    LinearLayout rootView;
    /**
     * Containers for optional rows; applyPrintInfo sets each to VISIBLE or GONE, and a GONE row
     * takes no space in the layout.
     */
    @BindView(R.id.containerWaiter)
    LinearLayout containerWaiter;
    @BindView(R.id.containerOrderDate)
    LinearLayout containerOrderDate;
    @BindView(R.id.containerGuessQuantity)
    LinearLayout containerGuessQuantity;
    @BindView(R.id.tvKitchenBar)
    TextView tvKitchenBar;
    @BindView(R.id.containerSender)
    LinearLayout containerSender;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    /**
     * Header and content groups that applyHeaderTextSize, applyContentTextSize and the bold
     * setters pass to PrintStyleHelper.
     */
    @BindView(R.id.llHeader)
    LinearLayout llHeader;
    @BindView(R.id.llContent)
    LinearLayout llContent;

    /** Listener được giữ reference riêng để remove đúng instance trong setupPrintOnLayout. */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /** Cờ pending: chỉ auto-print khi còn pending — tránh in lại trên mọi lần layout pass. */
    private boolean pendingPrint;

    /** Khởi tạo fragment với PrintInfo được serialize vào bundle. */
    public static K80KitchenBillToPrintFragment newInstance(PrintInfo printInfo) {
        Bundle bundle = new Bundle();
        // Stays null if serializing the PrintInfo throws; the exception is only logged, so callers
        // must handle a null result.
        K80KitchenBillToPrintFragment fragment = null;
        try {
            // The key must match the one initView reads; the JSON is parsed back into a new
            // PrintInfo there.
            bundle.putString("KEY_INIT", GsonHelper.getDefaultGson().toJson(printInfo));
            fragment = new K80KitchenBillToPrintFragment();
            fragment.setArguments(bundle);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return fragment;
    }

    /** Đăng ký global layout listener để tự trigger in ngay khi bitmap sẵn sàng. */
    public void setupPrintOnLayout(View targetView) {
        try {
            // Removes the listener left by an earlier call, so repeated calls on the same view
            // keep one listener registered.
            if (globalLayoutListener != null) {
                targetView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        if (pendingPrint) {
                            // Expects its parent's parent to be LANPrintKitchenSettingFragment;
                            // with any other parent chain nothing is printed, but the flag is
                            // still cleared below.
                            if (getParentFragment().getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                                LANPrintKitchenSettingControlFragment printKitchenSettingControlFragment = ((LANPrintKitchenSettingFragment) getParentFragment().getParentFragment()).getControlFragment();
                                if (printKitchenSettingControlFragment != null) {
                                    // The bitmap is captured here, inside the layout callback, so
                                    // rootView has already been measured and laid out; with
                                    // rbAnyPOS checked it goes over USB, otherwise excutePrint
                                    // handles it.
                                    if (printKitchenSettingControlFragment.rbAnyPOS.isChecked()) {
                                        printKitchenSettingControlFragment.printBitmapViaUsb(captureBitmap());
                                    } else {
                                        printKitchenSettingControlFragment.excutePrint(captureBitmap());
                                    }
                                    // After sending, a K80KitchenBillFragment parent is asked to
                                    // show this fragment through showChildFragment.
                                    if (getParentFragment() instanceof K80KitchenBillFragment) {
                                        ((K80KitchenBillFragment) getParentFragment()).showChildFragment(K80KitchenBillToPrintFragment.this);
                                    }
                                }
                            }
                            // Cleared even when no controller was found, so a failed lookup is not
                            // retried on later layout passes; the listener is then removed.
                            pendingPrint = false;
                            targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    } catch (Exception e) {
                        // An exception thrown before the flag is cleared leaves the flag true and
                        // the listener registered, so the next layout pass tries again; for
                        // example, with no parent fragment the chained getParentFragment() call
                        // throws NullPointerException and is caught here.
                        CommonUtils.logException(e);
                    }
                }
            };
            // Registered on targetView, which onActivityCreated passes as rootView.
            targetView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_k80_kitchen_bill_to_print;
    }

    @Override
    protected void initView(View view) {
        try {
            // Absent arguments throw and are logged here; a missing key gives Gson a null string,
            // which yields a null PrintInfo that applyPrintInfo logs. In both cases the views keep
            // their layout defaults.
            PrintInfo printInfo = GsonHelper.getDefaultGson().fromJson(getArguments().getString("KEY_INIT"), PrintInfo.class);
            applyPrintInfo(printInfo);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected String getTAG() {
        return K80KitchenBillToPrintFragment.class.getSimpleName();
    }

    /** Ẩn hiện dòng "Servant". */
    public void setWaiterVisible(boolean isVisible) {
        try {
            containerWaiter.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /** Ẩn hiện dòng "Order date". */
    public void setOrderDateVisible(boolean isVisible) {
        try {
            containerOrderDate.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /** Ẩn hiện dòng "Guess quantity". */
    public void setGuessQuantityVisible(boolean isVisible) {
        try {
            containerGuessQuantity.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /** Ẩn hiện dòng "Kitchen bar". */
    public void setKitchenBarVisible(boolean isVisible) {
        try {
            tvKitchenBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /** Ẩn hiện dòng "Sender". */
    public void setSenderVisible(boolean isVisible) {
        try {
            containerSender.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The title takes printTitleSize, while the kitchen-bar line and the rest of the header take
     * printTextSize; with no try here, a null config or an unbound view throws to the caller, and
     * applyPrintInfo catches it.
     */
    public void applyHeaderTextSize(PrintStyleHelper.TextSizeConfig config) {
        tvTitle.setTextSize(config.printTitleSize);
        tvKitchenBar.setTextSize(config.printTextSize);
        PrintStyleHelper.applyTextSize(llHeader, config.printTextSize);
    }

    public void applyContentTextSize(PrintStyleHelper.TextSizeConfig config) {
        PrintStyleHelper.applyTextSize(llContent, config.printTextSize);
    }

    /** Hook áp dụng PrintTemplate; hiện không làm gì. */
    public void applyPrintTemplate(PrintTemplate printTemplate) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Set before the listener is registered, so the first layout pass after this finds it
            // true and prints.
            pendingPrint = true;
            setupPrintOnLayout(rootView);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /** Capture rootView thành Bitmap để gửi xuống máy in. */
    public Bitmap captureBitmap() {
        // The bitmap reflects whatever visibility, sizes and bold styles were applied before the
        // call.
        return ImagePrintUtils.captureView(rootView);
    }

    public void setBoldHeader(boolean isBoldHeader) {
        // The header variant passes ten view ids and the content variant below only the three food
        // ids; each list goes to PrintStyleHelper.applyBold together with its own container.
        PrintStyleHelper.applyBold(llHeader, isBoldHeader, Arrays.asList(R.id.tvFoodName, R.id.tvFoodQuantity, R.id.tvFoodUnit, R.id.tvTable, R.id.tvOrder, R.id.tvTime, R.id.tvGuessNumber, R.id.tvWaiter, R.id.tvNote, R.id.tvSender));
    }

    public void setBoldContent(boolean isBoldContent) {
        PrintStyleHelper.applyBold(llContent, isBoldContent, Arrays.asList(R.id.tvFoodName, R.id.tvFoodQuantity, R.id.tvFoodUnit));
    }

    /** Áp dụng toàn bộ PrintInfo lên view tree. */
    public void applyPrintInfo(PrintInfo printInfo) {
        // The steps share one try, so an exception in one skips all later ones; a null printInfo
        // stops at the first step and nothing changes.
        try {
            // Uses the OneTicket getters, while K80OnceItemKitchenBillFragment reads the OnceItem
            // ones from the same PrintInfo type.
            setWaiterVisible(printInfo.ismIsDisplayServiceOneTicket());
            setOrderDateVisible(printInfo.ismIsDisplayOrderDateOneTicket());
            setGuessQuantityVisible(printInfo.ismIsDisplayGuessQuantityOneTicket());
            setKitchenBarVisible(printInfo.ismIsDisplayKitchenBarOneTicket());
            setSenderVisible(printInfo.isDisplaySenderOneTicket());
            applyHeaderTextSize(PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()));
            applyContentTextSize(PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()));
            setBoldHeader(printInfo.isBoldHeaderOneTicket());
            setBoldContent(printInfo.isBoldContentOneTicket());
            applyPrintTemplate(printInfo.getEPrintTemplate());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
