/*
 * Exact decimal arithmetic on numbers given as text.
 */
package com.example.lanct_unicom_health.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathExtend {

    /** v1 / v2 to two decimals, without trailing zeros: "15000" / "10000" is "1.5". */
    public static String divide(String v1, String v2) {
        return new BigDecimal(v1).divide(new BigDecimal(v2), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
