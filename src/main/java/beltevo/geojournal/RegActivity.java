/*
 * Registers a user. A tap on the button sends the three fields as loginId, passWord and userName
 * in one GET to url_reg, each passed through LoginActivity.encodeParam. The answer either closes
 * the screen or shows a failure toast.
 */
package beltevo.geojournal;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.cengalabs.flatui.views.FlatEditText;

import org.json.JSONException;
import org.json.JSONObject;

import beltevo.base.BaseActivity;
import beltevo.tools.ToolHTTP;
import beltevo.tools.http.JSONHandler;

/**
 * Registration form: login id, password and user name, sent to url_reg; success goes back to login.
 */
public class RegActivity extends BaseActivity {

    @Override
    public int bindLayout() {
        return R.layout.activity_reg;
    }

    @Override
    public void initView(final View view) {
        final FlatEditText name = (FlatEditText) view.findViewById(R.id.edittext_box1);
        final FlatEditText pass = (FlatEditText) view.findViewById(R.id.edittext_box2);
        final FlatEditText userName = (FlatEditText) view.findViewById(R.id.edittext_box3);
        view.findViewById(R.id.button_reg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field texts are read at tap time, not when the listener is set, so the input
                // current at the tap is what gets sent.
                ToolHTTP.get(getString(R.string.url_reg) + "?loginId=" + LoginActivity.encodeParam(name.getText().toString())
                        + "&passWord=" + LoginActivity.encodeParam(pass.getText().toString())
                        + "&userName=" + LoginActivity.encodeParam(userName.getText().toString()), new JSONHandler() {
                    @Override
                    public void success(JSONObject jsonObject) {
                        try {
                            // Only this exact resMsg text counts as success. Any other message, or
                            // a missing resMsg, falls through to the failure toast below.
                            if (jsonObject.getString("resMsg").equals("操作成功！")) {
                                Toast.makeText(getContext(), "注册成功", Toast.LENGTH_SHORT).show();
                                // finish returns to the screen that opened registration. The
                                // return keeps the failure toast from showing as well.
                                finish();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(getContext(), "注册失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void failure(int statusCode, String responseBody, Throwable error) {
                        // Network errors, non-2xx statuses and 2xx bodies that are not JSON all
                        // arrive here, as ToolHTTP routes them.
                        Toast.makeText(getContext(), "注册失败", Toast.LENGTH_SHORT).show();
                    }
                });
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
