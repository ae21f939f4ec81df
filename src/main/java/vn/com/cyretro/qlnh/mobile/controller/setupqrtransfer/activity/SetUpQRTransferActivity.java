package vn.com.cyretro.qlnh.mobile.controller.setupqrtransfer.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import adapter.BankAccountAdapter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.BankAccountCache;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentEmptyMarkerThree;
import vn.com.cyretro.qlnh.object.service.BankBeneficialAccount;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * màn hình set up thông tin tài khoản thụ hưởng cho QR chuyển khoản
 */
public class SetUpQRTransferActivity extends AppCompatActivity {
    @BindView(R.id.ibBack)
    ImageButton ibBack;


    @BindView(R.id.spnChooseBeneficialAccount)
    Spinner spnChooseBeneficialAccount;

    @BindView(R.id.edtAccountNumber)
    EditText edtAccountNumber;

    @BindView(R.id.edtAccountHolder)
    EditText edtAccountHolder;

    @BindView(R.id.edtAdditionalInfo)
    EditText edtAdditionalInfo;

    @BindView(R.id.btnCancel)
    Button btnCancel;

    @BindView(R.id.btnAccept)
    Button btnAccept;

    private List<BankBeneficialAccount> accounts;

    private BankBeneficialAccount selectedAccount;

    private BankAccountAdapter accountAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up_qrtransfer);
        try {
            ButterKnife.bind(this);
            loadSavedAccount();

            // load dữ liệu ngân hàng
            loadAccounts();
            setupHolderNameWatcher();

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * get tài khoản thụ hưởng đã setup từ local
     * và set thông tin lên view
     */
    private void loadSavedAccount() {
        // An empty string is the default when nothing has been saved yet.
        String value = CachedPreferences.getInstance().getString("MOBILE_CACHED_PAYMENT_QR_TRANSFER",
                "");
        BankBeneficialAccount account = GsonHelper.getDefaultGson().fromJson(value, BankBeneficialAccount.class);
        // When nothing is stored or the JSON gives null, an empty account is used so the getters
        // below need no null checks.
        if (account != null) {
            selectedAccount = account;
        } else {
            selectedAccount = new BankBeneficialAccount();
        }

        // Blank saved values are skipped so the fields keep their layout hint.
        if (!CommonUtils.isNullOrBlank(selectedAccount.getAccountNumber())) {
            edtAccountNumber.setText(selectedAccount.getAccountNumber());
        }

        if (!CommonUtils.isNullOrBlank(selectedAccount.getHolderName())) {
            edtAccountHolder.setText(selectedAccount.getHolderName());
        }

        if (!CommonUtils.isNullOrBlank(selectedAccount.getAdditionalInfo())) {
            edtAdditionalInfo.setText(selectedAccount.getAdditionalInfo());
        }
    }

    /**
     * Validate dữ liệu trước khi lưu
     */
    private boolean validateInput() {
        // Position 0 is the hint row added in onAccountsLoaded, so it counts as no bank chosen.
        if (spnChooseBeneficialAccount.getSelectedItemPosition() == 0) {
            String validateText = SetUpQRTransferActivity.this.getResources().getString(R.string.bank_name_is_not_empty);

            MessageDialog2 exitDialog = new MessageDialog2(SetUpQRTransferActivity.this, validateText);
            exitDialog.show();

            return false;
        }

        if (CommonUtils.isNullOrBlank(edtAccountNumber.getText().toString().trim())) {
            String validateText = SetUpQRTransferActivity.this.getResources().getString(R.string.bank_account_number_is_not_empty);

            MessageDialog2 exitDialog = new MessageDialog2(SetUpQRTransferActivity.this, validateText);
            exitDialog.show();

            return false;
        }

        if (CommonUtils.isNullOrBlank(edtAccountHolder.getText().toString().trim())) {
            String validateText = SetUpQRTransferActivity.this.getResources().getString(R.string.bank_account_holder_is_not_empty);

            MessageDialog2 exitDialog = new MessageDialog2(SetUpQRTransferActivity.this, validateText);
            exitDialog.show();

            return false;
        }


        return true;
    }

    /**
     * xử lý hiển thị ds tài khoản ngân hàng khi load thành công
     */
    private void onAccountsLoaded(List<BankBeneficialAccount> bankBeneficialAccounts) {
        accounts = new ArrayList<>();

        // A placeholder row with only a name, so it has no BIN and can never be matched by
        // selectCurrentAccount.
        BankBeneficialAccount hintAccount = new BankBeneficialAccount();
        hintAccount.setName(getString(R.string.select_bank_account));

        accounts.add(0, hintAccount);
        // Throws if the callback passes null; the list is built fresh on each load.
        accounts.addAll(bankBeneficialAccounts);

        accountAdapter = new BankAccountAdapter(SetUpQRTransferActivity.this,
                accounts);
        spnChooseBeneficialAccount.setAdapter(accountAdapter);
        // Must run after setAdapter, since setSelection needs the adapter's rows in place.
        selectCurrentAccount();
    }

    /**
     * select khi load dữ liệu xong
     */
    private void selectCurrentAccount() {
        // sau khi ds tài khoản ngân hàng được load thì tự động select tài khoản người dùng đã chọn
        for (int i = 0; i < accounts.size(); i++) {
            // The first row whose non-blank BIN equals the saved BIN wins; with no match the
            // spinner stays on the hint row.
            BankBeneficialAccount bankBeneficialAccount = accounts.get(i);
            // kiểm tra thông tin BIN code để biết là tài khoản đó có phải là tài khoản đã lưu hay không

            if (!
                    CommonUtils.isNullOrBlank(bankBeneficialAccount.getBIN())
                            && bankBeneficialAccount.getBIN().equals(selectedAccount.getBIN())
                            && accounts.get(i).getBIN().equals(selectedAccount.getBIN())
            ) {
                spnChooseBeneficialAccount.setSelection(i);
                break;
            }
        }
    }

    /**
     * Load danh sách tài khoản ngân hàng
     */
    private void loadAccounts() {
        // The callback fills the spinner; loadSavedAccount runs first so selectedAccount is set by
        // the time it fires.
        BankAccountCache.getInstance().loadBankAccounts(
                (bankBeneficialAccounts) -> SetUpQRTransferActivity.this.onAccountsLoaded(bankBeneficialAccounts)
        );
    }


    /**
     * Lăng nghe thay đổi trên edt tên khách hàng thụ hưởng
     * va tự động uppercase text mỗi khi có thay đổi
     */
    private void setupHolderNameWatcher() {
        edtAccountHolder.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uppercase text
                String text = s.toString();
                // The check stops the loop: setText calls this watcher again, and the second time
                // the text is already uppercase.
                if (!text.equals(text.toUpperCase()) ) {
                    edtAccountHolder.setText(text.toUpperCase());
                    // Puts the cursor at the end, using the old length; this assumes uppercasing
                    // keeps the length the same.
                    edtAccountHolder.setSelection(text.length());
                }
            }
        });
    }

    /**
     * ấn back => Back lại trang trước
     */
    @OnClick(R.id.ibBack)
    void onBack() {
        finish();
    }

    /**
     * ấn cancel => quay lại màn hình trước mà không lưu lại lựa chọn
     */
    @OnClick(R.id.btnCancel)
    void onCancel() {
        finish();
    }

    /**
     * chấp nhận lưu lại thông tin tài khoản và quay lại màn hình trước
     */
    @OnClick(R.id.btnAccept)
    void onAccept() {
        try {
            boolean isValid = validateInput();

            if (isValid) {
                // The saved object is the spinner's own item, so edits below also change that list
                // entry.
                selectedAccount = ((BankBeneficialAccount) spnChooseBeneficialAccount.getSelectedItem());
                selectedAccount.setAccountNumber(edtAccountNumber.getText().toString().trim());
                selectedAccount.setHolderName(edtAccountHolder.getText().toString().trim());
                selectedAccount.setAdditionalInfo(edtAdditionalInfo.getText().toString().trim());
                String value = GsonHelper.getDefaultGson().toJson(selectedAccount);
                // Same key loadSavedAccount reads, so the next visit shows these values again.
                CachedPreferences.getInstance().putString("MOBILE_CACHED_PAYMENT_QR_TRANSFER", value);

                // Tells listeners that the transfer account changed, then closes.
                EventBus.getDefault().post(new PaymentEmptyMarkerThree());
                finish();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }
}
