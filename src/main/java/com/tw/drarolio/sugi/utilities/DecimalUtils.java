/*
 * Formats numbers with digit grouping and at most two decimals. For example, 1234.567 becomes
 * "1,234.57" and 5.0 becomes "5". The separators follow the default locale.
 */
package com.tw.drarolio.sugi.utilities;

import java.text.DecimalFormat;

/**
 * 數字顯示模式
 *
 */
public class DecimalUtils {
	private final static DecimalFormat mDecimalFormat = new DecimalFormat(
			"#,###.##");

	public static String getDecimalString(double number) {
		return mDecimalFormat.format(number);
	}

	public static String getDecimalString(int number) {
		return mDecimalFormat.format(number);
	}

	public static String getDecimalString(float number) {
		return mDecimalFormat.format(number);
	}
}
