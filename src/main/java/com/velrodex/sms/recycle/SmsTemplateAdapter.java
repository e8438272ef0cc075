/*
 * Lists one row per recipient number, showing the contact's full name, or the number when no
 * contact matches, and the template text with its placeholders filled for that recipient. Filled
 * texts are cached by number as rows bind. getContentMap fills in any number not yet bound and
 * returns that cache.
 */
package com.velrodex.sms.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.conversation6.GroupChatUtil;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.res.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsTemplateAdapter extends RecyclerView.Adapter<SmsTemplateAdapter.SmsTemplateViewHolder> {

    private List<String> items;
    private LayoutInflater inflater;
    private Context context;
    private String keyword;
    /**
     * Maps a number to its filled text; duplicate numbers share one entry, and the latest fill
     * wins.
     */
    private Map<String, String> contentCache;

    public SmsTemplateAdapter(Context context, String keyword, List<String> items) {
        this.context = context;
        this.items = items;
        this.keyword = keyword;
        inflater = LayoutInflater.from(context);
        contentCache = new HashMap();
    }

    @Override
    public SmsTemplateAdapter.SmsTemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.smstemplate_gallery_item, parent, false);
        return new SmsTemplateViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SmsTemplateAdapter.SmsTemplateViewHolder holder, int position) {
        String number = items.get(position);
        ContactRecord participant = ParticipantDao.getParticipantByAddress(number);
        String title = participant != null ? participant.getFull_name() : number;
        // keyword is the template; placeholders are filled from the number and the contact record,
        // which may be null.
        CharSequence replacement = GroupChatUtil.getInstance().replacePlaceholders(keyword, number, participant, null);
        holder.titleTextView.setText("To " + title);
        holder.subtitleTextView.setText(replacement);
        // Each bind overwrites the cached text for its number with the fresh result.
        contentCache.put(number, replacement.toString());
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Fills only the numbers never bound, so the map is complete without the rows being scrolled
     * into view. The returned map is the adapter's own cache, so later binds change it. Unlike
     * getItemCount, this needs a non-null items list.
     */
    public Map<String, String> getContentMap() {
        for (String number : items) {
            if (!contentCache.containsKey(number)) {
                ContactRecord participant = ParticipantDao.getParticipantByAddress(number);
                CharSequence replacement = GroupChatUtil.getInstance().replacePlaceholders(keyword, number, participant, null);
                contentCache.put(number, replacement.toString());
            }
        }
        return contentCache;
    }

    public class SmsTemplateViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTextView;
        private TextView subtitleTextView;

        public SmsTemplateViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.smstemplate_gallery_title_tv);
            subtitleTextView = itemView.findViewById(R.id.smstemplate_gallery_subtitle_tv);
        }
    }
}
