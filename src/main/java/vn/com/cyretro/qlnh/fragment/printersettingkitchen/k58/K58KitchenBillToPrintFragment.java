/*
 * Renders a kitchen ticket from a PrintInfo, sends a bitmap of it to the printer once the view has
 * been laid out, and then has itself removed. newInstance stores the PrintInfo as JSON. initView
 * decodes it, and applyPrintInfo applies the OneTicket visibility, size and bold settings using
 * the print-size fields of each text size config. onActivityCreated arms a one-shot global layout
 * listener on rootView. On the first handled layout pass that listener finds the settings fragment
 * two levels up, prints through its control fragment, and asks the parent K58KitchenBillFragment
 * to remove this fragment.
 */
package vn.com.cyretro.qlnh.fragment.printersettingkitchen.k58;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import printsetting.BaseBillFragment;
import printstyle.PrintStyleHelper;

import java.util.Arrays;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.fragment.LANPrintKitchenSettingFragment;
import vn.com.cyretro.qlnh.fragment.printersettingkitchen.LANPrintKitchenSettingControlFragment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public class K58KitchenBillToPrintFragment extends BaseBillFragment {
    @BindView(R.id.containerWaiter)
    LinearLayout containerWaiter;
    @BindView(R.id.containerOrderDate)
    LinearLayout containerOrderDate;
    @BindView(R.id.containerGuessQuantity)
    LinearLayout containerGuessQuantity;
    @BindView(R.id.containerSender)
    LinearLayout containerSender;
    @BindView(R.id.llHeader)
    LinearLayout llHeader;
    @BindView(R.id.llContent)
    LinearLayout llContent;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvKitchenBar)
    TextView tvKitchenBar;
    @BindView(R.id.rootView)
    LinearLayout rootView;

    /**
     * Uses the same KEY_INIT contract as the preview fragment. If Gson throws, the error is logged
     * and null is returned.
     */
    public static K58KitchenBillToPrintFragment newInstance(PrintInfo printInfo) {
        K58KitchenBillToPrintFragment fragment = null;
        Bundle args = new Bundle();
        try {
            args.putString("KEY_INIT", GsonHelper.getDefaultGson().toJson(printInfo));
            fragment = new K58KitchenBillToPrintFragment();
            fragment.setArguments(args);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_k58_kitchen_bill_to_print;
    }

    /**
     * Uses printTitleSize and printTextSize rather than the on-screen titleSize and textSize, so
     * one config can give different sizes for the printout and the preview.
     */
    public void applyHeaderTextSize(PrintStyleHelper.TextSizeConfig config) {
        tvTitle.setTextSize(config.printTitleSize);
        tvKitchenBar.setTextSize(config.printTextSize);
        PrintStyleHelper.applyTextSize(llHeader, config.printTextSize);
    }

    public void applyPrintTemplate(PrintTemplate template) {
    }
    public void applyContentTextSize(PrintStyleHelper.TextSizeConfig config) {
        PrintStyleHelper.applyTextSize(llContent, config.printTextSize);
    }

    public void setHeaderBold(boolean isBold) {
        List<Integer> excludeHeader = Arrays.asList(
                R.id.tvFoodName,
                R.id.tvFoodQuantity,
                R.id.tvFoodUnit,
                R.id.tvTable,
                R.id.tvOrder,
                R.id.tvTime,
                R.id.tvGuessNumber,
                R.id.tvWaiter,
                R.id.tvNote,
                R.id.tvSender);
        PrintStyleHelper.applyBoldExcept(llHeader, isBold, excludeHeader);
    }

    /**
     * Only food name and quantity are excluded here; the preview fragment also excludes
     * tvFoodUnit.
     */
    public void setContentBold(boolean isBold) {
        List<Integer> excludeContent = Arrays.asList(
                R.id.tvFoodName,
                R.id.tvFoodQuantity);

        PrintStyleHelper.applyBoldExcept(llContent, isBold, excludeContent);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The flag must be set before the listener is added, because the listener does nothing
            // while it is false. It is cleared after the first handled pass, so later relayouts do
            // not print again.
            awaitingLayout = true;
            observeLayout(rootView);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }


    }

    /**
     * Within this class it is called only from the layout listener, after the settings from
     * applyPrintInfo have been laid out.
     */
    public Bitmap captureBitmap() {
        return ImagePrintUtils.captureView(rootView);
    }

    @Override
    protected void initView(View viewRoot) {
        // Decodes KEY_INIT and hands it to applyPrintInfo. Missing arguments or unparsable JSON
        // are logged and leave the layout's own defaults.
        try {
            Bundle args = getArguments();
            String data = args.getString("KEY_INIT");
            PrintInfo printInfo = GsonHelper.getDefaultGson().fromJson(data, PrintInfo.class);
            applyPrintInfo(printInfo);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }


    }

    /**
     * True from onActivityCreated until the first layout pass that the listener handles without an
     * exception.
     */
    private boolean awaitingLayout = false;

    // Once laid out, sends the rendered bill to the printer and removes this fragment from its parent.
    public void observeLayout(View rootView) {
        try {
            ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();

            // Detaching the listener from an earlier call means repeated calls leave only one
            // listener on the tree.
            if (layoutListener != null) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }

            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {

                        if (awaitingLayout) {

                            // The parent is expected to be the hosting K58KitchenBillFragment. Its
                            // parent must be LANPrintKitchenSettingFragment for anything to print.
                            // If this fragment has no parent this call throws and the catch logs
                            // it; because the flag and listener stay in place, the listener tries
                            // again on the next layout.
                            Fragment grandParentFragment = getParentFragment().getParentFragment();

                            if (grandParentFragment instanceof LANPrintKitchenSettingFragment) {

                                LANPrintKitchenSettingFragment settingFragment = (LANPrintKitchenSettingFragment) grandParentFragment;
                                LANPrintKitchenSettingControlFragment controlFragment = settingFragment.getControlFragment();
                                if (controlFragment != null) {

                                    // rbAnyPOS picks the route: when it is checked the bitmap goes
                                    // to printBitmapViaUsb, otherwise to excutePrint. Each branch
                                    // captures a fresh bitmap at this moment.
                                    if (controlFragment.rbAnyPOS.isChecked()) {
                                        controlFragment.printBitmapViaUsb(captureBitmap());

                                    } else {

                                        controlFragment.excutePrint(captureBitmap());

                                    }

                                    // Removal is requested only after the print call returns and
                                    // only when the parent is a K58KitchenBillFragment. The
                                    // removal transaction is committed, so the view is detached
                                    // later rather than inside this callback.
                                    if (getParentFragment() instanceof K58KitchenBillFragment) {
                                        K58KitchenBillFragment parent = (K58KitchenBillFragment) getParentFragment();
                                        parent.removeChildFragment(K58KitchenBillToPrintFragment.this);
                                    }

                                }

                            }
                            // Also reached when no settings or control fragment was found, so a
                            // failed lookup disarms the listener without printing. Removing the
                            // listener stops it from running on every later layout pass.
                            awaitingLayout = false;
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        }


                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            };

            viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Kept so observeLayout can detach the previous listener before adding a new one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    protected String getTAG() {
        return K58KitchenBillToPrintFragment.class.getSimpleName();
    }

    /**
     * GONE rather than INVISIBLE, so a hidden row leaves no gap in the rendered ticket. A null
     * binding is logged instead of thrown.
     */
    public void setWaiterVisible(boolean visible) {
        try {
            containerWaiter.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setOrderDateVisible(boolean visible) {
        try {
            containerOrderDate.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setGuessQuantityVisible(boolean visible) {
        try {
            containerGuessQuantity.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setKitchenBarVisible(boolean visible) {
        try {
            tvKitchenBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setSenderVisible(boolean visible) {
        try {
            containerSender.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Applies the OneTicket settings in the same order as the preview fragment's initView. The
     * size and bold steps have no try of their own; if one throws, the later steps are skipped and
     * the exception is logged here. A null printInfo fails at the first getter and changes
     * nothing.
     */
    public void applyPrintInfo(PrintInfo printInfo) {
        try {
            setWaiterVisible(printInfo.ismIsDisplayServiceOneTicket());
            setOrderDateVisible(printInfo.ismIsDisplayOrderDateOneTicket());
            setGuessQuantityVisible(printInfo.ismIsDisplayGuessQuantityOneTicket());
            setKitchenBarVisible(printInfo.ismIsDisplayKitchenBarOneTicket());
            setSenderVisible(printInfo.isDisplaySenderOneTicket());
            applyHeaderTextSize(PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()));
            applyContentTextSize(PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()));
            setHeaderBold(printInfo.isBoldHeaderOneTicket());
            setContentBold(printInfo.isBoldContentOneTicket());
            applyPrintTemplate(printInfo.getEPrintTemplate());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }
}
