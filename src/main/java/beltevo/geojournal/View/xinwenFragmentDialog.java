/*
 * Dialog for one news item. newInstance stores the id in the fragment arguments, which are kept
 * when the fragment is recreated. onCreateView requests the item from url_xinwen and fills the
 * title, time and body when the answer arrives.
 */
package beltevo.geojournal.View;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import beltevo.geojournal.R;
import beltevo.tools.ToolHTTP;
import beltevo.tools.http.JSONHandler;

/**
 * Shows one news item, fetched by its xinwen_id: title, time and the HTML body.
 */
public class xinwenFragmentDialog extends DialogFragment {
    private static final String ARG_XINWEN_ID = "xinwen_id";

    public static xinwenFragmentDialog newInstance(String xinwenId) {
        xinwenFragmentDialog dialog = new xinwenFragmentDialog();
        Bundle args = new Bundle();
        args.putString(ARG_XINWEN_ID, xinwenId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_xinwen, container, false);
        // The view is returned empty right away and filled later, once the answer reaches the main
        // thread.
        ToolHTTP.get(getString(R.string.url_xinwen) + "xinwen_id=" + getArguments().getString(ARG_XINWEN_ID), new JSONHandler() {
            @Override
            public void success(JSONObject jsonObject) {
                try {
                    // The title and body go through Html.fromHtml, so their markup becomes styled
                    // text; the time is shown as plain text.
                    JSONObject data = jsonObject.getJSONObject("resData");
                    ((TextView) view.findViewById(R.id.title)).setText(Html.fromHtml(data.getString("biaoti_cn")));
                    ((TextView) view.findViewById(R.id.time)).setText(data.getString("shijian"));
                    ((TextView) view.findViewById(R.id.content)).setText(Html.fromHtml(data.getString("neiRong")));
                } catch (JSONException e) {
                    // A missing field stops the filling at that point, and the fields set before
                    // it keep their text.
                    e.printStackTrace();
                }
            }

            // On failure the dialog stays empty.
            @Override
            public void failure(int statusCode, String responseBody, Throwable error) {
            }
        });
        return view;
    }
}
