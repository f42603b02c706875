/*
 * Generated dimension resource IDs for fast-scroll thickness, margin and minimum range, with
 * consecutive values.
 */
package androidx.recyclerview;

/** @noinspection ALL*/

public final class R$dimen {
    public static final int fastscroll_default_thickness = 2131165316;
    public static final int fastscroll_margin = 2131165317;
    public static final int fastscroll_minimum_range = 2131165318;
}
