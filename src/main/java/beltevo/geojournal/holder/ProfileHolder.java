/*
 * Row view for the tree library. createNodeView inflates the layout given to the constructor,
 * shows the string resource value.icon as an icon-font glyph, and sets value.text. The protected
 * constructor lets subclasses such as HeaderHolder reuse this binding with another layout, which
 * needs the same icon and text ids.
 */
package beltevo.geojournal.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.johnkil.print.PrintView;
import com.unnamed.b.atv.model.TreeNode;

import beltevo.geojournal.R;

/**
 * Top-level tree row: an icon-font glyph and a text.
 */
public class ProfileHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {

    private final int layout;

    public ProfileHolder(Context context) {
        this(context, R.layout.layout_profile_node);
    }

    protected ProfileHolder(Context context, int layout) {
        super(context);
        this.layout = layout;
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItemHolder.IconTreeItem value) {
        View view = LayoutInflater.from(context).inflate(layout, null, false);
        ((PrintView) view.findViewById(R.id.icon)).setIconText(context.getString(value.icon));
        ((TextView) view.findViewById(R.id.text)).setText(value.text);
        return view;
    }
}
