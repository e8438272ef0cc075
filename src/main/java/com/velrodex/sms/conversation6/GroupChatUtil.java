/*
 * Turns message templates holding up to five single-character placeholders into text, either with
 * labelled spans for display or with names and dates filled in for each recipient, and inserts,
 * updates, deletes and lists templates through the group-template content URI. One shared instance
 * from getInstance loads a resource array of labels and pairs each label with a placeholder,
 * building the maps and the pattern that every matching method reads from that instance.
 * replacePlaceholders fills names from the participant's contact and falls back to the
 * conversation address. buildFormattedCache runs it once per address and keeps the results, and
 * whether any fallback happened, in fields of this object. The template dialog and the batch
 * delete do their provider work on an IO thread and return to the main thread.
 */
package com.velrodex.sms.conversation6;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.contact.ContactRepository;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.conversation5.GroupChatData;
import com.velrodex.sms.conversation5.ImageLoader;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import io.reactivex.disposables.Disposable;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.res.ResourceIds;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.template.GroupChatTemplates.GroupChatAdapter;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget2.ClickRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupChatUtil {

    private static final String PLACEHOLDER_1 = "\ufe01";
    private static final String PLACEHOLDER_2 = "\ufe02";
    private static final String PLACEHOLDER_3 = "\ufe03";
    private static final String PLACEHOLDER_4 = "\ufe04";
    private static final String PLACEHOLDER_5 = "\ufe05";

    /**
     * Index i pairs with entry i of the label array in loadModes, and replacePlaceholders gives
     * each position its own fixed meaning.
     */
    public static String[] PLACEHOLDERS = {PLACEHOLDER_1, PLACEHOLDER_2, PLACEHOLDER_3, PLACEHOLDER_4, PLACEHOLDER_5};

    private String[] titleList;
    private String[] msgStrList;
    private Map<String, String> msgStrToPlaceholder;
    private Map<String, String> placeholderToMsgStr;

    private Pattern placeholderPattern;
    public static final String GROUP_CHAT_DATA_KEY = "groupChatData";
    public static final String CREATE_MODE_TYPE_KEY = "create_mode_type";
    public static final int MODE_SMS = 0;
    public static final int MODE_GROUP = 1;


    /**
     * Per-address results of the last buildFormattedCache run, stored as plain strings.
     */
    private Map<String, CharSequence> formattedCache = new HashMap<>();
    /**
     * Set when any address in the last buildFormattedCache run had a placeholder filled with its
     * address instead of a value.
     */
    private boolean fallbackUsed = false;

    public GroupChatUtil() {
        loadModes();
    }

    /**
     * The label array may hold at most five entries, because index i also reads PLACEHOLDERS. With
     * three labels the loop writes an opening parenthesis and three placeholders, each followed by
     * a bar, and the last bar becomes a closing parenthesis, so the pattern matches any one of
     * them.
     */
    private void loadModes() {
        // Titles are kept only for getTitleList; nothing here pairs them with placeholders.
        titleList = MmsApp.getAppContext().getResources().getStringArray(ResourceIds.ArrayRes2.dialog_sms_mode_title_list);
        msgStrList = MmsApp.getAppContext().getResources().getStringArray(ResourceIds.ArrayRes2.sms_mode_msgstr_list);

        msgStrToPlaceholder = new HashMap<>();
        placeholderToMsgStr = new HashMap<>();

        StringBuilder regex = new StringBuilder();
        regex.append("(");
        for (int i = 0; i < msgStrList.length; i++) {
            String key = PLACEHOLDERS[i];
            String val = msgStrList[i];
            msgStrToPlaceholder.put(val, key);
            placeholderToMsgStr.put(key, val);
            regex.append(key).append("|");
        }
        regex.replace(regex.length() - 1, regex.length(), ")");
        placeholderPattern = Pattern.compile(regex.toString());
    }


    private static GroupChatUtil instance;
    private static Object LOCK = new Object();

    /**
     * Builds the shared instance lazily under LOCK, so two first callers don't each load the
     * resources.
     */
    public static GroupChatUtil getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new GroupChatUtil();
            }
        }
        return instance;
    }

    /**
     * Although this is an instance method, it clears the shared static reference, so the next
     * getInstance call reloads the label arrays and rebuilds the maps and the pattern.
     */
    public void resetInstance() {
        synchronized (LOCK) {
            instance = null;
        }
    }



    /**
     * Deletes the template row with this id on the calling thread, matching on the _id column.
     */
    public void deleteById(Context context, int id) {
        QueryHelper.delete(context, context.getContentResolver(), HcSysProvider.SMS_GROUP_TEMPLATE_URI, "_id" + "=?", new String[]{"" + id});
    }

    /**
     * A null or empty list returns at once. Otherwise each id is deleted in turn on an IO thread;
     * the method returns before the deletes run, and the empty observer gives the caller no
     * completion or error signal.
     */
    public void deleteByIds(Context context, List<Integer> ids) {
        if (ids == null || ids.size() == 0) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                AppLog.logDefault("Observable", "subscribe: " + e);
                for (int id : ids) {
                    AppLog.logDefault("Observable", "subscribe delete id: " + id);
                    QueryHelper.delete(context, context.getContentResolver(), HcSysProvider.SMS_GROUP_TEMPLATE_URI, "_id" + "=?", new String[]{"" + id});
                }
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Replaces each placeholder in the text with a drawable span that shows its label.
     *
     * @param text     text that may contain placeholders
     * @param textSize size used for the drawn labels
     * @return the text with the placeholder spans applied
     */
    public CharSequence applyEmojiSpans(CharSequence text, int textSize) {
        AppLog.logDefault("SmsGroupChatUtil", "formatMessage str: " + text + " textSize: " + textSize);
        // The placeholder characters stay in the text, and each span only draws its label over the
        // single character it covers, so the returned text still contains the placeholders.
        SpannableStringBuilder s = new SpannableStringBuilder(text);

        // Matches with the shared instance's pattern while the labels come from this object's map;
        // both are built from the same resource array.
        Matcher matcher = GroupChatUtil.getInstance().getPlaceholderPattern().matcher(text);
        while (matcher.find()) {
            String key = matcher.group();
            String showStr = placeholderToMsgStr.get(key);
            AppLog.logDefault("SmsGroupChatUtil", "key: " + key + " showStr: " + showStr);
            Drawable drawable = ImageLoader.with(MmsApp.getAppContext())
                    .beginConfig()
                    .text(showStr)
                    .bold(false)
                    .textColor(MmsApp.getAppContext().getResources().getColor(ResourceIds.ColorRes.c7))
                    .textSize(textSize)
                    .endConfig()
                    .build();
            DynamicDrawableSpan span = new WeakDrawableSpan(drawable);
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // DynamicDrawableSpan sizes itself from the drawable's bounds, so without this step
            // the label would take up no width in the line.
            span.getDrawable().setBounds(0, 0, intrinsicWidth, intrinsicHeight);

            // Exclusive ends keep text typed right before or after a placeholder from joining its
            // span.
            s.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AppLog.logDefault("SmsGroupChatUtil", "matcher.start(): " + matcher.start() + " matcher.end(): " + matcher.end());
        }
        return s;
    }

    public interface OnFallbackListener {
        void onFallback();
    }

    /**
     * Same as the four-argument form, with no fallback listener.
     */
    public CharSequence replacePlaceholders(String message, String conversaitonAddress, ContactRecord participant) {
        return replacePlaceholders(message, conversaitonAddress, participant, null);
    }

    /**
     * An empty or null message is returned unchanged, and a message without placeholders comes
     * back as the same String. Otherwise the result is rebuilt text, carrying spans when any
     * fallback occurred.
     */
    public CharSequence replacePlaceholders(String message, String conversaitonAddress, ContactRecord participant, OnFallbackListener onFallbackListener) {
        if (TextUtils.isEmpty(message)) {
            return message;
        }

        boolean isFallback = false;
        CharSequence text = message;

        // This matcher over the original message only drives the loop count: each pass replaces
        // one placeholder, so there is one pass per placeholder in the message.
        Matcher matcher = GroupChatUtil.getInstance().getPlaceholderPattern().matcher(message);
        Map<String, String> participantNames = null;
        // Without a participant no names are looked up, so the first two placeholders fall back to
        // the address.
        if (participant != null) {
            participantNames = ContactRepository.getInstance(MmsApp.getAppContext()).getNames(participant.getContact_id());
        }
        String replaceStr = "";
        List<Integer> fallbackIndexList = new ArrayList<>();
        while (matcher.find()) {
            // the text changes with every replacement, so the next placeholder is searched in the current text
            Matcher splitMatcher = GroupChatUtil.getInstance().getPlaceholderPattern().matcher(text);
            splitMatcher.find();
            String key = splitMatcher.group();

            // The meaning is fixed by position: family name, given name, today's date, tomorrow's
            // date, and the current date with hours and minutes.
            switch (key) {
                case PLACEHOLDER_1:
                    if (participantNames != null) {
                        // A contact without this key yields null, which the empty check below
                        // turns into a fallback.
                        replaceStr = participantNames.get("family_name");
                    } else {
                        replaceStr = "";
                    }
                    break;
                case PLACEHOLDER_2:
                    if (participantNames != null) {
                        replaceStr = participantNames.get("given_name");
                    } else {
                        replaceStr = "";
                    }
                    break;
                case PLACEHOLDER_3:
                    replaceStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
                    break;
                case PLACEHOLDER_4:
                    Date date = new Date();
                    Calendar calendar = new GregorianCalendar();
                    calendar.setTime(date);
                    // Adding one to DATE rolls the month and year over as needed; for example, the
                    // last day of a year becomes the first day of the next.
                    calendar.add(Calendar.DATE, 1);
                    date = calendar.getTime();
                    replaceStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
                    break;
                case PLACEHOLDER_5:
                    replaceStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis()));
                    break;
                default:
                    replaceStr = "";
                    break;
            }
            // Empty or null values are replaced by the conversation address, and its start is
            // recorded so it can be coloured.
            if (TextUtils.isEmpty(replaceStr)) {
                // Recorded positions stay valid because each pass replaces the leftmost remaining
                // placeholder, so later passes only change text to the right. With an address
                // seven characters long and a fallback at index 3, the span later covers 3 to 10.
                fallbackIndexList.add(splitMatcher.start());
                isFallback = true;
                replaceStr = conversaitonAddress;
            }


            // Swaps the one-character placeholder for the value, so every later index shifts by
            // the value's length minus one.
            StringBuffer sb = new StringBuffer(text);
            sb.replace(splitMatcher.start(), splitMatcher.end(), replaceStr);
            text = sb;

        }

        CharSequence result = text;
        if (isFallback) {
            // Colours each fallback address so it stands out; plain substitutions get no span.
            SpannableString spannableString = new SpannableString(text);
            for (int fallbackIndex : fallbackIndexList) {
                spannableString.setSpan(new ForegroundColorSpan(
                                MmsApp.getAppContext().getResources().getColor(ResourceIds.ColorRes.c2)),
                        fallbackIndex,
                        fallbackIndex + conversaitonAddress.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            result = spannableString;
        }

        // Fires once per call, however many placeholders fell back, and only after the text is
        // built.
        if (onFallbackListener != null && isFallback) {
            onFallbackListener.onFallback();
        }


        return result;
    }

    public Map<String, String> getPlaceholderToMsgStr() {
        return placeholderToMsgStr;
    }

    public Map<String, String> getMsgStrToPlaceholder() {
        return msgStrToPlaceholder;
    }

    public String[] getMsgStrList() {
        return msgStrList;
    }

    public String[] getTitleList() {
        return titleList;
    }

    public Pattern getPlaceholderPattern() {
        return placeholderPattern;
    }

    public Map<String, CharSequence> getFormattedCache() {
        return formattedCache;
    }

    /**
     * Returns null for an address that was not part of the last build.
     */
    public CharSequence getFormattedCached(String address) {
        if (formattedCache.containsKey(address)) {
            return formattedCache.get(address);
        }
        return null;
    }

    /**
     * Clears earlier results and the fallback flag, then formats the message once per distinct
     * address, looking up the participant by address and using the address itself as fallback
     * text. Results are stored as plain strings, so the fallback colouring is dropped; the
     * returned map is the same object that getFormattedCache returns.
     */
    public Map<String, CharSequence> buildFormattedCache(List<String> addresses, String message) {
        formattedCache.clear();
        fallbackUsed = false;
        for (String address : addresses) {
            // Skips an address already formatted in this run.
            if (!formattedCache.containsKey(address)) {
                ContactRecord contactRecord = ParticipantDao.getParticipantByAddress(address);
                CharSequence formatted = GroupChatUtil.getInstance().replacePlaceholders(
                        message,
                        address,
                        contactRecord,
                        new OnFallbackListener() {

                            @Override
                            public void onFallback() {
                                fallbackUsed = true;
                            }
                        });
                formattedCache.put(address, formatted.toString());
            }
        }


        return formattedCache;
    }

    public boolean isFallbackUsed() {
        return fallbackUsed;
    }

    /**
     * True when the text contains any of the configured placeholders; null or empty text gives
     * false.
     */
    public boolean containsPlaceholder(String text) {
        if(TextUtils.isEmpty(text)){
            return false;
        }

        Matcher matcher = GroupChatUtil.getInstance().getPlaceholderPattern().matcher(text);
        if (matcher.find()) {
            return true;
        }

        return false;
    }

    /**
     * Queries all templates, newest date first, on an IO thread and builds the picker on the main
     * thread once the query completes.
     */
    public void showTemplateDialog(final Context context, final OnTemplateSelectListener listener) {
        // A one-slot array lets the IO callback hand the cursor to onComplete, since anonymous
        // classes can only capture effectively final locals.
        final Cursor[] cursorHolder = new Cursor[1];
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {
                try {
                    cursorHolder[0] = QueryHelper.query(context,
                            context.getContentResolver(), HcSysProvider.SMS_GROUP_TEMPLATE_URI, null, null, null,
                            "date desc");
                    // Only reached after a successful query. If the query throws, the exception is
                    // printed, no completion follows, no dialog opens and the listener is never
                    // called.
                    e.onComplete();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {


                    @Override
                    public void onSubscribe(Disposable d) {

                    }


                    @Override
                    public void onNext(String s) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // Held as an observer field so the click listeners created in onComplete can
                    // reach the builder once it is assigned.
                    ThemedAlertDialog.Builder dialog = null;

                    @Override
                    public void onComplete() {
                        Cursor cursor = cursorHolder[0];
                        dialog = ThemedAlertDialog.Builder.createAdaptive(context);

                        ClickRecyclerView view = new ClickRecyclerView(context);
                        view.setPadding(AppUtils.dpToPx(context, 8f),0,0,0);
                        view.setLayoutManager(new LinearLayoutManager(context));
                        GroupChatAdapter adapter = new GroupChatAdapter(context, cursor);
                        view.setAdapter(adapter);
                        view.setOnItemClickListener(new ClickRecyclerView.OnItemClickListener() {
                            @Override
                            public void onItemLongClick(View view, int position, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
                            }

                            @Override
                            public void onItemClick(View view, int position, RecyclerView.Adapter<RecyclerView.ViewHolder> clickedAdapter) {
                                // Reads the item before dismissing, then reports it with its
                                // position; with a null listener the click just closes the dialog.
                                GroupChatData item = adapter.getItem3(position);
                                dialog.dismiss2();
                                if (listener != null) {
                                    listener.onTemplateSelected(position, item);
                                }
                            }
                        });
                        dialog.setView(view);

                        // The title bar's click handler tells the listener the picker was
                        // dismissed, then closes it without a selection.
                        View titleView = DialogViews.createTitleBar(context, context.getResources().getString(ResourceIds.StringRes.smstemplate_select_data_title), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onDismiss();
                                }
                                dialog.dismiss2();
                            }
                        });
                        dialog.setCustomTitle(titleView);
                        dialog.show2();
                    }
                });



    }

    /**
     * Writes the template's text and timestamp as a new row; msg's id is not written.
     */
    public void insertMessage(Context context, GroupChatData msg) {
        String data = msg.getData();
        long timestamp = msg.getDate();

        ContentValues values = new ContentValues();
        values.put("data", data);
        values.put("date", timestamp);

        QueryHelper.insert(context, context.getContentResolver(), HcSysProvider.SMS_GROUP_TEMPLATE_URI, values);
    }


    /**
     * Overwrites the text and timestamp of the row whose _id equals msg's id.
     */
    public void updateMessage(Context context, GroupChatData msg) {
        String data = msg.getData();
        long timestamp = msg.getDate();

        ContentValues values = new ContentValues();
        values.put("data", data);
        values.put("date", timestamp);

        QueryHelper.update(context, context.getContentResolver(), HcSysProvider.SMS_GROUP_TEMPLATE_URI, values, "_id=?", new String[]{"" + msg.getId()});
    }

}
