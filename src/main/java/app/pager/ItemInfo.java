package app.pager;

/**
 * Layout data of one adapter item shown in the pager.
 */
public final class ItemInfo {

    public int position;
    /**
     * Offset of this item within the pager.
     */
    public float offset;
    /**
     * Reference to the key identifying this item in the adapter
     */
    public Object item;
    /**
     * The width factor this item was last measured with
     */
    public float widthFactor;
    public boolean scrolling;

    /**
     * Every field starts at its default (0, null, false) and is filled in by the caller.
     */
    public ItemInfo() {
    }
}
