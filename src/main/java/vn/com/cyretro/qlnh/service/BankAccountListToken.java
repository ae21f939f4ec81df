/*
 * Captures the generic type List<BankBeneficialAccount> as a Gson TypeToken subclass, so Gson can
 * parse a JSON array straight into that list type.
 */
package vn.com.cyretro.qlnh.service;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import vn.com.cyretro.qlnh.object.service.BankBeneficialAccount;

/**
 * @description Token để parse List
 */
class BankAccountListToken extends TypeToken<List<BankBeneficialAccount>> {
    private final CommonService commonService;

    BankAccountListToken(CommonService commonService) {
        this.commonService = commonService;
    }
}
