/*
 * Builds the kitchen-ticket print settings screen for the kitchen whose ID arrives in the
 * "KITCHEN_ID" argument, with a live preview of the ticket. onCreate reads the ID.
 * onActivityCreated then loads the cached PrintInfoList JSON from preferences, picks this
 * kitchen's PrintInfo and overlays the stored print options for its paper width. It hands the
 * result to a child LANPrintKitchenSettingControlFragment and builds the preview pages. Three
 * ViewPagers, one per print mode (one ticket, one ticket per item, split per item), each hold a
 * K58 page at index 0 and a K80 page at index 1. The public show, apply and set methods switch
 * modes and push style changes to whichever preview fragments exist.
 */
package vn.com.cyretro.qlnh.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import printstyle.PrintStyleHelper;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.FragmentPageAdapter;
import vn.com.cyretro.qlnh.business.PrintOptionService;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.fragment.printersettingkitchen.LANPrintKitchenSettingControlFragment;
import vn.com.cyretro.qlnh.fragment.printersettingkitchen.k58.K58KitchenBillFragment;
import vn.com.cyretro.qlnh.fragment.printersettingkitchen.k58.K58OnceItemKitchenBillFragment;
import vn.com.cyretro.qlnh.fragment.printersettingkitchen.k58.K58OnceItemSplitKitchenBillFragment;
import vn.com.cyretro.qlnh.fragment.printersettingkitchen.k80.K80KitchenBillFragment;
import vn.com.cyretro.qlnh.fragment.printersettingkitchen.k80.K80OnceItemKitchenBillFragment;
import vn.com.cyretro.qlnh.fragment.printersettingkitchen.k80.K80OnceItemSplitKitchenBillFragment;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.PrintOptionDetailBase;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;

/**
 * Settings host screen. kitchenId must be set in onCreate before onActivityCreated runs, because
 * loading and page creation both depend on it. controlFragment stays null until onActivityCreated,
 * so the button handlers and the later page rebuilds only work after that.
 */
public class LANPrintKitchenSettingFragment extends BaseFragment {

    // region View
    @BindView(R.id.imgBtnBack)
    ImageButton imgBtnBack;

    /**
     * Its label is replaced in initView with the common "yes" string. A click runs onAccept, which
     * saves through the control fragment.
     */
    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;

    /**
     * Bound to onCancel, which closes the activity without saving.
     */
    @BindView(R.id.dialog_key_btnCancel)
    Button btnClose;

    /**
     * ViewPager
     */
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    /**
     * Pager for the one-ticket-per-item mode. It holds the same K58/K80 index layout as
     * mViewPager, so one page index means the same paper width in every pager.
     */
    @BindView(R.id.onceItemViewPager)
    ViewPager mOnceItemViewPager;

    /**
     * Pager for the split-per-item mode. Only one of the three pagers is made VISIBLE at a time by
     * the show methods.
     */
    @BindView(R.id.onceItemSplitViewPager)
    ViewPager mOnceItemSplitViewPager;

    // endregion View
    //region FragmentPage
    private FragmentPageAdapter kitchenBillAdapter;
    /**
     * Print data for every kitchen from the cache, not just this one. It is passed whole to the
     * control fragment so the full list can be written back. It is empty when the cache is empty
     * or lacks a print-data list.
     */
    private List<PrintData> printDatas;
    /**
     * Settings for this kitchen. It starts as a fresh PrintInfo and is replaced only when a cached
     * entry with a matching kitchen ID is found; applyPrintOptions then overlays stored options on
     * it.
     */
    private PrintInfo printInfo;
    /**
     * Read from the "KITCHEN_ID" argument. It stays null if the arguments are missing, in which
     * case only a cached entry with a null kitchen ID would match in loadPrintInfo.
     */
    private String kitchenId;

    // endregion FragmentPage
    private FragmentPageAdapter onceItemAdapter;
    private FragmentPageAdapter onceItemSplitAdapter;
    /**
     * JSON snapshot of printInfo, taken after the stored options are applied. It is handed to the
     * control fragment through initData together with the live object. It stays null if loading
     * throws before the snapshot.
     */
    private String printInfoJson;
    /**
     * The six preview fragments stay null until their mode's create method runs.
     * getCurrentPageIndex, setShowTitleAll and the other broadcast methods use which pair is
     * non-null to decide which modes exist.
     */
    private K80KitchenBillFragment k80KitchenBillFragment;
    private K58KitchenBillFragment k58KitchenBillFragment;
    private K80OnceItemKitchenBillFragment k80OnceItemFragment;
    private K58OnceItemKitchenBillFragment k58OnceItemFragment;
    private K80OnceItemSplitKitchenBillFragment k80OnceItemSplitFragment;

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    private K58OnceItemSplitKitchenBillFragment k58OnceItemSplitFragment;
    /**
     * Package-private, so the page-change listeners and handlers reach it directly. It is assigned
     * only in onActivityCreated.
     */
    LANPrintKitchenSettingControlFragment controlFragment;
    private PrintInfoList printInfoList;
    /**
     * These four option lists are filled by applyPrintOptions even when their paper width does not
     * match printInfo. Only the matching lists change printInfo, but all four are passed to the
     * control fragment through initOptions.
     */
    private ArrayList<PrintOptionDetailBase> optionsK58Ticket;
    private ArrayList<PrintOptionDetailBase> optionsK58Item;
    private ArrayList<PrintOptionDetailBase> optionsK80Ticket;
    private ArrayList<PrintOptionDetailBase> optionsK80Item;
    /**
     * Shared by all three create methods. Whichever mode is built first uses the loaded printInfo,
     * and every later build in any mode takes its PrintInfo from controlFragment instead.
     */
    private boolean pagesCreated = false;  // Đã tạo pages lần đầu → các lần sau dùng PrintInfo từ controlFragment


    /**
     * Overlays stored per-kitchen print options on printInfo. It fetches four sorted lists: the
     * numeric argument is 0 for the K58 lists and 1 for the K80 lists, and the boolean is false
     * for whole-ticket options and true for per-item options. A list is applied only when
     * printInfo's page type matches its width. Boolean options treat any value other than "0" as
     * true, size options go through Integer.parseInt, and unknown keys fall through the switch
     * untouched. If a list repeats a key, the later entry wins.
     */
    private void applyPrintOptions() {
        try {
            PrintOptionService printOptionService = PrintOptionService.getInstance();
            optionsK58Ticket = new ArrayList<>();
            // For example, getSortedPrintOptionsForPage(kitchenId, 0, false) yields the K58
            // whole-ticket options.
            optionsK58Ticket.addAll(printOptionService.getSortedPrintOptionsForPage(kitchenId, 0, false));
            // The page-type check keeps K58 and K80 options from overwriting each other. Both
            // widths write the same OneTicket setters, so without the check the K80 values applied
            // afterwards would replace the K58 ones.
            if (optionsK58Ticket.size() > 0 && printInfo.getEPageType() == PageType.K58) {
                for (PrintOptionDetailBase option : optionsK58Ticket) {
                    switch (option.getOptionkey()) {
                        case "IsDisplayOrderDate58":
                            // "0" maps to false and, for example, "1" maps to true.
                            printInfo.setmIsDisplayOrderDateOneTicket(!option.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayQuantityCustom58":
                            printInfo.setmIsDisplayGuessQuantityOneTicket(!option.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayServer58":
                            printInfo.setmIsDisplayServiceOneTicket(!option.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayKitchenName58":
                            printInfo.setmIsDisplayKitchenBarOneTicket(!option.getOptionValue().equals("0"));
                            break;
                        case "IsDisplaySenderName58":
                            printInfo.setDisplaySenderOneTicket(!option.getOptionValue().equals("0"));
                            break;
                        case "IsBoldHeader58":
                            printInfo.setBoldHeaderOneTicket(!option.getOptionValue().equals("0"));
                            break;
                        case "IsBoldContent58":
                            printInfo.setBoldContentOneTicket(!option.getOptionValue().equals("0"));
                            break;
                        case "SizeTypeHeader58":
                            // A value that is not a number throws here, and the outer catch ends
                            // the whole method. Any remaining options and the later lists are then
                            // not built.
                            printInfo.setSizeTypeHeaderOneTicket(Integer.parseInt(option.getOptionValue()));
                            break;
                        case "SizeTypeContent58":
                            printInfo.setSizeTypeContentOneTicket(Integer.parseInt(option.getOptionValue()));
                            break;
                    }
                }
            }

            // Per-item options for K58 carry a "ByItem58" suffix and feed the OnceItem setters
            // instead of the OneTicket ones.
            optionsK58Item = new ArrayList<>();
            optionsK58Item.addAll(printOptionService.getSortedPrintOptionsForPage(kitchenId, 0, true));
            if (optionsK58Item.size() > 0 && printInfo.getEPageType() == PageType.K58) {
                for (PrintOptionDetailBase option : optionsK58Item) {
                    switch (option.getOptionkey()) {
                        case "IsDisplayOrderDateByItem58":
                            printInfo.setmIsDisplayOrderDateOnceItem(!option.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayQuantityCustomByItem58":
                            printInfo.setIsDisplayGuessQuantityOnceItem(!option.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayServerByItem58":
                            printInfo.setmIsDisplayServiceOnceItem(!option.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayKitchenNameByItem58":
                            printInfo.setIsDisplayKitchenBarOnceItem(!option.getOptionValue().equals("0"));
                            break;
                        case "IsDisplaySenderNameByItem58":
                            printInfo.setDisplaySenderOnceItem(!option.getOptionValue().equals("0"));
                            break;
                        case "IsBoldHeaderByItem58":
                            printInfo.setBoldHeaderOnceItem(!option.getOptionValue().equals("0"));
                            break;
                        case "IsBoldContentByItem58":
                            printInfo.setBoldContentOnceItem(!option.getOptionValue().equals("0"));
                            break;
                        case "SizeTypeHeaderByItem58":
                            printInfo.setSizeTypeHeaderOnceItem(Integer.parseInt(option.getOptionValue()));
                            break;
                        case "SizeTypeContentByItem58":
                            printInfo.setSizeTypeContentOnceItem(Integer.parseInt(option.getOptionValue()));
                            break;
                        // This per-item option has no whole-ticket counterpart in the one-ticket
                        // lists.
                        case "IsDisplayPositionDrinkByItem58":
                            printInfo.setDisplayPositionDrinkOnceItem(!option.getOptionValue().equals("0"));
                            break;
                    }
                }
            }

            // The K80 lists use page argument 1 and keys ending in "80", mirroring the K58 block
            // above.
            optionsK80Ticket = new ArrayList<>();
            optionsK80Ticket.addAll(printOptionService.getSortedPrintOptionsForPage(kitchenId, 1, false));
            if (optionsK80Ticket.size() > 0 && printInfo.getEPageType() == PageType.K80) {
                for (PrintOptionDetailBase option : optionsK80Ticket) {
                    switch (option.getOptionkey()) {
                        case "IsDisplayOrderDate80":
                            printInfo.setmIsDisplayOrderDateOneTicket(!option.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayQuantityCustom80":
                            printInfo.setmIsDisplayGuessQuantityOneTicket(!option.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayServer80":
                            printInfo.setmIsDisplayServiceOneTicket(!option.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayKitchenName80":
                            printInfo.setmIsDisplayKitchenBarOneTicket(!option.getOptionValue().equals("0"));
                            break;
                        case "IsDisplaySenderName80":
                            printInfo.setDisplaySenderOneTicket(!option.getOptionValue().equals("0"));
                            break;
                        case "IsBoldHeader80":
                            printInfo.setBoldHeaderOneTicket(!option.getOptionValue().equals("0"));
                            break;
                        case "IsBoldContent80":
                            printInfo.setBoldContentOneTicket(!option.getOptionValue().equals("0"));
                            break;
                        case "SizeTypeHeader80":
                            printInfo.setSizeTypeHeaderOneTicket(Integer.parseInt(option.getOptionValue()));
                            break;
                        case "SizeTypeContent80":
                            printInfo.setSizeTypeContentOneTicket(Integer.parseInt(option.getOptionValue()));
                            break;
                    }
                }
            }

            // The K80 per-item block lists the same keys as the K58 one, only in a different case
            // order. The order does not change the outcome, since each key matches one case.
            optionsK80Item = new ArrayList<>();
            optionsK80Item.addAll(printOptionService.getSortedPrintOptionsForPage(kitchenId, 1, true));
            if (optionsK80Item.size() > 0 && printInfo.getEPageType() == PageType.K80) {
                for (PrintOptionDetailBase option : optionsK80Item) {
                    switch (option.getOptionkey()) {
                        case "IsDisplayOrderDateByItem80":
                            printInfo.setmIsDisplayOrderDateOnceItem(!option.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayQuantityCustomByItem80":
                            printInfo.setIsDisplayGuessQuantityOnceItem(!option.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayServerByItem80":
                            printInfo.setmIsDisplayServiceOnceItem(!option.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayKitchenNameByItem80":
                            printInfo.setIsDisplayKitchenBarOnceItem(!option.getOptionValue().equals("0"));
                            break;
                        case "IsDisplaySenderNameByItem80":
                            printInfo.setDisplaySenderOnceItem(!option.getOptionValue().equals("0"));
                            break;
                        case "IsBoldHeaderByItem80":
                            printInfo.setBoldHeaderOnceItem(!option.getOptionValue().equals("0"));
                            break;
                        case "IsBoldContentByItem80":
                            printInfo.setBoldContentOnceItem(!option.getOptionValue().equals("0"));
                            break;
                        case "SizeTypeHeaderByItem80":
                            printInfo.setSizeTypeHeaderOnceItem(Integer.parseInt(option.getOptionValue()));
                            break;
                        case "IsDisplayPositionDrinkByItem80":
                            printInfo.setDisplayPositionDrinkOnceItem(!option.getOptionValue().equals("0"));
                            break;
                        case "SizeTypeContentByItem80":
                            printInfo.setSizeTypeContentOnceItem(Integer.parseInt(option.getOptionValue()));
                            break;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Rebuilds printInfoList, printDatas and printInfo from the "CACHED_LIST_PRINT_INFO"
     * preference. It then applies the stored options and records the JSON snapshot. The three
     * fields are reset first, so they are non-null even when the cache is empty.
     */
    private void loadPrintInfo() {
        try {
            // These defaults are used as-is when the cached string is empty. The screen then
            // starts from a blank PrintInfo and the title keeps its layout text.
            printInfoList = new PrintInfoList();
            printDatas = new ArrayList<>();
            printInfo = new PrintInfo();
            String json = CachedPreferences.getInstance().getString("CACHED_LIST_PRINT_INFO", "");
            if (!TextUtils.isEmpty(json)) {
                // Malformed JSON throws here and the catch skips applyPrintOptions and the
                // snapshot, which leaves printInfoJson null.
                PrintInfoList tmp = GsonHelper.getDefaultGson().fromJson(json, PrintInfoList.class);
                if (tmp != null) {
                    printInfoList = tmp;
                }
                // Gson can leave the list field null in the parsed object. printDatas then stays
                // the empty list, so the loop below runs zero times.
                if (tmp != null && tmp.getPrintDatas() != null) {
                    printDatas = tmp.getPrintDatas();
                }
                // Takes the first entry whose kitchen ID equals kitchenId and stops there.
                // TextUtils.equals compares null against null as equal, so there is no
                // NullPointerException.
                for (PrintData printData : printDatas) {
                    if (!TextUtils.equals(printData.getKitchenID(), kitchenId)) {
                        continue;
                    }
                    // The kitchen name goes into the screen title only on a match.
                    tvTitle.setText(getString(R.string.lan_print_kitchen_label_title_screen, printData.getKitchenName()));
                    printInfo = printData.getPrintInfo();
                    break;
                }
            }
            // Must run after the kitchen is selected, because it reads printInfo's page type to
            // choose which option lists apply.
            applyPrintOptions();
            // Taken after the options are applied, so the snapshot holds the effective settings
            // rather than the raw cached ones.
            printInfoJson = GsonHelper.getDefaultGson().toJson(printInfo);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Relabels the accept button and attaches the same position listener to all three pagers. A
     * swipe on any pager therefore moves the control fragment's page-size selector.
     */
    @Override
    protected void initView(View view) {
        try {
            // Overrides the accept button's layout text with the shared "yes" label.
            btnAccept.setText(getString(R.string.common_btn_yes));

            // Listener khi người dùng vuốt ViewPager
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Không cần làm gì
                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        // ✅ Đồng bộ POSITION ngược lại vào controlFragment (từ ViewPager → Control)
                        LANPrintKitchenSettingControlFragment control = controlFragment;
                        // Page index 0 is K58 and 1 is K80, so the index is written straight into
                        // mstbPageSize. It is skipped while control.isSwitchingPageSize is set, so
                        // a page change the control itself is making is not written back to it. It
                        // is also skipped when the control fragment or its view is not ready yet,
                        // because the child transaction commits asynchronously.
                        if (control != null && control.mstbPageSize != null && !control.isSwitchingPageSize) {
                            control.mstbPageSize.setValue(position);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Không cần làm gì
                }
            });
            // Same write-back for the once-item pager. A swipe here sets mstbPageSize exactly as a
            // swipe on the ticket pager does.
            mOnceItemViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Không cần làm gì
                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        // ✅ Đồng bộ POSITION ngược lại vào controlFragment (từ ViewPager → Control)
                        LANPrintKitchenSettingControlFragment control = controlFragment;
                        if (control != null && control.mstbPageSize != null && !control.isSwitchingPageSize) {
                            control.mstbPageSize.setValue(position);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Không cần làm gì
                }
            });
            // Same write-back for the split pager.
            mOnceItemSplitViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Không cần làm gì
                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        // ✅ Đồng bộ POSITION ngược lại vào controlFragment (từ ViewPager → Control)
                        LANPrintKitchenSettingControlFragment control = controlFragment;
                        if (control != null && control.mstbPageSize != null && !control.isSwitchingPageSize) {
                            control.mstbPageSize.setValue(position);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Không cần làm gì
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Save path. Focus moves to the control's IP field and the keyboard is hidden before
     * confirmAndSave, so the field's pending text is not left in an open editor. Any exception,
     * including a controlFragment that is still null, is only logged.
     */
    @OnClick(R.id.dialog_key_btnAccept)
    void onAccept() {
        try {
            controlFragment.edtIP.requestFocus();
            SoftKeyboardHelper.hideKeyboard(getActivity(), controlFragment.edtIP);
            controlFragment.confirmAndSave();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Closes the host activity without calling any save on the control fragment.
     */
    @OnClick(R.id.dialog_key_btnCancel)
    void onCancel() {
        try {
            controlFragment.edtIP.requestFocus();
            SoftKeyboardHelper.hideKeyboard(getActivity(), controlFragment.edtIP);
            getActivity().finish();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hides the keyboard after a delay. It then leaves the decision to the control fragment's
     * confirmUnsavedChanges instead of closing directly.
     */
    @OnClick(R.id.imgBtnBack)
    void onBack() {
        try {
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), imgBtnBack);
            controlFragment.confirmUnsavedChanges();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Order matters here. loadPrintInfo must fill printInfo, printInfoJson and the option lists
     * before they are passed to the control fragment. controlFragment must be assigned before
     * showPagesByPrintInfo, because later page builds read from it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            loadPrintInfo();

            // ✅ Delegate Control logic sang Control Fragment
            controlFragment = LANPrintKitchenSettingControlFragment.newInstance(kitchenId);
            // Passes both the JSON snapshot and the live printInfo, plus the full list so all
            // kitchens can be written back together.
            controlFragment.initData(printInfoJson, printInfo, printInfoList, printDatas);  // ✅ Pass PrintInfoList
            controlFragment.initOptions(optionsK58Ticket, optionsK58Item, optionsK80Ticket, optionsK80Item);
            // commit() is asynchronous, so the control fragment's views may not exist yet when
            // showPagesByPrintInfo runs just below. The page listeners guard against this with
            // their null check.
            getChildFragmentManager().beginTransaction().replace(R.id.containerControlFrag, controlFragment,
                    LANPrintKitchenSettingControlFragment.class.getSimpleName()).commit();

            // This first build uses the loaded printInfo, because pagesCreated is still false.
            showPagesByPrintInfo();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected String getTAG() {
        // Tag derived from the class's simple name.
        return LANPrintKitchenSettingFragment.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        // Layout holding the three pagers, the control container and the buttons.
        return R.layout.fragment_lan_print_kitchen_setting;
    }

    /**
     * Returns null before onActivityCreated has run.
     */
    public LANPrintKitchenSettingControlFragment getControlFragment() {
        return controlFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument bundle throws a NullPointerException, which is logged. kitchenId is
        // then left null.
        try {
            // Bundle argument
            kitchenId = getArguments().getString("KITCHEN_ID");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // --- Helper Methods - Common logic for page operations ---

    /**
     * Get current page index - common logic
     */
    public int getCurrentPageIndex() {
        // Chooses the pager by which preview pair exists, checking ticket, then once-item, then
        // split, not by which pager is visible. For example, if once-item pages were built first
        // and ticket pages later, the ticket pager's index is returned. The result is 0 (K58) or 1
        // (K80), and 0 on any exception.
        try {
            int currentIndex = 0;
            if (k58KitchenBillFragment != null && k80KitchenBillFragment != null) {
                // Non-once-item pages
                currentIndex = mViewPager.getCurrentItem();
            } else if (k58OnceItemFragment != null && k80OnceItemFragment != null) {
                // Once-item pages
                currentIndex = mOnceItemViewPager.getCurrentItem();
            } else {
                // Once-item split pages
                currentIndex = mOnceItemSplitViewPager.getCurrentItem();
            }

            return currentIndex;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return 0;
        }
    }

    /**
     * Set selected state for paper type
     */
    public void setSelectedForPaperType(PageType paperType, boolean isSelected) {
        // Every existing fragment of the given width is updated, across all modes. PageType values
        // other than K58 and K80 change nothing.
        if (paperType == PageType.K58) {
            if (k58KitchenBillFragment != null) {
                k58KitchenBillFragment.setSelected(isSelected);
            }
            if (k58OnceItemFragment != null) {
                k58OnceItemFragment.setSelected(isSelected);
            }
            if (k58OnceItemSplitFragment != null) {
                k58OnceItemSplitFragment.setSelected(isSelected);
            }
        } else if (paperType == PageType.K80) {
            if (k80KitchenBillFragment != null) {
                k80KitchenBillFragment.setSelected(isSelected);
            }
            if (k80OnceItemFragment != null) {
                k80OnceItemFragment.setSelected(isSelected);
            }
            if (k80OnceItemSplitFragment != null) {
                k80OnceItemSplitFragment.setSelected(isSelected);
            }
        }
    }

    /**
     * Hide all ViewPagers - common logic
     */
    public void hideAllPages() {
        // INVISIBLE keeps each pager's layout space, so the pagers stay stacked in place while
        // hidden.
        try {
            mViewPager.setVisibility(View.INVISIBLE);
            mOnceItemViewPager.setVisibility(View.INVISIBLE);
            mOnceItemSplitViewPager.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Create ticket pages - showing non-once-item mode
     */
    public void createTicketPages() {
        // Each call makes a fresh K58/K80 pair and a new adapter, replacing any previous pair. The
        // add order puts K58 at index 0 and K80 at index 1, which lets getPageType be used
        // directly as the pager index.
        PrintInfo currentInfo = null;
        try {
            // Nếu đã có PrintInfo hiện tại → reuse
            if (!pagesCreated) {
                // On the first build the loaded printInfo is the source.
                k58KitchenBillFragment = K58KitchenBillFragment.newInstance(printInfo);
                k80KitchenBillFragment = K80KitchenBillFragment.newInstance(printInfo);
            } else {
                // On later builds the control fragment's current PrintInfo is used, so the preview
                // reflects edits not yet saved.
                currentInfo = controlFragment.getPrintInfo();
                k58KitchenBillFragment = K58KitchenBillFragment.newInstance(currentInfo);
                k80KitchenBillFragment = K80KitchenBillFragment.newInstance(currentInfo);
            }

            List<Fragment> fgListTmps = new ArrayList<>();
            fgListTmps.add(k58KitchenBillFragment);
            fgListTmps.add(k80KitchenBillFragment);

            kitchenBillAdapter = new FragmentPageAdapter(getChildFragmentManager());
            kitchenBillAdapter.fragments.addAll(fgListTmps);

            mViewPager.setAdapter(kitchenBillAdapter);

            if (!pagesCreated) {
                // Opens the pager on the stored paper width, for example K80 at index 1.
                mViewPager.setCurrentItem(printInfo.getPageType());
            } else {
                mViewPager.setCurrentItem(currentInfo.getPageType());
            }

            // Set only after a successful build. If an earlier step throws, the next build still
            // starts from printInfo.
            pagesCreated = true;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Create once-item pages
     */
    public void createOnceItemPages() {
        // Same construction as createTicketPages, for the one-ticket-per-item preview pair.
        PrintInfo currentInfo = null;
        try {
            if (!pagesCreated) {
                k58OnceItemFragment = K58OnceItemKitchenBillFragment.newInstance(printInfo);
                k80OnceItemFragment = K80OnceItemKitchenBillFragment.newInstance(printInfo);
            } else {
                currentInfo = controlFragment.getPrintInfo();
                k58OnceItemFragment = K58OnceItemKitchenBillFragment.newInstance(currentInfo);
                k80OnceItemFragment = K80OnceItemKitchenBillFragment.newInstance(currentInfo);
            }

            List<Fragment> fgListTmps = new ArrayList<>();
            fgListTmps.add(k58OnceItemFragment);
            fgListTmps.add(k80OnceItemFragment);
            onceItemAdapter = new FragmentPageAdapter(getChildFragmentManager());
            onceItemAdapter.fragments.addAll(fgListTmps);

            mOnceItemViewPager.setAdapter(onceItemAdapter);

            if (!pagesCreated) {
                mOnceItemViewPager.setCurrentItem(printInfo.getPageType());
            } else {
                mOnceItemViewPager.setCurrentItem(currentInfo.getPageType());
            }

            pagesCreated = true;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Create once-item split pages
     */
    public void createOnceItemSplitPages() {
        // Same construction again, for the split-per-item preview pair.
        PrintInfo currentInfo = null;
        try {
            if (!pagesCreated) {
                k58OnceItemSplitFragment = K58OnceItemSplitKitchenBillFragment.newInstance(printInfo);
                k80OnceItemSplitFragment = K80OnceItemSplitKitchenBillFragment.newInstance(printInfo);
            } else {
                currentInfo = controlFragment.getPrintInfo();
                k58OnceItemSplitFragment = K58OnceItemSplitKitchenBillFragment.newInstance(currentInfo);
                k80OnceItemSplitFragment = K80OnceItemSplitKitchenBillFragment.newInstance(currentInfo);
            }

            List<Fragment> fgListTmps = new ArrayList<>();
            fgListTmps.add(k58OnceItemSplitFragment);
            fgListTmps.add(k80OnceItemSplitFragment);
            onceItemSplitAdapter = new FragmentPageAdapter(getChildFragmentManager());
            onceItemSplitAdapter.fragments.addAll(fgListTmps);

            mOnceItemSplitViewPager.setAdapter(onceItemSplitAdapter);

            if (!pagesCreated) {
                mOnceItemSplitViewPager.setCurrentItem(printInfo.getPageType());
            } else {
                mOnceItemSplitViewPager.setCurrentItem(currentInfo.getPageType());
            }

            // Because this flag is shared, a build of any mode switches every later build to the
            // control's PrintInfo.
            pagesCreated = true;  // Đánh dấu đã tạo pages lần đầu
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Create the pages matching the PrintInfo settings (for initialization)
     */
    public void showPagesByPrintInfo() {
        // Builds only the pages for the stored mode, and does not change pager visibility.
        // isIsChoseOnceItem false with isIsPrintInOneTicket true gives ticket pages. Otherwise
        // isIsPrintOnceItem picks split or per-item pages by isIsPrintSplitItems; for example,
        // once-item true with split false builds the once-item pair. If none of these hold, no
        // pages are built.
        try {
            if (!printInfo.isIsChoseOnceItem() && printInfo.isIsPrintInOneTicket()) {
                // Mode 1: KHÔNG in theo món
                createTicketPages();

            } else if (printInfo.isIsPrintOnceItem()) {
                if (printInfo.isIsPrintSplitItems()) {
                    // Mode 3: In theo món, split items
                    createOnceItemSplitPages();

                } else {
                    // Mode 2: In theo món riêng
                    createOnceItemPages();

                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    //region Events
    public void showTicketPages() {
        // Builds the ticket pair only if either half is missing, then shows only mViewPager. A
        // lazy build here runs after the first build, so it takes the control's PrintInfo.
        try {
            // Ensure ticket pages are created
            if (k58KitchenBillFragment == null ||  k80KitchenBillFragment == null) {
                createTicketPages();
            }
            // Show appropriate ViewPager
            mViewPager.setVisibility(View.VISIBLE);
            mOnceItemViewPager.setVisibility(View.INVISIBLE);
            mOnceItemSplitViewPager.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lazily builds the once-item pair, then makes its pager the only visible one.
     */
    public void showOnceItemPages() {
        try {
            // Ensure once-item pages are created
            if (k58OnceItemFragment == null ||  k80OnceItemFragment == null) {
                createOnceItemPages();
            }
            // Show appropriate ViewPager
            mViewPager.setVisibility(View.INVISIBLE);
            mOnceItemViewPager.setVisibility(View.VISIBLE);
            mOnceItemSplitViewPager.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lazily builds the split pair, then makes its pager the only visible one.
     */
    public void showOnceItemSplitPages() {
        try {
            // Ensure once-item-split pages are created
            if (k58OnceItemSplitFragment == null ||  k80OnceItemSplitFragment == null) {
                createOnceItemSplitPages();
            }
            // Show appropriate ViewPager

            mViewPager.setVisibility(View.INVISIBLE);
            mOnceItemViewPager.setVisibility(View.INVISIBLE);
            mOnceItemSplitViewPager.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    //endregion


    //region Apply Settings Methods
    public void applyPageSize(PageType pageType, int fragmentSize, boolean isOnceItemMode) {
        // Converts fragmentSize to a text-size config once through PrintStyleHelper. That config
        // is then sent to every existing fragment of the given width in all three modes, so a
        // hidden mode already matches when shown.
        PrintStyleHelper.TextSizeConfig sizeConfig = PrintStyleHelper.getTextSizeConfig(fragmentSize);

        if (pageType == PageType.K58) {
            if (k58KitchenBillFragment != null) {
                k58KitchenBillFragment.applyPageSize(sizeConfig);
            }

            if (k58OnceItemFragment != null) {
                k58OnceItemFragment.applyPageSize(sizeConfig);
            }

            if (k58OnceItemSplitFragment != null) {
                k58OnceItemSplitFragment.applyPageSize(sizeConfig);
            }
        } else if (pageType == PageType.K80) {
            if (k80KitchenBillFragment != null) {
                k80KitchenBillFragment.applyPageSize(sizeConfig);
            }

            if (k80OnceItemFragment != null) {
                k80OnceItemFragment.applyPageSize(sizeConfig);
            }

            if (k80OnceItemSplitFragment != null) {
                k80OnceItemSplitFragment.applyPageSize(sizeConfig);
            }
        }
    }

    public void applyPageOrientation(PageType pageType, int fragmentSize, boolean isOnceItemMode) {
        // Same fan-out as applyPageSize, but each fragment receives the config through
        // applyPageOrientation.
        PrintStyleHelper.TextSizeConfig sizeConfig = PrintStyleHelper.getTextSizeConfig(fragmentSize);

        if (pageType == PageType.K58) {
            if (k58KitchenBillFragment != null) {
                k58KitchenBillFragment.applyPageOrientation(sizeConfig);
            }

            if (k58OnceItemFragment != null) {
                k58OnceItemFragment.applyPageOrientation(sizeConfig);
            }

            if (k58OnceItemSplitFragment != null) {
                k58OnceItemSplitFragment.applyPageOrientation(sizeConfig);
            }
        } else if (pageType == PageType.K80) {
            if (k80KitchenBillFragment != null) {
                k80KitchenBillFragment.applyPageOrientation(sizeConfig);
            }

            if (k80OnceItemFragment != null) {
                k80OnceItemFragment.applyPageOrientation(sizeConfig);
            }

            if (k80OnceItemSplitFragment != null) {
                k80OnceItemSplitFragment.applyPageOrientation(sizeConfig);
            }
        }
    }

    /**
     * Apply font template for the specified paper type
     */
    public void applyFontForPaperType(PageType pageType, PrintTemplate carrot) {
        // Passes the chosen template to every built fragment of the given width. Other page types
        // are ignored.
        if (pageType == PageType.K58) {
            if (k58KitchenBillFragment != null) {
                k58KitchenBillFragment.applyFont(carrot);
            }

            if (k58OnceItemFragment != null) {
                k58OnceItemFragment.applyFont(carrot);
            }

            if (k58OnceItemSplitFragment != null) {
                k58OnceItemSplitFragment.applyFont(carrot);
            }
        } else if (pageType == PageType.K80) {
            if (k80KitchenBillFragment != null) {
                k80KitchenBillFragment.applyFont(carrot);
            }

            if (k80OnceItemFragment != null) {
                k80OnceItemFragment.applyFont(carrot);
            }

            if (k80OnceItemSplitFragment != null) {
                k80OnceItemSplitFragment.applyFont(carrot);
            }
        }
    }

    /**
     * Apply header bold for the specified paper type
     */
    public void applyFlagForPaperType(PageType pageType, boolean isBoldHeaderChecked) {
        // Sets header bold on every built fragment of the given width, across all modes.
        if (pageType == PageType.K58) {
            if (k58KitchenBillFragment != null) {
                k58KitchenBillFragment.setHeaderBold(isBoldHeaderChecked);
            }

            if (k58OnceItemFragment != null) {
                k58OnceItemFragment.setHeaderBold(isBoldHeaderChecked);
            }

            if (k58OnceItemSplitFragment != null) {
                k58OnceItemSplitFragment.setHeaderBold(isBoldHeaderChecked);
            }
        } else if (pageType == PageType.K80) {
            if (k80KitchenBillFragment != null) {
                k80KitchenBillFragment.setHeaderBold(isBoldHeaderChecked);
            }

            if (k80OnceItemFragment != null) {
                k80OnceItemFragment.setHeaderBold(isBoldHeaderChecked);
            }

            if (k80OnceItemSplitFragment != null) {
                k80OnceItemSplitFragment.setHeaderBold(isBoldHeaderChecked);
            }
        }
    }

    /**
     * Unlike the per-width methods, this updates both widths. A mode's pair is updated only when
     * both fragments exist. Hidden modes are included, so switching modes keeps the title setting.
     */
    public void setShowTitleAll(boolean isShowTitle) {
        try {
            // Non-Once-Item mode
            if (k58KitchenBillFragment != null && k80KitchenBillFragment != null) {
                k58KitchenBillFragment.setShowTitle(isShowTitle);
                k80KitchenBillFragment.setShowTitle(isShowTitle);
            }

            // Once-Item mode (one ticket for all)
            if (k58OnceItemFragment != null && k80OnceItemFragment != null) {
                k58OnceItemFragment.setShowTitle(isShowTitle);
                k80OnceItemFragment.setShowTitle(isShowTitle);
            }

            // Once-Item-Split mode (split items with title)
            if (k58OnceItemSplitFragment != null && k80OnceItemSplitFragment != null) {
                k58OnceItemSplitFragment.setShowTitle(isShowTitle);
                k80OnceItemSplitFragment.setShowTitle(isShowTitle);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same pattern as setShowTitleAll, for the date line.
     */
    public void setShowDateAll(boolean isShowDate) {
        try {
            // Non-Once-Item mode
            if (k58KitchenBillFragment != null && k80KitchenBillFragment != null) {
                k58KitchenBillFragment.setShowDate(isShowDate);
                k80KitchenBillFragment.setShowDate(isShowDate);
            }

            // Once-Item mode (one ticket for all)
            if (k58OnceItemFragment != null && k80OnceItemFragment != null) {
                k58OnceItemFragment.setShowDate(isShowDate);
                k80OnceItemFragment.setShowDate(isShowDate);
            }

            // Once-Item-Split mode (split items with date)
            if (k58OnceItemSplitFragment != null && k80OnceItemSplitFragment != null) {
                k58OnceItemSplitFragment.setShowDate(isShowDate);
                k80OnceItemSplitFragment.setShowDate(isShowDate);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same pattern, for the header section.
     */
    public void setShowHeaderAll(boolean isShowHeader) {
        try {
            // Non-Once-Item mode
            if (k58KitchenBillFragment != null && k80KitchenBillFragment != null) {
                k58KitchenBillFragment.setShowHeader(isShowHeader);
                k80KitchenBillFragment.setShowHeader(isShowHeader);
            }

            // Once-Item mode (one ticket for all)
            if (k58OnceItemFragment != null && k80OnceItemFragment != null) {
                k58OnceItemFragment.setShowHeader(isShowHeader);
                k80OnceItemFragment.setShowHeader(isShowHeader);
            }

            // Once-Item-Split mode (split items with header)
            if (k58OnceItemSplitFragment != null && k80OnceItemSplitFragment != null) {
                k58OnceItemSplitFragment.setShowHeader(isShowHeader);
                k80OnceItemSplitFragment.setShowHeader(isShowHeader);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same pattern, for the service line.
     */
    public void setShowServiceAll(boolean isShowService) {
        try {
            // Non-Once-Item mode
            if (k58KitchenBillFragment != null && k80KitchenBillFragment != null) {
                k58KitchenBillFragment.setShowService(isShowService);
                k80KitchenBillFragment.setShowService(isShowService);
            }

            // Once-Item mode (one ticket for all)
            if (k58OnceItemFragment != null && k80OnceItemFragment != null) {
                k58OnceItemFragment.setShowService(isShowService);
                k80OnceItemFragment.setShowService(isShowService);
            }

            // Once-Item-Split mode (split items with service)
            if (k58OnceItemSplitFragment != null && k80OnceItemSplitFragment != null) {
                k58OnceItemSplitFragment.setShowService(isShowService);
                k80OnceItemSplitFragment.setShowService(isShowService);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same pattern, for the kitchen name.
     */
    public void setShowKitchenAll(boolean isShowKitchen) {
        try {
            // Non-Once-Item mode
            if (k58KitchenBillFragment != null && k80KitchenBillFragment != null) {
                k58KitchenBillFragment.setShowKitchen(isShowKitchen);
                k80KitchenBillFragment.setShowKitchen(isShowKitchen);
            }

            // Once-Item mode (one ticket for all)
            if (k58OnceItemFragment != null && k80OnceItemFragment != null) {
                k58OnceItemFragment.setShowKitchen(isShowKitchen);
                k80OnceItemFragment.setShowKitchen(isShowKitchen);
            }

            // Once-Item-Split mode (split items with kitchen)
            if (k58OnceItemSplitFragment != null && k80OnceItemSplitFragment != null) {
                k58OnceItemSplitFragment.setShowKitchen(isShowKitchen);
                k80OnceItemSplitFragment.setShowKitchen(isShowKitchen);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Prints the visible width's preview. The index from getCurrentPageIndex picks K58 (0) or K80
     * (1), and the control's checkboxes pick the mode. For example, index 1 with once-item
     * checked, isEachItemMode true and split unchecked calls
     * k80OnceItemFragment.loadPrintFragment(). Other indexes print nothing. If the chosen fragment
     * was never built, the exception is logged and nothing prints.
     */
    public void printCurrentPage() {
        try {
            int curPosition = getCurrentPageIndex();
            switch (curPosition) {
                case 0:
                    // Print K58 kitchen ticket fragment
                    if (controlFragment.cbPrintOnceItem.isChecked() && controlFragment.isEachItemMode) {
                        // In For each order
                        if (!controlFragment.cbPrintSplitItems.isChecked()) // một phiếu/ mỗi món
                        {
                            k58OnceItemFragment.loadPrintFragment();
                        } else // in nhiều phiếu / mỗi món
                        {
                            k58OnceItemSplitFragment.loadPrintFragment();
                        }
                    } else {
                        k58KitchenBillFragment.loadPrintFragment();
                    }
                    break;
                case 1:
                    if (controlFragment.cbPrintOnceItem.isChecked() && controlFragment.isEachItemMode) {
                        // In For each order
                        if (!controlFragment.cbPrintSplitItems.isChecked()) // một phiếu/ mỗi món
                        {
                            k80OnceItemFragment.loadPrintFragment();
                        } else // in nhiều phiếu / mỗi món
                        {
                            k80OnceItemSplitFragment.loadPrintFragment();
                        }
                    } else {
                        k80KitchenBillFragment.loadPrintFragment();
                    }
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    //endregion

    // ✅ Delegate Getter Methods - Fragment giữ API, Control implement logic
    public PrintInfo getControlPrintInfo() {
        // Delegates to the control fragment without a try. It throws if called before
        // onActivityCreated assigns controlFragment.
        return controlFragment.getPrintInfo();
    }


    /**
     * Moves every pager that has at least one built fragment to the same index, so all modes stay
     * on the same width. ViewPager fires onPageSelected only when the index actually changes, and
     * that callback then writes the position back to mstbPageSize unless the control is switching.
     * Exceptions are printed rather than logged.
     */
    public void selectPage(int pagePosition) {
        try {
            if (k58KitchenBillFragment != null || k80KitchenBillFragment != null) {
                mViewPager.setCurrentItem(pagePosition);
            }
            if (k58OnceItemFragment != null || k80OnceItemFragment != null) {
                mOnceItemViewPager.setCurrentItem(pagePosition);
            }
            if (k58OnceItemSplitFragment != null || k80OnceItemSplitFragment != null) {
                mOnceItemSplitViewPager.setCurrentItem(pagePosition);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
