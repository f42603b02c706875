package com.alrito.namamobile.complex;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes amounts in words, as the tafqeet tags print them: the whole part and the two-digit
 * fraction, each followed by its currency unit. 1250.5 SAR gives "One Thousand Two Hundred Fifty
 * Saudi Riyals and Fifty Halalas", or "ألف ومائتان وخمسون ريالاً سعودياً وخمسون هللة".
 */
public class Converter {

	/**
	 * A currency unit. The Arabic forms follow the counting rules: singular (1, and after 100,
	 * 1000...), dual (2), plural (3 to 10) and accusative singular (11 to 99).
	 */
	private static class Unit {
		final String english;
		final String englishPlural;
		final boolean feminine;
		final String[] arabic;

		Unit(String english, String englishPlural, boolean feminine, String... arabic) {
			this.english = english;
			this.englishPlural = englishPlural;
			this.feminine = feminine;
			this.arabic = arabic;
		}
	}

	/**
	 * Main unit and fraction unit of each currency the business uses, by ISO code.
	 */
	private static final Map<String, Unit[]> CURRENCIES = new HashMap<>();

	static {
		CURRENCIES.put("SAR", new Unit[] {
				new Unit("Saudi Riyal", "Saudi Riyals", false, "ريال سعودي", "ريالان سعوديان", "ريالات سعودية", "ريالاً سعودياً"),
				new Unit("Halala", "Halalas", true, "هللة", "هللتان", "هللات", "هللة") });
		CURRENCIES.put("EGP", new Unit[] {
				new Unit("Egyptian Pound", "Egyptian Pounds", false, "جنيه مصري", "جنيهان مصريان", "جنيهات مصرية", "جنيهاً مصرياً"),
				new Unit("Piastre", "Piastres", false, "قرش", "قرشان", "قروش", "قرشاً") });
		CURRENCIES.put("USD", new Unit[] {
				new Unit("US Dollar", "US Dollars", false, "دولار أمريكي", "دولاران أمريكيان", "دولارات أمريكية", "دولاراً أمريكياً"),
				new Unit("Cent", "Cents", false, "سنت", "سنتان", "سنتات", "سنتاً") });
		CURRENCIES.put("EUR", new Unit[] {
				new Unit("Euro", "Euros", false, "يورو", "يورو", "يورو", "يورو"),
				new Unit("Cent", "Cents", false, "سنت", "سنتان", "سنتات", "سنتاً") });
		CURRENCIES.put("AED", new Unit[] {
				new Unit("UAE Dirham", "UAE Dirhams", false, "درهم إماراتي", "درهمان إماراتيان", "دراهم إماراتية", "درهماً إماراتياً"),
				new Unit("Fils", "Fils", false, "فلس", "فلسان", "فلوس", "فلساً") });
	}

	private static final String[] EN_ONES = { "Zero", "One", "Two", "Three", "Four", "Five", "Six", "Seven",
			"Eight", "Nine", "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen", "Seventeen",
			"Eighteen", "Nineteen" };
	private static final String[] EN_TENS = { "", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy",
			"Eighty", "Ninety" };
	private static final long[] SCALES = { 1_000_000_000L, 1_000_000L, 1_000L };
	private static final String[] EN_SCALES = { "Billion", "Million", "Thousand" };

	private static final String[] AR_ONES = { "صفر", "واحد", "اثنان", "ثلاثة", "أربعة", "خمسة", "ستة", "سبعة",
			"ثمانية", "تسعة", "عشرة" };
	private static final String[] AR_ONES_FEMININE = { "صفر", "واحدة", "اثنتان", "ثلاث", "أربع", "خمس", "ست",
			"سبع", "ثمان", "تسع", "عشر" };
	private static final String[] AR_TENS = { "", "", "عشرون", "ثلاثون", "أربعون", "خمسون", "ستون", "سبعون",
			"ثمانون", "تسعون" };
	private static final String[] AR_HUNDREDS = { "", "مائة", "مائتان", "ثلاثمائة", "أربعمائة", "خمسمائة",
			"ستمائة", "سبعمائة", "ثمانمائة", "تسعمائة" };
	private static final String[][] AR_SCALES = { { "مليار", "ملياران", "مليارات", "ملياراً" },
			{ "مليون", "مليونان", "ملايين", "مليوناً" }, { "ألف", "ألفان", "آلاف", "ألفاً" } };

	/**
	 * A null value gives "". An unknown or empty currency code gives the words with no unit. The
	 * fraction is rounded half up to two digits and left out when it is zero; a whole part of zero
	 * is left out when there is a fraction.
	 */
	public static String convertToWords(BigDecimal value, String currencyCode, Language language) {
		if (value == null) {
			return "";
		}
		BigDecimal rounded = value.setScale(2, RoundingMode.HALF_UP);
		long whole = rounded.longValue();
		long fraction = rounded.subtract(BigDecimal.valueOf(whole)).movePointRight(2).longValue();
		Unit[] units = CURRENCIES.getOrDefault(currencyCode, new Unit[2]);
		boolean english = language == Language.English;
		List<String> parts = new ArrayList<>();
		if (whole > 0 || fraction == 0) {
			parts.add(english ? englishCount(whole, units[0]) : arabicCount(whole, units[0]));
		}
		if (fraction > 0) {
			parts.add(english ? englishCount(fraction, units[1]) : arabicCount(fraction, units[1]));
		}
		return String.join(english ? " and " : " و", parts);
	}

	private static String englishCount(long n, Unit unit) {
		if (unit == null) {
			return english(n);
		}
		return english(n) + " " + (n == 1 ? unit.english : unit.englishPlural);
	}

	private static String english(long n) {
		if (n < 20) {
			return EN_ONES[(int) n];
		}
		if (n < 100) {
			return EN_TENS[(int) (n / 10)] + (n % 10 > 0 ? "-" + EN_ONES[(int) (n % 10)] : "");
		}
		if (n < 1000) {
			return EN_ONES[(int) (n / 100)] + " Hundred" + (n % 100 > 0 ? " " + english(n % 100) : "");
		}
		int i = 0;
		while (n < SCALES[i]) {
			i++;
		}
		return english(n / SCALES[i]) + " " + EN_SCALES[i] + (n % SCALES[i] > 0 ? " " + english(n % SCALES[i]) : "");
	}

	private static String arabicCount(long n, Unit unit) {
		if (unit == null) {
			return arabic(n, false);
		}
		return arabicCount(n, unit.arabic, unit.feminine);
	}

	/**
	 * n of a counted noun: 1 and 2 give the noun alone in its singular or dual; otherwise the
	 * number comes first, and its last two digits pick the noun's form (3 to 10 plural, 11 to 99
	 * accusative singular, else singular, as in "مائة ريال" or "صفر ريال").
	 */
	private static String arabicCount(long n, String[] forms, boolean feminine) {
		if (n == 1 || n == 2) {
			return forms[(int) n - 1];
		}
		long lastTwo = n % 100;
		int form = lastTwo >= 3 && lastTwo <= 10 ? 2 : lastTwo >= 11 ? 3 : 0;
		return arabic(n, feminine) + " " + forms[form];
	}

	/**
	 * Groups of billions, millions and thousands count their scale word as a noun; all parts are
	 * joined with "و". feminine tells the gender of the counted noun: هللة takes واحدة, ثلاث and
	 * إحدى عشرة where ريال takes واحد, ثلاثة and أحد عشر.
	 */
	private static String arabic(long n, boolean feminine) {
		if (n == 0) {
			return AR_ONES[0];
		}
		List<String> parts = new ArrayList<>();
		for (int i = 0; i < SCALES.length; i++) {
			if (n >= SCALES[i]) {
				parts.add(arabicCount(n / SCALES[i], AR_SCALES[i], false));
				n %= SCALES[i];
			}
		}
		if (n >= 100) {
			parts.add(AR_HUNDREDS[(int) (n / 100)]);
			n %= 100;
		}
		String[] ones = feminine ? AR_ONES_FEMININE : AR_ONES;
		if (n > 0 && n <= 10) {
			parts.add(ones[(int) n]);
		} else if (n == 11 || n == 12) {
			parts.add(feminine ? (n == 11 ? "إحدى عشرة" : "اثنتا عشرة") : (n == 11 ? "أحد عشر" : "اثنا عشر"));
		} else if (n > 12 && n < 20) {
			parts.add(ones[(int) (n % 10)] + (feminine ? " عشرة" : " عشر"));
		} else if (n >= 20) {
			parts.add((n % 10 > 0 ? ones[(int) (n % 10)] + " و" : "") + AR_TENS[(int) (n / 10)]);
		}
		return String.join(" و", parts);
	}
}
