/*
 * Shows a tax breakdown of invoice details as an expandable list, one group per tax plus an
 * optional trailing group for service charges. initView runs loadTaxData, setupList and
 * updateTitle in that order, and they share the taxWrappers field. loadTaxData reads the list
 * either from the JSON arguments written by newInstanceWithTaxes or, when those are absent or
 * blank, from the ITaxDataProvider passed to setDataProvider. It then strips additions and dish
 * promotions and, if the flag asks for it, moves service-charge details into their own group.
 * onStart sizes the window once it exists.
 */
package vn.com.cyretro.qlnh.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.TaxExpandableAdapter;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.TaxWrapper;

public class TaxInventoryItemListDialog extends BaseDialogFragment {
    private ExpandableListView expTaxList;
    /**
     * Stays null when the loaded list is empty, because loadTaxData only assigns it for a
     * non-empty list; setupList and updateTitle catch and log any exception.
     */
    private List<TaxWrapper> taxWrappers;
    private ITaxDataProvider dataProvider;
    private TextView titleView;

    /**
     * Must be called before the view is built when the dialog was made with newInstance, because
     * loadTaxData falls back to this provider when there are no arguments.
     */
    public void setDataProvider(ITaxDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Used only when the arguments carry no serialized tax list.
     */
    public interface ITaxDataProvider {
        Boolean isTaxForServiceEachInventoryItem();

        List<TaxWrapper> getListTax();
    }

    /**
     * Builds new wrappers and leaves the input untouched. Totals are copied from the source rather
     * than recomputed. For example, a group of three details with one addition yields a copy with
     * two details but the same pre-VAT and VAT totals.
     */
    private List<TaxWrapper> excludeAdditionsAndPromotions(List<TaxWrapper> listTax) {
        List<TaxWrapper> result = new ArrayList<>();
        for (TaxWrapper tax : listTax) {
            List<SAInvoiceDetail> details = new ArrayList<>();
            for (SAInvoiceDetail item : tax.getSAInvoiceDetail()) {
                if (!item.isInventoryItemAddition() && item.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                    details.add(item);
                }
            }
            TaxWrapper taxWrapper = new TaxWrapper(tax.getTax(), details);
            taxWrapper.setTotalPreVATAmount(tax.getTotalPreVATAmount());
            taxWrapper.setTotalVATAmount(tax.getTotalVATAmount());
            result.add(taxWrapper);
        }
        return result;
    }

    // nhóm các phí dịch vụ lại với nhau
    private List<TaxWrapper> groupServiceTaxes(List<TaxWrapper> original) {
        // Details matching both fixed identifiers are taken out of every tax group and gathered
        // into one extra wrapper with a null tax. The remaining groups get totals recomputed from
        // their own details. Two tax groups with one such charge each give three wrappers, and the
        // last one holds both charges. If an exception is thrown, the wrappers built so far are
        // returned.
        List<TaxWrapper> result = new ArrayList<>();
        try {
            List<SAInvoiceDetail> serviceCharges = new ArrayList<>();
            for (TaxWrapper tax : original) {
                // là phí dịch vụ => tách ra các nhóm phí lại
                List<SAInvoiceDetail> details = new ArrayList<>();
                for (SAInvoiceDetail item : tax.getSAInvoiceDetail()) {
                    // Both identifiers must match; a detail matching only one of them stays in its
                    // tax group.
                    if (TextUtils.equals(item.getRefID(), "11111111-1111-1111-1111-111111111111") && TextUtils.equals(item.getRefDetailID(), "00000000-0000-0000-0000-000000000000")) {
                        serviceCharges.add(item);
                        continue;
                    }
                    details.add(item);
                }
                TaxWrapper taxWrapper = new TaxWrapper(tax.getTax(), details);
                Pair<Double, Double> amounts = taxWrapper.getTotalPreTaxAndTaxAmount();
                taxWrapper.setTotalPreVATAmount(amounts.first);
                taxWrapper.setTotalVATAmount(amounts.second);
                result.add(taxWrapper);
            }
            // With no service charges the result has exactly one wrapper per input wrapper.
            if (!serviceCharges.isEmpty()) {
                TaxWrapper taxWrapper = new TaxWrapper(null, serviceCharges);
                Pair<Double, Double> amounts = taxWrapper.getTotalPreTaxAndTaxAmount();
                taxWrapper.setTotalPreVATAmount(amounts.first);
                taxWrapper.setTotalVATAmount(amounts.second);
                result.add(taxWrapper);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }

    /**
     * On tablets the height is 70% of the display; on a 1200 px tall screen that is 840 px.
     * Elsewhere the height wraps its content.
     */
    private int getDialogHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return getResources().getBoolean(R.bool.isTab) ? (int) (metrics.heightPixels * 0.7) : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * The list is stored in the arguments as JSON, and loadTaxData reads it back with the same
     * Gson instance. The Boolean is unboxed by putBoolean, so it must not be null.
     */
    public static TaxInventoryItemListDialog newInstanceWithTaxes(
            Boolean isTaxForServiceEachInventoryItem,
            List<TaxWrapper> listInvoiceDetail) {
        TaxInventoryItemListDialog dialog = new TaxInventoryItemListDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_TAX_FOR_SERVICE_EACH_INVENTORY_ITEM", isTaxForServiceEachInventoryItem);
        bundle.putString("KEY_INVOICE_DETAIL_LIST", GsonHelper.getDefaultGson().toJson(listInvoiceDetail));
        dialog.setArguments(bundle);
        return dialog;
    }

    // load dữ liệu thuế
    private void loadTaxData() {
        boolean isTaxForServiceEachInventoryItem;
        List<TaxWrapper> listTax;
        // Arguments win whenever the JSON string is non-blank. Otherwise requireNonNull throws if
        // no provider was set, and initView catches and logs that exception.
        if (getArguments() != null && !CommonUtils.isNullOrBlank(getArguments().getString("KEY_INVOICE_DETAIL_LIST"))) {
            isTaxForServiceEachInventoryItem = getArguments().getBoolean("KEY_IS_TAX_FOR_SERVICE_EACH_INVENTORY_ITEM");
            listTax = GsonHelper.getDefaultGson().fromJson(getArguments().getString("KEY_INVOICE_DETAIL_LIST"), new TypeToken<List<TaxWrapper>>() {
            }.getType());
        } else {
            Objects.requireNonNull(dataProvider, "ITaxDataProvider chưa được implement!");
            isTaxForServiceEachInventoryItem = dataProvider.isTaxForServiceEachInventoryItem();
            listTax = dataProvider.getListTax();
        }
        // Grouping runs after exclusion, so additions and dish promotions never reach the
        // service-charge group.
        if (!listTax.isEmpty()) {
            listTax = excludeAdditionsAndPromotions(listTax);
            taxWrappers = isTaxForServiceEachInventoryItem ? groupServiceTaxes(listTax) : listTax;
        }
    }

    // thiết lập list thuế
    private void setupList() {
        try {
            // Sorts in place, so the adapter and the title both see the sorted list.
            InventoryItemListUtils.sortTaxWrappersByRate(taxWrappers);
            TaxExpandableAdapter adapter = new TaxExpandableAdapter(getActivity(), taxWrappers);
            expTaxList.setAdapter(adapter);
            expTaxList.setGroupIndicator(null);
            expTaxList.setChildIndicator(null);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // cập nhật title của dialog
    private void updateTitle() {
        try {
            // The count includes the service-charge group when one was added.
            titleView.setText(String.format(getString(R.string.payment_dialog_detail_vat_title), taxWrappers.size()));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {
        // On tablets the width is 80% of the screen width; elsewhere it is MATCH_PARENT, which the
        // int cast leaves unchanged.
        return (int) (getResources().getBoolean(R.bool.isTab) ? CommonUtils.getScreenWidth(getActivity()) * 0.8 : ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void initView(View root) {
        // ánh xạ view
        expTaxList = root.findViewById(R.id.expTaxList);
        Button btnCancel = root.findViewById(R.id.dialog_key_btnCancel);
        LinearLayout btnTopClose = root.findViewById(R.id.btn_title_dialog_close);
        titleView = root.findViewById(R.id.tv_dialog_title);
        // The order matters, because setupList and updateTitle read the taxWrappers field that
        // loadTaxData fills. An exception here skips the remaining steps, including the close
        // listeners.
        try {
            // xử lý dữ liệu
            loadTaxData();
            // load dữ liệu lên list
            setupList();
            // cập nhật title dialog
            updateTitle();
            // sự kiển khi người dùng nhấn button close
            btnCancel.setOnClickListener(view -> {
                try {
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            });
            // sự kiện khi người dùng click button close ở trên
            btnTopClose.setOnClickListener(view -> {
                try {
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The window only exists once the dialog is started, which is why the layout size is
            // applied here rather than in initView.
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().setCanceledOnTouchOutside(true);
                getDialog().setCancelable(true);
                int width = getDialogWidth();
                int height = getDialogHeight();
                getDialog().getWindow().setLayout(width, height);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A dialog created this way has no arguments, so setDataProvider must be called before it is
     * shown.
     */
    public static TaxInventoryItemListDialog newInstance() {
        return new TaxInventoryItemListDialog();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_tax_inventory_item_list;
    }

    @Override
    public String getTAG() {
        return TaxInventoryItemListDialog.class.getSimpleName();
    }
}
