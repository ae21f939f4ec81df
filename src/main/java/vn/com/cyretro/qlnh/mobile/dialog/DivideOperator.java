package vn.com.cyretro.qlnh.mobile.dialog;

import java.math.BigDecimal;
import java.math.MathContext;

import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import com.udojava.evalex.Expression;

class DivideOperator extends Expression.Operator {
    final KeyboardDialog dialog;

    @Override
    public BigDecimal eval(BigDecimal v1, BigDecimal v2) {
        MathContext mathContext = new MathContext(dialog.precision);
        // A nonzero dialog precision caps the quotient at that many digits, so 1/3 is rounded instead of
        // throwing. Dividing by zero still throws ArithmeticException.
        return v1.divide(v2,mathContext);
    }

    DivideOperator(KeyboardDialog dialog, Expression expression, String oper, int prec, boolean leftAssoc) {
        expression.super(oper, prec, leftAssoc);
        this.dialog = dialog;
    }
}
