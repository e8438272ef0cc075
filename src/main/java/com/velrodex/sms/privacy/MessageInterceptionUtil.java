/*
 * Static helpers for the message interception feature: its on/off, first-use and notify
 * preferences, its dialogs and context menu, its screens, and InterceptUtil operations (upgrade,
 * delete, restore, white list, mark read) run off the main thread. Each background operation wraps
 * one InterceptUtil call in an RxJava Observable on the io scheduler, observed on the main thread.
 * Exceptions are caught and printed inside subscribe, so a throwing call produces no onNext, just
 * onComplete. The menu path runs showInterceptMenu, then showActionMenu, then the chosen action's
 * dialog or helper. The static disposable marks a version upgrade in progress.
 */
package com.velrodex.sms.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.intercept.InterceptUtil;
import com.velrodex.sms.store.popup.ContextMenuCallback;
import com.velrodex.sms.store.popup.MenuContextInfo;
import com.velrodex.sms.store.popup.ContextMenuHelper;
import com.velrodex.sms.store.popup.MenuItem2;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.res.R;
import com.velrodex.sms.ui2.MessageInterceptDetailActivity;
import com.velrodex.sms.ui2.MessageInterceptListActivity;
import com.velrodex.sms.ui2.MessageInterceptionSettings;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MessageInterceptionUtil {
    private static final String TAG = "MessageInterceptionUtil";
    /**
     * Preference key for the interception switch; read with default false.
     */
    public final static String interceptionKey = "pref_msg_interception_key";
    /**
     * Preference key for whether the first-use dialog is still due; read with default true and
     * cleared when the dialog is shown.
     */
    public static String firstUseDialogEnableKey = "first_use_dialog_enable";
    /**
     * Preference key for interception notifications; read with default true.
     */
    public static String interceptionNotifyKey = "key_interception_notify";
    /**
     * Broadcast action sent after a successful move to a white list, with the message id in the
     * "move_out_mid" extra.
     */
    public final static String actionMoveWhiteList = "action_interception_move_white_list";
    /**
     * Subscription of the running version upgrade; set in onSubscribe, disposed in onComplete, and
     * checked by isVersionUpdating.
     */
    private static Disposable disposable;

    /**
     * Same as showFirstUseDialogWithCallback with no callback.
     */
    public static void showFirstUseDialog(Context context) {
        showFirstUseDialogWithCallback(context, null);
    }

    public static void showFirstUseDialogWithCallback(Context context, ResultCallback callback) {
        // The flag is cleared before the dialog appears, so the dialog is not due again even if
        // the user never confirms.
        saveFirstUseDialogEnable(false);
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        // Not cancelable and with only a positive button, so the user leaves by confirming, which
        // turns interception on and reports 0 to the callback.
        builder.setCancelable(false)
                .setTitleRes(R.string.tip_dialog_title)
                .setMessageRes(R.string.str_msg_interception_first_use_dialog)
                .positiveButtonRes(R.string.key_comfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MessageInterceptionUtil.setInterceptionEnabled(true);
                        if (callback != null) {
                            callback.onResult(0);
                        }
                    }
                });
        builder.show2();
    }

    /**
     * Confirm dialog for restoring intercepted messages; the caller's listener runs on Yes, and No
     * only closes the dialog.
     */
    public static void showRestoreDialog(Context context, DialogInterface.OnClickListener listener) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(R.string.bind_alert_title);
        builder.setCancelable(true);
        builder.positiveButtonRes(R.string.yes, listener);
        builder.negativeButtonRes(R.string.no, null);
        builder.setMessageRes(R.string.intercept_msg_restore_dialog_msg);
        builder.show2();
    }

    /**
     * Turning the switch on always sets the interception icon flag; turning it off clears it only
     * when AppPrefs.isDrawerMsgInterceptionNewIconEnabled() is true.
     */
    public static void updateInterceptionSwitch(boolean isChecked) {
        if (!isChecked) {
            if (AppPrefs.isDrawerMsgInterceptionNewIconEnabled()) {
                AppPrefs.setMessageInterceptionIcon(false);
            }
        } else {
            AppPrefs.setMessageInterceptionIcon(true);
        }
    }

    public static void saveFirstUseDialogEnable(boolean value) {
        AppPrefs.saveBooleanPref(firstUseDialogEnableKey, value, null);
    }

    /**
     * Runs InterceptUtil.upgradeIntercept on the io scheduler and passes its int result to
     * callback on the main thread. A call made while one is running is logged and ignored. If
     * upgradeIntercept throws, the exception is printed and the stream completes with no onNext,
     * so callback is not called.
     */
    public static void updateInterceptVersion(ResultCallback callback) {
        if (isVersionUpdating()) {
            AppLog.logMessage(TAG, "InterceptVersion updating...");
            return;
        }

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                try {
                    int result = InterceptUtil.upgradeIntercept();
                    AppLog.logMessage(TAG, "Update intercept version result: " + result);
                    emitter.onNext(result);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onNext(Integer t) {
                        if (callback != null) {
                            callback.onResult(t);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // 3 is the value given to callback for a stream error.
                            callback.onResult(3);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Disposing here makes isVersionUpdating return false, so a later call can
                        // start a new upgrade.
                        if (disposable != null) {
                            disposable.dispose();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the subscription before any emission is what lets
                        // isVersionUpdating see the upgrade as running.
                        disposable = d;
                    }
                });
    }

    /**
     * The preference is written at once; when enabling, InterceptUtil.openIntercept runs on a new
     * thread, so the preference can read true before that call finishes. Disabling only writes the
     * preference.
     */
    public static void setInterceptionEnabled(boolean isChecked) {
        if (isChecked) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InterceptUtil.openIntercept();
                }
            }).start();
        }
        AppPrefs.saveBooleanPref(interceptionKey, isChecked, null);
    }

    /**
     * Moves one intercepted message to a white list in the background; listType is 1, 2 or 3 as
     * chosen in showAddWhiteListDialog, and reportAndroid comes from its upload checkbox.
     */
    public static void moveToWhiteList(final int mid, final int listType, final boolean reportAndroid) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    AppLog.logMessage(TAG, "move white list start");
                    boolean result = InterceptUtil.moveToWhiteList(mid, listType, reportAndroid);
                    AppLog.logMessage(TAG, "move mid :" + mid + "  To WhiteList finish: " + result + " andr report: " + reportAndroid);
                    emitter.onNext(result);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onNext(Boolean t) {
                        // Only a true result is broadcast; a false result or an exception gives
                        // the caller no signal.
                        if (t) {
                            Intent intent = new Intent(actionMoveWhiteList);
                            intent.putExtra("move_out_mid", mid);
                            AppUtils.setVelrodexPackage(intent);
                            MmsApp.getAppContext().sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * Returns the age of an interception in whole days, rounded up, as a string, and a zero date
     * returns "1". Example: a date 36 hours ago gives dif 129600000, one full day plus a non-zero
     * remainder, so "2"; exactly 24 hours gives "1"; a future date gives a negative difference and
     * a count of 0 or less.
     */
    public static String formatInterceptTime(long date) {
        if (date == 0) {
            return String.valueOf(1);
        }
        long now = System.currentTimeMillis();
        long dif = now - date;
        long millisecondsPerDay = 24 * 60 * 60 * 1000;
        // The remainder is below one day and fits in an int; any positive part of a day counts as
        // a whole day.
        int days = (int) (dif / millisecondsPerDay) + ((int) (dif % millisecondsPerDay) > 0 ? 1 : 0);
        AppLog.logMessage(TAG, "changeInterceptTimeToDisplay days: " + days);
        return String.valueOf(days);
    }

    /**
     * Deletes one message without reporting a result.
     */
    public static void deleteInterceptMessage(int mid) {
        deleteMessageWithCallback(mid, null);
    }

    /**
     * Deletes one intercepted message in the background and calls callback with 0 on the main
     * thread only if InterceptUtil.deleteMessage returns true; false or an exception leaves
     * callback uncalled.
     */
    public static void deleteMessageWithCallback(final int mid, final ResultCallback callback) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    AppLog.logMessage(TAG, "delete intercept messages start mid: " + mid);
                    boolean result = InterceptUtil.deleteMessage(mid);
                    AppLog.logMessage(TAG, "delete intercept messages result: " + result);
                    emitter.onNext(result);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onNext(Boolean t) {
                        if (t && callback != null) {
                            callback.onResult(0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * Null or empty input is logged and returns before any work starts; the result of
     * InterceptUtil.deleteMessages is only logged.
     */
    public static void deleteInterceptMessages(final List<Integer> mids) {
        if (mids == null || mids.size() == 0) {
            AppLog.logMessage(TAG, "delete intercept messages error empty input data");
            return;
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    AppLog.logMessage(TAG, "delete intercept messages start : " + mids.size());
                    boolean result = InterceptUtil.deleteMessages(mids);
                    AppLog.logMessage(TAG, "delete intercept messages result: " + result);
                    emitter.onNext(result);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onNext(Boolean t) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * Deletes the addresses from the white list one call at a time. result keeps only the last
     * address's outcome and stays false for an empty list, and the observer ignores it. An
     * exception stops the loop at the failing address.
     */
    public static void deleteWhiteListAddresses(final List<String> addresses) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    boolean result = false;
                    for (String address : addresses) {
                        result = InterceptUtil.deleteWhiteList(address);
                        AppLog.logMessage(TAG, "delete intercept white list address: " + address + " result: " + result);
                    }
                    emitter.onNext(result);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onNext(Boolean t) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * Null or empty addresses are logged and ignored; otherwise the address is wrapped in a
     * one-element list.
     */
    public static void deleteWhiteListAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            AppLog.logMessage(TAG, "deleteSigeWhiteListAddress null address");
            return;
        }
        List<String> addresses = new ArrayList<>();
        addresses.add(address);
        deleteWhiteListAddresses(addresses);
    }

    /**
     * Reads the same preference that updateInterceptionSwitch checks before clearing the icon.
     */
    public static boolean isInterceptVersionAvailable() {
        return AppPrefs.isDrawerMsgInterceptionNewIconEnabled();
    }

    public static boolean isFirstUseDialogEnabled() {
        return AppPrefs.getStaticBooleanPref(firstUseDialogEnableKey, true, null);
    }

    /**
     * Builds, without starting, an intent for the intercepted message list.
     */
    public static Intent getInterceptListIntent(Context context) {
        Intent intent = new Intent(context, MessageInterceptListActivity.class);
        return intent;
    }

    public static boolean isNotifyEnabled() {
        return AppPrefs.getStaticBooleanPref(interceptionNotifyKey, true, null);
    }

    public static boolean isInterceptionEnabled() {
        return AppPrefs.getStaticBooleanPref(interceptionKey, false, null);
    }

    /**
     * Case-insensitive match against JPEG, PNG and GIF; null gives false because
     * equalsIgnoreCase(null) is false.
     */
    public static boolean isImageMimeType(String mimeType) {
        if ("image/jpeg".equalsIgnoreCase(mimeType)
                || "image/png".equalsIgnoreCase(mimeType)
                || "image/gif".equalsIgnoreCase(mimeType)) {
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive match against plain text and HTML; null gives false.
     */
    public static boolean isTextMimeType(String mimeType) {
        if ("text/plain".equalsIgnoreCase(mimeType)
                || "text/html".equalsIgnoreCase(mimeType)) {
            return true;
        }
        return false;
    }

    /**
     * True from subscription until onComplete disposes it; before the first upgrade the field is
     * null and this returns false.
     */
    public static boolean isVersionUpdating() {
        return disposable != null && !disposable.isDisposed();
    }

    /**
     * @param searchStr 搜索关键字
     */
    public static void openInterceptDetail(Context context, int mid, String searchStr) {
        // Passes the message id as "key_mid" and the search text as "key_sarch_str".
        Intent intent = new Intent(context, MessageInterceptDetailActivity.class);
        intent.putExtra("key_mid", mid);
        intent.putExtra("key_sarch_str", searchStr);
        context.startActivity(intent);
    }

    /**
     * Opens MessageInterceptionSettings, not the activity targeted by getInterceptListIntent.
     */
    public static void openInterceptList(Context context) {
        Intent intent = new Intent(context, MessageInterceptionSettings.class);
        context.startActivity(intent);
    }

    /**
     * Calls InterceptUtil.updateRead on the io scheduler; nothing is reported back.
     */
    public static void markInterceptMessagesRead() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    AppLog.logMessage(TAG, "make mask Intercept Message Read start");
                    InterceptUtil.updateRead();
                    AppLog.logMessage(TAG, "make mask Intercept Message Read end");
                    emitter.onNext(true);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onNext(Boolean t) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * Wraps the id in a one-element list for restoreInterceptMessages.
     */
    public static void restoreInterceptMessage(Integer mid) {
        List<Integer> list = new ArrayList<>();
        list.add(mid);
        restoreInterceptMessages(list);
    }

    /**
     * Null or empty lists are logged and return early; otherwise InterceptUtil.restoreMessages
     * runs on the io scheduler and its result is only logged.
     */
    public static void restoreInterceptMessages(final List<Integer> mids) {
        if (mids == null || mids.size() == 0) {
            AppLog.logMessage(TAG, "restore intercept messages error null input mid");
            return;
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    AppLog.logMessage(TAG, "restore intercept messages start : " + mids.size());
                    boolean result = InterceptUtil.restoreMessages(mids);
                    AppLog.logMessage(TAG, "restore intercept messages result: " + result);
                    emitter.onNext(result);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onNext(Boolean t) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * Lets the user pick a white-list type and whether to upload, then calls moveToWhiteList when
     * the positive button is pressed.
     */
    public static void showAddWhiteListDialog(final Context context, final int mid) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.add_white_list_dialog_layout, null, false);
        TextView titleTv = (TextView) contentView.findViewById(R.id.title_tv);
        final RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.radio_grp);
        final CheckBox uploadCheckBox = (CheckBox) contentView.findViewById(R.id.upload_white_list_cb);
        titleTv.setText(R.string.str_add_white_list_dialog_msg);

        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(R.string.tip_dialog_title).setView(contentView)
                .positiveButtonRes(R.string.str_add_white_list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        int selectId = radioGroup.getCheckedRadioButtonId();
                        // If no radio button is checked, getCheckedRadioButtonId returns -1 and
                        // the type stays 1; buttons 1, 2 and 3 map to types 1, 2 and 3.
                        int listType = 1;
                        if (selectId == R.id.radio_btn_1) {
                            listType = 1;
                        } else if (selectId == R.id.radio_btn_2) {
                            listType = 2;
                        } else if (selectId == R.id.radio_btn_3) {
                            listType = 3;
                        }
                        boolean reportAndroid = uploadCheckBox.isChecked();
                        moveToWhiteList(mid, listType, reportAndroid);
                    }
                });
        builder.show2();
    }

    /**
     * Confirm dialog for deletion, built like showRestoreDialog with a different message.
     */
    public static void showDeleteDialog(Context context, DialogInterface.OnClickListener listener) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(R.string.bind_alert_title);
        builder.setCancelable(true);
        builder.positiveButtonRes(R.string.yes, listener);
        builder.negativeButtonRes(R.string.no, null);
        builder.setMessageRes(R.string.intercept_msg_delete_dialog_msg);
        builder.show2();
    }

    /**
     * Shows the delete, restore and add-to-white-list menu for one intercepted message.
     */
    public static void showInterceptMenu(final Context context, final int position, final int mid) {
        showActionMenu(context, position, mid, new ContextMenuCallback() {
            @Override
            public boolean onSelected(MenuItem2 item) {
                MenuContextInfo info = item.getInfo();
                info.getPosition();
                // The id comes back from the tag that showActionMenu set, which holds the mid
                // passed in here.
                final int mid = (int) info.getTag();
                // The item's order is compared against the ids given to addItem in onLongPress.
                int id = item.getOrder();
                if (id == R.id.delete) {
                    // Deletion asks for confirmation first; restore runs at once.
                    showDeleteDialog(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            deleteInterceptMessage(mid);
                        }
                    });
                } else if (id == R.id.restore_msg) {
                    restoreInterceptMessage(mid);
                } else if (id == R.id.add_white_list) {
                    showAddWhiteListDialog(context, mid);
                }
                // showActionMenu ignores the value returned here.
                return false;
            }

            @Override
            public void onLongPress(MenuModel menu, AdapterView<?> parent, MenuContextInfo info) {
                menu.addItem(Menu.NONE, R.id.delete, Menu.NONE, context.getResources().getString(R.string.delete));
                menu.addItem(Menu.NONE, R.id.restore_msg, Menu.NONE, context.getResources().getString(R.string.privacy_restore_message_tostock_title));
                menu.addItem(Menu.NONE, R.id.add_white_list, Menu.NONE, context.getResources().getString(R.string.str_add_white_list));
            }
        });
    }

    /**
     * Builds a MenuModel, lets callback.onLongPress fill it, then lists its items in a dialog.
     * onLongPress must run before the adapter is created, because the adapter is built from the
     * filled menu. The id is stored both as the info's first argument and as its tag.
     */
    public static void showActionMenu(final Context context, int position, int id,
                                      final ContextMenuCallback callback) {
        final MenuModel menu = new MenuModel();
        menu.setTitle(context.getString(R.string.widget_action_menu_title));
        final MenuContextInfo info = new MenuContextInfo(id, position, null);
        info.setTag(id);
        callback.onLongPress(menu, null, info);
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitle(menu.getTitle());
        builder.setAdapter(new ContextMenuHelper.MenuDialogAdapter(builder.getContext(), menu), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (menu != null) {
                    // Each click closes the dialog and attaches the shared info so the callback
                    // can read the tag. The item's intent is started if it has one; otherwise, if
                    // invoke() returns false, the item goes to onSelected.
                    dialog.dismiss();
                    MenuItem2 item = menu.getItem(which);
                    item.setInfo(info);
                    if (item.getIntent() != null) {
                        context.startActivity(item.getIntent());
                    } else {
                        if (item.invoke()) {
                            return;
                        }
                        callback.onSelected(item);
                    }
                }
            }
        });
        Dialog dlg = builder.build();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    /**
     * Receives an int result on the main thread: 0 for success in the dialog and delete paths, 3
     * for an upgrade stream error, or the upgrade result passed through from InterceptUtil.
     */
    public interface ResultCallback {
        void onResult(int result);
    }
}
