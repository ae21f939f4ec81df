/*
 * Shows a preview of the one-ticket kitchen bill and can host the ticket that is actually printed.
 * initView restores the PrintInfo passed by newInstance and applies its OneTicket settings to row
 * visibility, header and content text sizes, and bold styles. The settings screen calls a set of
 * alias methods that forward to those setters. addPrintFragment, also reached through
 * loadPrintFragment, fills containerPrint with a new K80KitchenBillToPrintFragment built from the
 * parent's current control PrintInfo.
 */
package vn.com.cyretro.qlnh.fragment.printersettingkitchen.k80;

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

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.fragment.LANPrintKitchenSettingFragment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public class K80KitchenBillFragment extends BasePrintFragment {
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

    @Override
    protected int getLayout() {
        return R.layout.fragment_k80_kitchen_bill;
    }

    @Override
    protected String getTAG() {
        return K80KitchenBillFragment.class.getSimpleName();
    }

    /**
     * Uses the same scheme as the K58 print fragment: PrintInfo goes into the arguments as JSON
     * under KEY_INIT, and null is returned if serializing throws.
     */
    public static K80KitchenBillFragment newInstance(PrintInfo printInfo) {
        K80KitchenBillFragment fragment = null;
        try {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_INIT", GsonHelper.getDefaultGson().toJson(printInfo));
            fragment = new K80KitchenBillFragment();
            fragment.setArguments(bundle);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return fragment;
    }

    /**
     * set text size cho header
     */
    public void setHeaderTextSize(PrintStyleHelper.TextSizeConfig config) {
        // Header sizes come from the k80 fields of the config: the title uses k80TitleSize, and
        // both tvKitchenBar and the header container use k80KitchenBarSize.
        tvTitle.setTextSize(config.k80TitleSize);
        tvKitchenBar.setTextSize(config.k80KitchenBarSize);

        PrintStyleHelper.applyTextSize(
                llHeader,
                config.k80KitchenBarSize);
    }

    public void setGuessQuantityVisible(boolean visible) {
        try {
            containerGuessQuantity
                    .setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        // The visibility setters catch their own errors, but the size and bold setters do not. An
        // exception in one of those is caught here and skips every later step.
        try {
            String json = getArguments().getString("KEY_INIT");
            PrintInfo printInfo = GsonHelper.getDefaultGson().fromJson(json, PrintInfo.class);

            setWaiterVisible(printInfo.ismIsDisplayServiceOneTicket());
            setOrderDateVisible(printInfo.ismIsDisplayOrderDateOneTicket());
            setGuessQuantityVisible(printInfo.ismIsDisplayGuessQuantityOneTicket());
            setKitchenBarVisible(printInfo.ismIsDisplayKitchenBarOneTicket());
            setSenderVisible(printInfo.isDisplaySenderOneTicket());
            setHeaderTextSize(PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()));
            setContentTextSize(PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()));
            setHeaderBold(printInfo.isBoldHeaderOneTicket());
            setContentBold(printInfo.isBoldContentOneTicket());
            setPrintTemplate(printInfo.getEPrintTemplate());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setKitchenBarVisible(boolean visible) {
        try {
            tvKitchenBar
                    .setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setOrderDateVisible(boolean visible) {
        try {
            containerOrderDate
                    .setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setSenderVisible(boolean visible) {
        try {
            containerSender
                    .setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setWaiterVisible(boolean visible) {
        try {
            containerWaiter
                    .setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Acts only when the direct parent is a LANPrintKitchenSettingFragment; otherwise nothing
     * changes. Each call builds a fresh print fragment from the parent's current control
     * PrintInfo, so the printed ticket reflects the settings at the moment of the call.
     */
    public void addPrintFragment() {
        try {
            if (getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                LANPrintKitchenSettingFragment parentFragment = (LANPrintKitchenSettingFragment) getParentFragment();
                PrintInfo printInfo = parentFragment.getControlPrintInfo();
                // Clears any views left in the container, and replace then removes any earlier
                // fragment added to containerPrint. The commit is asynchronous, so the new
                // fragment is not yet attached when this method returns.
                containerPrint.removeAllViews();
                K80KitchenBillToPrintFragment k80KitchenBillFragment = K80KitchenBillToPrintFragment.newInstance(printInfo);

                getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.containerPrint,
                                k80KitchenBillFragment,
                                K80KitchenBillToPrintFragment.class.getSimpleName())
                        .commit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Removes the given fragment from this fragment's children without adding anything. A null
     * argument leaves the transaction uncommitted, so nothing happens. commitAllowingStateLoss
     * lets the removal go through even after the state has been saved.
     */
    public void showChildFragment(Fragment fragment) {
        try {
            FragmentTransaction transaction = getChildFragmentManager()
                    .beginTransaction();

            if (fragment != null) {
                transaction.remove(fragment);
                transaction.setTransition(8194);
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setContentTextSize(PrintStyleHelper.TextSizeConfig config) {
        // Content text also uses k80KitchenBarSize, so header and content rows get the same size
        // when both configs come from the same size type.
        PrintStyleHelper.applyTextSize(
                llContent,
                config.k80KitchenBarSize);
    }

    public void setPrintTemplate(PrintTemplate printTemplate) {
    }

    public void setContentBold(boolean isBold) {
        // Besides name and quantity, content bold here also covers tvFoodUnit.
        PrintStyleHelper.applyBold(llContent, isBold,
                Arrays.asList(R.id.tvFoodName,
                        R.id.tvFoodQuantity,
                        R.id.tvFoodUnit));
    }

    public void setHeaderBold(boolean isBold) {
        PrintStyleHelper.applyBold(llHeader, isBold,
                Arrays.asList(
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
        setContentTextSize(config);
    }

    /** Header text size. */
    public void applyPageOrientation(PrintStyleHelper.TextSizeConfig config) {
        setHeaderTextSize(config);
    }

    public void applyFont(PrintTemplate template) {
        setPrintTemplate(template);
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
     * This has the same precondition as addPrintFragment and does nothing unless the parent is a
     * LANPrintKitchenSettingFragment.
     */
    public void loadPrintFragment() {
        addPrintFragment();
    }
}
