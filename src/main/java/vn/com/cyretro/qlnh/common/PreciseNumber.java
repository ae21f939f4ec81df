package vn.com.cyretro.qlnh.common;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Exact decimal arithmetic on amounts and quantities that the app holds as double.
 * Each operand is taken by its decimal text (BigDecimal.valueOf), so 0.1 + 0.2 gives 0.3.
 * The static forms make a new number; the instance forms change this number and return it,
 * so that a running total can be kept in one variable and calls can be chained.
 */
public class PreciseNumber extends Number {

    private static final MathContext CONTEXT = MathContext.DECIMAL128;

    private BigDecimal value;

    public PreciseNumber(double value) {
        this.value = toDecimal(value);
    }

    private static BigDecimal toDecimal(double value) {
        return BigDecimal.valueOf(value);
    }

    // ---- creating ----

    public static PreciseNumber of(double value) {
        return new PreciseNumber(value);
    }

    /** The amount in a currency whose exchange rate is given (amount / exchangeRate). */
    public static PreciseNumber of(double amount, double exchangeRate) {
        return divide(amount, exchangeRate);
    }

    public static PreciseNumber createZero() {
        return new PreciseNumber(0);
    }

    // ---- a op b ----

    public static PreciseNumber add(double a, double b) {
        return of(a).addValue(b);
    }

    /** a + b, where a null operand counts as zero. */
    public static PreciseNumber addNullable(Double a, Double b) {
        return add(a == null ? 0 : a, b == null ? 0 : b);
    }

    public static PreciseNumber subtract(double a, double b) {
        return of(a).subtractValue(b);
    }

    public static PreciseNumber multiply(double a, double b) {
        return of(a).multiplyBy(b);
    }

    public static PreciseNumber divide(double a, double b) {
        return of(a).divideBy(b);
    }

    // ---- this op x (changes this number) ----

    public PreciseNumber addValue(double other) {
        value = value.add(toDecimal(other), CONTEXT);
        return this;
    }

    public PreciseNumber subtractValue(double other) {
        value = value.subtract(toDecimal(other), CONTEXT);
        return this;
    }

    public PreciseNumber multiplyBy(double other) {
        value = value.multiply(toDecimal(other), CONTEXT);
        return this;
    }

    public PreciseNumber divideBy(double other) {
        value = value.divide(toDecimal(other), CONTEXT);
        return this;
    }

    public void setValue(double value) {
        this.value = toDecimal(value);
    }

    // ---- reading ----

    public double getValue() {
        return value.doubleValue();
    }

    /** The value rounded as the restaurant rounds amounts. */
    public double round() {
        return CommonUtils.roundAmount(getValue());
    }

    @Override
    public double doubleValue() {
        return value.doubleValue();
    }

    @Override
    public float floatValue() {
        return value.floatValue();
    }

    @Override
    public int intValue() {
        return value.intValue();
    }

    @Override
    public long longValue() {
        return value.longValue();
    }

    @Override
    public String toString() {
        return value.stripTrailingZeros().toPlainString();
    }
}
