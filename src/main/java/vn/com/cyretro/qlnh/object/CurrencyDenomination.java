package vn.com.cyretro.qlnh.object;

import java.util.List;
import vn.com.cyretro.qlnh.object.service.Money;

public class CurrencyDenomination {
    private String CurrencyID;
    private List<Money> MoneyList;

    public String getCurrencyID() {
        return CurrencyID;
    }

    public List<Money> getMoneyList() {
        return MoneyList;
    }
}
