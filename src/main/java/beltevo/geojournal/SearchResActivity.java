/*
 * Shows search results. initView reads the url and title that SearchFragment passed, issues one
 * GET request and, on success, fills the article list from resData.dataList through
 * ArticleListViewAdapter. bindLayout supplies the layout that holds the header and articleList
 * views initView looks up.
 */
package beltevo.geojournal;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beltevo.base.BaseActivity;
import beltevo.tools.ToolHTTP;
import beltevo.tools.http.JSONHandler;

public class SearchResActivity extends BaseActivity {
    String url;
    String title;
    @Override
    public int bindLayout() {
        return R.layout.activity_search_res;
    }

    @Override
    public void initView(final View view) {
        getSupportActionBar().setTitle("搜索结果");
        // Both parameters must be present, since toString is called on whatever each lookup
        // returns.
        url=getOperation().getParameters("url").get("url").toString();
        title=getOperation().getParameters("title").get("title").toString();
        ToolHTTP.get(url, new JSONHandler() {
            @Override
            public void success(JSONObject obj) {
                try {
                    final ListView listView=(ListView)view.findViewById(R.id.articleList);
                    JSONArray array=obj.getJSONObject("resData").getJSONArray("dataList");

                    ArrayList<String> names=new ArrayList<String>();
                    ArrayList<String> authors=new ArrayList<String>();
                    ArrayList<String> nianjuanqis=new ArrayList<String>();
                    ArrayList<String> magnames=new ArrayList<String>();
                    ArrayList<String> ids=new ArrayList<String>();
                    TextView header=(TextView)view.findViewById(R.id.header);
                    // The count is shown before the items are parsed, so it stays visible even if
                    // a later item fails to parse and no adapter is set.
                    header.setText("共"+String.valueOf(array.length())+"条结果");
                    for(int i=0;i<array.length();i++){
                        JSONObject tempObj=array.getJSONObject(i);
                        // The five lists are filled in the same order, so index i in each
                        // describes the same article. Every key except mag_name must be present;
                        // mag_name falls back to an empty string. The local title shadows the
                        // field of the same name.
                        String id=tempObj.getString("wenZhang_id");
                        String title=tempObj.getString("title");
                        String author=tempObj.getString("dis_authors");
                        String keywords=tempObj.getString("keyWords");
                        String nianjuanqi=tempObj.getString("nianJuanQi");
                        names.add(title);
                        authors.add(author);
                        nianjuanqis.add(nianjuanqi);
                        ids.add(id);
                        String magname="";
                        if(tempObj.has("mag_name")){
                            magname=tempObj.getString("mag_name");
                        }
                        magnames.add(magname);
                    }
                    ArticleListViewAdapter adapter=new ArticleListViewAdapter(SearchResActivity.this.getContext(),R.layout.article_node,names,
                            authors,nianjuanqis,ids,magnames);
                    listView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request changes nothing on screen.
            @Override
            public void failure(int statusCode, String content, Throwable error) {

            }
        });
    }

    /**
     * Loading starts in initView. This hook, resume and destroy do nothing.
     */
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
