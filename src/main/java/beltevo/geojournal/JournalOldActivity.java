/*
 * Shows one magazine's back issues grouped by year. It takes the magazine id from the parameter
 * bundle and requests that magazine's issue list. The response is grouped by year in valMap, then
 * copied in descending year order into the parallel keyList and vallist, which the expandable list
 * adapter reads. Each year group has a single child: a four-column grid of issue numbers. Tapping
 * an issue adds its id to the same bundle and forwards to JournalActivity. Every group is expanded
 * once the adapter is set; request failures are ignored and JSON errors only print a stack trace.
 */
package beltevo.geojournal;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beltevo.base.BaseActivity;
import beltevo.tools.ToolHTTP;
import beltevo.tools.http.JSONHandler;

public class JournalOldActivity extends BaseActivity {
    /**
     * Parameter bundle from the previous screen: it supplies the magazine id and title, and is
     * reused, with the chosen issue id added, as the parameter passed to JournalActivity.
     */
    Bundle bundle;
    /**
     * Magazine id from the bundle's "id" key, appended as mag_id to the issue-list request URL.
     */
    String magid;

    /**
     * Returns true without adding any items, so the options menu has no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_journal_old;
    }

    /**
     * keyList and vallist are parallel: position g holds a year as text and the (issue number,
     * issue id) pairs shown under it, both filled largest year first before the adapter is set.
     */
    ArrayList<String> keyList;
    ArrayList<ArrayList<Pair<String, String>>> vallist;
    /**
     * Groups issue pairs by numeric year while the response is parsed; the adapter reads only the
     * sorted copies in keyList and vallist.
     */
    HashMap<Integer, ArrayList<Pair<String, String>>> valMap;

    @Override
    public void initView(final View view) {
        // The bundle is kept in a field because the grid click handler later adds the chosen issue
        // id to it.
        bundle = (Bundle) getOperation().getParameters("param").get("param");
        magid = bundle.getString("id");
        final ExpandableListView expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        // The collections are created before the request starts, because the response handler
        // fills them.
        valMap = new HashMap<>();
        keyList = new ArrayList<>();
        vallist = new ArrayList<>();
        ToolHTTP.get(getString(R.string.url_get_old_list) + "&mag_id=" + magid, new JSONHandler() {
            @Override
            public void success(JSONObject jsonObject) {
                try {
                    // Each dataList entry is one issue, with its year in "nian", its number in
                    // "qi" and its id in "nianJuanQi_id".
                    JSONArray jsonArray = jsonObject.getJSONObject("resData").getJSONArray("dataList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final String years = jsonArray.getJSONObject(i).getString("nian");
                        int year = Integer.parseInt(years);
                        final String no = jsonArray.getJSONObject(i).getString("qi");
                        final String id = jsonArray.getJSONObject(i).getString("nianJuanQi_id");
                        // A year already seen gets the new pair inserted at index 0, so each
                        // year's issues end up in reverse response order. For example, rows (2020,
                        // 1, a), (2019, 3, b), (2020, 2, c) give 2020 -> [(2, c), (1, a)] and 2019
                        // -> [(3, b)].
                        if (valMap.containsKey(year)) {
                            ArrayList<Pair<String, String>> val = valMap.get(year);
                            valMap.remove(val);
                            val.add(0, new Pair<>(no, id));
                            valMap.put(year, val);
                        } else {
                            // The first issue of a year starts a new list, built by an instance
                            // initializer that adds that single pair.
                            valMap.put(year, new ArrayList<Pair<String, String>>() {
                                {
                                    add(new Pair<>(no, id));
                                }
                            });
                        }
                    }
                    // With the example above, keyList becomes ["2020", "2019"] and vallist holds
                    // the matching lists at the same positions.
                    LinkedList<Integer> mapSort = new LinkedList<Integer>();     //定义一个list
                    mapSort.addAll(valMap.keySet());   //将map中的所有键付给list
                    Comparator<Integer> mapComp = Collections.reverseOrder();        //定义一个倒序的Comparator比较器
                    Collections.sort(mapSort, mapComp);          //根据Comparator比较器进行从大到小排列
                    Iterator<Integer> map_iter = mapSort.iterator();       //排序后的mapSort集合的迭代器
                    while (map_iter.hasNext()) {
                        Integer key = map_iter.next();
                        keyList.add(key.toString());
                        vallist.add(valMap.get(key));
                    }
                    // Each group is a year header with exactly one child, which is a grid of all
                    // that year's issues; child objects and ids are just position indexes.
                    expandableListView.setAdapter(new BaseExpandableListAdapter() {

                        @Override
                        public int getGroupCount() {
                            return keyList.size();
                        }

                        @Override
                        public int getChildrenCount(int i) {
                            return 1;
                        }

                        @Override
                        public Object getGroup(int i) {
                            return keyList.get(i);
                        }

                        @Override
                        public Object getChild(int i, int i1) {
                            return i1;
                        }

                        @Override
                        public long getGroupId(int i) {
                            return i;
                        }

                        @Override
                        public long getChildId(int i, int i1) {
                            return i1;
                        }

                        @Override
                        public boolean hasStableIds() {
                            return false;
                        }

                        @Override
                        public View getGroupView(int i, boolean isExpanded, View view, ViewGroup viewGroup) {
                            // Builds the year header from explist_grp; the icon shows exp_close
                            // while the group is expanded and exp_open while it is collapsed.
                            View res = View.inflate(getContext(), R.layout.explist_grp, null);
                            TextView textView = (TextView) res.findViewById(R.id.text);
                            textView.setPadding(50, 2, 2, 2);
                            textView.setTextSize(18);
                            textView.setText(String.valueOf(getGroup(i)));
                            ImageView img = (ImageView) res.findViewById(R.id.img);
                            img.setImageResource(isExpanded ? R.drawable.exp_close : R.drawable.exp_open);
                            return res;
                        }

                        @Override
                        public View getChildView(final int i, int i1, boolean b, View view, ViewGroup viewGroup) {
                            // Measuring with AT_MOST and the largest size a MeasureSpec can carry
                            // (its top two bits hold the mode) lets the grid take the full height
                            // of all its rows, so every issue shows inside the list instead of in
                            // a nested scroll.
                            GridView gridView = new GridView(JournalOldActivity.this) {
                                @Override
                                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                                    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
                                    super.onMeasure(widthMeasureSpec, expandSpec);
                                }
                            };
                            gridView.setNumColumns(4);
                            // The inner adapter reads vallist at the captured group index i; its
                            // own position parameter is named i1, so the group index is not
                            // shadowed.
                            gridView.setAdapter(new BaseAdapter() {
                                @Override
                                public int getCount() {
                                    return vallist.get(i).size();
                                }

                                @Override
                                public Object getItem(int i1) {
                                    return vallist.get(i).get(i1);
                                }

                                @Override
                                public long getItemId(int i1) {
                                    return i1;
                                }

                                @Override
                                public View getView(int i1, View view, ViewGroup viewGroup) {
                                    // Each cell is a centred TextView showing the issue number
                                    // (pair.first); the issue id (pair.second) is kept for the
                                    // click handler.
                                    final String name = (String) ((Pair) getItem(i1)).first;
                                    final String id = (String) ((Pair) getItem(i1)).second;
                                    final TextView textView = new TextView(JournalOldActivity.this);
                                    textView.setTextColor(getResources().getColor(R.color.sea_primary));
                                    textView.setTextSize(16);
                                    textView.setText(name);
                                    textView.setGravity(Gravity.CENTER);
                                    textView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Because the same bundle is reused, the magazine id
                                            // and title travel along, and each tap overwrites
                                            // nianquanqi_id before forwarding.
                                            bundle.putString("nianquanqi_id", id);
                                            getOperation().addParameter("param", bundle);
                                            getOperation().forward(JournalActivity.class);
                                        }
                                    });
                                    return textView;
                                }
                            });
                            return gridView;
                        }

                        @Override
                        public boolean isChildSelectable(int i, int i1) {
                            // Children are not selectable; taps are handled by the click listener
                            // on each grid cell.
                            return false;
                        }
                    });
                    // The count is read before any group is expanded, so the flattened list's
                    // count equals the number of years; each group is then opened without
                    // animation.
                    int count = expandableListView.getAdapter().getCount();
                    for (int i = 0; i < count; i++) {
                        expandableListView.expandGroup(i, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request is ignored, so the list stays empty.
            @Override
            public void failure(int statusCode, String responseBody, Throwable error) {

            }
        });
    }

    /**
     * Uses the bundle stored by initView; the action bar title is replaced only when the caller
     * supplied a "title".
     */
    @Override
    public void doBusiness(Context mContext) {
        if (bundle.containsKey("title")) {
            getSupportActionBar().setTitle(bundle.getString("title"));
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }
}
