/*
 * Renders a kitchen ticket for a single item from a PrintInfo and sends a bitmap of it to a
 * printer. newInstance stores the PrintInfo as JSON in the arguments. initView reads it back and
 * applies visibility, font size, bold and template settings to the bound views. onActivityCreated
 * arms a one-shot global layout listener. Once layout has measured the views, the listener
 * captures rootView as a bitmap and passes it to the control fragment of the grandparent LAN
 * kitchen print settings screen. It then asks the parent fragment to remove this fragment.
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

public class K80OnceItemSplitKitchenBillToPrintFragment extends BaseBillFragment {


    /**
     * Assigned by the matching _ViewBinding class after the layout is inflated, and set back to
     * null by its unbind, so the setters below only work between those two points.
     */
    @BindView(R.id.rootView) LinearLayout rootView;
    @BindView(R.id.containerWaiter) LinearLayout containerWaiter;
    @BindView(R.id.containerOrderDate) LinearLayout containerOrderDate;
    @BindView(R.id.containerGuessQuantity) LinearLayout containerGuessQuantity;
    @BindView(R.id.tvKitchenBar) TextView tvKitchenBar;
    @BindView(R.id.containerSender) LinearLayout containerSender;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.llHeader) LinearLayout llHeader;
    @BindView(R.id.llContent) LinearLayout llContent;
    @BindView(R.id.llContentTemp1) LinearLayout llContentTemp1;
    @BindView(R.id.llContentTemp2) LinearLayout llContentTemp2;

    /**
     * Returns null, after logging, if Gson serialization or fragment creation throws, so callers
     * must check the result before adding it.
     */
    public static K80OnceItemSplitKitchenBillToPrintFragment newInstance(PrintInfo printInfo) {
        Bundle args = new Bundle();
        K80OnceItemSplitKitchenBillToPrintFragment fragment = null;
        try {
            // The key must match the one initView reads; the PrintInfo travels as a JSON string
            // rather than as a Parcelable.
            args.putString("KEY_INIT",GsonHelper.getGson().toJson(printInfo));
            fragment = new K80OnceItemSplitKitchenBillToPrintFragment();
            fragment.setArguments(args);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Khởi tạo đây là in
            pendingPrint = true;
            printAfterLayout(rootView);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Cleared by the layout listener after its first pass, so later layout passes (for example
     * after a visibility change) do not print the ticket again.
     */
    private boolean pendingPrint;
    /**
     * Kept so that a repeated printAfterLayout call can detach the previous listener first;
     * without that, two listeners could each print the same ticket.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public void printAfterLayout(View root) {
        try {

            if (layoutListener != null) {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }

            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Guards against a second callback arriving before the listener has been
                        // detached.
                        if (!pendingPrint) return;

                        // Printing happens only when the grandparent is the LAN kitchen settings
                        // screen. If either parent is null, the resulting exception is caught
                        // below before pendingPrint is cleared, so the listener stays attached and
                        // retries on the next layout pass.
                        if (getParentFragment().getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                            LANPrintKitchenSettingControlFragment controlFragment =
                                    ((LANPrintKitchenSettingFragment) getParentFragment().getParentFragment()).getControlFragment();
                            if (controlFragment != null) {
                                // Checked rbAnyPOS sends the bitmap over USB, otherwise
                                // excutePrint is used. captureBitmap runs here, after layout, so
                                // the snapshot has real sizes.
                                if (controlFragment.rbAnyPOS.isChecked()) {
                                    controlFragment.printBitmapViaUsb(captureBitmap());

                                } else {
                                    controlFragment.excutePrint(captureBitmap());
                                }
                                // The parent removes this fragment only after a print was sent; it
                                // is never removed when controlFragment is null.
                                if (getParentFragment() instanceof K80OnceItemSplitKitchenBillFragment) {
                                    ((K80OnceItemSplitKitchenBillFragment) getParentFragment()).removePrintFragment(K80OnceItemSplitKitchenBillToPrintFragment.this);
                                }
                            }
                        }
                        // Reached even when the grandparent check fails, so in that case the
                        // ticket is silently never printed, yet the listener is still detached.
                        pendingPrint = false;
                        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            };

            root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View v) {
        try {
            // Reverses newInstance. With no arguments or a bad JSON string, the exception is
            // logged and the views keep their layout defaults.
            PrintInfo printInfo = GsonHelper.getGson().fromJson(getArguments().getString("KEY_INIT"), PrintInfo.class);
            applyPrintInfo(printInfo);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_k80_kitchen_bill_once_item_split_to_print;
    }

    @Override
    protected String getTAG() {
        return K80OnceItemSplitKitchenBillToPrintFragment.class.getSimpleName();
    }

    public void setWaiterVisible(boolean visible) {
        try {
            // GONE rather than INVISIBLE removes the row's space, so the captured bitmap becomes
            // shorter; the other four visibility setters behave the same way.
            containerWaiter.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }public void setOrderDateVisible(boolean visible) {
        try {
            containerOrderDate.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }public void setGuessQuantityVisible(boolean visible) {
        try {
            containerGuessQuantity.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }public void setKitchenBarVisible(boolean visible) {
        try {
            tvKitchenBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }public void setSenderVisible(boolean visible) {
        try {
            containerSender.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Hàm thiết lạp cỡ chữ cho nội dung
     */
    public void setContentFontSize(PrintStyleHelper.TextSizeConfig textSizeConfig) {
        // Only the body text size is used here; titleSize from the same config applies to tvTitle
        // in setHeaderFontSize.
        PrintStyleHelper.applyTextSize(llContent, textSizeConfig.textSize);
    }



    /**
     * Hàm thiết lạp cỡ chữ cho tiêu đề
     */
    public void setHeaderFontSize(PrintStyleHelper.TextSizeConfig textSizeConfig) {
        // Cập nhật cỡ chữ cho các trường label tĩnh (TextView có ID static)
        tvTitle.setTextSize(textSizeConfig.titleSize);
        // The kitchen/bar label uses the body text size, not the title size.
        tvKitchenBar.setTextSize(textSizeConfig.textSize);
        PrintStyleHelper.applyTextSize(llHeader, textSizeConfig.textSize);
    }


    public void setContentBold(boolean isBold) {
        // Only the three food-line ids are passed for the content area; the header call below
        // passes the same three plus the table, order, time, guest count, waiter, note and sender
        // ids.
        PrintStyleHelper.applyBold(llContent, isBold, Arrays.asList(
                R.id.tvFoodName,
                R.id.tvFoodQuantity,
                R.id.tvFoodUnit

        ));
    }


    public void setHeaderBold(boolean isBold) {
        PrintStyleHelper.applyBold(llHeader, isBold, Arrays.asList(
                R.id.tvFoodName,
                R.id.tvFoodQuantity,
                R.id.tvFoodUnit,
                R.id.tvTable,
                R.id.tvOrder,
                R.id.tvTime,
                R.id.tvGuessNumber,
                R.id.tvWaiter,
                R.id.tvNote,
                R.id.tvSender

        ));
    }

    /**
     * Hàm set template in
     */
    public void setTemplate(PrintTemplate printTemplate) {
        try {
            // PRINT_TEMPLATE_2 is the only case that shows llContentTemp2; template 1 and any
            // other value show llContentTemp1. A null template makes the switch throw, which is
            // logged and leaves both containers unchanged.
            switch (printTemplate) {
                case PRINT_TEMPLATE_1:
                    llContentTemp1.setVisibility(View.VISIBLE);
                    llContentTemp2.setVisibility(View.GONE);
                    break;
                case PRINT_TEMPLATE_2:
                    llContentTemp1.setVisibility(View.GONE);
                    llContentTemp2.setVisibility(View.VISIBLE);
                    break;
                default:
                    llContentTemp1.setVisibility(View.VISIBLE);
                    llContentTemp2.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public Bitmap captureBitmap(){
        // Only meaningful after layout has measured rootView, which is why the print path calls it
        // from the global layout listener.
        return ImagePrintUtils.captureView(rootView);
    }

    /**
     * Runs as one try block. The visibility setters and setTemplate catch their own errors, but
     * the font size and bold setters do not. If one of those throws, for example on a null size
     * config, every later step, including the template choice, is skipped.
     */
    public void applyPrintInfo(PrintInfo printInfo) {
        try {
            setWaiterVisible(printInfo.ismIsDisplayServiceOnceItem());
            setOrderDateVisible(printInfo.ismIsDisplayOrderDateOnceItem());
            setGuessQuantityVisible(printInfo.isIsDisplayGuessQuantityOnceItem());
            setKitchenBarVisible(printInfo.isIsDisplayKitchenBarOnceItem());
            setSenderVisible(printInfo.isDisplaySenderOnceItem());


            setHeaderFontSize(PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOnceItem()));
            setContentFontSize(PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()));
            setHeaderBold(printInfo.isBoldHeaderOnceItem());
            setContentBold(printInfo.isBoldContentOnceItem());
            setTemplate(printInfo.getEPrintTemplate());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
