package vn.com.cyretro.qlnh.common;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The amounts that a customer is likely to hand over for a bill: for each banknote value, the
 * smallest number of those notes that covers the amount, in ascending order and without repeats.
 */
public class MoneyDenominationUtils {

    private MoneyDenominationUtils() {
    }

    public static List<Double> calculateAmountsDefault(List<Double> denominations, double amount) {
        return calculateAmounts(denominations, amount, 1);
    }

    /**
     * As calculateAmountsDefault, with steps amounts per note value: the covering amount, then
     * that amount plus one more note, and so on.
     */
    public static List<Double> calculateAmounts(List<Double> denominations, double amount, int steps) {
        TreeSet<Double> amounts = new TreeSet<>();
        if (denominations != null && amount > 0) {
            for (Double denomination : denominations) {
                if (denomination == null || denomination <= 0) {
                    continue;
                }
                double notes = Math.ceil(PreciseNumber.divide(amount, denomination).getValue());
                for (int i = 0; i < Math.max(steps, 1); i++) {
                    amounts.add(PreciseNumber.multiply(notes + i, denomination).getValue());
                }
            }
        }
        return new ArrayList<>(amounts);
    }
}
