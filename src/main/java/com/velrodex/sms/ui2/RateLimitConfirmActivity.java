package com.velrodex.sms.ui2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.velrodex.sms.res.ResourceIds;

public class RateLimitConfirmActivity extends Activity {

    private static final boolean ENABLE_LOG = false;
    private static final boolean ENABLE_TRACE = false;

    private static final String TAG = "";

    private Handler handler;
    private Runnable timeoutRunnable;
    private long startTime;


    private void sendRateLimitAnswer(boolean proceedSending) {
        Intent intent = new Intent("com.android.mms.RATE_LIMIT_CONFIRMED");
        intent.putExtra("answer", proceedSending);
        sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.LayoutRes2.confirm_rate_limit_activity);

        Button yesButton = (Button) findViewById(ResourceIds.IdRes.btn_yes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRateLimitAnswer(true);
            }
        });
        Button noButton = (Button) findViewById(ResourceIds
                .IdRes.btn_no);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRateLimitAnswer(false);
            }
        });

        handler  = new Handler();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                sendRateLimitAnswer(false);
            }
        };
        startTime = System.currentTimeMillis();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            sendRateLimitAnswer(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable );
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        long delay = startTime - System.currentTimeMillis();
        delay+=19500;

        if (delay <= 0) {
            sendRateLimitAnswer(false);
        } else {
            if (handler != null) {
                handler.postDelayed(timeoutRunnable, delay);
            }
        }
    }


}
