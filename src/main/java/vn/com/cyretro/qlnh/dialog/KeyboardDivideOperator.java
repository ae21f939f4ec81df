package vn.com.cyretro.qlnh.dialog;

import java.math.BigDecimal;
import java.math.MathContext;

import com.udojava.evalex.Expression;

    /**
     * Division for the keyboard calculator. The result keeps the dialog's configured number of
     * significant digits, e.g. with 16, 10 / 3 gives 3.333333333333333.
     */
    class KeyboardDivideOperator extends Expression.Operator {
        final KeyboardDialog dialog;

        @Override
        public BigDecimal eval(BigDecimal bd1, BigDecimal bd2) {
            MathContext mc = new MathContext(dialog.precision);
            // A zero divisor makes BigDecimal.divide throw ArithmeticException.
            return bd1.divide(bd2, mc);
        }

        KeyboardDivideOperator(KeyboardDialog dialog, Expression expression, String symbol, int precedence, boolean leftAssoc) {
            expression.super(symbol, precedence, leftAssoc);
            this.dialog = dialog;
        }
    }
