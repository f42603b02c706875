/*
 * Renders formulas with ComplexRenderer against Doc, whose code and rows are reached by the
 * property names the formulas use. Each test pins one rule of the template language, with the
 * expected text worked out from the three fixed rows. The last test also checks
 * NaMaMath.roundValue directly for negative amounts.
 */
package com.alrito.namamobile.complex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

/**
 * Rules of the template language, rendered on a small document with three rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplexRendererTest {

    /**
     * Rows share group A twice and then B once, so grouping sees one change of value.
     */
    public static class Row {
        private final String group;
        private final String name;

        Row(String group, String name) {
            this.group = group;
            this.name = name;
        }

        public String getGroup() {
            return group;
        }

        public String getName() {
            return name;
        }
    }

    public static class Doc {
        public String getCode() {
            return "ABCDEF";
        }

        public List<Row> getRows() {
            return List.of(new Row("A", "a"), new Row("A", "b"), new Row("B", "c"));
        }
    }

    private static String render(String formula) {
        return ComplexRenderer.renderObject(formula, new Doc()).toString();
    }

    @Test
    public void loopsTakeBoundsAndNamedEndsCloseInnerBlocks() {
        // loop(rows,2,3) keeps rows 2 to 3, and @rownumber keeps their positions: 2b3c. With last,
        // only the final row c is kept.
        assertEquals("2b3c", render("{loop(rows,2,3)}{@rownumber}{rows.name}{endloop}"));
        assertEquals("c", render("{loop(rows,last)}{rows.name}{endloop}"));
        // endif also closes the loop opened inside the if, so x repeats three times and the dot is
        // printed once.
        assertEquals("xxx.", render("{if(code)}{loop(rows)}x{endif}."));
        assertEquals("", render("{loop(missing,last)}x{endloop}"));
        // A stray endif or end is dropped, and the text around it is kept.
        assertEquals("abc", render("a{endif}b{end}c"));
    }

    @Test
    public void ifTagsCompareTextUnlessNumber() {
        // if< compares as text, where "10" sorts before "9"; ifnumber< compares values, where 10 <
        // 9 is false. Likewise 1.0 and 1 differ as text but are equal as numbers.
        assertEquals("text", render("{if<(10,9)}text{endif}{ifnumber<(10,9)}number{endif}"));
        assertEquals("eq", render("{if=(1.0,1)}text{endif}{ifnumber=(1.0,1)}eq{endif}"));
        assertEquals("named|", render("{if=(code,\"ABCDEF\")}named{endif}|{if!=(code,\"ABCDEF\")}other{endif}"));
        assertEquals("no", render("{if(missing)}yes{endif}{ifnot(missing)}no{endif}"));
    }

    @Test
    public void substringLeftAndRight() {
        // substring starts at index 2 and takes 3 characters: CDE. right with a count beyond the
        // length returns the whole code.
        assertEquals("CDE|ABC|DEF|ABCDEF",
                render("{substring(code,2,3)}|{left(code,3)}|{right(code,3)}|{right(code,10)}"));
        // A missing closing parenthesis still renders the call.
        assertEquals("ABC", render("{left(code,3}"));
    }

    @Test
    public void groupHeadersAndFootersFollowValueChanges() {
        // A header prints on the first row of each group, and a footer on the last: [A for a, b]
        // and then [B for c].
        assertEquals("[Aab][Bc]", render(
                "{loop(rows)}{header(rows.group)}[{rows.group}{endheader}{rows.name}{footer(rows.group)}]{endfooter}{endloop}"));
    }

    @Test
    public void tableRowsAndCellsCloseThemselves() {
        // A new row or cell closes the open one, and endtable closes everything still open.
        assertEquals("\n<table border='1' cellspacing='0'>\n<tr>\n<td>a\n</td>\n<td>b\n</td>\n</tr>"
                        + "\n<tr>\n<td>c\n</td>\n</tr>\n</table>",
                render("{table}{row}{cell}a{cell}b{row}{cell}c{endtable}"));
    }

    @Test
    public void backslashEscapesBracesAndAnUnclosedBraceIsText() {
        // Escaped braces print literally, and a lone { with no closing brace stays text.
        assertEquals("{code} ABCDEF", render("\\{code\\} {code}"));
        assertEquals("ABCDEF {", render("{code} {"));
    }

    @Test
    public void roundingTakesTheRightMultipleOfANegativeAmountAndSkipsAMissingOne() {
        BigDecimal step = new BigDecimal(5);
        // Step 5 on -17: CEILING gives -15 and FLOOR gives -20. HALF_UP on -18 also gives -20, the
        // nearer multiple.
        assertEquals(new BigDecimal(-15), NaMaMath.roundValue(new BigDecimal(-17), step, "CEILING"));
        assertEquals(new BigDecimal(-20), NaMaMath.roundValue(new BigDecimal(-17), step, "FLOOR"));
        assertEquals(new BigDecimal(-20), NaMaMath.roundValue(new BigDecimal(-18), step, "HALF_UP"));
        // Rounding a missing value prints nothing.
        assertEquals("|", render("{round(missing,2)}|"));
    }
}
