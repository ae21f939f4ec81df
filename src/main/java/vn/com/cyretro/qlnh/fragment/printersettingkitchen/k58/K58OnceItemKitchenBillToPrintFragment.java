/*
 * Renders one kitchen-bill layout from a serialized PrintInfo, prints it as a bitmap once the view
 * has been laid out, then asks its parent to remove it. newInstance stores the PrintInfo as JSON
 * in the arguments, and initView reads it back so applyPrintInfo can show or hide the optional
 * rows, set text sizes and bold, and pick a content template. onActivityCreated arms the
 * awaitingLayout flag and registers a global layout listener on rootView. On the first pass that
 * listener captures rootView and hands the bitmap to the control fragment of the
 * LANPrintKitchenSettingFragment two levels up. Many steps catch and log exceptions instead of
 * throwing.
 */
package vn.com.cyretro.qlnh.fragment.printersettingkitchen.k58;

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

import com.google.gson.Gson;

import java.util.Arrays;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.fragment.LANPrintKitchenSettingFragment;
import vn.com.cyretro.qlnh.fragment.printersettingkitchen.LANPrintKitchenSettingControlFragment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public class K58OnceItemKitchenBillToPrintFragment extends BaseBillFragment {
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
     * Set in onActivityCreated and cleared by the layout listener after its first handled pass.
     */
    private boolean awaitingLayout;
    /**
     * The listener most recently registered by addLayoutListener, kept so that a repeat call can
     * unregister it first.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Serializes printInfo to JSON under KEY_INIT, which initView reads back. If serialization
     * throws, the exception is logged and null is returned, so callers must handle a null
     * fragment.
     */
    public static K58OnceItemKitchenBillToPrintFragment newInstance(PrintInfo printInfo) {
        Bundle args = new Bundle();
        K58OnceItemKitchenBillToPrintFragment fragment = null;
        try {
            Gson gson = GsonHelper.getDefaultGson();
            args.putString("KEY_INIT", gson.toJson(printInfo));
            fragment = new K58OnceItemKitchenBillToPrintFragment();
            fragment.setArguments(args);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return fragment;
    }

    /**
     * Prints the rendered view once, on the first layout pass after creation.
     */
    public void addLayoutListener(final View mainLayout) {
        try {
            // Unregisters the previous listener so that a repeated call leaves only one of these
            // listeners attached to the tree.
            if (layoutListener != null) {
                mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // The listener is removed after the first completed pass; this flag
                        // makes only the first pass print.
                        if (awaitingLayout) {
                            // Printing happens only when the grandparent is a
                            // LANPrintKitchenSettingFragment; a null direct parent throws here and
                            // is logged by the catch below.
                            if (getParentFragment().getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                                Bitmap bitmap;
                                LANPrintKitchenSettingControlFragment controlFragment = ((LANPrintKitchenSettingFragment) getParentFragment().getParentFragment()).getControlFragment();
                                if(controlFragment != null){
                                    // rbAnyPOS selects the USB path; otherwise excutePrint
                                    // receives the bitmap. Either way the capture runs now, after
                                    // layout, so rootView already has its measured size.
                                    if (controlFragment.rbAnyPOS.isChecked()) {
                                        bitmap = captureBitmap();
                                        controlFragment.printBitmapViaUsb(bitmap);
                                    } else {
                                        controlFragment.excutePrint(captureBitmap());

                                    }
                                    // Removal is attempted only after a control fragment was found
                                    // and the print call returned, and only when the direct parent
                                    // is a K58OnceItemKitchenBillFragment.
                                    if (getParentFragment() instanceof K58OnceItemKitchenBillFragment)
                                        ((K58OnceItemKitchenBillFragment) getParentFragment()).removeChildFragment(K58OnceItemKitchenBillToPrintFragment.this);
                                }

                            }
                            // Also reached without printing when the grandparent check fails or no
                            // control fragment exists; either way the listener then unregisters
                            // itself.
                            awaitingLayout = false;
                            mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            };
            mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_k58_kitchen_bill_once_item_to_print;
    }

    /**
     * Each visibility setter maps true to VISIBLE and false to GONE, so a hidden row also gives up
     * its space in the captured layout. A call made before the views are bound logs the resulting
     * exception instead of throwing.
     */
    public void setWaiterVisible(boolean isVisible) {
        try {
            containerWaiter.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setOrderDateVisible(boolean isVisible) {
        try {
            containerOrderDate.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setGuessQuantityVisible(boolean isVisible) {
        try {
            containerGuessQuantity.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setKitchenBarVisible(boolean isVisible) {
        try {
            tvKitchenBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setSenderVisible(boolean isVisible) {
        try {
            containerSender.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            Gson gson = GsonHelper.getDefaultGson();
            // Missing arguments (a fragment not made by newInstance) or unparsable JSON end in a
            // catch, which leaves the layout as it was inflated.
            PrintInfo printInfo = gson.fromJson(getArguments().getString("KEY_INIT"), PrintInfo.class);
            applyPrintInfo(printInfo);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The visibility setters log their own failures and carry on. A null printInfo, or a throw
     * from the size or bold steps, skips every step after it.
     */
    public void applyPrintInfo(PrintInfo printInfo) {
        try {
            setWaiterVisible(printInfo.ismIsDisplayServiceOnceItem());
            setOrderDateVisible(printInfo.ismIsDisplayOrderDateOnceItem());
            setGuessQuantityVisible(printInfo.isIsDisplayGuessQuantityOnceItem());
            setKitchenBarVisible(printInfo.isIsDisplayKitchenBarOnceItem());
            setSenderVisible(printInfo.isDisplaySenderOnceItem());
            // Textsize
            applyTextSizes(PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOnceItem()));
            applyContentTextSize(PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()));
            // Bold
            this.setHeaderBold(printInfo.isBoldHeaderOnceItem());
            this.setContentBold(printInfo.isBoldContentOnceItem());
            // Template
            applyTemplate(printInfo.getEPrintTemplate());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Arms the one-shot print for the layout pass that follows this point.
            awaitingLayout = true;
            addLayoutListener(rootView);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Draws rootView through ImagePrintUtils.captureView. A view has no size before layout, which
     * is why the layout listener calls this rather than initView.
     */
    public Bitmap captureBitmap() {
        return ImagePrintUtils.captureView(rootView);
    }

    /**
     * Apply text size for header section.
     */
    public void applyTextSizes(PrintStyleHelper.TextSizeConfig config) {
        // The title takes printTitleSize, while the kitchen/bar line and the rest of llHeader take
        // printTextSize.
        tvTitle.setTextSize(config.printTitleSize);
        tvKitchenBar.setTextSize(config.printTextSize);
        PrintStyleHelper.applyTextSize(llHeader, config.printTextSize);
    }

    /**
     * Apply text size for content section.
     */
    public void applyContentTextSize(PrintStyleHelper.TextSizeConfig config) {
        PrintStyleHelper.applyTextSize(llContent, config.printTextSize);
    }

    /**
     * Toggle bold for content section.
     */
    public void setContentBold(boolean isBold) {
        // The two food ids are passed to applyBoldExcept as exceptions to the content-wide toggle.
        PrintStyleHelper.applyBoldExcept(llContent, isBold,
                Arrays.asList(R.id.tvFoodName, R.id.tvFoodQuantity));
    }

    /**
     * Toggle bold for header section.
     */
    public void setHeaderBold(boolean isBold) {
        // The header passes a longer exception list, the ids from tvFoodName through tvSender.
        PrintStyleHelper.applyBoldExcept(llHeader, isBold,
                Arrays.asList(R.id.tvFoodName, R.id.tvFoodQuantity, R.id.tvFoodUnit,
                        R.id.tvTable, R.id.tvOrder, R.id.tvTime, R.id.tvGuessNumber,
                        R.id.tvWaiter, R.id.tvNote, R.id.tvSender));
    }

    /**
     * Apply print template layout.
     */
    public void applyTemplate(PrintTemplate printTemplate) {
        try {
            // Any value other than PRINT_TEMPLATE_2 shows template 1. A null template makes the
            // switch throw, which is logged and leaves both containers as they were.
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

    @Override
    protected String getTAG() {
        return K58OnceItemKitchenBillToPrintFragment.class.getSimpleName();
    }

}
