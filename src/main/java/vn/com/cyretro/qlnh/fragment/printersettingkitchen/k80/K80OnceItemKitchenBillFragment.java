/*
 * Shows a preview of the per-item kitchen ticket and can host a separate print fragment built from
 * the settings screen's current PrintInfo. newInstance serializes a PrintInfo under "KEY_INIT",
 * and initView reads it back, applying its OnceItem visibility flags, text sizes, bold styles and
 * template. Callers update the preview afterwards through the public setters, or through the alias
 * methods near the end, each of which forwards to one other method. showPrintFragment replaces the
 * child in containerPrint with a new K80OnceItemKitchenBillToPrintFragment, and removeFragment
 * removes a given child.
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

/**
 * Xem trước phiếu bếp in theo từng món (K80).
 * Nội dung chọn giữa {@link #llContentTemp1} / {@link #llContentTemp2} theo PrintTemplate.
 * Fragment quản lý 1 {@link K80OnceItemKitchenBillToPrintFragment} con dùng để in.
 */
public class K80OnceItemKitchenBillFragment extends BasePrintFragment {

    /** Container chứa fragment in con. */
    @BindView(R.id.containerPrint)
    ScrollView containerPrint;
    /**
     * Optional rows, toggled between VISIBLE and GONE by the five visibility setters.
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
    @BindView(R.id.llHeader)
    LinearLayout llHeader;
    @BindView(R.id.llContent)
    LinearLayout llContent;
    /**
     * Alternative content layouts; each branch of applyPrintTemplate makes one of the two visible
     * and the other GONE.
     */
    @BindView(R.id.llContentTemp1)
    LinearLayout llContentTemp1;
    @BindView(R.id.llContentTemp2)
    LinearLayout llContentTemp2;

    /** Khởi tạo fragment từ PrintInfo — serialize qua Gson để truyền qua arguments Bundle. */
    public static K80OnceItemKitchenBillFragment newInstance(PrintInfo printInfo) {
        // Null is returned when serialization throws; the exception is only logged.
        K80OnceItemKitchenBillFragment fragment = null;
        try {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_INIT", GsonHelper.getDefaultGson().toJson(printInfo));
            fragment = new K80OnceItemKitchenBillFragment();
            fragment.setArguments(bundle);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return fragment;
    }

    @Override
    protected void initView(View view) {
        try {
            // Reads the JSON that newInstance stored under the same key; since all the steps share
            // one try, an exception at any later step skips the rest.
            PrintInfo printInfo = GsonHelper.getDefaultGson().fromJson(getArguments().getString("KEY_INIT"), PrintInfo.class);
            // Uses the OnceItem getters of PrintInfo, unlike K80KitchenBillToPrintFragment, which
            // reads the OneTicket ones.
            setWaiterVisible(printInfo.ismIsDisplayServiceOnceItem());
            setOrderDateVisible(printInfo.ismIsDisplayOrderDateOnceItem());
            setGuessQuantityVisible(printInfo.isIsDisplayGuessQuantityOnceItem());
            setKitchenBarVisible(printInfo.isIsDisplayKitchenBarOnceItem());
            setSenderVisible(printInfo.isDisplaySenderOnceItem());
            // Neither size method has a try of its own, so a bad config throws into this method's
            // catch.
            applyHeaderTextSize(PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOnceItem()));
            applyContentTextSize(PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()));
            setBoldHeader(printInfo.isBoldHeaderOnceItem());
            setBoldContent(printInfo.isBoldContentOnceItem());
            applyPrintTemplate(printInfo.getEPrintTemplate());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_k80_kitchen_bill_once_item;
    }

    @Override
    protected String getTAG() {
        return K80OnceItemKitchenBillFragment.class.getSimpleName();
    }

    /** Ẩn hiện dòng "Servant". */
    public void setWaiterVisible(boolean isVisible) {
        try {
            containerWaiter.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same pattern as setWaiterVisible: a null binding is logged, not thrown.
     */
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

    public void applyHeaderTextSize(PrintStyleHelper.TextSizeConfig config) {
        // This variant reads titleSize and textSize from the config, while
        // K80KitchenBillToPrintFragment reads printTitleSize and printTextSize.
        tvTitle.setTextSize(config.titleSize);
        tvKitchenBar.setTextSize(config.textSize);
        PrintStyleHelper.applyTextSize(llHeader, config.textSize);
    }

    public void applyContentTextSize(PrintStyleHelper.TextSizeConfig config) {
        PrintStyleHelper.applyTextSize(llContent, config.textSize);
    }

    /** Chọn temp1 (default) hoặc temp2 dựa PrintTemplate. */
    public void applyPrintTemplate(PrintTemplate printTemplate) {
        try {
            // A null template makes the enum switch throw NullPointerException, which is logged
            // and leaves both containers as they were; any constant other than the two listed
            // falls to default and shows temp1.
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

    /**
     * Tạo lại {@link K80OnceItemKitchenBillToPrintFragment} con từ PrintInfo của
     * LANPrintKitchenSettingFragment cha.
     */
    public void showPrintFragment() {
        try {
            // Does nothing unless the direct parent is LANPrintKitchenSettingFragment, whose
            // control PrintInfo is read fresh on each call, so the print child reflects the
            // settings at the moment of the call.
            if (getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                PrintInfo printInfo = ((LANPrintKitchenSettingFragment) getParentFragment()).getControlPrintInfo();
                // Old child views are cleared from the ScrollView before replace swaps the
                // fragment held in containerPrint; the new child is tagged with its class name.
                containerPrint.removeAllViews();
                K80OnceItemKitchenBillToPrintFragment k80KitchenBillToPrintFragment = K80OnceItemKitchenBillToPrintFragment.newInstance(printInfo);
                // commit only schedules the transaction, so the new child is not yet attached when
                // this method returns.
                getChildFragmentManager().beginTransaction().replace(R.id.containerPrint, k80KitchenBillToPrintFragment, K80OnceItemKitchenBillToPrintFragment.class.getSimpleName()).commit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /** Gỡ fragment con với hiệu ứng đóng. */
    public void removeFragment(Fragment fragment) {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // A null fragment commits nothing; commitAllowingStateLoss lets the removal run even
            // after the host's state was saved, and the change is then lost if that state is
            // restored.
            if (fragment != null) {
                transaction.remove(fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    public void setBoldHeader(boolean isBoldHeader) {
        // Same ten header ids and three content ids as K80KitchenBillToPrintFragment, each applied
        // inside this fragment's own llHeader or llContent.
        PrintStyleHelper.applyBold(llHeader, isBoldHeader, Arrays.asList(R.id.tvFoodName, R.id.tvFoodQuantity, R.id.tvFoodUnit, R.id.tvTable, R.id.tvOrder, R.id.tvTime, R.id.tvGuessNumber, R.id.tvWaiter, R.id.tvNote, R.id.tvSender));
    }

    public void setBoldContent(boolean isBoldContent) {
        PrintStyleHelper.applyBold(llContent, isBoldContent, Arrays.asList(R.id.tvFoodName, R.id.tvFoodQuantity, R.id.tvFoodUnit));
    }

    // The settings screen (LANPrintKitchenSettingFragment) drives the preview through these names.

    /** Bold content toggle. */
    public void setSelected(boolean isBold) {
        setBoldContent(isBold);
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
     * Switches the content template through applyPrintTemplate.
     */
    public void applyFont(PrintTemplate template) {
        applyPrintTemplate(template);
    }

    /**
     * Forwards to setBoldHeader, the bold setting for llHeader.
     */
    public void setHeaderBold(boolean isBold) {
        setBoldHeader(isBold);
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
     * Another entry point for showPrintFragment, with the same parent check.
     */
    public void loadPrintFragment() {
        showPrintFragment();
    }
}
