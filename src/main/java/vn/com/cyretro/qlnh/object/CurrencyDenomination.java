/*
 * Ties a currency id to its money list and flattens that list into plain note values.
 */
package vn.com.cyretro.qlnh.object;

import java.util.ArrayList;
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

    /**
     * The note values of this currency, in the order of its money list.
     */
    public List<Double> getDenominationList() {
        List<Double> values = new ArrayList<>();
        // A null money list gives an empty list rather than null; e.g. two entries valued 10 and
        // 50 give [10.0, 50.0], with duplicates kept.
        if (MoneyList != null) {
            for (Money money : MoneyList) {
                values.add(money.getValue());
            }
        }
        return values;
    }
}
