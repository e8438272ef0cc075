package com.velrodex.sms.conversation6;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.dialog.BaseAlertDialog;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.emoji6.EmojiDataHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.IntentHelper;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.recycle.TemplateGalleryAdapter;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.ui2.ConversationListActivity2;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.VCardImportActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.voice.VoiceRecognitionUtil;
import com.velrodex.sms.widget2.ClickRecyclerView;
import com.velrodex.sms.widget5.MenuItem2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ConversationUtil {

    public static MessageTask loadTask;

    public interface DialogSubmitListener {
        void onDialogSubmit(DialogInterface dialog, Map<String, String> values);
    }

    /**
     * show template gallery dialog
     */
    public static void showTemplateGalleryDialog(final Context context, final String from_address,
                                                 final List<String> scripts, final DialogSubmitListener listener) {
        // A null list shows nothing, but an empty list still opens the dialog, with a count of 0
        // in the title.
        if (scripts == null) {
            return;
        }
        ClickRecyclerView crvTemplate = new ClickRecyclerView(context);
        crvTemplate.setLayoutManager(new LinearLayoutManager(context));

        // The singleton receives the scripts before isEmptyData is queried, and the empty-data
        // subtitle follows that query rather than scripts.size().
        GroupChatUtil.getInstance().setScripts(scripts, from_address);
        final TemplateGalleryAdapter templateGalleryAdapter = new TemplateGalleryAdapter(context, from_address, scripts);
        crvTemplate.setAdapter(templateGalleryAdapter);
        boolean isEmptyData = GroupChatUtil.getInstance().isEmptyData();
        // The count is inserted as a string, so 3 scripts give "3" in the title.
        String tempTitle = String.format(context.getString(R.string.dialog_title_sms_template_gallery), "" + scripts.size());

        BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        View view = DialogViews.createTitleView(context);
        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title_tv);
        TextView tvSubTitle = (TextView) view.findViewById(R.id.dialog_subtitle_tv);
        tvSubTitle.setTextColor(context.getResources().getColor(R.color.c2));
        tvTitle.setText(tempTitle);
        if (isEmptyData) {
            tvSubTitle.setText(context.getString(R.string.smstemplate_empty_data_tip_str));
        } else {
            tvSubTitle.setVisibility(View.GONE);
        }
        builder.setCustomTitle(view);

        builder.setPositiveButton(R.string.key_comfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // The selection is read from the adapter at confirm time, not when the dialog
                    // is built.
                    listener.onDialogSubmit(dialog, templateGalleryAdapter.getSelectedValues());
                }
            }
        }).setNegativeButton(R.string.cancel, null);
        builder.setView(crvTemplate);
        builder.show();
    }


    /**
     * This always passes isAdd as true, so the chooser shows contact display names instead of
     * formatted numbers.
     */
    public static void showPhoneNumberDialog(Context context, String[] numbers, SkinHost skinHost) {
        showPhoneLinkChooser(context, numbers, true, skinHost);
    }

    /**
     * The result has the same size and order as ids, and whatever getMessageItem returns for an id
     * is added unchanged.
     */
    public static List<MessageItem> loadMessages(Context context, List<Integer> ids) {
        List<MessageItem> messages = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            MessageItem item = MessageUtils.getMessageItem(context, ids.get(i));
            messages.add(item);
        }
        return messages;
    }

    /**
     * Single-SIM devices are always allowed. On dual-SIM devices any value other than SIM_SLOT_ONE
     * is checked against slot two.
     */
    public static boolean isSimAllowed(Context context, int simpref) {
        if (MultiSimProvider.getInstance(context).isDualSim()) {
            if (simpref == AppPrefs.SIM_SLOT_ONE) {
                return MultiSimProvider.getInstance(context).isSimOneEnabled();
            } else {
                return MultiSimProvider.getInstance(context).isSimTwoEnabled();
            }
        } else {
            return true;
        }
    }

    /**
     * The neutral button resends on slot 1 and the positive button on slot 2, and both pass sim1
     * and sim2 through unchanged.
     */
    public static void showResendDialog(final Context context, final MessageItem messageItem, final long sim1, final String sim2) {
        BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitle(R.string.retry_dialog_title);
        builder.setMessage(R.string.string_resend_message);
        builder.setNeutralButton(R.string.sim_card1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConversationUtil.resendMessageBySim(context, messageItem, 1, sim1, sim2);
            }
        });
        builder.setPositiveButton(R.string.sim_card2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConversationUtil.resendMessageBySim(context, messageItem, 2, sim1, sim2);
            }

        });
        builder.show();
    }

    public static void showPhoneLinkChooser(final Context context, String[] names, boolean isAdd, final SkinHost skinHost) {
        final boolean bIsAdd = isAdd;
        final ArrayList<String> nums = new ArrayList<>();

        for (int i = 0; i < names.length; i++) {
            // Names that resolve to null are dropped. The standard format is used when it is
            // non-empty, otherwise the resolved number.
            String nameTemp = AppUtils.resolveNumber(context, names[i]);
            if (nameTemp != null) {
                String standardNum = PhoneNumberHelper.formatStandard(nameTemp,
                        PhoneNumberHelper.getDefaultCountry());
                if (!TextUtils.isEmpty(standardNum)) {
                    AppLog.debug("", "call standard phone number:" + standardNum);
                    nameTemp = standardNum;
                }
                nums.add("tel:" + nameTemp);
            }
        }

        if (nums.size() == 0) {
            return;
        }
        // This branches on the number of input names, not resolved numbers. With two names of
        // which only one resolves, the chooser still opens with a single entry.
        if (names.length == 1) {
            Intent intent = IntentHelper.createDialIntent(Uri.parse(nums.get(0)));
            context.startActivity(intent);
        } else {
            BaseAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(context);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    dialog.getContext(), android.R.layout.select_dialog_item,
                    nums) {

                @Override
                public View getView(int position, View convertView,
                                    ViewGroup parent) {
                    ContactInfoCache contactCache = ContactInfoCache.getInstance();
                    View view = super.getView(position, convertView, parent);
                    try {
                        String num = getItem(position).toString();
                        TextView tv = (TextView) view;
                        Drawable d = context.getPackageManager()
                                .getActivityIcon(
                                        new Intent(Intent.ACTION_VIEW, Uri
                                                .parse(num)));
                        if (d != null) {
                            // Width is set from the intrinsic height too, so the icon is drawn as
                            // a square of that height.
                            d.setBounds(0, 0, d.getIntrinsicHeight(),
                                    d.getIntrinsicHeight());
                            tv.setCompoundDrawablePadding(10);
                            tv.setCompoundDrawables(d, null, null, null);
                        }
                        // Every item was stored with the four-character "tel:" prefix at line 172.
                        // It is stripped here before formatting, so the raw URI is only displayed
                        // if the icon lookup throws first.
                        if (num.startsWith("tel:")) {
                            num = PhoneNumberUtils.formatNumber(num.substring(4));
                        }
                        // A NameNotFoundException skips everything from the icon lookup on,
                        // leaving the text and colour that super.getView set.
                        tv.setText(bIsAdd ? contactCache.getDisplayName(context, num) : num);
                        tv.setTextColor(skinHost.getColorEx(R.string.col_dialog_color_text));
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    return view;
                }
            };

            DialogInterface.OnClickListener b = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Dialog button ids are negative; only list positions, which start at 0, index
                    // into nums.
                    if (which < 0) {
                        return;
                    }
                    Intent intent = IntentHelper.createDialIntent(Uri.parse(nums.get(which)));

                    context.startActivity(intent);
                }
            };

            dialog.setTitle(R.string.select_link_title);
            dialog.setCancelable(true);
            dialog.setAdapter(adapter, b);
            dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    // tab type ids, matching the cases of getTabItem
    private static List<Integer> getTabTypeIds() {
        // The ids are returned in insertion order. At most one of 14 and 15 is added, and neither
        // when the voice input type matches neither constant.
        List<Integer> integers = new ArrayList<>();
        integers.add(0);
        integers.add(13);
        integers.add(4);
        String recordAudio = AppPrefs.getVoiceInputType(MmsApp.getInstance());
        if (VoiceRecognitionUtil.TYPE_HC.equals(recordAudio)) {
            integers.add(14);
        } else {
            if (VoiceRecognitionUtil.TYPE_GOOGLE.equals(recordAudio)) {
                integers.add(15);
            }
        }
        integers.add(1);
        integers.add(17);
        integers.add(2);
        integers.add(21);

        if (AppUtils.isRefTabEnabled()) {
            integers.add(19);
        }

        integers.add(3);
        integers.add(18);
        integers.add(6);
        integers.add(16);
        integers.add(5);
        integers.add(8);
        integers.add(9);
        integers.add(10);
        integers.add(11);
        return integers;
    }

    /**
     * These are exactly the ids that getTabTypeIds adds conditionally: 14 and 15 depend on the
     * voice input type, and 19 on the ref tab setting.
     */
    public static boolean isSpecialTab(int type) {
        return type == 14 || type == 15 || type == 19;
    }

    public static void showSimEnableDialog(Context context) {
        BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitle(R.string.tip_dialog_title).setMessage(R.string.sim_enable_dialog_msg);
        builder.setPositiveButton(R.string.key_comfirm, null).show();
    }

    /**
     * Clearing the field is what makes the next startTask build a new MessageTask, because
     * startTask reuses any task still stored here.
     */
    public static void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }
    /**
     * The font setting is comma-separated, and only a value with exactly four fields supplies the
     * emoji size, taken from the fourth. A non-numeric fourth field throws NumberFormatException.
     */
    public static CharSequence insertEmoji(Context context, CharSequence str) {
        int emojiSize = 0;
        String smstemp = AppPrefs.getFontSetting(context, null);
        if (!StringUtils.isEmpty(smstemp)) {
            String[] as = smstemp.split(",");
            if (as.length == 4) {
                emojiSize = Integer.valueOf(as[3]);
            }
        }
        // Example: size 20 at density 2.0 gives 20 * 2.0 * 0.3 = 12. A missing or malformed
        // setting leaves the size 0, which gives 0.
        int des = (int) (emojiSize * AppUtils.getDensity() * 0.3);
        CharSequence res = EmojiDataHelper.INSTANCE.formatEmojiSpans(context, str, des);
        AppLog.i("ConversationUtil", " emojiInsert text: " + res);
        return res;
    }

    public static void showTipDialog(Context context, String content,
                                     DialogInterface.OnClickListener listener) {
        BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitle(R.string.tip_dialog_title);
        builder.setMessageText(content);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.key_comfirm, listener).show();
    }

    /**
     * Null or empty input returns null rather than an empty list. The list is fixed-size and
     * backed by the split array. Example: "a;;b" gives [a, "", b], while "a;b;" gives [a, b]
     * because split drops trailing empty strings.
     */
    public static List<String> splitSemicolon(String input) {
        if (!TextUtils.isEmpty(input)) {
            String[] splitArr = input.split(";");
            return Arrays.asList(splitArr);
        } else {
            return null;
        }
    }

    private static com.velrodex.sms.q00.c disposable;

    private static String cachedAddress;
    private static boolean cachedAllowed;

    /**
     * This is null-safe through TextUtils.equals. The cached flag applies only to the one cached
     * address, and every other address counts as allowed.
     */
    public static boolean isCachedAddress(String address) {
        if (TextUtils.equals(address, cachedAddress)) {
            return cachedAllowed;
        } else {
            return true;
        }

    }
    private static boolean cachedFlag;
    private static long cachedId;

    /**
     * The cached flag applies only to the one cached id; every other id counts as allowed.
     */
    public static boolean isCachedId(long id) {
        if (id == cachedId) {
            return cachedFlag;
        } else {
            return true;
        }
    }
    /**
     * The cursor is always closed before this method returns, so ConversationDraftData must copy
     * whatever it needs inside its constructor. Any exception is printed and leaves the result
     * null, so callers must handle null.
     */
    public static ConversationDraftData queryThreadInfo(String threadId) {
        ConversationDraftData data = null;
        Cursor cursor = null;
        Context ctx = MmsApp.getAppContext();
        try {

            Uri uri = MessageProvider.buildConverMessagesUri(threadId);
            String sel = MessageDatabaseHelper2.GroupColumns.MESSAGE_SYNC + "==3";
            cursor = QueryHelper.query(ctx, ctx
                    .getContentResolver(), uri, null, sel, null, null);
            data = new ConversationDraftData(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }
    private static ProgressDialog2 cachedConfig;
    public static void showProgressDialog(Context context, final boolean cancelable) {
        // Only one progress dialog is tracked at a time, so the previous one is dismissed before
        // it is replaced. A non-Activity context leaves none shown and the field null.
        if (cachedConfig != null) {
            dismissLoadingDialog();
        }
        cachedConfig = null;
        if (context instanceof Activity) {
            cachedConfig = new ProgressDialog2(
                    context);
            cachedConfig.setOwnerActivity((Activity) context);
            cachedConfig.setProgressTitle(context.getString(R.string.progress_waiting_title));
            cachedConfig.setCancelable(cancelable);
            cachedConfig.show();
        }
    }
    /**
     * The update runs on a new thread and the caller is not notified. The message reads its old
     * lock state until the write lands.
     */
    public static void setMessageLocked(Context con, MessageItem msgItem, boolean lock) {
        final Uri uri = msgItem.uri;

        final ContentValues values = new ContentValues(1);
        values.put("locked", lock ? 1 : 0);
        final Context context = con;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                QueryHelper.update(context, context
                        .getContentResolver(), uri, values, null, null);
            }
        });
        thread.start();
    }
    public static void openEditor(Context context, Uri uri) {
        Intent intent = new Intent(context, VCardImportActivity.class);
        intent.putExtra("type", 2);
        intent.setData(uri);
        context.startActivity(intent);
    }
    /**
     * This starts the main activity only when the preference is set and no instance of it is
     * counted as running.
     */
    public static void backToMainIfNeeded(Context context) {
        final boolean isBackToMain = CommonUtils.getPrefs(context).getBoolean(
                "pref_always_backto_main", AppPrefs.DEFAULT_ALWAYS_BACK_TO_MAIN);

        if (AppUtils.getActivityCount(AppUtils.getMainActivityClass().getName()) <= 0) {
            if (isBackToMain) {
                Intent i = new Intent(context, AppUtils.getMainActivityClass());
                i.putExtra(ConversationListActivity2.EXTRA_FROM_BACK, false);
                // NEW_TASK together with CLEAR_TASK discards the current task, so the main
                // activity becomes its root. NEW_TASK also allows starting from a non-Activity
                // context.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);
            }
        }

    }
    public static boolean canScheduleAlarms() {
        AlarmManager alarmManager = (AlarmManager) MmsApp.getAppContext().getSystemService(Context.ALARM_SERVICE);
        // Exact-alarm permission exists only from API 31. Below that, scheduling is always
        // reported as allowed.
        if (Build.VERSION.SDK_INT >= 31) {
            return alarmManager.canScheduleExactAlarms();
        }
        return true;
    }
    /**
     * The URIs are updated one by one, and updateLocked runs after all of them on the same
     * background thread. The caller returns before any write happens and gets no completion
     * signal.
     */
    public static void setMessagesLocked(Context con, List<Uri> uris, int[] smsIds, boolean lock) {
        final ContentValues values = new ContentValues(1);
        values.put("locked", lock ? 1 : 0);
        final Context context = con;
        final List<Uri> uris2 = uris;
        final int[] ids = smsIds;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (Uri uri : uris2) {
                    QueryHelper.update(context, context
                            .getContentResolver(), uri, values, null, null);
                }

                MessageActionHandler mh = new MessageActionHandler();
                mh.updateLocked(ids);
            }
        });
        thread.start();
    }
    /**
     * Types without a case, such as 7 or 12, return null, so callers must check the result.
     */
    public static MenuItem2 getTabItem(int type) {
        Context context = MmsApp.getAppContext();
        MenuItem2 menuItem2 = null;
        switch (type) {
            case 0:
                return new MenuItem2(0, context.getString(R.string.dr_xml_ic_stab_pic),
                        context.getString(R.string.pictrue));
            case 4:
                return new MenuItem2(4, context.getString(R.string.dr_xml_ic_stab_tv),
                        context.getString(R.string.video));
            case 2:
                return new MenuItem2(2, context.getString(R.string.dr_xml_ic_stab_contact),
                        context.getString(R.string.contact));
            case 5:
                return new MenuItem2(5, context.getString(R.string.dr_xml_ic_stab_scrawl),
                        context.getString(R.string.graffiti));
            case 8:
                return new MenuItem2(8, context.getString(R.string.dr_xml_ic_stab_slide),
                        context.getString(R.string.slideshow));
            case 19:
                // REF
                return new MenuItem2(19, context.getString(R.string.dr_xml_ic_stab_reft),
                        context.getString(R.string.ref_str));
            case 9:
                return new MenuItem2(9, context.getString(R.string.dr_xml_ic_stab_spellcheck),
                        context.getString(R.string.spelling));
            case 10:
                return new MenuItem2(10, context.getString(R.string.dr_xml_ic_stab_addsubject),
                        context.getString(R.string.add_subject));
            case 17:
                return new MenuItem2(17, context.getString(R.string.dr_xml_btn_edit_more_time),
                        context.getString(R.string.schedule_task_title));
            case 3:
                return new MenuItem2(3, context.getString(R.string.dr_xml_ic_stab_locate),
                        context.getString(R.string.location));
            case 15:
                return new MenuItem2(15, context.getString(R.string.dr_xml_ic_stab_recording),
                        context.getString(R.string.record_audio));
            case 1:
                return new MenuItem2(1, context.getString(R.string.dr_xml_ic_stab_music),
                        context.getString(R.string.music));
            case 14:
                return new MenuItem2(14, context.getString(R.string.dr_xml_ic_stab_conver_text),
                        context.getString(R.string.convertext));
            case 20:
                return new MenuItem2(20, "日程",
                        context.getString(R.string.vcalendar_str));
            case 16:
                return new MenuItem2(16, context.getString(R.string.dr_xml_ic_stab_template),
                        context.getString(R.string.menu_qucik_text));
            case 6:
                return new MenuItem2(6, context.getString(R.string.dr_xml_ic_stab_stroe),
                        context.getString(R.string.my_store_title));
            case 11:
                return new MenuItem2(11, context.getString(R.string.dr_xml_ic_stab_e_card),
                        context.getString(R.string.ecard));
            case 13:
                return new MenuItem2(13, context.getString(R.string.dr_xml_ic_stab_camera_panel),
                        context.getString(R.string.camera));
            case 18:
                return new MenuItem2(18, context.getString(R.string.dr_xml_ic_stab_sms_template),
                        context.getString(R.string.sms_group_chat_template));
            case 21:
                return new MenuItem2(21, context.getString(R.string.dr_xml_ic_stab_ai),
                        context.getString(R.string.str_ai_chat_detail));
        }
        return menuItem2;
    }
    /**
     * One MessageTask is shared through the static field, so calls before cancelLoadTask run on
     * the same instance.
     */
    public static void startTask(Context context, MessageItem item) {
        if (loadTask == null) {
            loadTask = new MessageTask(context);
        }
        loadTask.execute(item);
    }
    public static void showUrlDialog(final Context context, final String url) {
        try {
            if (context instanceof Activity) {
                // A finishing Activity cannot show a dialog, so nothing is shown. Any exception
                // below is swallowed and likewise shows nothing.
                if (((Activity) context).isFinishing()) {
                    AppLog.i("ConversationUtil","showWebUrlMessageClikDialog context isFinish !");
                    return;
                }
            }
            // The click handler maps which 0, 1 and 2 to open, copy and share, so this array's
            // order must stay the same.
            String[] items = new String[]{context.getString(R.string.open), context.getString(R.string.cov_copy_web_url_title), context.getString(R.string.share_btn_title)};

            BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
            builder.setTitleText(url);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppLog.i("Hyperlink","showWebUrlMessageClikDialog which: " + which +" url: " + url);
                    if (which == 0) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        context.startActivity(intent);
                        AppLog.i("Hyperlink","showWebUrlMessageClikDialog open url： " + url);
                    } else if (which == 1) {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The URL serves as both the clip label and its text.
                        cm.setPrimaryClip(ClipData.newPlainText(url, url));
                        Toast.makeText(context, context.getString(R.string.copy_success), Toast.LENGTH_LONG).show();
                        AppLog.i("Hyperlink","showWebUrlMessageClikDialog copy url: " + url);
                    } else if (which == 2) {
                        ConversationUtil.shareText(context, url);
                    }
                }
            }).show();
        } catch (Exception e) {

        }

    }
    /**
     * When a permission is missing this returns false straight away, and the grant arrives later
     * through the Activity's permission result. In that case context must be an Activity, or the
     * cast throws.
     */
    public static boolean checkLocationPermission(Context context) {
        String[] LOCATION_PERMISSION = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        PermissionHelper phelper = new PermissionHelper(context);
        if (!phelper.hasPermissions(LOCATION_PERMISSION)) {
            phelper.requestPermissions((Activity) context,
                    LOCATION_PERMISSION);
            return false;
        }
        return true;
    }
}
