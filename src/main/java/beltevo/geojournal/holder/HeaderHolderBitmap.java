package beltevo.geojournal.holder;

import android.content.Context;

import beltevo.geojournal.R;

/**
 * Child tree row: an image and a text that wraps, indented under its parent.
 */
public class HeaderHolderBitmap extends ProfileHolderBitmap {

    public HeaderHolderBitmap(Context context) {
        super(context, R.layout.layout_header_node_bitmap);
    }
}
