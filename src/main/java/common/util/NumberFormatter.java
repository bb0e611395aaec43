package common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class NumberFormatter {
    /**
     * Rounds half up to at most the given digits and drops trailing zeros: 1.5 stays "1.5", 1023.0
     * gives "1023".
     */
    public static String format(double value, int digits) {
        return new BigDecimal(String.valueOf(value)).setScale(digits, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
