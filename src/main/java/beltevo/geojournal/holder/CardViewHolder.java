/*
 * Renders one tree node as a card with an icon, five text values and a delete button that appears
 * only when the item's flag is set. The tree library calls createNodeView with the node and its
 * CardItem. The first value is parsed as HTML and the other four are shown as plain text. A click
 * on the button removes the node from its tree view. Toggle is empty, so the card does not change
 * on expand or collapse.
 */
package beltevo.geojournal.holder;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.johnkil.print.PrintView;
import com.unnamed.b.atv.model.TreeNode;

import beltevo.geojournal.R;

public class CardViewHolder extends TreeNode.BaseNodeViewHolder<CardViewHolder.CardItem> {

    public CardViewHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, CardItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // A null parent returns an unattached view, so layout params on the XML root are not
        // applied.
        final View view = inflater.inflate(R.layout.layout_card_node, null, false);

        PrintView iconView = (PrintView) view.findViewById(R.id.icon);
        // Every card gets the same icon glyph from a string resource, whatever its item holds.
        iconView.setIconText(context.getResources().getString(R.string.ic_email));

        ((TextView) view.findViewById(R.id.s1)).setText(Html.fromHtml(value.s1));
        ((TextView) view.findViewById(R.id.s2)).setText(value.s2);
        ((TextView) view.findViewById(R.id.s3)).setText(value.s3);
        ((TextView) view.findViewById(R.id.s4)).setText(value.s4);
        ((TextView) view.findViewById(R.id.s5)).setText(value.s5);

        final View deleteBtn = view.findViewById(R.id.delete);
        // GONE, not INVISIBLE, so the card leaves no empty gap where the hidden button would sit.
        deleteBtn.setVisibility(value.showDelete ? View.VISIBLE : View.GONE);

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                node.getViewHolder().getTreeView().removeNode(node);
            }
        });

        return view;
    }

    @Override
    public void toggle(boolean active) { }

    public static class CardItem {
        public String s1;
        public String s2;
        public String s3;
        public String s4;
        public String s5;

        /**
         * Package-private with no setter; outside this package only the six-argument constructor
         * can turn it on, and it is otherwise false.
         */
        boolean showDelete;

        public CardItem(String s1, String s2, String s3, String s4, String s5) {
            this.s1 = s1;
            this.s2 = s2;
            this.s3 = s3;
            this.s4 = s4;
            this.s5 = s5;

            this.showDelete = false;
        }

        public CardItem(String s1, String s2, String s3, String s4, String s5, boolean showDelete) {
            this.s1 = s1;
            this.s2 = s2;
            this.s3 = s3;
            this.s4 = s4;
            this.s5 = s5;

            this.showDelete = showDelete;
        }
    }
}
