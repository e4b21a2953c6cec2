/*
 * Renders one tree node as a row showing the three text values of its ArticleItem, plus a delete
 * button that is shown only when the item asks for it. The tree library passes the node and its
 * value to createNodeView. Clicking the button removes that same node from the tree view its
 * holder belongs to. Toggle does nothing, so expanding or collapsing leaves the row unchanged.
 */
package beltevo.geojournal.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;

import beltevo.geojournal.R;

public class ArticleViewHolder extends TreeNode.BaseNodeViewHolder<ArticleViewHolder.ArticleItem> {

    public ArticleViewHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, ArticleItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent the inflated root is not attached, and any layout params declared on
        // the XML root are not applied.
        final View view = inflater.inflate(R.layout.article_node, null, false);

        ((TextView) view.findViewById(R.id.s1)).setText(value.s1);
        ((TextView) view.findViewById(R.id.s2)).setText(value.s2);
        ((TextView) view.findViewById(R.id.s3)).setText(value.s3);

        final View deleteBtn = view.findViewById(R.id.delete);
        // GONE rather than INVISIBLE, so a hidden button takes up no space in the row.
        deleteBtn.setVisibility(value.showDelete ? View.VISIBLE : View.GONE);

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reaches the tree view through the node's own view holder and removes this node
                // from it.
                node.getViewHolder().getTreeView().removeNode(node);
            }
        });

        return view;
    }

    @Override
    public void toggle(boolean active) { }

    public static class ArticleItem {
        public String s1;
        public String s2;
        public String s3;

        /**
         * Package-private with no setter, so code outside this package can set it only through the
         * four-argument constructor; it defaults to false.
         */
        boolean showDelete;

        public ArticleItem(String s1, String s2, String s3) {
            this.s1 = s1;
            this.s2 = s2;
            this.s3 = s3;

            this.showDelete = false;
        }

        public ArticleItem(String s1, String s2, String s3, boolean showDelete) {
            this.s1 = s1;
            this.s2 = s2;
            this.s3 = s3;

            this.showDelete = showDelete;
        }
    }
}
