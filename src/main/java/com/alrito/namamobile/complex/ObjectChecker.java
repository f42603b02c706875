/*
 * Null- and emptiness-tolerant checks, comparisons and parses used by the numeric helpers:
 * isEmptyOrNull decides what counts as empty, and many other predicates and the toZeroIfNull
 * overloads build on it, while areEqual adds enum-as-string and scale-free BigDecimal equality.
 */
package com.alrito.namamobile.complex;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;

public class ObjectChecker {

	public static String toStringOrEmpty(Object obj) {
		if (obj == null) {
			return "";
		}
		return obj.toString();
	}

	/**
	 * Only null and empty Collection, Map, String or StringBuilder count; any other type,
	 * including a zero BigDecimal, and a string of spaces are not empty.
	 */
	public static boolean isEmptyOrNull(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof Collection<?>) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map<?, ?>) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		if (obj instanceof String) {
			return ((String) obj).isEmpty();
		}
		if (obj instanceof StringBuilder) {
			return ((StringBuilder) obj).length() == 0;
		}
		return false;
	}

	public static boolean isNotEmptyOrNull(Object obj) {
		return !isEmptyOrNull(obj);
	}

	/**
	 * An enum on either side is compared by its toString, so a constant FOO equals the string
	 * "FOO"; two BigDecimals match by compareTo, so 1.0 equals 1.00, while a BigDecimal and an
	 * Integer never match.
	 */
	public static boolean areEqual(Object obj1, Object obj2) {
		if (obj1 == obj2) {
			return true;
		}
		if (obj1 == null && obj2 != null) {
			return false;
		}
		if (obj1 == null && obj2 == null) {
			return true;
		}
		if (obj1 instanceof Enum<?>) {
			obj1 = obj1.toString();
		}
		if (obj2 instanceof Enum<?>) {
			obj2 = obj2.toString();
		}
		if (obj1 instanceof BigDecimal && obj2 instanceof BigDecimal) {
			BigDecimal big1 = (BigDecimal) obj1;
			BigDecimal big2 = (BigDecimal) obj2;
			return big1.compareTo(big2) == 0;
		}
		return obj1.equals(obj2);
	}

	/**
	 * Returns null for null, empty or unparsable text instead of throwing; valueOfInteger below
	 * throws on bad text.
	 */
	public static Integer tryParseInt(String text) {
		if (ObjectChecker.isEmptyOrNull(text))
			return null;
		try {
			return Integer.parseInt(text);
		} catch (Exception e) {
			// ignore exceptions
			return null;
		}
	}

	/**
	 * When every argument is empty, falls back to the first non-null one, so an empty list ahead
	 * of null is returned rather than null.
	 */
	public static <T> T getFirstNotEmptyObj(T... objs) {
		for (T t : objs) {
			if (isNotEmptyOrNull(t)) {
				return t;
			}
		}
		return getFirstNotNullObj(objs);
	}

	public static <T> T getFirstNotNullObj(T... objs) {
		for (T t : objs) {
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/**
	 * No arguments at all gives true.
	 */
	public static boolean areAllEmptyOrNull(Object... objs) {
		for (Object object : objs) {
			if(ObjectChecker.isNotEmptyOrNull(object)) {
				return false;
			}
		}
		return true;
	}

	public static boolean areNotEqual(Object arg1, Object arg2) {
		return !areEqual(arg1, arg2);
	}

	/**
	 * With no other arguments the result is false.
	 */
	@SafeVarargs
	public static <T> boolean isAnyEqualToFirst(T firstArg, T... other) {
		for (T elem : other) {
			if (areEqual(firstArg, elem)) {
				return true;
			}
		}
		return false;
	}

	public static Integer valueOfInteger(String str) {
		if (isEmptyOrNull(str)) {
			return null;
		} else {
			return Integer.parseInt(str);
		}
	}

	public static BigDecimal toZeroIfNull(BigDecimal bigDecimal) {
		return isEmptyOrNull(bigDecimal) ? BigDecimal.ZERO : bigDecimal;
	}

	public static boolean isNotEmptyOrZero(BigDecimal val) {
		return isNotEmptyOrNull(val) && isNotZero(val);
	}

	public static boolean isEmptyOrZero(BigDecimal val) {
		return isEmptyOrNull(val) || isZero(val);
	}

	public static boolean isEmptyOrZero(Integer val) {
		return isEmptyOrNull(val) || isZero(val);
	}

	public static boolean isZero(BigDecimal val) {
		return BigDecimal.ZERO.compareTo(val) == 0;
	}

	/**
	 * Null counts as zero.
	 */
	public static boolean isZero(Integer val) {
		return val == null || val.intValue() == 0;
	}

	public static boolean isNotZero(BigDecimal val) {
		return !isZero(val);
	}

	public static Integer toZeroIfNull(Integer integer) {
		return isEmptyOrNull(integer) ? Integer.valueOf(0) : integer;
	}

	public static Long toZeroIfNull(Long aLong) {
		return isEmptyOrNull(aLong) ? 0L : aLong;

	}

	public static BigDecimal tryParseBigDecimal(String text) {
		if (ObjectChecker.isEmptyOrNull(text))
			return null;
		try {
			return new BigDecimal(text);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Null counts as false.
	 */
	public static boolean isTrue(Boolean dbBool) {
		return dbBool != null && dbBool;
	}
}
