/*
 * Generated Android resource ID constant used by the lifecycle runtime library.
 */
package androidx.lifecycle.runtime;

/** @noinspection ALL*/

public final class R$id {
    public static final int view_tree_lifecycle_owner = 2131362058;
}
