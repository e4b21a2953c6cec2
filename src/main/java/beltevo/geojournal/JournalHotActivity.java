/*
 * Shows a list of hot articles fetched from one fixed URL, using the same JSON shape and
 * ArticleListViewAdapter as JournalActivity. The incoming bundle only supplies the action-bar
 * title, which also becomes the subtitle of every row.
 */
package beltevo.geojournal;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beltevo.base.BaseActivity;
import beltevo.data.DTO;
import beltevo.tools.ToolHTTP;
import beltevo.tools.http.JSONHandler;

public class JournalHotActivity extends BaseActivity {
    Bundle bundle;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated leaves this screen without menu entries of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    @Override
    public int bindLayout() {
        return R.layout.activity_journal_hot;
    }

    @Override
    public void initView(final View view) {
        // When opened from JournalActivity's menu, this is the same bundle that screen received.
        DTO dto = getOperation().getParameters("param");
        bundle = (Bundle)dto.get("param");

        String s = "";
        // Without a title key the action bar keeps its default and finalS stays empty.
        if(bundle.containsKey("title")){
            ActionBar actionBar = getSupportActionBar();
            s = bundle.getString("title");
            actionBar.setTitle(s);

        }
        final String finalS = s;
        // Unlike JournalActivity, no journal or issue id is added to the URL, so the result does
        // not depend on the bundle.
        ToolHTTP.get(getString(R.string.url_get_hot_articles),new JSONHandler() {

            @Override
            public void success(JSONObject rsp) {
                try {

                    ListView listView = (ListView) view.findViewById(R.id.articleList);
                    JSONArray jsonArray = rsp.getJSONObject("resData").getJSONArray("dataList");
                    ArrayList<String> names = new ArrayList<String>();
                    ArrayList<String> author = new ArrayList<String>();
                    ArrayList<String> date = new ArrayList<String>();
                    ArrayList<String> id = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String wenZhang_id = jsonObject.getString("wenZhang_id");
                        String title = jsonObject.getString("title");
                        String dis_authors = jsonObject.getString("dis_authors");
                        // keyWords is fetched only to be dropped; a missing key throws
                        // JSONException and leaves the list unset.
                        jsonObject.getString("keyWords");
                        String nianJuanQi = jsonObject.getString("nianJuanQi");

                        names.add(title);
                        author.add(dis_authors);
                        date.add(nianJuanQi);
                        id.add(wenZhang_id);
                    }

                    // No issue label is set here; only the list is filled.
                    listView.setAdapter(new ArticleListViewAdapter(getContext(), R.layout.article_node, names, author, date, id, finalS));


                } catch (JSONException e) {
                    // Parse errors are only logged.
                    e.printStackTrace();
                }
            }

            // A failed request is ignored and the list stays empty.
            @Override
            public void failure(int statusCode, String content, Throwable error) {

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
