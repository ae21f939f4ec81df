/*
 * Passes a selected beneficial bank account from a selection widget to the owning settings
 * fragment. It finds the account by its position in the fragment's beneficialAccounts list and
 * hands it to applyBeneficialAccount.
 */
package vn.com.cyretro.qlnh.printer.printinvoicesetting;

import android.view.View;
import android.widget.AdapterView;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.service.BankBeneficialAccount;

class BeneficialAccountSelectedListener implements AdapterView.OnItemSelectedListener {
    /**
     * The owning fragment holds both the account list and the apply step, so adapter positions
     * must match beneficialAccounts indexes one to one.
     */
    final PrintSettingControlFragment fragment;

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    BeneficialAccountSelectedListener(PrintSettingControlFragment printSettingControlFragment) {
        this.fragment = printSettingControlFragment;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // An out-of-range position, or a failure inside applyBeneficialAccount, is logged and
        // swallowed, so that selection has no effect.
        try {
            BankBeneficialAccount bankBeneficialAccount = this.fragment.beneficialAccounts.get(position);
            this.fragment.applyBeneficialAccount(bankBeneficialAccount);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
