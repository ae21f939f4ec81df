/*
 * Renders a sample once-item split kitchen bill styled by a PrintInfo and, on request, places a
 * print-side fragment into containerPrint. newInstance stores the PrintInfo as JSON in the
 * arguments, and initView reads it back to set row visibility, text sizes, bold and template. A
 * LANPrintKitchenSettingFragment parent drives later changes through the alias methods at the
 * bottom, which forward to the same setters. That parent also supplies the PrintInfo used by
 * showPrintPreview.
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

import com.google.gson.Gson;

import java.util.Arrays;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.fragment.LANPrintKitchenSettingFragment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public class K58OnceItemSplitKitchenBillFragment extends BasePrintFragment {
    /**
     * The scroll container that showPrintPreview empties and then fills with the print fragment.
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
     * Logs and returns null when the PrintInfo cannot be serialized; the JSON goes under KEY_INIT
     * for initView.
     */
    public static K58OnceItemSplitKitchenBillFragment newInstance(PrintInfo printInfo) {
        K58OnceItemSplitKitchenBillFragment fragment = null;
        try {
            Bundle args = new Bundle();
            Gson gson = GsonHelper.getDefaultGson();
            args.putString("KEY_INIT", gson.toJson(printInfo));
            fragment = new K58OnceItemSplitKitchenBillFragment();
            fragment.setArguments(args);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_k58_kitchen_bill_once_item_split;
    }

    /**
     * The visibility setters map true to VISIBLE and false to GONE, and they log rather than throw
     * if called before the views are bound.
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
            // A throw at any point, such as from missing arguments or from the size or bold
            // helpers, skips every step after it. The visibility setters and applyTemplate catch
            // their own failures.
            PrintInfo printInfo = gson.fromJson(getArguments().getString("KEY_INIT"), PrintInfo.class);
            setWaiterVisible(printInfo.ismIsDisplayServiceOnceItem());
            setOrderDateVisible(printInfo.ismIsDisplayOrderDateOnceItem());
            setGuessQuantityVisible(printInfo.isIsDisplayGuessQuantityOnceItem());
            setKitchenBarVisible(printInfo.isIsDisplayKitchenBarOnceItem());
            setSenderVisible(printInfo.isDisplaySenderOnceItem());
            applyTextSizes(PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOnceItem()));
            applyContentTextSize(PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()));
            setHeaderBold(printInfo.isBoldHeaderOnceItem());
            setContentBold(printInfo.isBoldContentOnceItem());
            applyTemplate(printInfo.getEPrintTemplate());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected String getTAG() {
        return K58OnceItemSplitKitchenBillFragment.class.getSimpleName();
    }

    public void applyTextSizes(PrintStyleHelper.TextSizeConfig config) {
        // The title takes titleSize, while the kitchen/bar line and the rest of llHeader take
        // printTextSize.
        tvTitle.setTextSize(config.titleSize);
        tvKitchenBar.setTextSize(config.printTextSize);
        PrintStyleHelper.applyTextSize(llHeader, config.printTextSize);
    }

    public void applyContentTextSize(PrintStyleHelper.TextSizeConfig config) {
        PrintStyleHelper.applyTextSize(llContent, config.printTextSize);
    }

    public void setContentBold(boolean isBold) {
        PrintStyleHelper.applyBoldExcept(llContent, isBold,
                Arrays.asList(R.id.tvFoodName, R.id.tvFoodQuantity));
    }

    public void setHeaderBold(boolean isBold) {
        // The whole header is toggled, with no ids excluded.
        PrintStyleHelper.applyBold(llHeader, isBold);
    }

    public void applyTemplate(PrintTemplate printTemplate) {
        try {
            // Any value other than PRINT_TEMPLATE_2 shows template 1. A null template makes the
            // switch throw, which is logged and leaves both containers unchanged.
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

    public void showPrintPreview() {
        try {
            // Does nothing unless the direct parent is a LANPrintKitchenSettingFragment, whose
            // current control PrintInfo seeds the new print fragment.
            if (getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                PrintInfo info = ((LANPrintKitchenSettingFragment) getParentFragment()).getControlPrintInfo();
                // Empties the scroll container so that the replace transaction adds the new print
                // fragment to a container with no children.
                containerPrint.removeAllViews();
                K58OnceItemSplitKitchenBillToPrintFragment fragment = K58OnceItemSplitKitchenBillToPrintFragment.newInstance(info);
                // commit is asynchronous, so the fragment is attached on a later main-thread pass.
                // commit throws if the parent's state is already saved, and the catch below logs
                // that.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.containerPrint, fragment,
                        K58OnceItemSplitKitchenBillToPrintFragment.class.getSimpleName()).commit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void removeChildFragment(Fragment fragment) {
        try {
            // A null fragment opens a transaction that is never committed. commitAllowingStateLoss
            // lets the removal go ahead even after state has been saved, though the change is then
            // not kept in that saved state.
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            if (fragment != null) {
                fragmentTransaction.remove(fragment);
                fragmentTransaction.setTransition(8194);
                fragmentTransaction.commitAllowingStateLoss();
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
        applyTextSizes(config);
    }

    /**
     * Forwards the chosen PrintTemplate to applyTemplate, with the same fallback to template 1.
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
     * Same as showPrintPreview, so it does nothing unless the parent is a
     * LANPrintKitchenSettingFragment.
     */
    public void loadPrintFragment() {
        showPrintPreview();
    }
}
