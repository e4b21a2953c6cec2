package beltevo.geojournal.holder;

import android.content.Context;

import beltevo.geojournal.R;

/**
 * Child tree row: an icon-font glyph and a text, indented under its parent.
 */
public class HeaderHolder extends ProfileHolder {

    public HeaderHolder(Context context) {
        super(context, R.layout.layout_header_node);
    }
}
