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
        // DECIMAL64 caps the quotient at 16 digits, so 1/3 gives 0.3333333333333333 instead of
        // throwing. Dividing by zero still throws ArithmeticException.
        return v1.divide(v2,MathContext.DECIMAL64);
    }

    DivideOperator(KeyboardDialog dialog, Expression expression, String oper, int prec, boolean leftAssoc) {
        expression.super(oper, prec, leftAssoc);
        this.dialog = dialog;
    }
}
