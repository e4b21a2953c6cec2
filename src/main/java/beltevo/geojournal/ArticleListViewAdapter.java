/*
 * Turns four parallel string lists (titles, authors, issue labels, ids) into list rows. Tapping a
 * row bundles that row's title, subtitle and id under "param" and forwards to ArticleActivity. The
 * subtitle is either one journal name shared by every row or a per-row name from a list, depending
 * on which constructor built the adapter.
 */
package beltevo.geojournal;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import beltevo.base.BaseActivity;

public class ArticleListViewAdapter extends ArrayAdapter<String> {
	private List<String> valList;
	private List<String> authorList;
	private List<String> nianjuanqiList;
	private List<String> ids;
	private Context mContext;
	LayoutInflater viewInflater;
	int resource;
	ArrayList<String> journalNames;
	String journalName = "";
	/**
	 * Single-journal form: every row's subtitle is journalName, and journalNames stays null.
	 */
	public ArticleListViewAdapter(Context context, int resource, List<String> data,
                                  List<String> author,List<String> nianjuanqi,ArrayList<String> id,String journalName) {
		super(context, resource, data);
		valList = data;
		authorList = author;
		nianjuanqiList = nianjuanqi;
		ids = id;
		mContext = context;
		viewInflater = LayoutInflater.from(mContext);
		this.resource = resource;
        this.journalName = journalName;
	}	
	/**
	 * Mixed form: journalName keeps its "" default, so each row's subtitle comes from magNames at
	 * the same position.
	 */
	public ArticleListViewAdapter(Context context, int resource, List<String> data,
                                  List<String> author,List<String> nianjuanqi,ArrayList<String> id,ArrayList<String> magNames) {
		super(context, resource, data);
		valList = data;
		authorList = author;
		nianjuanqiList = nianjuanqi;
		ids = id;
		mContext = context;
		viewInflater = LayoutInflater.from(mContext);
		this.resource = resource;
        this.journalNames = magNames;
	}
	@Override
	public int getCount() {
		// Row count follows the title list, so the author, issue and id lists must be at least as
		// long or getView fails on a missing index.
		return valList.size();
	}
	@Override
	public String getItem(int position) {
		return valList.get(position);
	}

	@Override
	public long getItemId(int position) {	
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = viewInflater.inflate(resource,parent,false);
		TextView textTitle = (TextView) itemView.findViewById(R.id.s1);
		// Titles are parsed as HTML, so markup in them shows as styled text.
		textTitle.setText(Html.fromHtml(getItem(position)));
		TextView textAuthor = (TextView) itemView.findViewById(R.id.s2);
		textAuthor.setText(authorList.get(position));
		TextView textDate = (TextView) itemView.findViewById(R.id.s3);
		textDate.setText(nianjuanqiList.get(position));
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				 bundle.putString("title",getItem(position));
				 // An empty journalName selects the per-row name; for example, with "" and
				 // magNames [A, B], row 1 gets B.
				 bundle.putString("subtitle",journalName.equals("")?journalNames.get(position):journalName);
				  bundle.putString("id",ids.get(position));
				 ((BaseActivity)mContext).getOperation().addParameter("param", bundle);
			     ((BaseActivity)mContext).getOperation().forward(ArticleActivity.class);
			}
		});
		return itemView;
	}
}
