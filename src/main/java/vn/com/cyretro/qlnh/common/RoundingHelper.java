package vn.com.cyretro.qlnh.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.com.cyretro.qlnh.database.store.SQLiteRoundingRulesBL;
import vn.com.cyretro.qlnh.object.RoundRules;

/**
 * Rounds amounts by the store's rounding rules (dbo.Proc_SelectRoundingRules). The last digits of
 * an amount (below the smallest power of ten above every LastValue) are matched against the rules
 * in LastValue order: the first rule whose LastValue is not below them replaces them with its
 * RoundingValue. Callers add the difference to the amount to get the rounded amount.
 */
public class RoundingHelper {

    private static RoundingHelper instance;

    public static synchronized RoundingHelper getInstance() {
        if (instance == null) {
            instance = new RoundingHelper();
        }
        return instance;
    }

    private RoundingHelper() {
    }

    /** The rounding difference of the amount: the rounded amount minus the amount. */
    public double round(double value) {
        return getRoundingDifference(value);
    }

    /** The rounded amount minus the amount; 0 when no rule applies. */
    public double getRoundingDifference(double value) {
        List<RoundRules> rules = loadRules();
        if (rules.isEmpty()) {
            return 0;
        }
        int maxValue = 0;
        for (RoundRules rule : rules) {
            maxValue = Math.max(maxValue, rule.getLastValue());
        }
        long unit = 10;
        while (unit <= maxValue) {
            unit *= 10;
        }
        double amount = CommonUtils.roundAmount(value);
        double lastDigits = PreciseNumber.subtract(amount, Math.floor(amount / unit) * unit).getValue();
        for (RoundRules rule : rules) {
            if (lastDigits <= rule.getLastValue()) {
                return PreciseNumber.subtract(rule.getRoundingValue(), lastDigits).getValue();
            }
        }
        return 0;
    }

    private List<RoundRules> loadRules() {
        List<RoundRules> rules = new ArrayList<>();
        try {
            List<RoundRules> stored = SQLiteRoundingRulesBL.getInstance().getListRoundingRule();
            if (stored != null) {
                rules.addAll(stored);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        Collections.sort(rules, (a, b) -> Integer.compare(a.getLastValue(), b.getLastValue()));
        return rules;
    }
}
