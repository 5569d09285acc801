/*
 * Formats floats as whole percentages and counts as short strings with "k" or "w".
 */
package com.dalneno.telecom.baselib.util;

import java.text.DecimalFormat;

public class NumberFormatUtil {

    /**
     * 格式化百分比
     * @param value-百分比值
     * @return-处理后的百分比
     */
    public static String formatPercent(float value) {
        // The percent pattern multiplies by 100. Example: 0.256 becomes "26%".
        return new DecimalFormat("#0%").format(value);
    }

    /**
     * 根据值，格式化为k或w表示的字符串
     * @param value-数量
     * @return-处理后的字符串
     */
    public static String formatCount(int value) {
        // Thresholds are strict and division truncates. Examples: 10000 gives "10k", 10001 gives
        // "1w", 1999 gives "1k", 1000 stays "1000".
        if (value > 10000) {
            return (value / 10000) + "w";
        } else if (value > 1000) {
            return (value / 1000) + "k";
        } else {
            return String.valueOf(value);
        }
    }
}
