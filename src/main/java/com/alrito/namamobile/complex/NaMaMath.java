/*
 * Null-tolerant BigDecimal and int arithmetic helpers: most methods turn null, and through
 * ObjectChecker also empty, inputs into zero, or return zero, instead of failing, and divisions
 * and roundings use HALF_UP. Comparisons, range checks and percentage helpers build on zeroIfNull
 * and divide, while roundValue snaps a value to a multiple of a step under a named method. All
 * members are static and share only the static fields.
 */
package com.alrito.namamobile.complex;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class NaMaMath {


	/**
	 * Used by divide, round, both percentage helpers and, through divide, the half-step test in
	 * roundValue.
	 */
	private static final RoundingMode DEFAULT_ROUNDING_MODE = RoundingMode.HALF_UP;
	public static BigDecimal OneHundered = new BigDecimal("100");
	public static final BigDecimal BIGDECIMALMARGIN = new BigDecimal("0.001");
	public static final BigDecimal MinBIGDECIMALMARGIN = new BigDecimal("0.0002");

	/**
	 * Null counts as zero, so getMax(null, -5) is 0, and likewise getMin(null, 5) is 0.
	 */
	public static BigDecimal getMax(BigDecimal number1, BigDecimal number2) {
		number1 = ObjectChecker.isEmptyOrNull(number1) ? BigDecimal.ZERO : number1;
		number2 = ObjectChecker.isEmptyOrNull(number2) ? BigDecimal.ZERO : number2;
		return number1.max(number2);
	}

	public static BigDecimal getMin(BigDecimal number1, BigDecimal number2) {
		number1 = ObjectChecker.isEmptyOrNull(number1) ? BigDecimal.ZERO : number1;
		number2 = ObjectChecker.isEmptyOrNull(number2) ? BigDecimal.ZERO : number2;
		return number1.min(number2);
	}

	/**
	 * Returns zero instead of throwing when either side is null or zero; a null digit count means
	 * scale 0. Example: 10 / 3 with 2 digits gives 3.33, and 2 / 3 gives 0.67.
	 */
	public static BigDecimal divide(BigDecimal dividend, BigDecimal divisor, Integer numOfDigitsAfterThePoint) {
		if(numOfDigitsAfterThePoint == null) {
			numOfDigitsAfterThePoint = 0;
		}
		if (ObjectChecker.isEmptyOrZero(divisor))
			return BigDecimal.ZERO;
		if (ObjectChecker.isEmptyOrZero(dividend))
			return BigDecimal.ZERO;
		return dividend.divide(divisor, numOfDigitsAfterThePoint, DEFAULT_ROUNDING_MODE);
	}

	/**
	 * With null or 0 digits the integer comes from divide at scale 0 with HALF_UP, so 2.5 gives 3
	 * and 2.4 gives 2. A negative digit count returns the value untouched; otherwise setScale
	 * rounds, e.g. 1.235 at 2 digits gives 1.24.
	 */
	public static BigDecimal round(BigDecimal value, Integer numOfDigitsAfterThePoint) {
		if (numOfDigitsAfterThePoint == null || numOfDigitsAfterThePoint == 0) {
			BigDecimal intValue = NaMaMath.divide(value, BigDecimal.ONE, 0);
			BigDecimal fractionDigits = value.subtract(intValue);
			int comparison = fractionDigits.compareTo(new BigDecimal(0.5));
			if (comparison > 0) {
				intValue = intValue.add(BigDecimal.ONE);
			}
			return intValue;
		}
		if(numOfDigitsAfterThePoint < 0) {
			return value;
		}
		return value.setScale(numOfDigitsAfterThePoint, DEFAULT_ROUNDING_MODE);
	}

	public static BigDecimal oneIfEmptyOrZero(BigDecimal number) {
		if (ObjectChecker.isEmptyOrNull(number) || ObjectChecker.isZero(number)) {
			return BigDecimal.ONE;
		}
		return number;
	}

	/**
	 * Null and empty strings give zero; Integer and Long convert exactly, and any other object is
	 * parsed from its toString, so a Double 0.1 becomes 0.1 and non-numeric text throws
	 * NumberFormatException.
	 */
	public static BigDecimal toBigDecimal(Object amount) {
		if (ObjectChecker.isEmptyOrNull(amount)) {
			return BigDecimal.ZERO;
		}
		if (amount instanceof BigDecimal) {
			return (BigDecimal) amount;
		}
		if (amount instanceof Integer) {
			return new BigDecimal((int) amount);
		}
		if (amount instanceof Long) {
			return new BigDecimal((long) amount);
		}
		return new BigDecimal(amount.toString());
	}

	public static BigDecimal calcPercentageValue(BigDecimal totalValue, BigDecimal percentage) {
		return calcPercentageValue(totalValue, percentage, 10);
	}

	/**
	 * Computes totalValue × percentage / 100 at the given scale, nulls as zero; e.g. 200 and 15
	 * give 30.0000000000 at the default scale 10.
	 */
	public static BigDecimal calcPercentageValue(BigDecimal totalValue, BigDecimal percentage,
			Integer scale) {
		BigDecimal totalAmount = zeroIfNull(totalValue);
		BigDecimal bigPerc = zeroIfNull(percentage);
		return bigPerc.multiply(totalAmount).divide(OneHundered, scale, DEFAULT_ROUNDING_MODE);
	}

	public static BigDecimal zeroIfNull(BigDecimal totalValue) {
		return ObjectChecker.toZeroIfNull(totalValue);
	}

	public static BigDecimal calcPercentage(BigDecimal totalValue, BigDecimal valueInput) {
		return calcPercentage(totalValue, valueInput, 7);
	}

	/**
	 * Gives valueInput as a percentage of totalValue, clamped to 0..100; a zero or null total
	 * gives zero. Example: 20 of 80 gives 25.0000000 at scale 7, while 100 of 80 gives 125, capped
	 * to 100.
	 */
	public static BigDecimal calcPercentage(BigDecimal totalValue, BigDecimal valueInput, Integer scale) {
		valueInput = zeroIfNull(valueInput);
		totalValue = zeroIfNull(totalValue);
		if (totalValue.compareTo(BigDecimal.ZERO) == 0) {
			return BigDecimal.ZERO;
		}
		BigDecimal temp = valueInput.multiply(OneHundered);
		BigDecimal percentageBig = temp.divide(totalValue, scale, DEFAULT_ROUNDING_MODE);

		if (percentageBig.compareTo(BigDecimal.ZERO) < 0)
			percentageBig = BigDecimal.ZERO;
		if (percentageBig.compareTo(OneHundered) > 0)
			percentageBig = OneHundered;
		return percentageBig;
	}

	/**
	 * Half-open range [lower, upper) with nulls as zero: 5 lies inside 1..5 for between but
	 * outside here.
	 */
	public static boolean betweenExcludingUpper(BigDecimal val, BigDecimal lower, BigDecimal upper) {
		if (NaMaMath.isLessThan(val, lower))
			return false;
		if (NaMaMath.isGreaterThanOrEquals(val, upper))
			return false;
		return true;
	}

	public static boolean between(BigDecimal val, BigDecimal lower, BigDecimal upper) {
		if (NaMaMath.isLessThan(val, lower))
			return false;
		if (NaMaMath.isGreaterThan(val, upper))
			return false;
		return true;
	}

	public static boolean between(Integer val, Integer lower, Integer upper) {
		if (NaMaMath.isLessThan(val, lower))
			return false;
		if (NaMaMath.isGreaterThan(val, upper))
			return false;
		return true;
	}

	/**
	 * Widens both bounds by BIGDECIMALMARGIN: with lower 1, val 0.9995 gives 0.9995 + 0.001 − 1 =
	 * 0.0005, not negative, so it passes, while val 0.998 gives −0.001 and fails.
	 */
	public static boolean probableBetween(BigDecimal val, BigDecimal lower, BigDecimal upper) {
		BigDecimal valMin = val.add(BIGDECIMALMARGIN).subtract(lower);
		if (valMin.compareTo(BigDecimal.ZERO) < 0)
			return false;
		BigDecimal uppMin = upper.add(BIGDECIMALMARGIN).subtract(val);
		if (uppMin.compareTo(BigDecimal.ZERO) < 0)
			return false;
		return true;
	}

	/**
	 * Negation of the tolerant probableBetween, not of between.
	 */
	public static boolean notBetween(BigDecimal val, BigDecimal lower, BigDecimal upper) {
		return !probableBetween(val, lower, upper);
	}

	public static boolean isPositive(BigDecimal num) {
		if (num == null)
			return false;
		boolean positive = num.compareTo(BigDecimal.ZERO) > 0;
		return positive;
	}

	/**
	 * Null counts as zero; otherwise true only when |num| is below 0.0002, so 0.0002 itself is not
	 * zero.
	 */
	public static boolean probableZero(BigDecimal num) {
		if (num == null)
			return true;
		return num.abs().compareTo(MinBIGDECIMALMARGIN) < 0;
	}

	public static boolean isLessThan(BigDecimal number1, BigDecimal number2) {
		return zeroIfNull(number1).compareTo(zeroIfNull(number2)) < 0;
	}

	public static boolean isLessThan(Integer number1, Integer number2) {
		return ObjectChecker.toZeroIfNull(number1).compareTo(ObjectChecker.toZeroIfNull(number2)) < 0;
	}

	public static boolean isGreaterThan(BigDecimal number1, BigDecimal number2) {
		return zeroIfNull(number1).compareTo(zeroIfNull(number2)) > 0;
	}

	public static boolean isGreaterThan(Integer number1, Integer number2) {
		return ObjectChecker.toZeroIfNull(number1).compareTo(ObjectChecker.toZeroIfNull(number2)) > 0;
	}

	public static boolean isLessThanOrEquals(BigDecimal number1, BigDecimal number2) {
		return zeroIfNull(number1).compareTo(zeroIfNull(number2)) <= 0;
	}

	public static boolean isGreaterThanOrEquals(BigDecimal number1, BigDecimal number2) {
		return zeroIfNull(number1).compareTo(zeroIfNull(number2)) >= 0;
	}

	public static boolean isLessThanOrEqual(BigDecimal number1, BigDecimal number2) {
		number1 = zeroIfNull(number1);
		number2 = zeroIfNull(number2);
		return number1.compareTo(number2) < 0 || number1.compareTo(number2) == 0;
	}

	/**
	 * Rounds through round, then drops trailing zeros and prints without an exponent: 1.500 at 2
	 * digits becomes 1.5, and 100 stays "100" rather than 1E+2.
	 */
	public static String toString(BigDecimal value, int numOfDigitsAfterThePoint) {
		value = NaMaMath.round(value, numOfDigitsAfterThePoint);
		value = value.stripTrailingZeros();
		return value.toPlainString();
	}

	/**
	 * Empty input returns 0, here and in min below.
	 */
	public static int max(int... numbers) {
		if (numbers.length == 0)
			return 0;
		int max = numbers[0];
		for (int i : numbers) {
			max = Math.max(max, i);
		}
		return max;
	}

	public static int min(int... numbers) {
		if (numbers.length == 0)
			return 0;
		int min = numbers[0];
		for (int i : numbers) {
			min = Math.min(min, i);
		}
		return min;
	}

	/**
	 * Multiplies only the non-zero arguments: the result starts at 0 and becomes 1 at the first
	 * non-zero value, so (0, 3, 4) gives 12 and all-zero or empty input gives 0. Products past the
	 * int range wrap as plain int arithmetic does.
	 */
	public static int multiplyNonZero(int... nums) {
		int result = 0;
		for (int i : nums) {
			if (i != 0) {
				if(result == 0) result = 1;
				result *= i;
			}
		}
		return result;
	}

	/**
	 * Empty input gives one; any null argument makes the whole product zero.
	 */
	public static BigDecimal multiply(BigDecimal... numbers) {
		BigDecimal result = BigDecimal.ONE;
		for (BigDecimal i : numbers) {
			if (i == null) {
				return BigDecimal.ZERO;
			}
			result = result.multiply(i);
		}
		return result;
	}

	public static BigDecimal add(BigDecimal... numbers) {
		BigDecimal result = BigDecimal.ZERO;
		for (BigDecimal i : numbers) {
			if (i == null)
				continue;
			result = result.add(i);
		}
		return result;
	}

	/**
	 * Null or zero on either side yields zero instead of an ArithmeticException; the remainder is
	 * taken with DECIMAL64 precision of 16 digits.
	 */
	public static BigDecimal remainder(BigDecimal dividend, BigDecimal divisor) {
		if (ObjectChecker.isEmptyOrZero(dividend)) {
			return BigDecimal.ZERO;
		}
		if (ObjectChecker.isEmptyOrZero(divisor)) {
			return BigDecimal.ZERO;
		}
		return dividend.remainder(divisor, MathContext.DECIMAL64);
	}

	public static Integer sum(int... numbers) {
		Integer result = 0;
		for (Integer i : numbers) {
			result += i;
		}
		return result;
	}

	public static Integer sum(Integer... numbers) {
		Integer result = 0;
		for (Integer i : numbers) {
			if (i == null)
				continue;
			result += i;
		}
		return result;
	}

	public static BigDecimal roundValue(BigDecimal unroundedValue, BigDecimal roundingValue, String roundingMethod) {
		return roundValue(unroundedValue, roundingValue, roundingMethod, 10);
	}

	/**
	 * Snaps unroundedValue to a multiple of roundingValue; a null, empty, "NONE" or unrecognised
	 * method returns it unchanged, and a null or zero step becomes 1. Example with step 5: 17 has
	 * mod 2, so CEILING gives 20, FLOOR 15 and HALF_UP 15, while 18 has mod 3 and HALF_UP gives
	 * 20.
	 */
	public static BigDecimal roundValue(BigDecimal unroundedValue, BigDecimal roundingValue, String roundingMethod,
			Integer scale) {
		if (scale == null) {
			scale = 0;
		}
		if (ObjectChecker.isEmptyOrNull(roundingMethod) || ObjectChecker.areEqual(roundingMethod, "NONE")) {
			return unroundedValue;
		}
		if (ObjectChecker.isEmptyOrZero(roundingValue)) {
			roundingValue = BigDecimal.ONE;
		}
		// The remainder takes the sign of unroundedValue; a negative one is moved up by the step,
		// so mod is always the distance above the multiple below.
		BigDecimal mod = unroundedValue.remainder(roundingValue);
		if (ObjectChecker.isEmptyOrZero(mod)) {
			return unroundedValue;
		}
		if (mod.signum() < 0) {
			mod = mod.add(roundingValue.abs());
		}
		// For -17 with step 5 the remainder -2 becomes 3, so CEILING gives -15 and FLOOR gives
		// -20.
		if (ObjectChecker.areEqual(roundingMethod, "CEILING")) {
			unroundedValue = unroundedValue.subtract(mod).add(roundingValue);
		} else if (ObjectChecker.areEqual(roundingMethod, "FLOOR")) {
			unroundedValue = unroundedValue.subtract(mod);
		} else if (ObjectChecker.areEqual(roundingMethod, "HALF_UP")) {
			// getting half of rounding value
			if (isLessThanOrEqual(divide(roundingValue, new BigDecimal(2), scale), mod)) {
				// The half-step is divided at the given scale, so with scale 0 and step 5 it
				// rounds to 3 and mod 2 goes down; the default overload uses scale 10, giving 2.5.
				unroundedValue = unroundedValue.subtract(mod).add(roundingValue);
			} else {
				unroundedValue = unroundedValue.subtract(mod);
			}
		}
		return unroundedValue;
	}

	/**
	 * Null or zero returns BigDecimal.ZERO itself, so 0.00 comes back as plain 0.
	 */
	public static BigDecimal absValue(BigDecimal number) {
		if (ObjectChecker.isEmptyOrZero(number)) {
			return BigDecimal.ZERO;
		}
		return number.abs();
	}

}
