/*
 * Hosts four tab fragments that a RadioGroup switches through FragmentTabAdapter. On each tab
 * change it swaps the action bar's custom title layout to match the tab index. It intercepts the
 * first back press to show an exit confirmation that ends the process. PlaceholderFragment, the
 * first tab, loads the magazine list, records name/id mappings both ways in Static, and pads the
 * grid to at least nine cells.
 */
package beltevo.geojournal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beltevo.base.BaseActivity;
import beltevo.tools.ToolHTTP;
import beltevo.tools.http.JSONHandler;

public class MainActivity extends BaseActivity {
    private RadioGroup rgs;
    /**
     * List order is the tab order: index 0 to 3 here must line up with the switch in the tab
     * listener and with the radio buttons in tabs_rg.
     */
    public List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(View view) {
        // Showing only the custom view hides the default title, so the tile layouts set below act
        // as the title bar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.tile1);
        fragments.add(new PlaceholderFragment());
        fragments.add(MessageFragment.newInstance("", ""));
        fragments.add(MyFragment.newInstance("", ""));
        fragments.add(SearchFragment.newInstance("", ""));
        rgs = (RadioGroup) findViewById(R.id.tabs_rg);
        // The adapter is given the fragment list, the container that shows the current fragment,
        // and the radio group it listens to.
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs);
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                // Maps tab index 0 to 3 onto tile1 to tile4; any other index leaves the current
                // title view unchanged.
                switch (index) {
                    case 0:
                        getSupportActionBar().setCustomView(R.layout.tile1);
                        break;
                    case 1:
                        getSupportActionBar().setCustomView(R.layout.tile2);
                        break;
                    case 2:
                        getSupportActionBar().setCustomView(R.layout.tile3);
                        break;
                    case 3:
                        getSupportActionBar().setCustomView(R.layout.tile4);
                        break;
                }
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first, non-repeated back press with an empty back stack opens the dialog.
        // Returning true consumes it, so the activity is not finished by the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && (getFragmentManager().getBackStackEntryCount() == 0)) {
            ExitDialog(this).show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private Dialog ExitDialog(Context context) {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog);
        // Not cancelable, so the back key and outside touches do not close the dialog; only its
        // two buttons do.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.header)).setText(R.string.app_name);
        ((TextView) dialog.findViewById(R.id.desc)).setText("确定要退出程序吗?");
        Button okBtn = (Button) dialog.findViewById(R.id.okBtn);
        okBtn.setText("确定退出");
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancleBtn);
        cancelBtn.setText("取消");
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed and the activity finished before the process is killed,
                // which ends the whole app rather than just this screen.
                dialog.dismiss();
                finish();
                Process.killProcess(Process.myPid());
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }


    @Override
    public void destroy() {

    }

    public static class PlaceholderFragment extends Fragment {
        public static String FRGMT_TAG = "page1";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            return rootView;
        }

        @Override
        public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
            // The view from onViewCreated is captured so the response handler can find the grid
            // once data arrives.
            ToolHTTP.get(getString(R.string.url_maglist), new JSONHandler() {

                @Override
                public void success(JSONObject jsonObject) {
                    try {
                        GridView  grd= (GridView) view.findViewById(R.id.gridView);
                        JSONArray jsonArray = jsonObject.getJSONObject("resData").getJSONArray("dataList");
                        // names, ids and urls are parallel lists: position i in each describes the
                        // same magazine.
                        ArrayList<String> names = new ArrayList<>();
                        ArrayList<String> ids = new ArrayList<>();
                        ArrayList<String> urls = new ArrayList<>();
                        for (int i=0; i<jsonArray.length(); i++) {
                            JSONObject info = jsonArray.getJSONObject(i);
                            String magid = info.getString("mag_id");
                            String magname = info.getString("mag_name");
                            String cover_cn = info.getString("cover_cn");
                            // Spaces are stripped from the host part before the cover file name is
                            // appended; for example, an http value "ab c/" with cover_cn "x.jpg"
                            // gives "abc/x.jpg".
                            String http = info.getString("http").replace(" ", "");
                            // Fills Static's name-to-id and id-to-name maps, overwriting any
                            // earlier entry with the same key.
                            Static.magMap.put(magname, magid);
                            Static.magMapRev.put(magid, magname);
                            names.add(magname);
                            ids.add(magid);
                            urls.add(http + cover_cn);
                        }
                        // Pads with empty entries up to nine cells; for example, five magazines
                        // get four blanks at indexes 5 to 8, and nine or more get none.
                        if (jsonArray.length()<9) {
                            for (int i = jsonArray.length(); i < 9; i++) {
                                names.add("");
                                ids.add("");
                                urls.add("");
                            }
                        }
                        // The grid adapter gets the three parallel lists; a JSON error before this
                        // point leaves the grid without an adapter.
                        grd.setAdapter(new JournalGridViewAdapter(getActivity(),R.layout.journal_item,names,ids,urls));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Request failures are ignored, leaving the grid empty.
                @Override
                public void failure(int statusCode, String responseBody, Throwable error) {

                }
            });
        }
    }
}
