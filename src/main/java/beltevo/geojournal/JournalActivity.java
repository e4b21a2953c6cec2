/*
 * Lists the articles of one journal, or of one issue of it when the incoming bundle names an
 * issue. It fetches them over HTTP and feeds four parallel lists to ArticleListViewAdapter. The
 * bundle arrives under "param" from the previous screen. The same bundle is passed on unchanged
 * when the user opens the hot-articles screen from the menu, or the back-issues screen by tapping
 * the header or the issue label.
 */
package beltevo.geojournal;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beltevo.base.BaseActivity;
import beltevo.data.DTO;
import beltevo.tools.ToolHTTP;
import beltevo.tools.http.JSONHandler;

public class JournalActivity extends BaseActivity {
    Bundle bundle;
    String magid;
    String nianjuanqi_id = "";
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_journal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_hot) {
            // The incoming parameters are read and re-added under "param" so JournalHotActivity
            // receives the same bundle.
            DTO dto = getOperation().getParameters("param");
            getOperation().addParameter("param", (Bundle) dto.get("param"));
            getOperation().forward(JournalHotActivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_journal;
    }

    @Override
    public void initView(final View view) {
        // The bundle may carry title, id and nianquanqi_id; each is read only when present, and
        // the request URL below depends on the last two.
        final DTO dto = getOperation().getParameters("param");
         bundle = (Bundle)dto.get("param");
        String s = "";
        if(bundle.containsKey("title")){
            ActionBar actionBar = getSupportActionBar();
             s = bundle.getString("title");
            actionBar.setTitle(s);
            TextView textView = (TextView) view.findViewById(R.id.header);
            textView.setText(s);
        }
        if(bundle.containsKey("id")){
            magid = bundle.getString("id");
        }
        if(bundle.containsKey("nianquanqi_id")){
            nianjuanqi_id = bundle.getString("nianquanqi_id");
        }
        // Header and issue label both open JournalOldActivity with the current bundle.
        view.findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bd = (Bundle) getOperation().getParameters("param").get("param");
                getOperation().addParameter("param", bd);
                getOperation().forward(JournalOldActivity.class);
            }
        });
        view.findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bd = (Bundle) getOperation().getParameters("param").get("param");
                getOperation().addParameter("param", bd);
                getOperation().forward(JournalOldActivity.class);
            }
        });

        final String finalS = s;
        // The issue filter is appended only when an issue id was given; for example, magid 7 with
        // no issue gives the base URL plus &mag_id=7.
        ToolHTTP.get(getString(R.string.url_get_articles)+"&mag_id="+magid
                    + (nianjuanqi_id.equals("")?"":"&nianJuanQi_id="+nianjuanqi_id), new JSONHandler() {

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
                        // keyWords is read and dropped; a row lacking it throws JSONException, so
                        // no adapter is set.
                        jsonObject.getString("keyWords");
                        String nianJuanQi = jsonObject.getString("nianJuanQi");

                        names.add(title);
                        author.add(dis_authors);
                        date.add(nianJuanQi);
                        id.add(wenZhang_id);
                    }
                    // The first row's issue string labels the whole list, so an empty result
                    // leaves textView as it was.
                    if(date.size()>0) {
                        String s = date.get(0);
                        // Reformats the issue string; for example, "2015,32(4)" becomes
                        // "2015年32卷4期".
                        s = s.replace(",", "年").replace("(", "卷").replace(")", "期");
                        TextView textView = (TextView) view.findViewById(R.id.textView);
                        textView.setText(s);
                    }
                    // finalS, the journal title, becomes every row's subtitle.
                    listView.setAdapter(new ArticleListViewAdapter(getContext(), R.layout.article_node, names, author, date, id, finalS));


                } catch (JSONException e) {
                    // Parse errors are only logged, and the list stays empty.
                    e.printStackTrace();
                }
            }

            // HTTP failures are ignored, leaving the screen without articles.
            @Override
            public void failure(int statusCode, String content, Throwable error) {

            }
        });
    }   @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }
}
