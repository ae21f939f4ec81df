/*
 * Shows an on-screen preview of the once-item kitchen ticket for the K58 layout using the OnceItem
 * fields of PrintInfo, and can hand off to K58OnceItemKitchenBillToPrintFragment for printing.
 * newInstance stores the PrintInfo as JSON under KEY_INIT. initView applies row visibility, text
 * size, bold and then template settings from it. The print template switches between two content
 * layouts, llContentTemp1 and llContentTemp2. The settings screen adjusts single settings through
 * the public setters and their aliases, and removeChildFragment takes a child fragment out again.
 */
package vn.com.cyretro.qlnh.fragment.printersettingkitchen.k58;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import printsetting.BasePrintFragment;
import printstyle.PrintStyleHelper;

import java.util.Arrays;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.fragment.LANPrintKitchenSettingFragment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public class K58OnceItemKitchenBillFragment extends BasePrintFragment {
    /**
     * Alternative content layouts; a successful applyPrintTemplate leaves exactly one of the two
     * visible.
     */
    @BindView(R.id.llContentTemp1)
    LinearLayout llContentTemp1;
    @BindView(R.id.llContentTemp2)
    LinearLayout llContentTemp2;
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

    /**
     * KEY_INIT is the key initView reads back. If Gson serialization throws, the error is logged
     * and null is returned.
     */
    public static K58OnceItemKitchenBillFragment newInstance(PrintInfo printInfo) {
        K58OnceItemKitchenBillFragment fragment = null;
        try {

            Bundle args = new Bundle();
            args.putString("KEY_INIT", GsonHelper.getDefaultGson().toJson(printInfo));

            fragment = new K58OnceItemKitchenBillFragment();
            fragment.setArguments(args);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_k58_kitchen_bill_once_item;
    }

    @Override
    protected void initView(View viewRoot) {
        // Reads the OnceItem variant of each setting, except the template, which comes from the
        // same getEPrintTemplate the one-ticket preview reads. Missing arguments or a throwing
        // step are logged, and the remaining steps are skipped.
        try {

            Bundle args = getArguments();

            String data = args.getString("KEY_INIT");
            PrintInfo printInfo = GsonHelper.getDefaultGson().fromJson(data, PrintInfo.class);
            setWaiterVisible(printInfo.ismIsDisplayServiceOnceItem());
            setOrderDateVisible(printInfo.ismIsDisplayOrderDateOnceItem());
            setGuessQuantityVisible(printInfo.isIsDisplayGuessQuantityOnceItem());
            setKitchenBarVisible(printInfo.isIsDisplayKitchenBarOnceItem());
            setSenderVisible(printInfo.isDisplaySenderOnceItem());
            applyHeaderTextSize(PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOnceItem()));
            applyContentTextSize(PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()));
            setHeaderBold(printInfo.isBoldHeaderOnceItem());
            setContentBold(printInfo.isBoldContentOnceItem());
            applyPrintTemplate(printInfo.getEPrintTemplate());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    protected String getTAG() {
        return K58OnceItemKitchenBillFragment.class.getSimpleName();
    }

    /**
     * GONE rather than INVISIBLE, so a hidden row takes no space. A null binding is logged instead
     * of thrown.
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
     * The title uses titleSize, while the kitchen bar name and the rest of the header use
     * textSize. There is no try block, so a null config throws to the caller; initView catches it.
     */
    public void applyHeaderTextSize(PrintStyleHelper.TextSizeConfig config) {
        tvTitle.setTextSize(config.titleSize);
        tvKitchenBar.setTextSize(config.textSize);
        PrintStyleHelper.applyTextSize(llHeader, config.textSize);
    }

    public void applyContentTextSize(PrintStyleHelper.TextSizeConfig config) {
        PrintStyleHelper.applyTextSize(llContent, config.textSize);
    }

    /**
     * These ids are passed to applyBoldExcept as the header's exclusion list, which is rebuilt on
     * every call.
     */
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
     * Only food name and quantity are excluded; the one-ticket preview also excludes tvFoodUnit.
     */
    public void setContentBold(boolean isBold) {
        List<Integer> excludeContent = Arrays.asList(
                R.id.tvFoodName,
                R.id.tvFoodQuantity);

        PrintStyleHelper.applyBoldExcept(llContent, isBold, excludeContent);

    }

    /**
     * Shows the content layout matching the print template; template 1 is the default.
     */
    public void applyPrintTemplate(PrintTemplate template) {
        try {
            // Switching on a null template throws NullPointerException, which the catch logs,
            // leaving both layouts as they were. Example: PRINT_TEMPLATE_2 hides llContentTemp1
            // and shows llContentTemp2, while any other constant gives the template 1 result.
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
        } catch (Exception e) {
            CommonUtils.logException(e);
        }


    }

    /**
     * commitAllowingStateLoss lets the removal go through after the host's state is saved. A null
     * fragment begins a transaction that is never committed.
     */
    public void removeChildFragment(Fragment fragment) {
        try {
            FragmentTransaction fm = getChildFragmentManager().beginTransaction();
            if (fragment != null) {
                fm.remove(fragment);
                fm.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                fm.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs only when the direct parent is LANPrintKitchenSettingFragment, and uses its current
     * control PrintInfo rather than the KEY_INIT copy. Leftover views in containerPrint are
     * cleared first. The print child then replaces the container's content under its simple class
     * name. commit runs later and throws if state is already saved, which the catch logs.
     */
    public void loadPrintFragment() {
        try {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof LANPrintKitchenSettingFragment) {
                LANPrintKitchenSettingFragment printKitchenSettingFragment = (LANPrintKitchenSettingFragment) parentFragment;
                PrintInfo info = printKitchenSettingFragment.getControlPrintInfo();

                containerPrint.removeAllViews();
                K58OnceItemKitchenBillToPrintFragment subFragment = K58OnceItemKitchenBillToPrintFragment.newInstance(info);
                getChildFragmentManager().beginTransaction().
                        replace(R.id.containerPrint, subFragment, K58OnceItemKitchenBillToPrintFragment.class.getSimpleName()).
                        commit();

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    // The settings screen (LANPrintKitchenSettingFragment) drives the preview through these names.

    /** Bold content toggle. */
    public void setSelected(boolean isBold) {
        setContentBold(isBold);
    }

    /** Content text size. */
    public void applyPageSize(PrintStyleHelper.TextSizeConfig config) {
        applyContentTextSize(config);
    }

    /** Header text size. */
    public void applyPageOrientation(PrintStyleHelper.TextSizeConfig config) {
        applyHeaderTextSize(config);
    }

    /**
     * Alias the settings screen calls for the print template; through applyPrintTemplate it
     * switches which content layout is shown.
     */
    public void applyFont(PrintTemplate template) {
        applyPrintTemplate(template);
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
}
