/*
 * Logs a user in from two text fields. The login button sends the login id and password,
 * URL-encoded, as query parameters of a GET request. A reply whose resMsg equals the success text
 * stores the user id, user name and logged-in flag in Static, closes the screen and asks the
 * MyFragment instance, if one exists, to reload. Any other message, a JSON error or a failed
 * request shows the same failure toast. The register button forwards to RegActivity.
 */
package beltevo.geojournal;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.cengalabs.flatui.views.FlatEditText;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import beltevo.base.BaseActivity;
import beltevo.tools.ToolHTTP;
import beltevo.tools.http.JSONHandler;

public class LoginActivity extends BaseActivity {


    @Override
    public int bindLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(final View view) {
        final FlatEditText name = (FlatEditText) view.findViewById(R.id.edittext_box1);
        final FlatEditText pass = (FlatEditText) view.findViewById(R.id.edittext_box2);
        view.findViewById(R.id.button_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are encoded, so characters such as '&' or spaces cannot break the
                // query string.
                ToolHTTP.get(getString(R.string.url_login) + "?loginId=" + encodeParam(name.getText().toString()) + "&passWord=" + encodeParam(pass.getText().toString()), new JSONHandler() {
                    @Override
                    public void success(JSONObject jsonObject) {
                        try {
                            // Success is decided only by an exact match of resMsg against this
                            // text; any other message counts as a failed login.
                            if (jsonObject.getString("resMsg").equals("操作成功！")) {
                                Static.userid = jsonObject.getJSONObject("resData").getString("userId");
                                Static.userName = jsonObject.getJSONObject("resData").getString("userName");
                                Static.loged = true;
                                Toast.makeText(getContext(), "欢迎登录，" + Static.userName, Toast.LENGTH_SHORT).show();
                                // finish() does not return early, so the MyFragment refresh below
                                // still runs while the screen closes.
                                finish();
                                if (MyFragment.instance != null) {
                                    MyFragment.instance.GetData();
                                }
                            } else {
                                Toast.makeText(getContext(), "登录失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getContext(), "登录失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(int statusCode, String responseBody, Throwable error) {
                        Toast.makeText(getContext(), "登录失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        view.findViewById(R.id.button_reg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOperation().forward(RegActivity.class);
            }
        });
    }

    /**
     * Percent-encodes a form value as UTF-8, e.g. "a b&c" becomes "a+b%26c". Every Java platform
     * must support UTF-8, so the checked exception is rethrown unchecked rather than handled.
     */
    static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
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
