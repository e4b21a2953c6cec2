/*
 * Turns parallel lists of journal names, ids and cover-image URLs into grid cells. Tapping a cell
 * passes its title and id under "param" to JournalActivity, which reads those two keys.
 */
package beltevo.geojournal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import beltevo.base.BaseActivity;

public class JournalGridViewAdapter extends ArrayAdapter<String> {
	private List<String> nameList;
	private List<String> idList;
	private List<String> urlList;
	private Context mContext;
	LayoutInflater viewInflater;
	int resource;
	public JournalGridViewAdapter(Context context, int resource, List<String> nameData,
                                  ArrayList<String> idData,ArrayList<String> urlData) {
		super(context, resource, nameData);
		nameList = nameData;
		idList = idData;
		urlList = urlData;
		mContext = context;
		viewInflater = LayoutInflater.from(mContext);
		this.resource = resource;
	}
	@Override
	public int getCount() {
		// Cell count follows the name list, so idList and urlList need at least as many entries.
		return nameList.size();
	}
	@Override
	public String getItem(int position) {
		return nameList.get(position);
	}

	@Override
	public long getItemId(int position) {	
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = viewInflater.inflate(resource,parent,false);
        // An empty name yields a blank, unclickable cell: no label, image or click handler is set.
        if (!getItem(position).equals("")) {
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            TextView textView = (TextView) itemView.findViewById(R.id.label);
            textView.setText(getItem(position));
            // Universal Image Loader fetches the URL and sets it on the ImageView asynchronously,
            // so the cell may show empty briefly.
            ImageLoader.getInstance().displayImage(urlList.get(position), imageView);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // JournalActivity uses title for its action bar and header, and id as mag_id
                    // in its request.
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getItem(position));
                    bundle.putString("id", idList.get(position));
                    ((BaseActivity) mContext).getOperation().addParameter("param", bundle);
                    ((BaseActivity) mContext).getOperation().forward(JournalActivity.class);
                }
            });
        }
		return itemView;
	}
}
