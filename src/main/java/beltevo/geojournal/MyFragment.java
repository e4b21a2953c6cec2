/*
 * Builds the profile page as a tree of five top-level entries and fills two of them with data: the
 * favourites entry (nodes[1]) from the "favor" shared preferences in GetFavor, and the
 * submission-status entry (nodes[0]) from a GET request in GetData. onCreateView creates the
 * entries through CreateNode and builds the tree view, and onViewCreated then calls GetFavor,
 * which needs that tree to exist. The suggestion entry opens a dialog whose fields are sent as
 * query parameters. For a user who is not logged in, entries other than settings and favourites
 * forward to LoginActivity. Tapping a stored favourite forwards to ArticleActivity with its title,
 * subtitle and key.
 */
package beltevo.geojournal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beltevo.base.BaseActivity;
import beltevo.geojournal.holder.ArticleViewHolder;
import beltevo.geojournal.holder.CardViewHolder;
import beltevo.geojournal.holder.IconTreeItemHolder;
import beltevo.geojournal.holder.ProfileHolder;
import beltevo.tools.ToolHTTP;
import beltevo.tools.http.JSONHandler;

/**
 * Profile page: a tree of five fixed top-level entries. The static instance field holds the
 * fragment most recently passed through onCreate, until that fragment is destroyed.
 */
public class MyFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static String FRGMT_TAG = "page3";
    /**
     * Set in onCreate. onDestroy clears it only while it still points at the fragment being
     * destroyed, so destroying an older fragment never clears a newer one's reference.
     */
    public static MyFragment instance;
    private String mParam1;
    private String mParam2;

    AndroidTreeView tView;
    /**
     * Top-level entries by fixed index: 0 submission status, 1 favourites, 2 messages, 3
     * suggestions, 4 settings. GetFavor and GetData work on indices 1 and 0 and need onCreateView
     * to have filled the array first.
     */
    TreeNode[] nodes=new TreeNode[5];

    public MyFragment() {
        // Required empty public constructor
    }

    /**
     * Both strings go into the argument bundle, so onCreate can read them back when the system
     * recreates the fragment.
     */
    public static MyFragment newInstance(String param1, String param2) {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        instance=this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(instance==this)instance=null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);

        TreeNode root = TreeNode.root();

        // Taps on the root do nothing; each entry has its own listener from CreateNode.
        root.setClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode node, Object value) {
            }
        });

        nodes[0]= CreateNode(R.string.ic_archive, "我的稿件状态");
        nodes[1]=CreateNode(R.string.ic_favorite, "我的收藏");
        nodes[2]= CreateNode(R.string.ic_message, "我的消息");
        nodes[3]= CreateNode(R.string.ic_adb, "我的建议");
        // Replaces the listener that CreateNode set, so this entry skips the login check and opens
        // the suggestion dialog on every tap.
        nodes[3].setClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode node, Object value) {
                final View dialogview= getActivity().getLayoutInflater().inflate(R.layout.suggest_dialog,null);
                final EditText name=(EditText)dialogview.findViewById(R.id.name);
                // The name field is prefilled from Static.userName when that is set; the other
                // fields start empty.
                if(Static.userName!=null)name.setText(Static.userName);
                final EditText phone=(EditText)dialogview.findViewById(R.id.phone);
                final EditText email=(EditText)dialogview.findViewById(R.id.email);
                final EditText company=(EditText)dialogview.findViewById(R.id.company);
                final EditText content=(EditText)dialogview.findViewById(R.id.content);

                // Cancel only closes the dialog. Send reads the field text at the moment it is
                // tapped.
                new AlertDialog.Builder(getActivity()).setTitle("提交建议").setView(dialogview).setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The answer may arrive after the page is gone, so it is shown through the
                        // application's context.
                        final Context context=getActivity().getApplicationContext();
                        // Field text is appended URL-encoded, so the url_suggest resource must
                        // already end where "adviserName=" can follow.
                        String url=getString(R.string.url_suggest)+"adviserName="+LoginActivity.encodeParam(name.getText().toString())+"&adviserTel="
                                +LoginActivity.encodeParam(phone.getText().toString())+"&adviserCompany="+LoginActivity.encodeParam(company.getText().toString())+"&adviserEmail="
                                +LoginActivity.encodeParam(email.getText().toString())+"&adviceContent="+LoginActivity.encodeParam(content.getText().toString());
                        ToolHTTP.get(url, new JSONHandler() {
                            @Override
                            public void success(JSONObject obj) {
                                try {
                                    // Only a resMsg of exactly this text is a success. Any other
                                    // reply, or one missing a key, is shown as a failure.
                                    if(obj.getString("resMsg").equals("操作成功！")) {
                                        Toast.makeText(context, obj.getJSONObject("resData").getString("responseContent"), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context,"提交失败",Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(context,"提交失败",Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void failure(int statusCode, String content, Throwable error) {
                                // Network or HTTP failures show the same failure toast as a
                                // rejected reply.
                                Toast.makeText(context,"提交失败",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).setNegativeButton("取消", null).show();
            }
        });
        nodes[4]= CreateNode(R.string.ic_settings, "设置");

        // The order of the arguments here sets the display order of the five entries.
        root.addChildren(nodes[0],nodes[1],nodes[2],nodes[3],nodes[4]);
        tView = new AndroidTreeView(getActivity(), root);
        tView.setDefaultAnimation(true);
        tView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided, true);

        ((LinearLayout) view).addView(tView.getView());
        return view;
    }

    /**
     * Attaches three CardViewHolder cards with fixed literal texts to the given node. addNode2Data
     * to addNode4Data do the same with other literal texts.
     */
    private void addNode1Data(TreeNode node1)
    {
        TreeNode p1 = new TreeNode(new CardViewHolder.CardItem ("基于知识产出的北京创新职能1", "地理研究", "已接收", "外审中", "2015年4月31日投稿"))
                .setViewHolder(new CardViewHolder(getActivity()));
        TreeNode p2 = new TreeNode(new CardViewHolder.CardItem ("基于知识产出的北京创新职能2", "地理研究", "已接收", "外审中", "2015年4月31日投稿"))
                .setViewHolder(new CardViewHolder(getActivity()));
        TreeNode p3 = new TreeNode(new CardViewHolder.CardItem  ("基于知识产出的北京创新职能3", "地理研究", "已接收", "外审中", "2015年4月31日投稿"))
                .setViewHolder(new CardViewHolder(getActivity()));
        node1.addChildren(p1,p2,p3);
    }
    private void addNode2Data(TreeNode node2)
    {
        TreeNode p1 = new TreeNode(new CardViewHolder.CardItem("浙江省X成因", "张三", "2014 vol.33(10) 1000-1001", "", ""))
                .setViewHolder(new CardViewHolder(getActivity()));
        TreeNode p2 = new TreeNode(new CardViewHolder.CardItem("浙江省X成因", "张三", "2014 vol.33(10) 1000-1001", "", ""))
                .setViewHolder(new CardViewHolder(getActivity()));
        TreeNode p3 = new TreeNode(new CardViewHolder.CardItem( "浙江省X成因", "张三", "2014 vol.33(10) 1000-1001", "", ""))
                .setViewHolder(new CardViewHolder(getActivity()));
        node2.addChildren(p1,p2,p3);
    }
    private void addNode3Data(TreeNode node3)
    {
        // These cards pass a sixth argument, true, which the other literal cards leave out.
        TreeNode p1 = new TreeNode(new CardViewHolder.CardItem  ("基于知识产出的北京创新职能1", "地理研究", "已接收", "外审中", "", true))
                .setViewHolder(new CardViewHolder(getActivity()));
        TreeNode p2 = new TreeNode(new CardViewHolder.CardItem  ("基于知识产出的北京创新职能2", "地理研究", "已接收", "外审中", "", true))
                .setViewHolder(new CardViewHolder(getActivity()));
        TreeNode p3 = new TreeNode(new CardViewHolder.CardItem  ("基于知识产出的北京创新职能3", "地理研究", "已接收", "外审中", "", true))
                .setViewHolder(new CardViewHolder(getActivity()));
        node3.addChildren(p1,p2,p3);
    }
    private void addNode4Data(TreeNode node4)
    {
        TreeNode p1 = new TreeNode(new CardViewHolder.CardItem ("建议举办一次地理科学文章写作讲座", "2015年5月10日", "", "", ""))
                .setViewHolder(new CardViewHolder(getActivity()));
        TreeNode p2 = new TreeNode(new CardViewHolder.CardItem ("希望有机会能听到****老师关于科学研究方法的*****", "2015年4月10日", "", "", ""))
                .setViewHolder(new CardViewHolder(getActivity()));
        TreeNode p3 = new TreeNode(new CardViewHolder.CardItem  ("建议举办一次地理学界的研究进展研讨会", "2015年3月10日", "", "", ""))
                .setViewHolder(new CardViewHolder(getActivity()));
        node4.addChildren(p1,p2,p3);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has built the tree, which GetFavor needs because it reaches the
        // tree view through nodes[1].
        GetFavor();
    }

    /**
     * Wraps an icon and title in a ProfileHolder node. When the user is not logged in, a tap on
     * any entry except settings or favourites forwards to LoginActivity and collapses the tree.
     * Otherwise the tap collapses every node and re-expands only this one if it was open.
     */
    private TreeNode CreateNode(int icon,final String title)
    {
        TreeNode res= new TreeNode(new IconTreeItemHolder.IconTreeItem(icon, title)).setViewHolder(new ProfileHolder(getActivity()));
        res.setClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode treeNode, Object o) {
                if(!Static.loged&&!title.equals("设置")&&!title.equals("我的收藏")){
                ((BaseActivity)getActivity()).getOperation().forward(LoginActivity.class);
                    treeNode.getViewHolder().getTreeView().collapseAll();
                }
                else{
                    // The state must be read before collapseAll, because afterwards every node
                    // reads as collapsed.
                    boolean isexpanded=treeNode.isExpanded();
                    treeNode.getViewHolder().getTreeView().collapseAll();
                    if(isexpanded)treeNode.getViewHolder().getTreeView().expandNode(treeNode);
                }
            }
        });
        return res;
    }

    public void GetFavor(){
        nodes[1].getViewHolder().getTreeView().collapseAll();
        // The children are copied to a separate list first, so deleting them does not change the
        // collection being iterated.
        ArrayList<TreeNode> removeNodes=new ArrayList<TreeNode>();
        for(TreeNode node:nodes[1].getChildren()){
            removeNodes.add(node);
        }
        for(TreeNode node:removeNodes){
            nodes[1].deleteChild(node);
        }

        SharedPreferences sharedPreferences=getActivity().getSharedPreferences("favor", Context.MODE_PRIVATE);
        Map<String, ?> map=sharedPreferences.getAll();
        Collection<TreeNode> treeNodes=new ArrayList<TreeNode>();
        // The map from getAll has no defined iteration order, so favourites can appear in any
        // order.
        for(final String key:map.keySet()) {
            String otherstr = (String) map.get(key);
            String[] otherInfo=otherstr.split("@@@");
            final String title=otherInfo[0];
            final String subtitle=otherInfo[1];
            final String nianjuanqi=otherInfo[2];
            TreeNode p=new TreeNode(new ArticleViewHolder.ArticleItem(title,subtitle,nianjuanqi)).
                    setViewHolder(new ArticleViewHolder(getActivity()));
            // Each listener captures its own title, subtitle and key. The bundle is added as
            // parameter "param" before forward starts ArticleActivity.
            p.setClickListener(new TreeNode.TreeNodeClickListener() {
                @Override
                public void onClick(TreeNode treeNode, Object o) {
                    Bundle bundle=new Bundle();
                    bundle.putString("title",title);
                    bundle.putString("subtitle", subtitle);
                    bundle.putString("id", key);
                    ((BaseActivity) getActivity()).getOperation().addParameter("param",bundle);
                    ((BaseActivity) getActivity()).getOperation().forward(ArticleActivity.class);
                }
            });
            treeNodes.add(p);
        }
        nodes[1].addChildren(treeNodes);
    }


    //我的稿件状态
    public void GetData()
    {
        // Static.userid is appended without encoding. The parameter starts with "&", so the
        // url_sent resource must already contain a query string.
        String url=getString(R.string.url_sent)+"&userId="+Static.userid;
        ToolHTTP.get(url, new JSONHandler() {
            @Override
            public void success(JSONObject obj) {
                // Unlike GetFavor, this does not remove existing children first, so each
                // successful call appends another set of cards.
                nodes[0].getViewHolder().getTreeView().collapseAll();
                try {
                    JSONArray array = obj.getJSONObject("resData").getJSONArray("dataList");
                    Collection<TreeNode> treeNodes = new ArrayList<TreeNode>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject tempObj = array.getJSONObject(i);
                        String name = tempObj.getString("title");
                        // The non-greedy pattern removes each <...> tag but keeps the text between
                        // tags: "<i>Li</i>, Wang" becomes "Li, Wang". The title is used without
                        // stripping.
                        String author = tempObj.getString("dis_authors").replaceAll("\\<.*?>", "");
                        String leixing = tempObj.getString("keyWords").replaceAll("\\<.*?>", "");
                        String status = tempObj.getString("status").replaceAll("\\<.*?>", "");
                        String otherinfo = tempObj.getString("submit_date").replaceAll("\\<.*?>", "");
                        String journal=tempObj.getString("mag_name").replaceAll("\\<.*?>", "");
                        TreeNode p = new TreeNode(new CardViewHolder.CardItem(name, author, status, journal,otherinfo))
                                .setViewHolder(new CardViewHolder(getActivity()));
                        treeNodes.add(p);
                    }
                    // Cards are attached only after the whole list has parsed, so a missing key in
                    // any item drops every card from that reply.
                    nodes[0].addChildren(treeNodes);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the entry as it was.
            @Override
            public void failure(int statusCode, String content, Throwable error) {
            }
        });
    }

}
