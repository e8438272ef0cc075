/*
 * Binds each conversation row of a cursor-backed RecyclerView list. A cursor bind builds a
 * ConversationHeader from the current cursor row, while a payload bind takes the header
 * ready-made. Both paint the row's call and delete buttons and its swipe surface from one shared
 * drawable set. Tapping call, or releasing a swipe far enough, dials the conversation's number
 * directly, or for a hidden conversation first offers a picker of its valid numbers. Selection and
 * the list of swipe rows live in the AdapterCallback, and the ChatDataSource and ChatCallback
 * methods forward to it.
 */
package com.velrodex.sms.conversation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.chatgpt.callback.ChatCallback;
import com.velrodex.sms.chatgpt.callback.ChatDataSource;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ConversationHeaderView;
import com.velrodex.sms.background3.ConversationHeaderViewDrawable;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.swipe.ShowModeConfig;
import com.velrodex.sms.privacy.IntentHelper;
import com.velrodex.sms.privacy.PhoneUtils;
import com.velrodex.sms.swipe.AdapterCallback;
import com.velrodex.sms.attrs.SwipeAttributes.DataSource;
import com.velrodex.sms.ui.privacy.PrivacyConversationList;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ConversationListAdapter extends CursorRecyclerAdapter implements
        ChatDataSource, ChatCallback {
    private boolean swipeEnabled;
    /**
     * Holds selection state and the registered swipe rows; most interface methods below only
     * forward to it.
     */
    public AdapterCallback callback = new AdapterCallback(this);
    /**
     * Set only when the constructing context implements SkinHost; otherwise it stays null, and
     * null is handed to every header view in createItemViewHolder.
     */
    private SkinHost skinHost;
    private final ConversationHeaderView.ItemListener listener;
    /**
     * Call, delete, background and list-item drawables applied on every bind; taken once from the
     * item listener in the constructor.
     */
    ConversationHeaderViewDrawable drawable;
    // Header most recently bound to each row; each row gets one swipe listener that reads it.
    private final Map<ShowModeConfig, ConversationHeader> swipeHeaders = new WeakHashMap<ShowModeConfig, ConversationHeader>();

    public ConversationListAdapter(Context context, Cursor cursor,
                                   ConversationHeaderView.ItemListener itemListener) {
        super(context, cursor, 0);
        if (context instanceof SkinHost) {
            skinHost = (SkinHost) context;
        }
        this.listener = itemListener;
        // Stable ids let RecyclerView match rows across cursor changes; getItemId supplies the
        // conversation id for this.
        setHasStableIds(true);
        // The item listener must be non-null, since it is dereferenced here for the drawable set.
        drawable = itemListener.getDrawableSetting2();
    }

    /**
     * A conversation that is not hidden dials its phone string as stored; a hidden one gets a
     * chooser so the user picks a single number.
     */
    private void showCallDialog(final ConversationHeader header) {
        if (!header.isHidden()) {
            dialNumber(header.getPhones());
        } else {

            final ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
            // Phones are stored as one semicolon-separated string, and entries failing
            // PhoneUtils.isPhoneNumber are dropped, so "a;b;c" where only a and c pass offers two
            // choices; if none pass, the dialog shows only its title and the No button.
            String[] phoneNumber = (header.getPhones()).split(";");
            final ArrayList<String> numbers = new ArrayList<String>();
            for (String ph : phoneNumber) {
                if (PhoneUtils.isPhoneNumber(ph)) {
                    numbers.add(ph);
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(builder.getContext(),
                    android.R.layout.select_dialog_item, numbers) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);

                    // Decorates each row with the icon of the activity that would handle a tel:
                    // view intent, and shows the formatted number instead of the raw one.
                    try {
                        String numberLink = "tel:" + this.getItem(position).toString();
                        TextView tv = (TextView) view;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(numberLink));
                        Drawable d = context.getPackageManager().getActivityIcon(intent);
                        if (d != null) {
                            // Both bounds use the intrinsic height, so the icon is drawn square at
                            // the source drawable's height.
                            d.setBounds(0, 0, d.getIntrinsicHeight(),
                                    d.getIntrinsicHeight());
                            tv.setCompoundDrawablePadding(10);
                            tv.setCompoundDrawables(d, null, null, null);
                        }
                        final String phoneLabel = "tel:";
                        // The prefix was added just above, so this always strips it and formats
                        // the bare number.
                        if (numberLink.startsWith(phoneLabel)) {
                            numberLink = PhoneNumberUtils.formatNumber(numberLink.substring(phoneLabel.length()));
                        }
                        tv.setText(numberLink);
                    } catch (PackageManager.NameNotFoundException e) {
                    }

                    return view;
                }
            };
            final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int index) {
                    // List clicks pass the item index, while the dialog button constants are
                    // negative, so only real list choices dial.
                    if (index >= 0)
                        dialNumber(numbers.get(index));
                }
            };
            builder.setTitleRes(R.string.select_link_title);
            builder.setCancelable(true);
            builder.setAdapter(adapter, clickListener);
            builder.negativeButtonRes(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show2();
        }

    }

    /**
     * Every call goes through IntentHelper with a tel: URI built from the raw number string and is
     * started from the adapter's context.
     */
    private void dialNumber(String number) {
        Intent intent = IntentHelper.createCallIntent(Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    /**
     * Used for payload binds: the header comes from the payload, not the cursor. Unlike the cursor bindItem,
     * it does not force emoji to 1.
     */
    private void bindItem(RecyclerView.ViewHolder viewHolder, final int position, final ConversationHeader header) {
        final View v = viewHolder.itemView;
        // Views are looked up on every bind because the holder caches none of them.
        final ConversationHeaderView cv = (ConversationHeaderView) v.findViewById(R.id.chv);

        final ImageView call = (ImageView) v.findViewById(R.id.call);
        final ImageView del = (ImageView) v.findViewById(R.id.del);

        call.setImageDrawable(drawable.getCallDrawable());
        del.setImageDrawable(drawable.getRemoveDrawable());

        ViewCompat.setBackground(call, drawable.getCallBgDrawable());
        ViewCompat.setBackground(del, drawable.getCallBgTint());
        ViewCompat.setBackground(viewHolder.itemView, drawable.getCallBgDrawable());

        // The row's root view is the swipe container, so this cast holds only for the
        // conversation_list_item layout inflated below.
        ShowModeConfig swipeItem = (ShowModeConfig) viewHolder.itemView;

        swipeItem.getSurfaceView().setBackgroundDrawable(drawable.getListItemDrawable());

        // Lets the callback track this row view at its position for selection and swipe state.
        callback.bindView(v, position);
        header.setPosition(position);
        cv.bind(header, listener);
        call.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showCallDialog(header);
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete acts only when the listener is the private conversation list: it marks
                // this conversation through its id, narrowed to int, and then deletes the
                // selection. With any other listener the button does nothing.
                if (listener != null && listener instanceof PrivacyConversationList) {
                    PrivacyConversationList privacyList = (PrivacyConversationList) listener;
                    privacyList.clickCheckKey((int) header.get_id(), cv);
                    privacyList.deleteSelected();
                }
            }
        });

        // put returns the previous header, which is null only on the first bind of this row view.
        // A recycled row therefore keeps its single listener and only has its header replaced, and
        // because the map holds row views weakly, entries vanish along with the views.
        if (swipeHeaders.put(swipeItem, header) == null) swipeItem.addSwipeListener(new ShowModeConfig.SwipeItemListener() {
            @Override
            public void onUpdate(ShowModeConfig shomOdeConfig, int top, int direction) {

            }


            @Override
            public void onStartClose(ShowModeConfig shomOdeConfig) {

            }

            @Override
            public void onClose(ShowModeConfig shomOdeConfig) {

            }

            @Override
            public void onOpen(ShowModeConfig shomOdeConfig) {

            }

            @Override
            public void onHandRelease(ShowModeConfig shomOdeConfig, float dis, float dy) {

            }

            @Override
            public void onStartOpen(ShowModeConfig shomOdeConfig) {

            }


            // The width is divided by 12 in integer math before multiplying, so a 1080 px surface
            // gives 90 × 10 = 900, and a release past 900 px opens the call flow for the header
            // currently mapped to this row.
            @Override
            public void onRelease(ShowModeConfig shomOdeConfig, float dis) {
                // swiping past ten twelfths of the row width starts a call
                if (dis > 10 * (shomOdeConfig.getSurfaceView().getWidth() / 12)) {
                    showCallDialog(swipeHeaders.get(shomOdeConfig));
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches item views itself.
        int resId = R.layout.conversation_list_item;
        final View view = LayoutInflater.from(context).inflate(resId,
                parent, false);
        ConversationHeaderView cv = (ConversationHeaderView) view.findViewById(R.id.chv);
        cv.setSkinInf(skinHost);
        // ViewHolder is abstract, hence the empty anonymous subclass.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        return holder;
    }

    @Override
    public int getMessageCountAt(int position) {
        // Ignores the position and always returns the swipe layout's resource id.
        return R.id.swipe;
    }

    @Override
    public List<ShowModeConfig> getConversations() {
        return callback.getConversations();
    }


    @Override
    public ConversationHeader getItem(int position) {
        // Builds a fresh header from the cursor row on each call; returns null when the cursor
        // cannot move to the position.
        if (getCursor2().moveToPosition(position)) {
            return new CursorConversationItem(getCursor2()).toConversation();
        }
        return null;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        notifyOnChange = swipeEnabled;
    }

    @Override
    public long getItemId(int position) {
        // Falls back to the superclass id when the cursor has no row at this position.
        ConversationHeader ch = getItem(position);
        if (ch != null) {
            return ch.get_id();
        }
        return super.getItemId(position);
    }


    @Override
    public DataSource getDataSource() {
        return callback.getDataSource();
    }

    @Override
    public void setDataSource(DataSource ds) {
        callback.setDataSource(ds);
    }

    @Override
    public void addConversation(ShowModeConfig g) {
        callback.addConversation(g);
    }

    @Override
    public void removeAt(int position) {
        callback.removeAt(position);
    }

    @Override
    public void removeConversation(ShowModeConfig g) {
        callback.removeConversation(g);
    }

    @Override
    public void clearAll() {
        callback.clearAll();
    }

    @Override
    public void refresh() {
        super.notifyDataSetChanged();
    }

    @Override
    public void selectAt(int position) {
        callback.selectAt(position);
    }

    @Override
    public boolean isSelectedAt(int position) {
        return callback.isSelectedAt(position);
    }

    @Override
    public List<Integer> getSelectedIds() {
        return callback.getSelectedIds();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Context context, Cursor cursor) {
        // Full bind from a cursor the caller has already moved to the row. It mirrors the payload
        // bindItem, except that the header is read from the cursor and its emoji value is forced
        // to 1.
        final View v = holder.itemView;
        final ConversationHeaderView cv = (ConversationHeaderView) v.findViewById(R.id.chv);

        final ImageView call = (ImageView) v.findViewById(R.id.call);
        final ImageView del = (ImageView) v.findViewById(R.id.del);

        call.setImageDrawable(drawable.getCallDrawable());
        del.setImageDrawable(drawable.getRemoveDrawable());

        ViewCompat.setBackground(call, drawable.getCallBgDrawable());
        ViewCompat.setBackground(del, drawable.getCallBgTint());
        ViewCompat.setBackground(holder.itemView, drawable.getCallBgDrawable());

        ShowModeConfig swipeItem = (ShowModeConfig) holder.itemView;

        swipeItem.getSurfaceView().setBackgroundDrawable(drawable.getListItemDrawable());

        callback.bindView(v, cursor.getPosition());


        // getItem moves the cursor to the position it already holds, so the caller's cursor
        // position is unchanged.
        final ConversationHeader header = getItem(cursor.getPosition());
        header.setEmoji(1);
        header.setPosition(cursor.getPosition());
        cv.bind(header, listener);
        call.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showCallDialog(header);
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && listener instanceof PrivacyConversationList) {
                    PrivacyConversationList privacyList = (PrivacyConversationList) listener;
                    privacyList.clickCheckKey((int) header.get_id(), cv);
                    privacyList.deleteSelected();
                }
            }
        });

        // Same registration rule as the payload bind: one listener per row view, reading whichever
        // header was stored for it last.
        if (swipeHeaders.put(swipeItem, header) == null) swipeItem.addSwipeListener(new ShowModeConfig.SwipeItemListener() {
            @Override
            public void onUpdate(ShowModeConfig shomOdeConfig, int top, int direction) {

            }


            @Override
            public void onStartClose(ShowModeConfig shomOdeConfig) {

            }

            @Override
            public void onClose(ShowModeConfig shomOdeConfig) {

            }

            @Override
            public void onOpen(ShowModeConfig shomOdeConfig) {

            }

            @Override
            public void onHandRelease(ShowModeConfig shomOdeConfig, float dis, float dy) {

            }

            @Override
            public void onStartOpen(ShowModeConfig shomOdeConfig) {

            }


            // Same threshold as the payload bind, so 1080 px needs a release beyond 900 px.
            @Override
            public void onRelease(ShowModeConfig shomOdeConfig, float dis) {
                // swiping past ten twelfths of the row width starts a call
                if (dis > 10 * (shomOdeConfig.getSurfaceView().getWidth() / 12)) {
                    showCallDialog(swipeHeaders.get(shomOdeConfig));
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // An empty payload list means a full rebind from the cursor; otherwise only the first
        // payload is used, and it must be a ConversationHeader or the cast fails.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindItem(holder, position, (ConversationHeader) payloads.get(0));
        }
    }
}
