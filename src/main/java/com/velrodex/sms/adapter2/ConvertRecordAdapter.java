/*
 * Binds PrizeRecord entries into rows of a BaseRecyclerAdapter list: the adapter gives the layout
 * id, builds holders in createItemHolder and fills them in bindItem. Each row gets a background
 * and an icon that Glide loads from the static base URL, picked by the record's ptype and itype,
 * plus text for prize, activity, description and creation time. The action button depends on ptype
 * and give. For ptype 3 it opens a contact dialog that is either read-only or editable, and the
 * editable one posts the form to a server on a background thread. For ptype 2 it copies the remark
 * to the clipboard, and for any other ptype it is hidden.
 */
package com.velrodex.sms.adapter2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.velrodex.sms.activity.ActivityUtil2;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.invitation.ContactForm;
import com.velrodex.sms.invitation.PrizeRecord;
import com.velrodex.sms.ui.base.AppLog;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velrodex.sms.privacy.DrawableUtils;
import com.velrodex.sms.privacy.RestClient;
import com.bumptech.glide.request.transition.Transition;
import com.velrodex.sms.recycler.BaseRecyclerAdapter;
import com.velrodex.sms.res.ResourceIds.DrawableRes2;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.StringRes2;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.viewholder.BaseViewHolder;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvertRecordAdapter extends BaseRecyclerAdapter<PrizeRecord, ConvertRecordAdapter.ConvertRecordViewHolder> {

    /**
     * Used for Glide loads, date formatting, dialogs, the clipboard, toasts and the locale sent
     * with the contact form.
     */
    Context context;

    public ConvertRecordAdapter(Context context, List<PrizeRecord> list) {
        super(list);
        this.context = context;
    }

    /**
     * Holders built with isDetail false look up no views, so every field stays null.
     * bindItem needs holders from createItemHolder.
     */
    @Override
    public ConvertRecordAdapter.ConvertRecordViewHolder createEmptyHolder(View itemView) {
        return new ConvertRecordViewHolder(itemView, false);
    }

    /**
     * Like createEmptyHolder, this passes false, so the holder it returns has null view fields.
     */
    public ConvertRecordAdapter.ConvertRecordViewHolder createItemViewHolder(ViewGroup itemView) {
        return new ConvertRecordViewHolder(itemView, false);
    }

    @Override
    protected int getItemLayoutId() {
        return LayoutRes2.recycler_conver_record_item;
    }

    @Override
    protected ConvertRecordAdapter.ConvertRecordViewHolder createItemHolder(View view) {
        // isDetail true is the only path that finds the views that bindItem uses.
        return new ConvertRecordViewHolder(view, true);
    }

    @Override
    protected void bindItem(final ConvertRecordAdapter.ConvertRecordViewHolder holder, final PrizeRecord record, int position) {
        // The ptype picks the background file; for example, ptype 3 gives the base URL followed by
        // record_item_bg3.9.png.
        String bg = ActivityUtil2.STATIC_BASE_URL + "record_item_bg" + record.getPtype() + ".9.png";
        // A recycled holder may still have a load pending for the record it showed before, and
        // clearing that target stops the old image from landing on this row.
        if (holder.bgTarget != null) Glide.with(context).clear(holder.bgTarget);
        holder.bgTarget = Glide.with(context).load(bg).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                try {
                    // The downloaded drawable is drawn to a bitmap, re-encoded as a PNG stream and
                    // rebuilt through DrawableUtils before it becomes the row background. Any
                    // exception is only printed, and the row keeps whatever background it had.
                    InputStream in = AppUtils.toPngStream(AppUtils.drawableToBitmap(resource));
                    Drawable drawable = DrawableUtils.drawableFromStream(context, in);
                    ViewCompat.setBackground(holder.itemView, drawable);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.prizeTitle.setText(record.getPrize());
        holder.activityTitle.setText(record.getActivity());
        // createTime is multiplied by 1000 because formatDateTime takes milliseconds, so
        // createTime is in seconds; for example, 60 becomes 60000 ms, one minute after the epoch.
        holder.dateView.setText(
                DateUtils.formatDateTime(context
                        , record.getCreateTime() * 1000
                        , DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE));

        String desc = record.getDescription();
        // Null and empty descriptions both hide the view. The else branch must set VISIBLE again
        // because a recycled holder may have been hidden for an earlier record.
        if (TextUtils.isEmpty(desc)) {
            holder.prizeDesc.setVisibility(View.GONE);
        } else {
            holder.prizeDesc.setText(desc);
            holder.prizeDesc.setVisibility(View.VISIBLE);
        }

        // The itype picks the icon file; for example, itype 1 gives the base URL followed by
        // prize1.png.
        String itype = ActivityUtil2.STATIC_BASE_URL + "prize" + record.getItype() + ".png";
        // The icon load is cleared for the same reason as the background load, so a late icon for
        // an earlier record cannot replace this one.
        if (holder.iconTarget != null) Glide.with(context).clear(holder.iconTarget);
        holder.iconTarget = Glide.with(context).load(itype).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                holder.prizeIcon.setImageDrawable(resource);
            }
        });

        // The remark is hidden on every bind and only the ptype 2 branch shows it again, so a
        // recycled row never keeps an earlier record's key code.
        holder.prizeRemark.setVisibility(View.GONE);

        // For ptype 3, give decides the button: a negative value hides it, a positive value opens
        // the contact dialog with createContactContent given true, and zero opens it with false
        // plus a positive button that sends the form.
        if (record.getPtype() == 3) {
            if (record.getGive() < 0) {
                holder.actionButton.setVisibility(View.GONE);
            } else if (record.getGive() > 0) {
                //提示
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setImageResource(DrawableRes2.convert_record_edit);
                // The listener is replaced on every bind, so each click uses the record bound
                // last, not the one the holder was first built for.
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.newBuilder(context);
                        builder.setCancelable(false);
                        View view = DialogViews.createContactContent(builder.getContext(), record.getRemark(), true);
                        builder.setView(view);
                        builder.setTitleRes(StringRes2.dialog_contact_information);
                        builder.positiveButtonRes(StringRes2.no, null);
                        builder.show2();
                    }
                });

            } else {
                //可填写
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setImageResource(DrawableRes2.convert_record_edit);
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.newBuilder(context);
                        builder.setCancelable(false);
                        final View view = DialogViews.createContactContent(builder.getContext(), record.getRemark(), false);
                        builder.setView(view);
                        builder.setTitleRes(StringRes2.dialog_contact_information);
                        builder.positiveButtonRes(StringRes2.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The fields are looked up in the dialog's content view when the
                                // button is pressed, so the form takes whatever the user typed.
                                // These ids must exist in the view that createContactContent
                                // builds.
                                EditText mail = view.findViewById(IdRes.mail);
                                EditText name = view.findViewById(IdRes.name);
                                EditText phone = view.findViewById(IdRes.phone);
                                EditText address = view.findViewById(IdRes.address);
                                EditText code = view.findViewById(IdRes.code);

                                ContactForm form = new ContactForm();
                                form.setMail(mail.getText().toString());
                                form.setPhone(phone.getText().toString());
                                form.setName(name.getText().toString());
                                form.setAddress(address.getText().toString());
                                form.setCode(code.getText().toString());

                                // The JSON is stored on the record only once the post went
                                // through, so reopening the dialog shows the entered data only
                                // when it was sent.
                                final String s = ContactForm.toJson(form);

                                // The post runs on a new thread, off the UI thread. The result is
                                // only logged and failures are only printed; a failed post leaves
                                // the record's remark as it was.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The request carries the fixed methodId, the form JSON as
                                        // remark, the record id as orderId and the app locale
                                        // string as areaZone.
                                        Map<String, String> map = new HashMap<>();

                                        map.put("methodId", "72");
                                        map.put("remark", s);
                                        map.put("orderId", record.getId() + "");
                                        map.put("areaZone", AppUtils.getAppLocale(context).toString());


                                        try {
                                            // The post is a blocking call using basic auth with
                                            // two values read from AppPrefs, which is why it runs
                                            // on this thread and not in the click handler.
                                            String result = RestClient.postWithBasicAuth(RestClient.hostFour + "/myserve", AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context), map);
                                            AppLog.logMessage("ConvertRecordAdapter", "rs:" + result);
                                            // Only the model object changes and no notify call
                                            // follows. For ptype 3 the remark is not shown in the
                                            // row, so the new value appears only the next time the
                                            // dialog opens.
                                            record.setRemark(s);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }
                                }).start();


                            }
                        });
                        builder.show2();
                    }
                });
            }

        } else if (record.getPtype() == 2) {
            // For ptype 2 the remark is shown after the dialog_keycode label, and the button
            // switches to the copy icon.
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.prizeRemark.setVisibility(View.VISIBLE);
            holder.prizeRemark.setText(context.getString(StringRes2.dialog_keycode) + record.getRemark());
            holder.actionButton.setImageResource(DrawableRes2.convert_record_copy);
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The remark is used as both the clip label and its text.
                    ClipData clip = ClipData.newPlainText(record.getRemark(), record.getRemark());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, StringRes2.copy_success, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Any other ptype hides the button, and the remark was already hidden above.
            holder.actionButton.setVisibility(View.GONE);
        }

    }

    /**
     * The view fields are set only when isDetail is true. The two targets remember the last Glide
     * loads so that the next bind can clear them.
     */
    public class ConvertRecordViewHolder extends BaseViewHolder {
        private ImageView prizeIcon;
        private TextView prizeTitle;
        private TextView activityTitle;

        private TextView prizeDesc;

        private TextView prizeRemark;

        private TextView dateView;

        private ImageButton actionButton;

        /**
         * These start null, so the first bind of a holder skips the clear calls.
         */
        private SimpleTarget<Drawable> bgTarget;
        private SimpleTarget<Drawable> iconTarget;

        public ConvertRecordViewHolder(View view, boolean isDetail) {
            super(view);
            if (isDetail) {
                prizeIcon = view.findViewById(IdRes.prize_ic);
                prizeTitle = view.findViewById(IdRes.prize_tv);
                activityTitle = view.findViewById(IdRes.activity_tv);

                prizeDesc = view.findViewById(IdRes.prize_desc_tv);
                prizeRemark = view.findViewById(IdRes.prize_remark_tv);

                dateView = view.findViewById(IdRes.date_tv);

                actionButton = view.findViewById(IdRes.btn);
            }
        }


    }
}
