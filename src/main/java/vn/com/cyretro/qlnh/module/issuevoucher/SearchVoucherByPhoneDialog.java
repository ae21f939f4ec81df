/*
 * Searches vouchers by phone number off the main thread and shows the results in a list. A tap on
 * a row hands that voucher to the listener and closes the dialog. Views are found in initView, and
 * onViewCreated sets up the adapter and the click handlers. onClick routes the search and close
 * buttons. Every search subscription goes into one CompositeDisposable, which onDestroy disposes,
 * so results that arrive after the dialog is gone are not delivered.
 */
package vn.com.cyretro.qlnh.module.issuevoucher;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.module.issuevoucher.adapter.ItemVoucherCard;
import vn.com.cyretro.qlnh.module.issuevoucher.adapter.VoucherCardAdapter;
import vn.com.cyretro.qlnh.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnh.object.VoucherCard;

/**
 * Dialog tìm voucher theo số điện thoại khách hàng; chọn một voucher trong danh sách thì trả về
 * qua OnSelectVoucherCardListener và đóng dialog.
 */
public class SearchVoucherByPhoneDialog extends BaseDialogFragment {

    private EditText edtPhoneNumber;
    private View btnSearch;
    private View btnCloseDialog;
    private TextView tvNoData;
    private RecyclerView rcvVoucherCard;
    private VoucherCardAdapter voucherCardAdapter;
    private OnSelectVoucherCardListener onSelectVoucherCardListener;
    /**
     * Shared instance taken from getInstance.
     */
    private final VoucherCardBusiness voucherCardBusiness = VoucherCardBusiness.getInstance();
    /**
     * Disposed once in onDestroy. RxJava disposes at once anything added to a CompositeDisposable
     * that is already disposed.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected int getLayout() {
        return R.layout.dialog_search_voucher_by_phone;
    }

    @Override
    protected void initView(View view) {
        edtPhoneNumber = view.findViewById(R.id.edtPhoneNumber);
        btnSearch = view.findViewById(R.id.btnSearch);
        btnCloseDialog = view.findViewById(R.id.btn_title_dialog_close);
        tvNoData = view.findViewById(R.id.tvNoData);
        rcvVoucherCard = view.findViewById(R.id.rcvVoucherCard);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Drops any position outside the current list, such as -1, before reading the item.
        voucherCardAdapter = new VoucherCardAdapter(position -> {
            if (position < 0 || position >= voucherCardAdapter.getCurrentList().size()) {
                return;
            }
            VoucherCard voucherCard = voucherCardAdapter.getCurrentList().get(position).getVoucherCard();
            if (onSelectVoucherCardListener != null) {
                onSelectVoucherCardListener.onSelectVoucherCard(voucherCard);
            }
            // The dialog closes after a valid tap even when no listener is set.
            dismiss();
        });
        rcvVoucherCard.setLayoutManager(new LinearLayoutManager(requireContext()));
        rcvVoucherCard.setAdapter(voucherCardAdapter);
        // The dialog is the click listener for both buttons, and onClick tells them apart by view
        // id.
        btnSearch.setOnClickListener(this);
        btnCloseDialog.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSearch) {
            searchVoucherByPhoneNumber();
        } else if (view.getId() == R.id.btn_title_dialog_close) {
            dismiss();
        }
    }

    private void searchVoucherByPhoneNumber() {
        try {
            String phoneNumber = edtPhoneNumber.getText().toString().trim();
            // Empty or whitespace-only input starts no search and leaves the earlier results on
            // screen.
            if (phoneNumber.isEmpty()) {
                return;
            }
            // Each tap adds a new subscription and earlier ones keep running. When searches
            // overlap, the one that finishes last sets the list.
            compositeDisposable.add(voucherCardBusiness.searchVoucherByPhoneNumber(phoneNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(voucherCards -> {
                        List<ItemVoucherCard> items = new ArrayList<>();
                        for (VoucherCard voucherCard : voucherCards) {
                            // Each result row starts unselected.
                            items.add(new ItemVoucherCard(false, voucherCard));
                        }
                        voucherCardAdapter.submitList(items);
                        tvNoData.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }, throwable -> {
                        // On failure the list is emptied and the no-data text is shown, so results
                        // from an earlier search do not stay on screen.
                        CommonUtils.logException(new Exception(throwable));
                        voucherCardAdapter.submitList(new ArrayList<>());
                        tvNoData.setVisibility(View.VISIBLE);
                    }));
        } catch (Exception e) {
            // Catches only errors thrown while building the request. Errors from the search itself
            // go to the error callback above.
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onDestroy() {
        // Stops pending searches before the fragment is torn down, so no callback touches views
        // after destruction.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    public void setOnSelectVoucherCardListener(OnSelectVoucherCardListener onSelectVoucherCardListener) {
        this.onSelectVoucherCardListener = onSelectVoucherCardListener;
    }

    @Override
    public String getTAG() {
        return "SearchVoucherByPhoneDialog";
    }

    /**
     * Nhận voucher được chọn
     */
    public interface OnSelectVoucherCardListener {
        void onSelectVoucherCard(VoucherCard voucherCard);
    }
}
