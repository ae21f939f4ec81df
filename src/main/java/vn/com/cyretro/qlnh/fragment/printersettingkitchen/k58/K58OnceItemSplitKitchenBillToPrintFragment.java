/*
 * Renders a single-item kitchen ticket and sends it to a printer once it has been laid out.
 * newInstance stores a PrintInfo in the arguments; initView reads it back, and applyPrintInfo uses
 * the PrintInfo getters ending in OnceItem to set row visibility, text sizes, bold styles and
 * which content template shows. onActivityCreated arms pendingPrint and registers a global layout
 * listener on rootView. The first layout pass then captures rootView as a bitmap and hands it to
 * the control fragment of the grandparent LANPrintKitchenSettingFragment. It then asks the parent
 * K58OnceItemSplitKitchenBillFragment to remove this fragment and unregisters itself.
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

import java.util.Arrays;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.fragment.LANPrintKitchenSettingFragment;
import vn.com.cyretro.qlnh.fragment.printersettingkitchen.LANPrintKitchenSettingControlFragment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public class K58OnceItemSplitKitchenBillToPrintFragment extends BaseBillFragment {
    /**
     * Root of the ticket: it is the view observed for layout and also the view captured as the
     * printed bitmap.
     */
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

    // ✅ nếu đang chờ layout xong thì sẽ tự print
    private boolean pendingPrint;

    /**
     * Listener currently registered on the view tree, or null when none is registered; it is kept
     * so observeLayout and onDestroyView can unregister it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    protected int getLayout() {
        return R.layout.fragment_k58_kitchen_bill_once_item_split_to_print;
    }

    @Override
    protected String getTAG() {
        return K58OnceItemSplitKitchenBillToPrintFragment.class.getSimpleName();
    }

    /**
     * PrintInfo travels as a Gson JSON string under KEY_INIT, which initView reads back; if
     * serializing throws, the exception is logged and null is returned instead of a fragment.
     */
    public static K58OnceItemSplitKitchenBillToPrintFragment newInstance(PrintInfo printInfo) {
        K58OnceItemSplitKitchenBillToPrintFragment fragment = null;
        try {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_INIT", GsonHelper.getDefaultGson().toJson(printInfo));
            fragment = new K58OnceItemSplitKitchenBillToPrintFragment();
            fragment.setArguments(bundle);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return fragment;
    }

    @Override
    protected void initView(View view) {
        try {
            // getArguments() is null when the fragment was not built through newInstance; the
            // resulting exception is logged and no print settings are applied.
            String json = getArguments().getString("KEY_INIT");
            PrintInfo printInfo = GsonHelper.getDefaultGson().fromJson(json, PrintInfo.class);

            applyPrintInfo(printInfo);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * set text size cho header
     */
    public void setHeaderTextSize(PrintStyleHelper.TextSizeConfig config) {
        // The title gets titleSize, while tvKitchenBar and the header container get textSize.
        // Unlike the visibility setters, this method has no catch of its own, so a failure
        // propagates to applyPrintInfo.
        tvTitle.setTextSize(config.titleSize);
        tvKitchenBar.setTextSize(config.textSize);

        PrintStyleHelper.applyTextSize(
                llHeader,
                config.textSize);
    }

    public void applyPrintTemplate(PrintTemplate enumPrintTemplate) {
        try {
            // Exactly one content layout stays visible: PRINT_TEMPLATE_2 shows llContentTemp2 and
            // hides llContentTemp1, while PRINT_TEMPLATE_1 and any other value show
            // llContentTemp1. A null template makes the switch throw, which is logged and leaves
            // both visibilities as they were.
            switch (enumPrintTemplate) {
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

    public void setGuessQuantityVisible(boolean visible) {
        try {
            // The visibility setters use GONE rather than INVISIBLE, so a hidden row takes no
            // space and the captured ticket gets shorter.
            containerGuessQuantity
                    .setVisibility(visible ? View.VISIBLE : View.GONE);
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

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Arms exactly one print: the flag is set before the listener is registered, so the
            // first layout callback finds it true.
            pendingPrint = true;
            observeLayout(rootView);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Unregisters a listener that has not fired yet, so a later layout pass cannot capture
            // and print from a destroyed view. The null checks cover the case where the listener
            // already removed itself.
            if (layoutListener != null && rootView != null) {
                rootView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(layoutListener);
            }
            layoutListener = null;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroyView();
    }

    public void setWaiterVisible(boolean visible) {
        try {
            containerWaiter
                    .setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void observeLayout(View view) {
        try {
            // Removing any earlier listener first keeps repeated calls from stacking listeners,
            // each of which would print the same ticket.
            if (layoutListener != null) {
                view.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(layoutListener);
            }

            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Global layout fires on every layout pass; this flag, cleared below,
                        // limits the fragment to a single print.
                        if (pendingPrint) {
                            // The print controls sit two levels up: this fragment's parent is
                            // hosted inside a LANPrintKitchenSettingFragment, and that fragment's
                            // control fragment performs the print.
                            if (getParentFragment().getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                                LANPrintKitchenSettingFragment fr = (LANPrintKitchenSettingFragment) getParentFragment().getParentFragment();
                                LANPrintKitchenSettingControlFragment controlFragment = fr.getControlFragment();
                                if (controlFragment != null) {
                                    // The capture happens here because rootView has been measured
                                    // and laid out by the time a global layout callback runs, so
                                    // the bitmap has the ticket's real size.
                                    Bitmap bitmap = captureBitmap();
                                    // When the rbAnyPOS option is checked, the bitmap goes to
                                    // printBitmapViaUsb; otherwise it goes to excutePrint.
                                    if (controlFragment.rbAnyPOS.isChecked()) {
                                        controlFragment.printBitmapViaUsb(bitmap);
                                    } else {
                                        controlFragment.excutePrint(bitmap);
                                    }

                                    // After printing, the parent
                                    // K58OnceItemSplitKitchenBillFragment is asked to remove this
                                    // fragment; under any other parent, the fragment stays
                                    // attached.
                                    if (K58OnceItemSplitKitchenBillToPrintFragment.this.getParentFragment() instanceof K58OnceItemSplitKitchenBillFragment) {
                                        K58OnceItemSplitKitchenBillFragment printParentView = (K58OnceItemSplitKitchenBillFragment) K58OnceItemSplitKitchenBillToPrintFragment.this.getParentFragment();
                                        printParentView.removeChildFragment(K58OnceItemSplitKitchenBillToPrintFragment.this);
                                    }
                                }
                            }

                            // This step runs whether or not a print happened. For example, it also
                            // runs when the grandparent is another type or the control fragment is
                            // null, so the listener never retries.
                            pendingPrint = false;
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            layoutListener = null;
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            };

            view.getViewTreeObserver()
                    .addOnGlobalLayoutListener(layoutListener);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void applyPrintInfo(PrintInfo printInfo) {
        try {
            // All steps run in order inside one try. The visibility setters catch their own
            // errors, but the text size and bold calls do not, so an exception in one of those
            // skips every later step, including the template choice.
            setWaiterVisible(printInfo.ismIsDisplayServiceOnceItem());
            setOrderDateVisible(printInfo.ismIsDisplayOrderDateOnceItem());
            setGuessQuantityVisible(printInfo.isIsDisplayGuessQuantityOnceItem());
            setKitchenBarVisible(printInfo.isIsDisplayKitchenBarOnceItem());
            setSenderVisible(printInfo.isDisplaySenderOnceItem());
            setHeaderTextSize(PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOnceItem()));
            setContentTextSize(PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()));
            setHeaderBold(printInfo.isBoldHeaderOnceItem());
            setContentBold(printInfo.isBoldContentOnceItem());
            applyPrintTemplate(printInfo.getEPrintTemplate());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setContentTextSize(PrintStyleHelper.TextSizeConfig config) {
        PrintStyleHelper.applyTextSize(
                llContent,
                config.textSize);
    }

    public Bitmap captureBitmap() {
        Bitmap b = ImagePrintUtils.captureView(rootView);
        return b;
    }

    public void setContentBold(boolean isBold) {
        // Content bold passes only the food name and quantity ids; the K80 content version also
        // includes tvFoodUnit.
        PrintStyleHelper.applyBold(llContent, isBold,
                Arrays.asList(R.id.tvFoodName,
                        R.id.tvFoodQuantity));
    }

    public void setHeaderBold(boolean isBold) {
        // This id list matches K80KitchenBillFragment.setHeaderBold, so both layouts style the
        // same header ids.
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
}
