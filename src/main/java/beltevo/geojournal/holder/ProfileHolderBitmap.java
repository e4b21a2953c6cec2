/*
 * Row view for the tree library. createNodeView inflates the layout given to the constructor, sets
 * value.icon as a drawable resource on the ImageView, and sets value.text. The protected
 * constructor lets subclasses such as HeaderHolderBitmap reuse this binding with another layout,
 * which needs the same icon and text ids.
 */
package beltevo.geojournal.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;

import beltevo.geojournal.R;

/**
 * Top-level tree row: an image and a text.
 */
public class ProfileHolderBitmap extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {

    private final int layout;

    public ProfileHolderBitmap(Context context) {
        this(context, R.layout.layout_profile_node_bitmap);
    }

    protected ProfileHolderBitmap(Context context, int layout) {
        super(context);
        this.layout = layout;
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItemHolder.IconTreeItem value) {
        View view = LayoutInflater.from(context).inflate(layout, null, false);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(value.icon);
        ((TextView) view.findViewById(R.id.text)).setText(value.text);
        return view;
    }
}
