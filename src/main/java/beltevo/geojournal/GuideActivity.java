/*
 * Shows a single guide page, with an optional splash image, in an ImageIndicatorView. It moves on
 * to MainActivity either when the user taps the button block or when a timer fires after ten
 * seconds. The timer task runs on a background thread and only posts message 1 to a Handler
 * created in doBusiness; the handler does the cancel, forward and finish.
 */
package beltevo.geojournal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import beltevo.base.BaseActivity;
import beltevo.view.imageindicator.ImageIndicatorView;

/** 显示图片轮播的活动
 */
public class GuideActivity extends BaseActivity {

    private ImageIndicatorView imageIndicatorView;
    Timer timer;
    TimerTask task;
    Handler handler;

    @Override
    public int bindLayout() {
        return R.layout.activity_guide;
    }
    @Override
    public void initView(View view){
       imageIndicatorView = (ImageIndicatorView) findViewById(R.id.guide_indicate_view);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // A first back press returns false without reaching super, so the base class's back
        // handling is skipped; held-down repeats still go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            return false;
        }else{
            return super.onKeyDown(keyCode,event);
        }
    }
    @Override
    public void resume(){

    }
    @Override
    public void destroy(){
        // A guide closed before the timer fires must not open the main screen later.
        timer.cancel();
    }
    @Override
    public void doBusiness(Context mContext) {

        //在这里，几秒后，跳转到下一个页面
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 1:
                        // Cancelling stops the repeating schedule, so a later tick cannot forward
                        // a second time.
                        timer.cancel();
                        getOperation().forward(MainActivity.class);
                        finish();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        task = new TimerTask(){

            public void run()
            {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }

        };

        // Daemon timer: first run after 10 000 ms, then every 10 000 ms until cancelled.
        timer = new Timer(true);
        timer.schedule(task,10000,10000);

        View view3 = View.inflate(this, R.layout.view_guid3, null);
        // With no splash bitmap the page shows no image and has no ad click.
        if(Static.splash!=null){
                ((ImageView)view3.findViewById(R.id.splash)).setImageBitmap(Static.splash);
                view3.findViewById(R.id.splash).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty adUrl makes the tap do nothing; otherwise the URL opens in
                        // whatever app handles ACTION_VIEW.
                        if(!Static.adUrl.equals("")){
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(Static.adUrl);
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    }
                });
        }

        view3.findViewById(R.id.button_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit as the timer's message path, with the timer cancelled first so a
                // pending tick cannot fire afterwards.
                timer.cancel();
                getOperation().forward(MainActivity.class);
                finish();
            }
        });
        View[] array = new View[]{view3};
        imageIndicatorView.setupLayoutByLayout(array);
        imageIndicatorView.setIndicateStyle(ImageIndicatorView.INDICATE_DOT_STYLE);
        imageIndicatorView.show();
    }
}
