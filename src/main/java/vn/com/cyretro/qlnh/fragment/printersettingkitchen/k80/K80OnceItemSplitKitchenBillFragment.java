/*
 * Shows a preview of the single-item K80 kitchen ticket and hosts the fragment that produces the
 * printed copy. newInstance stores the PrintInfo as JSON under "KEY_INIT". initView parses it and
 * applies row visibility, header and content text sizes, bold and the content template, and single
 * settings can later be changed one at a time through the public setters and their forwarding
 * names. addPrintFragment reads the current PrintInfo from the parent
 * LANPrintKitchenSettingFragment and places a K80OnceItemSplitKitchenBillToPrintFragment in
 * containerPrint. removePrintFragment takes a given fragment out again.
 */
package vn.com.cyretro.qlnh.fragment.printersettingkitchen.k80;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import printsetting.BasePrintFragment;
import printstyle.PrintStyleHelper;

import java.util.Arrays;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.fragment.LANPrintKitchenSettingFragment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import androidx.fragment.app.FragmentTransaction;

public class K80OnceItemSplitKitchenBillFragment extends BasePrintFragment {

    /**
     * Hosts the child print fragment; addPrintFragment clears its views and replaces whatever
     * fragment it holds.
     */
    @BindView(R.id.containerPrint)
    ScrollView containerPrint;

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
     * Produces the JSON that initView expects; if serialization throws, the error is logged and
     * null is returned.
     */
    public static K80OnceItemSplitKitchenBillFragment newInstance(PrintInfo mPrintInfo) {
        K80OnceItemSplitKitchenBillFragment fragment = null;
        try {
            Bundle args = new Bundle();
            String strPrintInfo = GsonHelper.getDefaultGson().toJson(mPrintInfo);
            args.putString("KEY_INIT", strPrintInfo);
            fragment = new K80OnceItemSplitKitchenBillFragment();
            fragment.setArguments(args);

        }catch (Exception e) {
            CommonUtils.logException(e);
        }
        return fragment;
    }

    /**
     * Reads titleSize and textSize from the config, whereas the print fragment's version reads
     * printTitleSize and printTextSize.
     */
    public void applyHeaderStyle(PrintStyleHelper.TextSizeConfig s) {
        tvTitle.setTextSize(s.titleSize);
        tvKitchenBar.setTextSize(s.textSize);
        PrintStyleHelper.applyTextSize(llHeader, s.textSize);
    }

    /**
     * Exactly one content layout is visible, and anything but PRINT_TEMPLATE_2 shows template 1. A
     * null template throws in the switch, which is logged, and nothing changes.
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

    public void setGuessQuantityVisible(boolean mIsDisplayGuessQuantityOnceItem) {
        try {
            containerGuessQuantity.setVisibility(mIsDisplayGuessQuantityOnceItem ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Settings apply in a fixed order. The row toggles catch their own errors, but a failing size
     * or bold step skips every later step, the template included. Missing arguments or JSON that
     * fails to parse leave the layout defaults.
     */
    @Override
    protected void initView(View view) {
        try {
            String info = getArguments().getString("KEY_INIT");
            PrintInfo mPrintInfo = GsonHelper.getDefaultGson().fromJson(info, PrintInfo.class);
            setWaiterVisible(mPrintInfo.ismIsDisplayServiceOnceItem());
            setOrderDateVisible(mPrintInfo.ismIsDisplayOrderDateOnceItem());
            setGuessQuantityVisible(mPrintInfo.isIsDisplayGuessQuantityOnceItem());
            setKitchenBarVisible(mPrintInfo.isIsDisplayKitchenBarOnceItem());
            setSenderVisible(mPrintInfo.isDisplaySenderOnceItem());
            PrintStyleHelper.TextSizeConfig headerSize = PrintStyleHelper.getTextSizeConfig(mPrintInfo.getSizeTypeHeaderOnceItem());
            applyHeaderStyle(headerSize);
            PrintStyleHelper.TextSizeConfig contentSize = PrintStyleHelper.getTextSizeConfig(mPrintInfo.getSizeTypeContentOnceItem());
            applyContentStyle(contentSize);
            setHeaderBold(mPrintInfo.isBoldHeaderOnceItem());
            setContentBold(mPrintInfo.isBoldContentOnceItem());
            applyTemplate(mPrintInfo.getEPrintTemplate());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * GONE removes the row's space from the preview instead of leaving a blank gap.
     */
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

    public void setWaiterVisible(boolean mIsDisplayServiceOnceItem) {
        try {
            containerWaiter.setVisibility(mIsDisplayServiceOnceItem ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Does nothing unless the direct parent is LANPrintKitchenSettingFragment. The new print
     * fragment gets that parent's current control settings, not this fragment's own arguments.
     */
    public void addPrintFragment() {
        try {
            if(getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                PrintInfo printInfo = ((LANPrintKitchenSettingFragment) getParentFragment()).getControlPrintInfo();
                // Clears leftover views first; replace then swaps out any fragment already in the
                // container.
                containerPrint.removeAllViews();
                K80OnceItemSplitKitchenBillToPrintFragment fragment = K80OnceItemSplitKitchenBillToPrintFragment
                        .newInstance(printInfo);
                // commit() is asynchronous, so the print fragment attaches later. If it is called
                // after state has been saved it throws IllegalStateException, which is logged, and
                // nothing is added.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.containerPrint, fragment, K80OnceItemSplitKitchenBillToPrintFragment.class.getSimpleName())
                        .commit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * With a null fragment the transaction is started but never committed, so nothing happens.
     * commitAllowingStateLoss lets the removal go through even after state is saved, though the
     * change may not survive a state restore.
     */
    public void removePrintFragment(Fragment fragment) {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (fragment != null) {
                transaction.remove(fragment);
                // fragment close transition
                transaction.setTransition(8194);
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sizes only the text under llContent using the config's textSize; the header is sized
     * separately.
     */
    public void applyContentStyle(PrintStyleHelper.TextSizeConfig s) {
        PrintStyleHelper.applyTextSize(llContent, s.textSize);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_k80_kitchen_bill_once_item_split;
    }

    @Override
    protected String getTAG() {
        return K80OnceItemSplitKitchenBillFragment.class.getSimpleName();
    }


    /**
     * Bold reaches only these IDs inside llContent.
     */
    public void setContentBold(boolean bold) {
        PrintStyleHelper.applyBold(llContent, bold, Arrays.asList(
                R.id.tvFoodName,
                R.id.tvFoodQuantity,
                R.id.tvFoodUnit
        ));
    }

    /**
     * Header bold uses the longer ID list, searched inside llHeader.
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

    // The settings screen (LANPrintKitchenSettingFragment) drives the preview through these names.

    /** Bold content toggle. */
    public void setSelected(boolean isBold) {
        setContentBold(isBold);
    }

    /** Content text size. */
    public void applyPageSize(PrintStyleHelper.TextSizeConfig config) {
        applyContentStyle(config);
    }

    /** Header text size. */
    public void applyPageOrientation(PrintStyleHelper.TextSizeConfig config) {
        applyHeaderStyle(config);
    }

    /**
     * Forwards to applyTemplate, so it only changes which content layout is visible.
     */
    public void applyFont(PrintTemplate template) {
        applyTemplate(template);
    }

    /** Order date row (the control's "display order date"). */
    public void setShowHeader(boolean visible) {
        setOrderDateVisible(visible);
    }

    /** Guest count row. */
    public void setShowTitle(boolean visible) {
        setGuessQuantityVisible(visible);
    }

    /** Kitchen/bar name. */
    public void setShowDate(boolean visible) {
        setKitchenBarVisible(visible);
    }

    /** Waiter row. */
    public void setShowKitchen(boolean visible) {
        setWaiterVisible(visible);
    }

    /** Sender row. */
    public void setShowService(boolean visible) {
        setSenderVisible(visible);
    }

    /**
     * Behaves exactly like addPrintFragment, including doing nothing when the parent is not
     * LANPrintKitchenSettingFragment.
     */
    public void loadPrintFragment() {
        addPrintFragment();
    }
}
