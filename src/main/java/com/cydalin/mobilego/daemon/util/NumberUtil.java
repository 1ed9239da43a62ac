package com.cydalin.mobilego.daemon.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {
	/**
	 * Rounds half up to the given number of decimal places, e.g. round(1.235, 2) gives 1.24.
	 */
	public static double round(double value, int scale) {
		return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}
}
