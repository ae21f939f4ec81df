package vn.com.cyretro.qlnh.dialog;

import java.math.BigDecimal;
import java.math.MathContext;

import com.udojava.evalex.Expression;

    /**
     * Division for the guest count keypad expression. The result is rounded to the dialog's
     * precision, e.g. with a precision of 16, 1 / 3 gives 0.3333333333333333.
     */
    class KeyboardNumberPersonDivideOperator extends Expression.Operator {
        final KeyboardNumberPersonDialog dialog;

        @Override
        public BigDecimal eval(BigDecimal bd1, BigDecimal bd2) {
            MathContext mc = new MathContext(dialog.precision);
            // BigDecimal.divide throws ArithmeticException when bd2 is zero, so the caller has to
            // handle that case.
            return bd1.divide(bd2, mc);
        }

        KeyboardNumberPersonDivideOperator(KeyboardNumberPersonDialog dialog, Expression expression, String symbol, int precedence, boolean leftAssoc) {
            expression.super(symbol, precedence, leftAssoc);
            this.dialog = dialog;
        }
    }
