/*
 * Generated Android attribute resource ID for the default recycler view style.
 */
package androidx.recyclerview;

/** @noinspection ALL*/

public final class R$attr {
    public static final int recyclerViewStyle = 2130968845;
}
