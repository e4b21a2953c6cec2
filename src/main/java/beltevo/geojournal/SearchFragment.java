/*
 * Collects a journal name, title, author, keyword and a from/to month range, then turns the
 * filled-in fields into query parameters appended to the url_search resource. The finished URL and
 * the typed journal name go to SearchResActivity through the activity's operation parameters. The
 * pickers are set up in onCreateView and read only when the search block is tapped.
 */
package beltevo.geojournal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.util.Calendar;

import beltevo.base.BaseActivity;

public class SearchFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static String FRGMT_TAG = "page4";
    private String mParam1;
    private String mParam2;

    public SearchFragment() {
        // Required empty public constructor
    }

    /**
     * Both strings go into the argument bundle that onCreate reads back.
     */
    public static SearchFragment newInstance(String param1, String param2) {
        SearchFragment fragment = new SearchFragment();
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        final NumberPicker numberPicker1=(NumberPicker)view.findViewById(R.id.numberPicker);
        numberPicker1.setMinValue(1900);
        // Date.getYear counts from 1900, so adding 1900 gives the current calendar year. Both year
        // pickers run from 1900 to that year and start on it; the month pickers run from 1 to 12.
        numberPicker1.setMaxValue(Calendar.getInstance().getTime().getYear()+1900);
        numberPicker1.setValue(Calendar.getInstance().getTime().getYear()+1900);
        final NumberPicker numberPicker2=(NumberPicker)view.findViewById(R.id.numberPicker2);
        numberPicker2.setMinValue(1);
        numberPicker2.setMaxValue(12);
        final NumberPicker numberPicker3=(NumberPicker)view.findViewById(R.id.numberPicker3);
        numberPicker3.setMinValue(1900);
        numberPicker3.setMaxValue(Calendar.getInstance().getTime().getYear()+1900);
        numberPicker3.setValue(Calendar.getInstance().getTime().getYear() + 1900);
        final NumberPicker numberPicker4=(NumberPicker)view.findViewById(R.id.numberPicker4);
        numberPicker4.setMinValue(1);
        numberPicker4.setMaxValue(12);

        final EditText magnameView=(EditText)view.findViewById(R.id.magname);
        final EditText titleView=(EditText)view.findViewById(R.id.title);
        final EditText authorView=(EditText)view.findViewById(R.id.author);
        final EditText keywordView=(EditText)view.findViewById(R.id.keyword);

        View search_block=view.findViewById(R.id.button_block);
        search_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url=getString(R.string.url_search);
                String magname="";
                // The journal filter is added only when the typed text is a key of Static.magMap.
                // The mapped id is then sent without encoding, and a name that is not in the map
                // adds no journal filter at all.
                if(Static.magMap.containsKey(magnameView.getText().toString())){
                    if(magnameView.getText().toString().equals("")){
                        magname="";
                    }
                    else{
                        magname="&mag_id="+Static.magMap.get(magnameView.getText().toString());
                    }
                }
                String title="";
                // Empty fields are left out of the URL entirely; the others are sent URL-encoded.
                if(titleView.getText().toString().equals("")){
                    title="";
                }
                else{
                    title="&title="+LoginActivity.encodeParam(titleView.getText().toString());
                }
                String author="";
                if(authorView.getText().toString().equals("")){
                    author="";
                }
                else{
                    author="&author="+LoginActivity.encodeParam(authorView.getText().toString());
                }
                String keyword="";
                if(keywordView.getText().toString().equals("")){
                    keyword="";
                }
                else{
                    keyword="&keyWords="+LoginActivity.encodeParam(keywordView.getText().toString());
                }
                // The range runs from the first day of the from month to the last day of the to
                // month. Year Y with month 2 gives "Y-2-1", and months are not zero-padded.
                Calendar last=Calendar.getInstance();
                // Calendar months are zero-based, hence the minus one. With the day set to 1,
                // getActualMaximum gives that month's length: year 2016 and month 2 give
                // "&Search_Time_2=2016-2-29", and 2015 with month 2 gives "2015-2-28".
                last.set(numberPicker3.getValue(),numberPicker4.getValue()-1,1);
                String Search_Time_1="&Search_Time_1="+String.valueOf(numberPicker1.getValue())+"-"+String.valueOf(numberPicker2.getValue())+"-1";
                String Search_Time_2="&Search_Time_2="+String.valueOf(numberPicker3.getValue())+"-"+String.valueOf(numberPicker4.getValue())+"-"+String.valueOf(last.getActualMaximum(Calendar.DAY_OF_MONTH));
                // The parameters go in the order journal, title, author, keyword, from date, to
                // date. The two dates are not compared, so a from month after the to month is sent
                // unchanged. Both url and title must be added before forward, because
                // SearchResActivity reads them in initView.
                url+=magname+title+author+keyword+Search_Time_1+Search_Time_2;

                ((BaseActivity)getActivity()).getOperation().addParameter("url", url);
                ((BaseActivity)getActivity()).getOperation().addParameter("title",magnameView.getText().toString());
                ((BaseActivity)getActivity()).getOperation().forward(SearchResActivity.class);
            }
        });
        return view;
    }
}
