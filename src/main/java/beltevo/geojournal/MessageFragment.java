/*
 * Builds a collapsible tree page with four top-level categories and fills the first three from
 * separate HTTP JSON requests; the fourth holds fixed text. onCreateView makes the four heading
 * nodes into the shared nodes array and starts the three requests. It then attaches the headings
 * to a root and hands that root to an AndroidTreeView, whose view is added to the inflated layout.
 * Each request's success callback later turns its dataList into child nodes and appends them to
 * its own slot in the array. Clicking a child opens a detail dialog, and clicking a heading closes
 * every other branch.
 */
package beltevo.geojournal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beltevo.geojournal.View.xinwenFragmentDialog;
import beltevo.geojournal.holder.HeaderHolder;
import beltevo.geojournal.holder.HeaderHolderBitmap;
import beltevo.geojournal.holder.IconTreeItemHolder;
import beltevo.geojournal.holder.ProfileHolder;
import beltevo.geojournal.holder.ProfileHolderBitmap;
import beltevo.tools.ToolHTTP;
import beltevo.tools.http.JSONHandler;

public class MessageFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static String FRGMT_TAG = "page2";
    private String mParam1;
    private String mParam2;
    AndroidTreeView tView;
    /**
     * Slots have fixed roles: index 0, 1 and 2 are filled by the three requests in onCreateView,
     * and index 3 receives the static contact entry. The async callbacks write into the same slots
     * after onCreateView has returned.
     */
    TreeNode[] nodes = new TreeNode[4];


    public MessageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MessageFragment.
     */
    public static MessageFragment newInstance(String param1, String param2) {
        // Values passed through the arguments Bundle are restored by the framework when the
        // fragment is recreated, unlike constructor parameters.
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor instead of
        // newInstance, so both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_message, container, false);
        // The root node itself is not drawn; only its children appear as the top level of the
        // tree.
        TreeNode root = TreeNode.root();
        nodes[0] = CreateNodeBitmap(R.drawable.xkkx, "学科快讯");
        nodes[1] = CreateNodeBitmap(R.drawable.qkdt, "期刊动态");
        nodes[2] = CreateNodeBitmap(R.drawable.qkxx, "期刊信息");
        nodes[3] = CreateNode(R.string.ic_phone, "联系我们");

        //获取学科快讯
        ToolHTTP.get(getString(R.string.url_xueke), new JSONHandler() {
            @Override
            public void success(JSONObject jbo) {
                try {
                    // The response must have the shape {"resData":{"dataList":[...]}}. A missing
                    // key, or a missing field in any item, throws JSONException. Because children
                    // are added only after the loop finishes, one bad item leaves this heading
                    // with no children at all.
                    JSONArray array = jbo.getJSONObject("resData").getJSONArray("dataList");

                    Collection<TreeNode> ctn = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        final JSONObject obj = array.getJSONObject(i);
                        final String id = obj.getString("xinwen_id");
                        // The non-greedy pattern removes each tag separately, so "<b>Soil</b>
                        // survey" becomes "Soil survey". A greedy ".*" would instead drop
                        // everything from the first "<" to the last ">".
                        String title = obj.getString("biaoti_cn").replaceAll("\\<.*?>", "");
                        obj.getString("shijian").replaceAll("\\<.*?>", "");
                        // Each item's view holder is built from getActivity(), so the fragment
                        // must still be attached when the response arrives.
                        TreeNode _simple = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.lmtb, title)).setViewHolder(new HeaderHolderBitmap(getActivity()));

                        _simple.setClickListener(new TreeNode.TreeNodeClickListener() {
                            @Override
                            public void onClick(TreeNode treeNode, Object o) {
                                // The item's xinwen_id is captured as a final local, so each node
                                // opens the dialog for its own item. The same id is used as the
                                // fragment tag when the dialog is shown.
                                xinwenFragmentDialog alertDialog = xinwenFragmentDialog.newInstance(id);
                                alertDialog.show(getFragmentManager(), id);
                            }
                        });

                        ctn.add(_simple);
                    }
                    // The whole batch is attached in one call, after every item has parsed.
                    nodes[0].addChildren(ctn);

                } catch (JSONException e) {
                    // On a parse error the heading simply keeps whatever children it had before.
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int statusCode, String string, Throwable error) {
            }
        });
        //获取期刊动态
        ToolHTTP.get(getString(R.string.url_qikan), new JSONHandler() {
            @Override
            public void success(JSONObject jbo) {
                try {
                    // Same response shape and per-item handling as the first request, but the
                    // results go to slot 1.
                    JSONArray array = jbo.getJSONObject("resData").getJSONArray("dataList");
                    Collection<TreeNode> ctn = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        final JSONObject obj = array.getJSONObject(i);
                        final String id = obj.getString("xinwen_id");
                        String title = obj.getString("biaoti_cn").replaceAll("\\<.*?>", "");
                        obj.getString("shijian").replaceAll("\\<.*?>","");
                        TreeNode _simple = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.lmtb, title)).setViewHolder(new HeaderHolderBitmap(getActivity()));

                        _simple.setClickListener(new TreeNode.TreeNodeClickListener() {
                            @Override
                            public void onClick(TreeNode treeNode, Object o) {
                                // The id is captured per node, so each click opens the dialog for
                                // that node's own item.
                                xinwenFragmentDialog alertDialog = xinwenFragmentDialog.newInstance(id);
                                alertDialog.show(getFragmentManager(), id);
                            }
                        });

                        ctn.add(_simple);
                    }
                    // The batch reaches slot 1 only after the whole array has parsed.
                    nodes[1].addChildren(ctn);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int statusCode, String string, Throwable error) {
            }
        });
        //获取期刊信息
        ToolHTTP.get(getString(R.string.url_xinxi), new JSONHandler() {
            @Override
            public void success(JSONObject jbo) {
                try {
                    JSONArray array = jbo.getJSONObject("resData").getJSONArray("dataList");
                    Collection<TreeNode> ctn = new ArrayList<>();
                    for (int i = 0; i < array.length() ; i++) {
                        final JSONObject obj = array.getJSONObject(i);
                        // Unlike the other two requests, mag_name and neiRong are kept with their
                        // markup; it is rendered only when the node is clicked.
                        final String title = obj.getString("mag_name");
                        final String content = obj.getString("neiRong");
                        TreeNode _simple = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.lmtb, title)).setViewHolder(new HeaderHolderBitmap(getActivity()));
                        _simple.setClickListener(new TreeNode.TreeNodeClickListener() {
                            @Override
                            public void onClick(TreeNode treeNode, Object o) {
                                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                // Html.fromHtml turns the stored markup into styled text for both
                                // the dialog title and its message. The builder is made on each
                                // click, so every click opens a new dialog.
                                builder.setTitle(Html.fromHtml(title)).setMessage(Html.fromHtml(content)).show();

                            }
                        });
                        ctn.add(_simple);

                    }
                    // Slot 2 receives the parsed journal entries only after every item has been
                    // read.
                    nodes[2].addChildren(ctn);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int statusCode, String string, Throwable error) {
            }
        });



        // The contact heading is the only one filled at once rather than by a network response.
        addNode4Data(nodes[3]);

        // The order given here is the on-screen order of the four headings, independent of which
        // request finishes first.
        root.addChildren(nodes[0], nodes[1], nodes[2], nodes[3]);

        // The tree view's view is added by casting the inflated root to LinearLayout, so the root
        // element of fragment_message must be a LinearLayout.
        tView = new AndroidTreeView(getActivity(), root);
        tView.setDefaultAnimation(true);
        // The second argument also applies the divided container style to nested levels, not only
        // to the top level.
        tView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided, true);
        ((LinearLayout) view).addView(tView.getView());

        return view;
    }


    //带图标的顶层节点
    private TreeNode CreateNode(int res, String content) {
        // Uses ProfileHolder, which takes the icon from a string resource (here
        // R.string.ic_phone). The bitmap variant below takes a drawable instead.
        TreeNode res_node = new TreeNode(new IconTreeItemHolder.IconTreeItem(res, content)).setViewHolder(new ProfileHolder(getActivity()));

        res_node.setClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode treeNode, Object o) {
                // The expanded state is read before collapseAll, because collapseAll clears it.
                // For example, if this heading and another were open, both close, and only this
                // one is reopened.
                final boolean isexpanded = treeNode.isExpanded();
                //先全部收起，原先展开的节点重新展开
                treeNode.getViewHolder().getTreeView().collapseAll();
                if (isexpanded) {
                    treeNode.getViewHolder().getTreeView().expandNode(treeNode);
                }

            }
        });

        return res_node;
    }

    //带图标和底部图片显示
    private TreeNode CreateNodeBitmap(int res, String content) {
        // Same accordion click behaviour as CreateNode, but with ProfileHolderBitmap and a
        // drawable icon, as used by the three network-filled headings.
        TreeNode res_node = new TreeNode(new IconTreeItemHolder.IconTreeItem(res, content)).setViewHolder(new ProfileHolderBitmap(getActivity()));
        res_node.setClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode treeNode, Object o) {
                //处理展开关闭的时候显示的问题
                final boolean isexpanded = treeNode.isExpanded();
                // Collapsing every node first keeps at most this heading's branch open after the
                // click.
                treeNode.getViewHolder().getTreeView().collapseAll();
                if (isexpanded) {
                    treeNode.getViewHolder().getTreeView().expandNode(treeNode);
                }
            }
        });
        return res_node;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Adds one child that carries the whole multi-line contact text as its label, shown with the
     * same holder and icon as the network items.
     */
    private void addNode4Data(TreeNode node4) {
        TreeNode p1 = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.lmtb, "" +
                "    中国地理资源数字传媒网拥有多家在在国内外享受声誉的地理资源类加盟期刊，学术影响力与号召力巨大，如果您在专业广告、信息发布、期刊加盟等方面有任何需求，敬请联系我们，我们将为您提供优质的服务，我们期待您的联络与合作。\n" +
                "\n" +
                "　　办公地址：示例市示例区示例路1号\n" +
                "\n" +
                "　　示例研究院101室\n" +
                "\n" +
                "　　联系电话：010-55501234\n" +
                "\n" +
                "　　电子邮件：contact@geojournal.example\n" +
                "\n" +
                "　　联系人：张老师")).setViewHolder(new HeaderHolderBitmap(getActivity()));

        node4.addChildren(p1);
    }

    /**
     * Builds one fixed descriptive child with HeaderHolder and a string-resource icon, unlike the
     * drawable icons used by the network-filled children.
     */
    private void addNode3Data(TreeNode node3) {
        TreeNode p1 = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_message, "" +
                "    《地理研究》（Geographical Research），中国大陆期刊名。《地理研究》是中国科学院地理科学与资源研究所主办的综合性地理学学术期刊，以展示、交流中国地理科学研究的成果为办刊宗旨，主要刊登地理学及其分支学科、交叉学科的具有创新意义的高水平学术论文，以及对地理学应用和发展有指导性的研究报告、专题综述与热点报道等。"
        )).setViewHolder(new HeaderHolder(getActivity()));
        node3.addChildren(p1);
    }

    /**
     * Adds two fixed title-only children, in this order, with HeaderHolder and the book icon.
     */
    private void addNode2Data(TreeNode node2) {
        TreeNode p1 = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_book, "地理研究投稿要求")).setViewHolder(new HeaderHolder(getActivity()));
        TreeNode p2 = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_book, "关于地理研究稿件审稿程序说明")).setViewHolder(new HeaderHolder(getActivity()));

        node2.addChildren(p1, p2);
    }

    /**
     * Adds three children with identical fixed text; they have no click listeners, so tapping them
     * opens nothing.
     */
    private void addNode1Data(TreeNode node1) {

        TreeNode p1 = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_book, "2015年4月31日,将在北京市香山公园举办一场关于地理遥感技术研究的讲座......................")).setViewHolder(new HeaderHolder(getActivity()));
        TreeNode p2 = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_book, "2015年4月31日,将在北京市香山公园举办一场关于地理遥感技术研究的讲座......................")).setViewHolder(new HeaderHolder(getActivity()));
        TreeNode p3 = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_book, "2015年4月31日,将在北京市香山公园举办一场关于地理遥感技术研究的讲座......................")).setViewHolder(new HeaderHolder(getActivity()));

        node1.addChildren(p1, p2, p3);
    }

}
