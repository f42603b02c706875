/*
 * Generated styleable tables: each int array lists the attribute resource IDs a component reads
 * when it resolves styled attributes. Each RecyclerView_ constant is a position in the
 * RecyclerView array, used to pick values out of the TypedArray that Android builds from that
 * array.
 */
package androidx.recyclerview;

/** @noinspection ALL*/

public final class R$styleable {
    /**
     * Only the RecyclerView array has index constants in this class; the other arrays are declared
     * without them.
     */
    public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968621, 2130968781};
    public static final int[] FontFamily = new int[]{2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757};
    public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968749, 2130968758, 2130968759, 2130968760, 2130968945};
    public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] GradientColorItem = new int[]{16843173, 16844052};
    public static final int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130968788, 2130968848, 2130968879, 2130968889};
    /**
     * Indices follow the array order, not the order declared here: orientation is 0 and
     * clipToPadding is 1. For example, spanCount is 10, which picks RecyclerView[10], 2130968879.
     */
    public static final int RecyclerView_android_clipToPadding = 1;
    public static final int RecyclerView_android_descendantFocusability = 2;
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_fastScrollEnabled = 3;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    public static final int RecyclerView_layoutManager = 8;
    public static final int RecyclerView_reverseLayout = 9;
    public static final int RecyclerView_spanCount = 10;
    public static final int RecyclerView_stackFromEnd = 11;
}
