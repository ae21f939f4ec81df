/*
 * Builds a single-item K80 kitchen ticket from a PrintInfo and prints a bitmap of it once the view
 * has been laid out. newInstance stores the PrintInfo as JSON under "KEY_INIT". initView parses it
 * back, and applyPrintInfo sets row visibility, header and content text sizes, bold and the
 * content template. onActivityCreated sets shouldPrint and registers a one-shot global layout
 * listener on rootView. That callback captures rootView, hands the bitmap to the control fragment
 * of the LANPrintKitchenSettingFragment two levels up, then passes this fragment to the parent's
 * removeFragment.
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

public class K80OnceItemKitchenBillToPrintFragment extends BaseBillFragment {

    @BindView(R.id.rootView)
    LinearLayout rootView;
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
    @BindView(R.id.llHeader)
    LinearLayout llHeader;
    @BindView(R.id.llContent)
    LinearLayout llContent;
    @BindView(R.id.llContentTemp1)
    LinearLayout llContentTemp1;
    @BindView(R.id.llContentTemp2)
    LinearLayout llContentTemp2;
    /**
     * Set in onActivityCreated and cleared at the end of each layout callback that doesn't throw.
     * A later observeLayoutForPrint call made without setting it again therefore prints nothing.
     */
    private boolean shouldPrint;
    /**
     * Holds the latest listener so that a repeated observeLayoutForPrint call can unregister the
     * pending one from the given view. Without this, listeners would stack and each one would try
     * to print.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Gson turns the PrintInfo into a string argument that initView parses back. If serialization
     * throws, the error is logged and null is returned, so callers must check the result.
     */
    public static K80OnceItemKitchenBillToPrintFragment newInstance(PrintInfo mPrintInfo) {
        Bundle args = new Bundle();
        K80OnceItemKitchenBillToPrintFragment fragment = null;
        try {
            String strPrintInfo = GsonHelper.getDefaultGson().toJson(mPrintInfo);
            args.putString("KEY_INIT", strPrintInfo);
            fragment = new K80OnceItemKitchenBillToPrintFragment();
            fragment.setArguments(args);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return fragment;
    }

    public void observeLayoutForPrint(View view) {
        try {
            // remove previous listener first
            if (globalLayoutListener != null) {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }

            // prints the rendered bill once, as soon as the layout is ready
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Unregistered before anything else, so later layout passes, such as one
                        // after a text size change, never reach this code again, even if printing
                        // below throws.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (shouldPrint) {
                            // Expects two parent levels, ending at LANPrintKitchenSettingFragment.
                            // If either parent is null, the exception is caught below, nothing
                            // prints and shouldPrint stays set.
                            if (getParentFragment().getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                                LANPrintKitchenSettingControlFragment fragment = ((LANPrintKitchenSettingFragment) getParentFragment().getParentFragment()).getControlFragment();
                                if (fragment != null) {
                                    // The bitmap is taken only now, after layout. With rbAnyPOS
                                    // checked it goes to printBitmapViaUsb, otherwise to
                                    // excutePrint.
                                    if (fragment.rbAnyPOS.isChecked()) {
                                        fragment.printBitmapViaUsb(captureBitmap());
                                    } else {
                                        fragment.excutePrint(captureBitmap());
                                    }
                                    // The parent's removeFragment is called only when the parent
                                    // is K80OnceItemKitchenBillFragment; under any other parent
                                    // this fragment stays attached after printing.
                                    if (getParentFragment() instanceof K80OnceItemKitchenBillFragment) {
                                        ((K80OnceItemKitchenBillFragment) getParentFragment()).removeFragment(K80OnceItemKitchenBillToPrintFragment.this);
                                    }
                                }
                            }
                        }
                        shouldPrint = false;
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            };
            // The listener removes itself on its first callback, so it can print only once.
            view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        // Missing arguments or JSON that fails to parse are logged, and the layout keeps its
        // default visibility and styling.
        try {
            String info = getArguments().getString("KEY_INIT");
            PrintInfo mPrintInfo = GsonHelper.getDefaultGson().fromJson(info, PrintInfo.class);
            applyPrintInfo(mPrintInfo);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The title gets printTitleSize; the kitchen bar label and the texts PrintStyleHelper finds
     * under llHeader get printTextSize.
     */
    public void applyHeaderStyle(PrintStyleHelper.TextSizeConfig s) {
        tvTitle.setTextSize(s.printTitleSize);
        tvKitchenBar.setTextSize(s.printTextSize);
        PrintStyleHelper.applyTextSize(llHeader, s.printTextSize);
    }

    /**
     * Exactly one content layout ends up visible, and any template other than PRINT_TEMPLATE_2
     * shows template 1. A null template makes the enum switch throw, which is logged, and
     * visibility stays as it was.
     */
    public void applyTemplate(PrintTemplate template) {
        try {
            switch (template) {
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
        } catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden row takes no space in the ticket; the other row
     * toggles work the same way.
     */
    public void setGuessQuantityVisible(boolean mIsDisplayGuessQuantityOnceItem) {
        try {
            containerGuessQuantity.setVisibility(mIsDisplayGuessQuantityOnceItem ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setKitchenBarVisible(boolean mIsDisplayKitchenBarOnceItem) {
        try {
            tvKitchenBar.setVisibility(mIsDisplayKitchenBarOnceItem ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setOrderDateVisible(boolean mIsDisplayOrderDateOnceItem) {
        try {
            containerOrderDate.setVisibility(mIsDisplayOrderDateOnceItem ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setSenderVisible(boolean mIsDisplaySenderOnceItem) {
        try {
            containerSender.setVisibility(mIsDisplaySenderOnceItem ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Setting shouldPrint before registering the listener is what lets the first layout pass of
     * rootView print.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            shouldPrint = true;
            observeLayoutForPrint(rootView);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    public void setWaiterVisible(boolean mIsDisplayServiceOnceItem) {
        try {
            containerWaiter.setVisibility(mIsDisplayServiceOnceItem ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Each visibility setter catches its own errors, so one failing row does not stop the rest.
     * The size and bold calls have no such guard, so a failure there skips every later step, the
     * template included. A null printInfo fails at the first call and nothing is applied.
     */
    public void applyPrintInfo(PrintInfo printInfo) {
        try {
            setWaiterVisible(printInfo.ismIsDisplayServiceOnceItem());
            setOrderDateVisible(printInfo.ismIsDisplayOrderDateOnceItem());
            setGuessQuantityVisible(printInfo.isIsDisplayGuessQuantityOnceItem());
            setKitchenBarVisible(printInfo.isIsDisplayKitchenBarOnceItem());
            setSenderVisible(printInfo.isDisplaySenderOnceItem());
            // PrintStyleHelper turns each stored size type into a TextSizeConfig, so header and
            // content are sized independently.
            PrintStyleHelper.TextSizeConfig headerSize = PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOnceItem());
            applyHeaderStyle(headerSize);
            PrintStyleHelper.TextSizeConfig contentSize = PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem());
            applyContentStyle(contentSize);
            setHeaderBold(printInfo.isBoldHeaderOnceItem());
            setContentBold(printInfo.isBoldContentOnceItem());
            applyTemplate(printInfo.getEPrintTemplate());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_k80_kitchen_bill_once_item_to_print;
    }

    @Override
    protected String getTAG() {
        return K80OnceItemKitchenBillToPrintFragment.class.getSimpleName();
    }

    public void applyContentStyle(PrintStyleHelper.TextSizeConfig s) {
        PrintStyleHelper.applyTextSize(llContent, s.printTextSize);
    }

    /**
     * Captures rootView in its current state; it is called from the layout callback, so the view
     * has already been measured.
     */
    public Bitmap captureBitmap() {
        return ImagePrintUtils.captureView(rootView);
    }

    /**
     * Bold reaches only views with these IDs inside llContent; this list uses tvUnit where the
     * header list uses tvFoodUnit.
     */
    public void setContentBold(boolean bold) {
        PrintStyleHelper.applyBold(llContent, bold, Arrays.asList(
                R.id.tvFoodName,
                R.id.tvFoodQuantity,
                R.id.tvUnit
        ));
    }

    /**
     * Applies the same helper to llHeader with the longer ID list.
     */
    public void setHeaderBold(boolean bold) {
        PrintStyleHelper.applyBold(llHeader, bold, Arrays.asList(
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
}
