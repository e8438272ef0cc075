/*
 * Helpers for the global search screen: mapping a message's kind to the line shown in results,
 * wiring the toolbar SearchView, and a plain list-choice dialog. getSubjectText reads
 * msgItem.msgState and app string resources through the application context. setupSearchView wraps
 * the caller's query listener so the search view collapses on submit before the caller sees the
 * query. The TYPE_* codes are the values getSubjectText switches on.
 */
package com.velrodex.sms.conversation6;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui2.MessageItem;

/**
 * Util function for global search UI
 */
public class MessageSearchUtil {

    // define global search display type
    public static final int TYPE_NO_SUBJECT = 0;
    public static final int TYPE_TEXT = 1;
    /**
     * TYPE_SUBJECT_EMPTY and TYPE_SUBJECT_TEXT share the values 0 and 1 with TYPE_NO_SUBJECT and
     * TYPE_TEXT.
     */
    public static final int TYPE_SUBJECT_EMPTY = 0;
    public static final int TYPE_SUBJECT_TEXT = 1;

    public static final int TYPE_PICTURE = 2;
    public static final int TYPE_MUSIC = 3;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_SLIDESHOW = 5;
    public static final int TYPE_VCARD = 6;

    public static final String KEY_PHONE = "phone";
    public static final String KEY_NAME = "name";
    public static final String KEY_STOCKED_ID = "stockedId";
    public static final String KEY_CID = "cid";
    public static final String KEY_MESSAGE_ID = "messageId";
    public static final String KEY_SEARCH_STR = "searchStr";
    public static final String KEY_FROM = "from";
    public static final String KEY_SEARCH_TYPE = "searchType";

    /**
     * Returns the display text for a message according to its subject type.
     */
    public static String getSubjectText(MessageItem msgItem) {
        Context mContext = MmsApp.getAppContext();
        String subText = null;
        // Media types get a bracketed label, and unknown types fall back to the slideshow label.
        // Only TYPE_TEXT shows the body preview, which may be null.
        // The item's mapped MMS kind (msgState: -1 none, 0 text, 1 image, 2 audio, 3 video, 4 slideshow,
        // 5 vCard) is one below these codes.
        switch (msgItem.msgState + 1) {

            // msgState 4 gives 4 + 1 = 5, which lands here and gets the same others-setting text
            // as the default branch.
            case TYPE_SLIDESHOW:
                // slideshows are shown with the generic label
                mContext.getString(ResourceIds.StringRes.slideshow);
                subText = "[" + mContext.getResources().getString(ResourceIds.StringRes.others_setting_title) + "]";
                break;
            case TYPE_VIDEO:
                subText = "[" + mContext.getResources().getString(ResourceIds.StringRes.video) + "]";
                break;
            case TYPE_MUSIC:
                subText = "[" + mContext.getResources().getString(ResourceIds.StringRes.music) + "]";
                break;
            case TYPE_PICTURE:
                subText = "[" + mContext.getResources().getString(ResourceIds.StringRes.pictrue) + "]";
                break;
            case TYPE_VCARD:
                subText = "[" + mContext.getResources().getString(ResourceIds.StringRes.vcard) + "]";
                break;
            // msgState -1 gives 0 and shows the no-subject text.
            case TYPE_NO_SUBJECT:
                subText = mContext.getString(ResourceIds.StringRes.no_subject_view);
                break;
            // msgState 0 gives 1 and returns the body preview unchanged, with no brackets.
            case TYPE_TEXT:
                subText = msgItem.bodyPreview;
                break;
            // Any msgState below -1 or above 5 ends here; for example, 6 gives 7, which matches no
            // case.
            default:
                subText = "[" + mContext.getResources().getString(ResourceIds.StringRes.others_setting_title) + "]";
                break;
        }
        return subText;
    }


    /**
     * Setup the top-level key word search view.
     */
    public static void setupSearchView(final Context context, Menu menu, boolean focus, final String hint, final SearchView.OnQueryTextListener listener) {
        // Returns without changes if the menu lacks the menu1 item. Otherwise the item's action
        // view is cast to the AppCompat SearchView, so any other view class there throws
        // ClassCastException.
        MenuItem item = menu.findItem(ResourceIds.IdRes.menu1);
        if (item == null) {
            return;
        }
        final SearchView searchView = (SearchView) item.getActionView();

        // search_src_text is the SearchView's inner text field, and recoloring it sets both the
        // hint colour and the typed-text colour.
        final androidx.appcompat.widget.SearchView.SearchAutoComplete searchText = searchView.findViewById(ResourceIds.IdRes.search_src_text);
        searchText.setHintTextColor(ContextCompat.getColor(context, ResourceIds.ColorRes.abc_color));
        searchText.setTextColor(ContextCompat.getColor(context, ResourceIds.ColorRes.c5));

        searchView.setQueryHint(hint);
        // The caller's listener is wrapped, not installed directly. On submit the view collapses
        // first, and both callbacks return false whatever the caller returns, so SearchView still
        // runs its default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                AppLog.logDefault("mysearch_v", "onQueryTextSubmit : " + query);
                searchView.onActionViewCollapsed();
                if (listener != null) {
                    listener.onQueryTextSubmit(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (listener != null) {
                    listener.onQueryTextChange(newText);
                }

                return false;
            }
        });

    }

    /**
     * Plain item list in which the listener's which is the tapped index into items. Cancelling by
     * back or an outside tap calls no listener.
     */
    public static void showSingleChoiceDialog(Context context, CharSequence[] items, DialogInterface.OnClickListener clickListener) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setItems(items, clickListener);
        builder.setCancelable(true);
        builder.show2();
    }
}
