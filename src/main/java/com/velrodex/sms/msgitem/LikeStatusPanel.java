/*
 * Shows a horizontal strip of reaction emojis for one message and a button that opens a full emoji
 * picker, then sends the chosen reaction. Callers must call setMessageItem, and optionally
 * setSelectedStatusListener, before init, because init reads the message item to decide whether to
 * hide and which emoji is preselected. Taps in the strip reach the panel through
 * EmojiSelectListener. The panel puts the first reaction behind a one-time tip dialog and then
 * routes it through sendReact. selectedEmoji is shared by the strip highlight, the picker's
 * initial emoji and the equality flag in sendReact.
 */
package com.velrodex.sms.msgitem;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.conversation5.EmojiGalleryView;
import com.velrodex.sms.conversation4.EmojiPickerBottomSheetFragment;
import com.velrodex.sms.emojistyle.EmojiStyleHelper;
import com.velrodex.sms.mark.MessageMarkHelper;
import com.velrodex.sms.message.PrivacyMessageItem;
import com.velrodex.sms.action.MarkActionImpl;
import com.velrodex.sms.res.R;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LikeStatusPanel extends LinearLayout {
    private List<String> emojiList;
    Context context;
    View panelView;
    private RecyclerView recyclerView;
    private EmojiAdapter emojiAdapter;
    MessageItem messageItem;
    int status;
    ImageButton moreButton;
    /**
     * Called after a strip reaction is sent and after every tap on the more button; LikeStatusView
     * uses it to dismiss its popup.
     */
    View.OnClickListener selectedListener;

    /**
     * Set to the message's current reaction emoji in init and replaced only after a strip tap
     * sends a reaction.
     */
    String selectedEmoji;
    /**
     * Created on the first tap of the more button and reused for later taps.
     */
    EmojiPickerBottomSheetFragment emojiPickerDialog;


    public LikeStatusPanel(Context context) {
        super(context);
        this.context = context;
    }

    public LikeStatusPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void init() {
        // Reactions disabled, or type code 2 or 5: the panel hides and inflates nothing, so the
        // view fields below stay null.
        if (messageItem.isReactDisabled() ||
                messageItem.typeCode == 2 ||
                messageItem.typeCode == 5) {
            setVisibility(View.GONE);
            return;
        }
        // Attaches the layout directly to this LinearLayout, so the findViewById calls below
        // search the inflated children.
        panelView = LayoutInflater.from(context).inflate(R.layout.like_status_select, this, true);
        recyclerView = findViewById(R.id.like_status_recy);
        moreButton = findViewById(R.id.like_status_more);
        // Six default emojis; their order here is the order shown in the strip.
        emojiList = new ArrayList<>();
        emojiList.add("\u2764\ufe0f");
        emojiList.add("\uD83D\uDC4D");
        emojiList.add("\uD83D\uDC4E");
        emojiList.add("\uD83D\uDE04");
        emojiList.add("\u203c\ufe0f");
        emojiList.add("\u2753");

        // Unless the standard-emoji preference is on (default false), EmojiStyleHelper rebuilds
        // the list from these defaults with a count of 6, so the styled set normally replaces
        // them.
        if (!AppPrefs.getBooleanWithFallback(context, "pref_use_standard_remark_emoji",false, null)){
            emojiList = EmojiStyleHelper.INSTANCE.buildEmojiList(context, emojiList, 6);
        }
        selectedEmoji = messageItem.getReactEmoji();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        emojiAdapter = new EmojiAdapter(context, emojiList);
        emojiAdapter.setListener(new EmojiSelectListener() {
            @Override
            public boolean isEmojiSelected(String emoji) {
                return TextUtils.equals(emoji, selectedEmoji);
            }

            @Override
            public void onEmojiClick(View v, String emoji) {

                // With no reaction target id, the tap is ignored, and neither the selection nor
                // the listener changes.
                if (messageItem.getReactMsgId() <= 0) {
                    return;
                }
                // Until the first-like flag is saved, a tap only shows a non-cancelable tip and
                // sends nothing, so the user must tap again after confirming.
                if (!AppPrefs.isFirstLikeSelected(context)) {
                    ThemedAlertDialog.Builder builder =
                            ThemedAlertDialog.Builder.createAdaptive(context);
                    builder.setTitleRes(R.string.tip_dialog_title);
                    builder.setMessageRes(R.string.pref_first_like_status_select_info);
                    builder.setCancelable(false);
                    // The neutral button opens a web page through ACTION_VIEW without saving the
                    // flag, so the tip shows again on the next tap.
                    builder.neutralButtonRes(R.string.online_gallery_detailinformation, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri uri = Uri.parse("https://m.messenger.example/like");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        }
                    });
                    // Only this button saves the flag that lets later taps send.
                    builder.positiveButtonRes(R.string.remote_tran_btn, (dialog, which) -> {
                        AppPrefs.saveFirstLikeStatus(context, true);
                    });
                    builder.show2();
                    return;
                }
                // Sent before selectedEmoji is updated, so the equality check in sendReact
                // compares against the previous selection: tapping the already selected emoji
                // passes true.
                sendReact((int) messageItem.getReactMsgId(), emoji);
                selectedEmoji = emoji;
                if (selectedListener != null) {
                    selectedListener.onClick(v);
                }
            }
        });
        recyclerView.setAdapter(emojiAdapter);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker needs a FragmentManager, so nothing opens when the context is not an
                // AppCompatActivity; the selected listener below still fires in that case.
                if (context instanceof AppCompatActivity) {
                    if (emojiPickerDialog == null) {
                        emojiPickerDialog = new EmojiPickerBottomSheetFragment(new EmojiPickerBottomSheetFragment.SelectionListener() {
                            @Nullable
                            @Override
                            public String getInitialEmoji() {
                                return selectedEmoji;
                            }

                            @Override
                            public void onGalleryEmojiConfirmed(@NonNull String s) {
                                Log.d("LikeStatusSelectLayout", "start sendReact: " + s);
                                // Sends the confirmed emoji through the same routing as a strip
                                // tap, then closes the sheet; selectedEmoji keeps its earlier
                                // value.
                                sendReact((int) messageItem.getReactMsgId(), s);
                                emojiPickerDialog.dismiss();
                            }
                        });
                    }

                    emojiPickerDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "cov_picker_emoji");
                }
                if (selectedListener != null) {
                    selectedListener.onClick(v);
                }
            }
        });


    }




    /**
     * Binds each emoji string to a row and forwards taps and selection queries to the
     * EmojiSelectListener set by init; without a listener, rows show unselected and ignore taps.
     */
    class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {
        private Context context;
        private List<String> emojis;
        private EmojiSelectListener listener;
        private LayoutInflater inflater;

        public EmojiAdapter(Context context, List<String> emojis) {
            this.context = context;
            this.emojis = emojis;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(@NonNull EmojiViewHolder holder, int position) {
            String emoji = emojis.get(position);
            boolean selected = false;
            // Selection is read from the listener at bind time, so the highlight reflects
            // selectedEmoji as of the row's last bind.
            if (listener != null) {
                selected = listener.isEmojiSelected(emoji);
            }
            holder.emojiView.setEmoji(emoji);
            holder.itemView.setSelected(selected);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEmojiClick(v, emoji);

                    }
                }
            });

        }

        @NonNull
        @Override
        public EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.like_status_recycler_layout, parent, false);
            return new EmojiViewHolder(view);
        }

        @Override
        public int getItemCount() {
            if (emojis != null) {
                return emojis.size();
            }
            return 0;
        }

        public void setListener(EmojiSelectListener listener) {
            this.listener = listener;
        }

        class EmojiViewHolder extends RecyclerView.ViewHolder {
            private EmojiGalleryView emojiView;

            public EmojiViewHolder(View itemView) {
                super(itemView);
                emojiView = itemView.findViewById(R.id.like_status_layout_emj);

            }


        }
    }

    /**
     * Empty or null emoji is ignored. Privacy items go to MessageMarkHelper, and service messages
     * go to MessageSender as a react message with the app context, address and thread id. All
     * other messages go through a new MarkActionImpl. The first and last paths also receive
     * whether the emoji equals selectedEmoji.
     */
    public void sendReact(int msgId ,String emoji){
        if (TextUtils.isEmpty(emoji)){
            return;
        }
        if (messageItem instanceof PrivacyMessageItem) {
            MessageMarkHelper.markMessageStatus(getContext(), msgId, emoji, Objects.equals(selectedEmoji, emoji));
        } else {
            if (messageItem.isServiceMessage()) {
                MessageSender.sendReactMessage(AppUtils.getAppContext(), messageItem.address, messageItem, messageItem.threadId, 0, emoji);
            } else {
                MarkActionImpl markAction = new MarkActionImpl();
                markAction.sendReact(msgId, emoji, Objects.equals(selectedEmoji, emoji));
            }
        }
    }

    public void setMessageItem(MessageItem messageItem) {
        this.messageItem = messageItem;
    }

    public void setSelectedStatusListener(View.OnClickListener listener) {
        this.selectedListener = listener;
    }

     /**
      * Implemented anonymously in init: isEmojiSelected is asked once per bound row, onEmojiClick
      * once per row tap.
      */
     interface EmojiSelectListener {
        void onEmojiClick(View v ,String emojiString);
        boolean isEmojiSelected(String emojiString);
    }
}
