package beltevo.geojournal.holder;

/**
 * Holds the item type of the icon-and-text tree rows.
 */
public class IconTreeItemHolder {

    public static class IconTreeItem {
        /** A drawable id for the *Bitmap holders, a string id (an icon-font glyph) for the others. */
        public int icon;
        public String text;

        public IconTreeItem(int icon, String text) {
            this.icon = icon;
            this.text = text;
        }
    }
}
