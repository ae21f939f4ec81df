/*
 * Performs double arithmetic through BigDecimal.valueOf, which starts from each double's shortest
 * decimal string, so add(0.1, 0.2) returns 0.3 rather than 0.30000000000000004.
 */
package vn.com.cyretro.qlnh.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalUtils {
    public static int divideToInt(double x,double y){
        // Divides to 16 places with HALF_UP, then intValue truncates toward zero: 7/2 gives 3 and
        // -7/2 gives -3; a y of 0 throws ArithmeticException.
        return BigDecimal.valueOf(x).divide(BigDecimal.valueOf(y),16, RoundingMode.HALF_UP).intValue();
    }
    public static double remainder(double x,double y){
        return BigDecimal.valueOf(x).remainder(BigDecimal.valueOf(y)).doubleValue();
    }
    public static double multiply(double x,double y){
        return BigDecimal.valueOf(x).multiply(BigDecimal.valueOf(y)).doubleValue();
    }
    public static double add(double x,double y){
        return BigDecimal.valueOf(x).add(BigDecimal.valueOf(y)).doubleValue();
    }
    public static double subtract(double x,double y){
        return BigDecimal.valueOf(x).subtract(BigDecimal.valueOf(y)).doubleValue();
    }
}
