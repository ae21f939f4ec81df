/*
 * Shows an on-screen preview of a kitchen ticket for the K58 layout and, when asked, swaps in a
 * second fragment that renders the same ticket for printing. newInstance stores a PrintInfo as
 * JSON under KEY_INIT. initView reads it back and applies each row visibility, text size, bold and
 * template setting from the OneTicket fields in turn. The hosting settings screen can then change
 * single settings through the public setters or their aliases. loadPrintFragment places a
 * K58KitchenBillToPrintFragment into containerPrint, and that child removes itself again through
 * removeChildFragment after printing.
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

public class K58KitchenBillFragment extends BasePrintFragment {

    /**
     * Host for the print child; loadPrintFragment clears its views before replacing its content.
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

    /**
     * Serializes printInfo with the shared Gson under KEY_INIT, the key initView reads back. If
     * serialization throws, the exception is logged and null is returned, so callers get no
     * fragment.
     */
    public static K58KitchenBillFragment newInstance(PrintInfo printInfo) {
        K58KitchenBillFragment fragment = null;
        try {
            Bundle args = new Bundle();
            args.putString("KEY_INIT", GsonHelper.getDefaultGson().toJson(printInfo));
            fragment = new K58KitchenBillFragment();
            fragment.setArguments(args);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_k58_kitchen_bill;
    }

    @Override
    protected void initView(View viewRoot) {
        // The settings are applied in a fixed order: visibilities, then header and content sizes,
        // then bold, then template. Missing arguments (a fragment not built by newInstance) or any
        // throwing step are caught and logged, and the steps after it are skipped, so the preview
        // keeps its layout defaults for those settings.
        try {
            Bundle args = getArguments();
            String data = args.getString("KEY_INIT");
            PrintInfo printInfo = GsonHelper.getDefaultGson().fromJson(data, PrintInfo.class);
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

    @Override
    protected String getTAG() {
        return K58KitchenBillFragment.class.getSimpleName();
    }

    /**
     * Each visibility setter uses GONE rather than INVISIBLE, so a hidden row takes no space. A
     * null binding, before binding or after unbind, is caught and logged instead of thrown.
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
     * The title uses titleSize, while the kitchen bar name and the header rows use textSize. The
     * print fragment reads printTitleSize and printTextSize from the same config instead, so
     * screen and printout can differ. There is no try block here, so a null config throws to the
     * caller; initView catches it.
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
     * These ids are passed to applyBoldExcept as the header's exclusion list. The list is rebuilt
     * on every call.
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
     * tvFoodUnit is excluded here but not in K58KitchenBillToPrintFragment.setContentBold.
     */
    public void setContentBold(boolean isBold) {
        List<Integer> excludeContent = Arrays.asList(
                R.id.tvFoodName,
                R.id.tvFoodQuantity,
                R.id.tvFoodUnit);

        PrintStyleHelper.applyBoldExcept(llContent, isBold, excludeContent);

    }


    public void applyPrintTemplate(PrintTemplate template) {

    }

    /**
     * Called by the print child to take itself out after printing. commitAllowingStateLoss lets
     * the removal go through even after the host's state is saved, where commit would throw. A
     * null fragment begins a transaction that is never committed.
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
     * Acts only when the direct parent is LANPrintKitchenSettingFragment, and it uses that
     * fragment's current control PrintInfo rather than the KEY_INIT copy. The child looks two
     * levels up for the same settings fragment, so this nesting must be kept for printing to
     * happen.
     */
    public void loadPrintFragment(){

        try{
            Fragment parentFragment = getParentFragment();
            if(parentFragment instanceof LANPrintKitchenSettingFragment){
                LANPrintKitchenSettingFragment printKitchenSettingFragment = (LANPrintKitchenSettingFragment)parentFragment;

                PrintInfo info = printKitchenSettingFragment.getControlPrintInfo();
                // Clears any leftover views in the container before the replace transaction adds
                // the new child's view.
                containerPrint.removeAllViews();
                K58KitchenBillToPrintFragment subFragment = K58KitchenBillToPrintFragment.newInstance(info);
                // commit runs later, so the child is created and laid out afterwards and prints
                // from its own layout listener. commit throws if state is already saved; the catch
                // logs that.
                getChildFragmentManager().beginTransaction().
                        replace(R.id.containerPrint,subFragment,K58KitchenBillToPrintFragment.class.getSimpleName()).
                        commit();

            }
        }catch (Exception e){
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
     * Alias the settings screen calls for the print template; it forwards the template unchanged.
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
