package com.velrodex.sms.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velrodex.sms.account.LoginActivity;
import com.velrodex.sms.background2.PopupService2;
import com.velrodex.sms.base.Selectable;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.ext.ConversationListExtInternal;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.MmsPart;
import com.velrodex.sms.privacy.BitmapLoader;
import com.velrodex.sms.util.AppUtils;

import java.util.List;

public class NotificationGuideActivity extends AppCompatActivity implements Selectable {
    public static String TAG = NotificationGuideActivity.class.getSimpleName();

    public static String EXTRA_FLAG = "flag";

    public static String FLAG_OVERLAY_PERMISSION = "guide_manager_overlay_permission";

    public static String FLAG_NOTIFICATION_TEXT = "notification_text";
    public static String FLAG_DELETE_MSG = "notification_delete_msg";
    public static String EXTRA_TITLE = "title";
    public static String EXTRA_TITLE2 = "title2";
    public static String EXTRA_TITLE3 = "title3";

    public static String FLAG_LOGINOUT_RELOGIN = "notification_loginout_relogin";

    public static String EXTRA_DELAY = "delay";

    Handler handler = new Handler();



    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ResourceIds.AnimResources.HcTranslucent);
        getWindow().setBackgroundDrawableResource(ResourceIds.DrawableRes2.transparent_background);
        context=this;
        final Intent intent=getIntent();
        if(FLAG_NOTIFICATION_TEXT.equals(intent.getStringExtra(EXTRA_FLAG))){
            setContentView(ResourceIds.LayoutRes2.guide_manager_overlay_permission);
            TextView title1=(TextView) findViewById(ResourceIds.IdRes.guide_manager_title_tv);
            String titleStr1=getIntent().getStringExtra(EXTRA_TITLE);
            if(TextUtils.isEmpty(titleStr1)){
                title1.setVisibility(View.GONE);
            }else{
                title1.setText(titleStr1);
                title1.setVisibility(View.VISIBLE);
            }

            TextView title2=(TextView) findViewById(ResourceIds.IdRes.guide_manager_title_tv2);
            String titleStr2=getIntent().getStringExtra(EXTRA_TITLE2);
            if(TextUtils.isEmpty(titleStr2)){
                title2.setVisibility(View.GONE);
            }else{
                title2.setText(titleStr2);
                title2.setVisibility(View.VISIBLE);
            }

            TextView title3=(TextView) findViewById(ResourceIds.IdRes.guide_manager_title_tv3);
            String titleStr3=getIntent().getStringExtra(EXTRA_TITLE3);
            if(TextUtils.isEmpty(titleStr3)){
                title3.setVisibility(View.GONE);
            }else{
                title3.setText(titleStr3);
                title3.setVisibility(View.VISIBLE);
            }
            getWindow().getDecorView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            receiver = new SystemDialogReceiver();
            IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            AppUtils.registerReceiverCompat(this, receiver, filter);

            long delay=getIntent().getLongExtra(EXTRA_DELAY,3000);
            if(delay>0){
                handler.postDelayed(finishRunnable,delay);
            }

        }else if (FLAG_OVERLAY_PERMISSION.equals(intent.getStringExtra(EXTRA_FLAG))) {
            setContentView(ResourceIds.LayoutRes2.guide_manager_overlay_permission);
            String titleStr1=getIntent().getStringExtra(EXTRA_TITLE);
            if(TextUtils.isEmpty(titleStr1)){
                titleStr1=getString(ResourceIds.StringRes.guid_manager_overlay_permission_warn1);
            }

            TextView title1=(TextView) findViewById(ResourceIds.IdRes.guide_manager_title_tv);
            title1.setText(titleStr1);

            TextView title2=(TextView) findViewById(ResourceIds.IdRes.guide_manager_title_tv2);
            String titleStr2=getIntent().getStringExtra(EXTRA_TITLE2);
            if(null!=titleStr2){
                title2.setText(titleStr2);
            }

            TextView title3=(TextView) findViewById(ResourceIds.IdRes.guide_manager_title_tv3);
            String titleStr3=getIntent().getStringExtra(EXTRA_TITLE3);
            if(null!=titleStr3){
                title3.setText(titleStr3);
            }

            getWindow().getDecorView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            receiver = new SystemDialogReceiver();
            IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            AppUtils.registerReceiverCompat(this, receiver, filter);

            handler.postDelayed(finishRunnable,3000);

        }else if (FLAG_LOGINOUT_RELOGIN.equals(intent.getStringExtra(EXTRA_FLAG))) {
            ThemedAlertDialog.Builder dialog= com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(context);
            dialog.setTitleRes(ResourceIds.StringRes.notification_loginout_relogin_dialog_title);
            dialog.setMessageRes(ResourceIds.StringRes.notification_loginout_relogin_tip);
            dialog.negativeButtonRes(ResourceIds.StringRes.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            intent.setClass(context,ConversationListExtInternal.class);
                            startActivity(intent);
                            finish();
                        }
                    });
            dialog.positiveButtonRes(ResourceIds.StringRes.notimanage_go_login,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            intent.setClass(context,LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
            dialog.show2();

        }else if (FLAG_DELETE_MSG.equals(intent.getStringExtra(EXTRA_FLAG))) {

            ThemedAlertDialog.Builder dialog= com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(context);
            long[] ids = intent.getLongArrayExtra("messageId");
            if(null==ids||ids.length==0){
                return;
            }

            Message2 message= ContentTypes.queryMessage("_id="+ids[0],true);
            if(null==message){
                return;
            }

            dialog.setTitle(TextUtils.isEmpty(message.getName())?message.getAddress():message.getName());

            View rootView=LayoutInflater.from(this).inflate(ResourceIds.LayoutRes2.dialog_delete_msg,null);
            TextView textView=(TextView)rootView.findViewById(ResourceIds.IdRes.text);
            String msg="";
            if(message.isMms()){

                String subject =message.getSubject();
                int mms_type=message.getMms_type();
                String mmsBody="";

                List<MmsPart> parts = message.getParts();

                String mmsTip="";
                // body text comes from the first text part
                if(null!=parts&&parts.size()>0) {
                    for (MmsPart part : parts) {
                        if (ContentTypes.isTextType(part.getCt())) {
                            if(!TextUtils.isEmpty(part.getText())){
                                mmsBody=part.getText();
                            }
                            break;
                        }
                    }
                }

                switch (mms_type){
                    case 1:
                        msg=(TextUtils.isEmpty(subject)?"":subject)+" "+mmsBody;
                        break;
                    case 2:
                        mmsTip="["+ context.getString(ResourceIds.StringRes.pictrue)+"]";
                        Bitmap bm = null;
                        if(null!=parts&&parts.size()>0){
                            for (MmsPart part : parts) {
                                if (part.getCt().startsWith("image")) {
                                    String temp=part.getUri();
                                    bm= BitmapLoader.decodeBitmap(context, Uri.parse(temp),1000,3000000);
                                    break;
                                }
                            }
                        }

                        if(!TextUtils.isEmpty(mmsBody)){
                            msg=(TextUtils.isEmpty(subject)?"":subject)+" "+mmsTip+" "+mmsBody;
                        }

                        ImageView imageView=(ImageView)rootView.findViewById(ResourceIds.IdRes.image);
                        imageView.setImageBitmap(bm);
                        imageView.setVisibility(View.VISIBLE);

                        break;
                    case 3:
                        mmsTip="["+ context.getString(ResourceIds.StringRes.music)+"]";
                        msg=(TextUtils.isEmpty(subject)?"":subject)+" "+mmsTip+" "+mmsBody;
                        break;
                    case 4:
                        mmsTip="["+ context.getString(ResourceIds.StringRes.video)+"]";
                        msg=(TextUtils.isEmpty(subject)?"":subject)+" "+mmsTip+" "+mmsBody;
                        break;
                    case 5:
                        mmsTip="["+ context.getString(ResourceIds.StringRes.slideshow)+"]";
                        msg=(TextUtils.isEmpty(subject)?"":subject)+" "+mmsTip+" "+mmsBody;
                        break;
                    case 6:
                        mmsTip="["+ context.getString(ResourceIds.StringRes.vcard)+"]";
                        msg=(TextUtils.isEmpty(subject)?"":subject)+" "+mmsTip+" "+mmsBody;
                        break;
                    default:
                        mmsTip="["+ context.getString(ResourceIds.StringRes.others_setting_title)+"]";
                        msg=(TextUtils.isEmpty(subject)?"":subject)+" "+mmsTip+" "+mmsBody;
                        break;

                }

            }else{
                msg=message.getData();
            }

            if(TextUtils.isEmpty(msg)){
                textView.setVisibility(View.GONE);
            }else {
                textView.setText(msg);
            }
            dialog.setView(rootView);
            dialog.positiveButtonText(context.getString(ResourceIds.StringRes.main_confirm) , new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    intent.setClass(context, PopupService2.class);
                    PopupService2.beginStartingService(context, intent);
                    finish();
                }
            });
            dialog.negativeButtonText(context.getString(ResourceIds.StringRes.main_cancel) , new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                   finish();
                }
            });

            dialog.show2();
        }else {
            setContentView(ResourceIds.LayoutRes2.guide_manager_overlay_permission);
        }
    }

    Runnable finishRunnable=new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    /** 监听Home键点击退出 */
    public class SystemDialogReceiver extends BroadcastReceiver {
        private static final String EXTRA_REASON = "reason";
        private static final String REASON_HOMEKEY = "homekey";
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            Log.i(TAG, "intentAction ="+intentAction);
            if (TextUtils.equals(intentAction, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(EXTRA_REASON);
                Log.i(TAG, "reason ="+reason);
                finish();

            }
        }
    }
    SystemDialogReceiver receiver ;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(null!=handler){
            handler.removeCallbacks(finishRunnable);
            handler=null;
        }
    }

}
