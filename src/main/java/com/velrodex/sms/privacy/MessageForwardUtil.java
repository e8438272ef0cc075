package com.velrodex.sms.privacy;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.autoforward.AutoForwardPhoneVerificationActivity;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.background2.ActionPrefixReceiver;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.pp.KeyValue;
import com.velrodex.sms.notification.NotificationHelper;
import com.velrodex.sms.res.R;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.PasswordVerifyDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.view.preference.Preference;

public class MessageForwardUtil {

    private static final String TAG = "MessageForwardUtil";

    public static final String EXTRA_PHONE = "phone";
    public static final int MODE_ALL=0;
    public static final int MODE_CONTACTS = 1;
    public static final int MODE_FORWARD_LIST=2;
    //自动转发的电话设置
    public static String autoForwardPhonesKey = "pref_auto_forward_control_phones";

    //远程控制转发
    public static String controlForwardPhonesKey = "pref_control_forward_control_phones";
    public static String controlForwardEnabledKey="pref_control_forward_is_open_control_phones";

    public static String controlForwardShowNotificationKey="pref_control_forward_is_show_run_notification";
    // Default value for showing 'Control forward is active' notification
    public static boolean defaultShowNotification = true;

    // Default state for Control forward
    public static boolean defaultControlForwardEnabled = false;

    public static final long DEFAULT_TIMEOUT_MILLIS = 120000L; // 2 minutes

    public static final long ONE_SECOND_MILLIS = 1000L;

    public static List<String> forwardPhoneList;


    public static final String ITEM_SEPARATOR = String.valueOf((char) 0xfe);

    // 子项字段分隔符
    public static final String FIELD_SEPARATOR = String.valueOf((char) 0xff);


    public static void showFromSourceDialog(Context context, DialogInterface.OnClickListener clickListener){
        final String[] contacts = {
                context.getString(R.string.from_contacts_title),
                context.getString(R.string.from_msg),
                context.getString(R.string.input_directly_title)
        };
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(builder.getContext(),
                android.R.layout.select_dialog_item, contacts) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setText(contacts[position]);

                return v;
            }
        };

        builder.setAdapter(adapter, clickListener).show2();
    }
    //通知
    public static void showAutoForwardNotification(Context context) {
        Intent it = new Intent(context, ActionPrefixReceiver.class);
        it.setAction(ActionPrefixReceiver.ACTION_PREFIX2);
        String phone=AppPrefs.getAutoForwardPhone(context);
        String closeText=context.getString(R.string.message_auto_forwarded_close);
        String title=context.getString(R.string.message_auto_forwarded_notification_title);
        String summary= String.format(context.getString(R.string.message_auto_forwarded_notification_summary),phone);
        PendingIntent stopForwardIntent = AppUtils.createPendingBroadcast(context,0,it,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Action action = new NotificationCompat.Action.Builder(R.drawable.pop_fast_copy, closeText,stopForwardIntent).build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
       
        Notification runNotification = NotificationHelper.buildChannelNotification(context, "channel_auto_forward", "AutoForward",title,summary, null, action);
        runNotification.flags |= Notification.FLAG_ONGOING_EVENT;

        notificationManager.notify(611, runNotification);
    }

    public static void showControlForwardNotification(Context context) {

        String displayName = getControlForwardDisplayName();
        Intent it = new Intent(context, ActionPrefixReceiver.class);
        it.setAction(ActionPrefixReceiver.ACTION_PREFIX1);
        PendingIntent stopForwardIntent = AppUtils.createPendingBroadcast(context, 0,it,
                PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);
        NotificationCompat.Action action = new NotificationCompat.Action.Builder(R.drawable.pop_fast_copy, context.getString(R.string.message_forward_control_close), stopForwardIntent).build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title=context.getString(R.string.message_forward_control_run_notification_title);
        String summary=context.getString(R.string.message_forward_control_run_notification_summary) +displayName;
        Notification runNotification = NotificationHelper.buildChannelNotification(context, "channel_control_forward", "ControlForward",title,summary, null, action);
        runNotification.flags |= Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(612, runNotification);
    }

    public static void showControlPhoneDialog(final Activity activity, final Preference preference, final  String key, final int requestCode){
            verifyLoginThen(activity,new ControlPhoneAuthCallback(activity, key, preference, requestCode));
    }


    public static void updateNotifications(){

        Context context = MmsApp.getAppContext();
        String accountName = AppPrefs.getAccountName(context);
        //如果未登陆先删除通知
        if(TextUtils.isEmpty(accountName)){
            MessageForwardUtil.cancelControlForwardNotification(context);
            MessageForwardUtil.cancelAutoForwardNotification(context);
        }

        String controlPhone=  MessageForwardUtil.getControlForwardPhones();
        boolean enabled = MessageForwardUtil.isControlForwardEnabled();
        boolean isShowRun = MessageForwardUtil.isShowRunNotification();
        if(enabled&&!TextUtils.isEmpty(controlPhone)&&isShowRun){
            MessageForwardUtil.showControlForwardNotification(context);
        }else{
            MessageForwardUtil.cancelControlForwardNotification(context);
        }

        String autoForwardPhone= AppPrefs.getAutoForwardPhone(context);
        boolean autoEnable= AppPrefs.isAutoForwardEnabled(context);
        if(!TextUtils.isEmpty(autoForwardPhone)&&autoEnable){
            MessageForwardUtil.showAutoForwardNotification(context);
        }else{
            MessageForwardUtil.cancelAutoForwardNotification(context);
        }
    }

    private static void verifyLoginThen(Context context, PasswordVerifyDialog.ResultListener listener) {
        if (hcautz.getInstance().isLogined(context)) {
            new PasswordVerifyDialog(context, listener, 12, context.getString(R.string.auth_password_hint_message), context.getString(R.string.yes)).show();
        } else {
            AppUtils.showLoginDialog(context, context.getString(R.string.tip_dialog_title), context.getString(R.string.permission_refresh_dialog_message), true);
        }
    }


    public static void addForwardPhone(String phone){
        if(TextUtils.isEmpty(phone))return;
        if(forwardPhoneList==null){
            forwardPhoneList= new ArrayList<String>();
        }
        if(!forwardPhoneList.contains(phone)){
            forwardPhoneList.add(phone);
        }
    }

    public static void cancelAutoForwardNotification(Context context) {
        NotificationHelper.cancelChannelNotification(context, "channel_auto_forward",611);
    }

    public static void cancelControlForwardNotification(Context context) {
        NotificationHelper.cancelChannelNotification(context, "channel_control_forward",612);
    }

    public static void disableAutoForward(){
        AppPrefs.setAutoForwardedEnabled(MmsApp.getAppContext(),false);

    }

    private static boolean forwardAutomatically(Message2 message) {
        final Context context = MmsApp.getAppContext();
        int msgtype = message.getMsg_type();
        final String phone = message.getPhones();
        String name=message.getName();
        final String body = message.getData();
        final String forwardedPhone = AppPrefs.getAutoForwardPhone(context);
        boolean enable = AppPrefs.isAutoForwardEnabled(context);

        if (TextUtils.isEmpty(forwardedPhone) || (!enable)) {
            AppLog.logDefault(TAG, "executeAutoForward no forwded! forwardedPhone null: " + forwardedPhone + " or enable is false: "  + enable);
            return false;
        }
        String mstTpye=AppPrefs.getAutoForwardMsgType(context);
        boolean bsMsgTypeSupport=isMsgTypeSupported(mstTpye,msgtype);
        if(!bsMsgTypeSupport){
            AppLog.logDefault(TAG, "executeAutoForward no forwded! msgtype : " +msgtype + " is no support: "+mstTpye);
            return false;
        }
        boolean isPrivact = PrivacyUtil.isPrivacyNumber(context, phone);

        if (isPrivact) {
            AppLog.logDefault(TAG, "executeAutoForward no forwded! isPrivact ");
            return false;
        }
        boolean isPhonePermitted=isPhoneAllowed(context,phone);
        if (!isPhonePermitted) {
            AppLog.logDefault(TAG, "executeAutoForward no forwded! phone : "+phone +" is no in AutoForwardedContastList");
            return false;
        }
        String settings[]=AppPrefs.getAutoForwardSettings(context);
        if(!isInRunningTime(context,settings)){
            AppLog.logDefault(TAG, "executeAutoForward no forwded! no in runningTime ");
            return false;
        }

        if(AppPrefs.isForwardIconEnabled(context)) {
            StringBuffer sb=new StringBuffer();
            String inForwaredStr=context.getResources().getString(R.string.auto_fwd_str);
            String phoneStr=String.format(context.getResources().getString(R.string.auto_fwd_form_str),TextUtils.isEmpty(name)?phone:name);
            inForwaredStr+="\n";
            phoneStr+="\n";
            sb.append(inForwaredStr).append(phoneStr).append(body);
            message.setData(sb.toString());
        }
        if(AppPrefs.isForwardMakeRead(context)){           //标为已读
            Uri nuri = Uri.parse(message.getUri());
            markMessageRead(context,nuri,message.get_id());
        }
        AppLog.logDefault(TAG, "executeAutoForward start forwarded msg！");

        new Thread(new Runnable() {
            @Override
            public void run(){
                StatsReporter.recordEvent(394);
                int simid=message.getNetwork_type();
                Object result= MessageSender.sendMessage(context,forwardedPhone,message.getData(),simid,0);
                if(result!=null) {
                    AppLog.logDefault(TAG, "executeAutoForward msg success！");
                }else{
                    AppLog.logDefault(TAG, "executeAutoForward msg fail！");
                }
            }
        }).start();
        return false;
    }

    private static boolean handleSendCommand(Message2 message) {

        Context context = MmsApp.getAppContext();
        String controlPhone=MessageForwardUtil.getControlForwardPhones();
        boolean enabled = isControlForwardEnabled();
        if(enabled&&!TextUtils.isEmpty(controlPhone)&&PhoneNumberHelper.isSameNumber(controlPhone,message.getPhones())){
            int msgType=message.getMsg_type();
            String msg=message.getData();

            if (msgType == 0) {//如果是短信
                String checkSendRemoteCmdString=msg.toLowerCase();
                if(checkSendRemoteCmdString.startsWith("send ")||checkSendRemoteCmdString.startsWith("send+")){
                    if(checkSendRemoteCmdString.startsWith("send ")){
                        msg=msg.substring(5);
                    }else if(checkSendRemoteCmdString.startsWith("send+")){
                        msg=msg.substring(5);
                    }
                    String  phone="";
                    String  sms="";
                    int spaceIndex=msg.indexOf(" ");
                    int plusIndex=msg.indexOf("+");
                    boolean isSplit=false;
                    if(spaceIndex==-1&&plusIndex!=-1){ //仅+
                        String[] datas=msg.split("\\"+"+",2);
                        phone=datas[0];
                        sms=datas[1];
                        isSplit=true;
                    }else if(spaceIndex!=-1&&plusIndex==-1){//仅空格
                        String[] datas=msg.split(" ",2);
                        phone=datas[0];
                        sms=datas[1];
                        isSplit=true;
                    }else if(spaceIndex>plusIndex){//空格在+后
                        String[] datas=msg.split("\\"+"+",2);
                        phone=datas[0];
                        sms=datas[1];
                        isSplit=true;
                    }else if(spaceIndex<plusIndex){//空格在+前
                        String[] datas=msg.split(" ",2);
                        phone=datas[0];
                        sms=datas[1];
                        isSplit=true;
                    }
                    if(isSplit){
                        StatsReporter.recordEvent(400);
                        MessageSender.sendWithOptions(context,phone,sms,1,null,1,false);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String getAutoForwardPhones() {
        Context context = MmsApp.getAppContext();
        String accountId = AppPrefs.getAccountName(context);
        SharedPreferences prefs = TextUtils.isEmpty(accountId) ? CommonUtils.getDefaultPreferences(context) :  AppUtils.getPrefs(context, accountId);
        return prefs.getString(autoForwardPhonesKey, null);
    }

    public static String getAutoForwardDisplayName(){
        Context context = MmsApp.getAppContext();

        String accountId = AppPrefs.getAccountName(context);
        SharedPreferences prefs = TextUtils.isEmpty(accountId) ? CommonUtils.getDefaultPreferences(context) :  AppUtils.getPrefs(context, accountId);
        String phone = prefs.getString(autoForwardPhonesKey,null);
        if(!TextUtils.isEmpty(phone)) {
            ContactRecord record = ParticipantDao.getParticipantByAddress(phone);
            if(record!=null&&!TextUtils.isEmpty(record.getFull_name())){
                phone=record.getFull_name();
            }
        }
        return phone;
    }

    public static String getAutoReplyTypeName(Context context) {
        String strIndex = AppPrefs.getAutoForwardContactType(context);
        int typeIndex = Integer.parseInt(strIndex);
        String[] strArr = context.getResources().getStringArray(R.array.auto_reply_type_txt);
        return strArr[typeIndex];
    }

    public static String getControlForwardPhones() {
        Context context = MmsApp.getAppContext();
        String accountId = AppPrefs.getAccountName(context);
        SharedPreferences prefs = TextUtils.isEmpty(accountId) ? CommonUtils.getDefaultPreferences(context) :  AppUtils.getPrefs(context, accountId);
    

        return prefs.getString(controlForwardPhonesKey, null);
    }

    public static String getControlForwardDisplayName(){

        Context context = MmsApp.getAppContext();
        String accountId = AppPrefs.getAccountName(context);
        SharedPreferences prefs = TextUtils.isEmpty(accountId) ? CommonUtils.getDefaultPreferences(context) :  AppUtils.getPrefs(context, accountId);
        String phone = prefs.getString(controlForwardPhonesKey,null);
        if(!TextUtils.isEmpty(phone)) {
            ContactRecord record = ParticipantDao.getParticipantByAddress(phone);
            if(record!=null&&!TextUtils.isEmpty(record.getFull_name())){
                phone=record.getFull_name();
            }
        }
        return phone;
    }

    public static List<KeyValue> loadForwardList(Context context) {
        List<KeyValue> result = new ArrayList<>();
        forwardPhoneList = new ArrayList<>();
        String source = AppPrefs.getAutoForwardContactPhone(context);

        if (TextUtils.isEmpty(source)) {
            return result;
        }
        String[] persons = source.split(ITEM_SEPARATOR);
        for(int i=0;i<persons.length;i++){
            String[] items = persons[i].split(FIELD_SEPARATOR);
            if(items.length == 2){
                String phone=items[1];
                result.add(new KeyValue(items[0], phone));
                MessageForwardUtil.addForwardPhone(phone);
            }
        }
        return result;
    }

    public static String encodeForwardList(List<KeyValue> items) {
        StringBuilder sb =new StringBuilder();
        if(items!=null&&items.size()>0) {
            for (KeyValue item : items) {
                sb.append(item.getKey() + FIELD_SEPARATOR + item.getValue() + ITEM_SEPARATOR);
            }
            return sb.toString();
        }
        return null;
    }

    public static boolean isControlForwardEnabled() {
        Context context = MmsApp.getAppContext();
        String accountId = AppPrefs.getAccountName(context);
        SharedPreferences prefs = TextUtils.isEmpty(accountId) ? CommonUtils.getDefaultPreferences(context) :  AppUtils.getPrefs(context, accountId);
        return prefs.getBoolean(controlForwardEnabledKey, defaultControlForwardEnabled);
    }

    private static boolean isShowRunNotification(){
        Context context = MmsApp.getAppContext();
        String accountId = AppPrefs.getAccountName(context);
        SharedPreferences prefs =TextUtils.isEmpty(accountId)?CommonUtils.getDefaultPreferences(context):AppUtils.getPrefs(context,AppPrefs.getAccountName(context));
        return prefs.getBoolean(controlForwardShowNotificationKey, defaultShowNotification);
    }

    public static Intent createPhoneIntent(Context activity,String phone) {
        Intent intent = new Intent(activity, AutoForwardPhoneVerificationActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        return intent;
    }

    public static boolean isInRunningTime(Context context,String[] settings){
        boolean isEnable = Boolean.parseBoolean(settings[0]) ;
        if(!isEnable)return true;

        int startHour=Integer.parseInt(settings[1]);
        int startMinute=Integer.parseInt(settings[2]);
        int endHour=Integer.parseInt(settings[3]);
        int endMinute=Integer.parseInt(settings[4]);
        Calendar mCalendar=Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendar.get(Calendar.MINUTE);
        Date now = null;
        Date beginTime = null;
        Date endTime = null;
        try {
            //当前时间
            now = new SimpleDateFormat("HH:mm").parse(hour+":"+minute);
            //起始时间
            beginTime = new SimpleDateFormat("HH:mm").parse(startHour+":"+startMinute);
            //结束时间
            endTime = new SimpleDateFormat("HH:mm").parse(endHour+":"+endMinute);
            return AppUtils.isDateInRange(now,beginTime,endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isInForwardList(String phone) {
        if(forwardPhoneList!=null&&!TextUtils.isEmpty(phone)) {
            return  forwardPhoneList.contains(phone);

        }
        return false;
    }

    public static boolean isPhoneAllowed(Context context,String phone){
        String strIndex = AppPrefs.getAutoForwardContactType(context);
        int typeIndex = Integer.parseInt(strIndex);
        switch (typeIndex){
            case MODE_ALL:
                return true;
            case MODE_CONTACTS:
                ContactRecord contactRecord=ParticipantDao.getParticipantByAddress(phone);
                return contactRecord!=null;
            case MODE_FORWARD_LIST:
                MessageForwardUtil.loadForwardList(context);
                return  MessageForwardUtil.isInForwardList(phone);
              
        }
        return false;
    }

    public static boolean isMsgTypeSupported(String msgTypeValue,int msgtype){
        int msgTypeIndex=Integer.parseInt(msgTypeValue);
        String[] msgTypes= MmsApp.getAppContext().getResources().getStringArray(R.array.pref_auto_fwd_msg_type_value);
        int smsType=Integer.parseInt(msgTypes[0]);
        int allType=Integer.parseInt(msgTypes[1]);
        return msgTypeIndex==smsType||(msgTypeIndex==allType&&msgtype==0);
    }

    public static void markMessageRead(Context context,Uri nuri,long _id){
        ConversationUtil.markMessageRead(context,nuri,false);
        BackgroundWorkerService.startActionWithId( "action_read_message", _id);
    }

    public static CharSequence highlightKeyword(CharSequence text, String keyword) {
        SpannableString spannableString = new SpannableString(text);
        Pattern pattern = Pattern.compile(Pattern.quote(keyword));
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MmsApp.getAppContext(),R.color.col_primary)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public static boolean processIncomingMessage(Message2 msg) {
        if (handleSendCommand(msg)) return true;
        if (forwardAutomatically(msg)) return true;
        return false;
    }

    public static void saveForwardList(Context context, List<KeyValue> items) {
        AppPrefs.setAutoForwardPhone(context,MessageForwardUtil.encodeForwardList(items));
    }

    public static void setAutoForwardEnabled(boolean isChecked) {

        Context context = MmsApp.getAppContext();
        String accountId = AppPrefs.getAccountName(context);
        if(!TextUtils.isEmpty(accountId)) {
            AppPrefs.setAutoForwardedEnabled(context,isChecked);
        }
    }

    public static void setControlForwardEnabled(boolean enabled) {

        Context context = MmsApp.getAppContext();
        String accountId = AppPrefs.getAccountName(context);
        if(!TextUtils.isEmpty(accountId)) {
          
            SharedPreferences prefs = AppUtils.getPrefs(context, accountId);
            SharedPreferences.Editor e2=prefs.edit();
            e2.putBoolean(controlForwardEnabledKey, enabled);
            e2.commit();
        }

    }

}
