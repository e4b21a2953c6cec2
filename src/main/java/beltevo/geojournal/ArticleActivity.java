/*
 * Shows one article: the title, subtitle and id come from the Bundle that the previous screen
 * forwarded under "param", and the rest is fetched by id from url_get_article. BaseActivity calls
 * initView from onCreate, so the request starts as soon as the screen is built. The answer reaches
 * the main thread through JSONHandler, where the detail fields are filled and the favourite button
 * is wired. Saving writes to the "favor" preferences and then asks MyFragment, if one exists, to
 * reread its list.
 */
package beltevo.geojournal;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import beltevo.base.BaseActivity;
import beltevo.tools.ToolHTTP;
import beltevo.tools.http.JSONHandler;

/**
 * One article, from the Bundle under "param" (title, subtitle, id = wenZhang_id) and its details
 * from the server; 收藏 keeps it among the favourites that MyFragment lists.
 */
public class ArticleActivity extends BaseActivity {

    @Override
    public int bindLayout() {
        return R.layout.activity_article;
    }

    @Override
    public void initView(final View view) {
        // The screen must be started with a Bundle under "param". getParameters wraps that extra
        // in a DTO under the same key, so the double "param" lookup returns the Bundle itself.
        Bundle bundle = (Bundle) getOperation().getParameters("param").get("param");
        final String title = bundle.getString("title");
        final String subtitle = bundle.getString("subtitle");
        final String id = bundle.getString("id");
        getSupportActionBar().setTitle(subtitle);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.subtitle)).setText(subtitle);
        ToolHTTP.get(getString(R.string.url_get_article) + "wenZhang_id=" + id, new JSONHandler() {
            @Override
            public void success(JSONObject jsonObject) {
                try {
                    JSONObject data = jsonObject.getJSONObject("resData");
                    // Kept final because the click listener below captures it. The button gets its
                    // listener only inside this callback, so a tap before the details arrive does
                    // nothing.
                    final String nianJuanQi = data.getString("nianJuanQi");
                    ((TextView) view.findViewById(R.id.authors)).setText(data.getString("dis_authors"));
                    ((TextView) view.findViewById(R.id.nianjuanqi)).setText(nianJuanQi);
                    ((TextView) view.findViewById(R.id.keywords)).setText(data.getString("keyWords"));
                    ((TextView) view.findViewById(R.id.zhaiyao)).setText(data.getString("zhaiYao"));
                    // Saved as "title@@@subtitle@@@nianjuanqi" under the article id, as GetFavor reads it.
                    view.findViewById(R.id.button_favor).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The key is the article id, so saving the same article twice
                            // overwrites its entry instead of adding a second one.
                            getSharedPreferences("favor", Context.MODE_PRIVATE).edit()
                                    .putString(id, title + "@@@" + subtitle + "@@@" + nianJuanQi).apply();
                            // GetFavor is called only when a MyFragment instance exists, so an
                            // open favourites list shows the new entry at once; otherwise nothing
                            // is refreshed here.
                            if (MyFragment.instance != null) {
                                MyFragment.instance.GetFavor();
                            }
                            Toast.makeText(getContext(), "已收藏", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    // The button is wired after the fields, so a missing field stops the filling
                    // at that point and also leaves the button without a listener.
                    e.printStackTrace();
                }
            }

            // A failed request leaves the detail fields empty and the favourite button inert.
            @Override
            public void failure(int statusCode, String responseBody, Throwable error) {
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }
}
