/*
 * Checks Converter.convertToWords in English and Arabic, reading the expected words off value and
 * word pairs. The cases show singular and plural units, number rules, fractions of the currency,
 * currencies without names and null input.
 */
package com.alrito.namamobile.complex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.math.BigDecimal;

public class ConverterTest {

    /**
     * Arguments alternate value, words, value, words, so their count must be even.
     */
    private static void assertWords(Language language, String currency, String... valuesAndWords) {
        for (int i = 0; i < valuesAndWords.length; i += 2) {
            assertEquals(valuesAndWords[i + 1],
                    Converter.convertToWords(new BigDecimal(valuesAndWords[i]), currency, language));
        }
    }

    @Test
    public void englishWordsTakeTheUnitInSingularOrPlural() {
        // One takes the singular, while zero and the other counts take the plural. The fraction
        // .505 rounds to 51 Halalas, and 0.01 prints only the Halala part.
        assertWords(Language.English, "SAR",
                "0", "Zero Saudi Riyals",
                "1", "One Saudi Riyal",
                "2", "Two Saudi Riyals",
                "11", "Eleven Saudi Riyals",
                "100", "One Hundred Saudi Riyals",
                "1000", "One Thousand Saudi Riyals",
                "2000", "Two Thousand Saudi Riyals",
                "1000000", "One Million Saudi Riyals",
                "1250.505", "One Thousand Two Hundred Fifty Saudi Riyals and Fifty-One Halalas",
                "0.01", "One Halala");
    }

    @Test
    public void arabicWordsFollowTheCountingRules() {
        // One riyal drops the numeral, and two uses the dual form. Counts 3 to 10 and 11 up take
        // different noun forms.
        assertWords(Language.Arabic, "SAR",
                "0", "صفر ريال سعودي",
                "1", "ريال سعودي",
                "2", "ريالان سعوديان",
                "11", "أحد عشر ريالاً سعودياً",
                "100", "مائة ريال سعودي",
                "1000", "ألف ريال سعودي",
                "2000", "ألفان ريال سعودي",
                "1000000", "مليون ريال سعودي",
                "3.03", "ثلاثة ريالات سعودية وثلاث هللات",
                "13011.12", "ثلاثة عشر ألفاً وأحد عشر ريالاً سعودياً واثنتا عشرة هللة",
                "1250.505", "ألف ومائتان وخمسون ريالاً سعودياً وواحدة وخمسون هللة");
    }

    @Test
    public void unknownCurrencyGivesBareWordsAndNullGivesNothing() {
        // Without a known currency, only the numbers appear: 21.5 becomes twenty-one and fifty, in
        // hundredths. A null amount gives an empty string.
        assertWords(Language.English, "XYZ", "21.5", "Twenty-One and Fifty");
        assertWords(Language.Arabic, "", "21.5", "واحد وعشرون وخمسون");
        assertEquals("", Converter.convertToWords(null, "SAR", Language.English));
    }
}
