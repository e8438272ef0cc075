/*
 * Fills a grid of emoticons and drives a delete key. Each ArrowPair is shown as text when type is
 * 0, or when type is 1 as an icon-pack drawable whose id is its source parsed as a number. A null
 * entry becomes the delete key. Holding that key runs a RepeatDeleteTask, which sleeps 250 ms in
 * the background and after each sleep calls deleteBeforeCursor on the main thread for the EditText
 * given at construction. This continues until the touch is lifted or cancelled.
 */
package com.velrodex.sms.emoji2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.privacy.SmileyManager;
import com.velrodex.sms.resources.R;

import java.util.ArrayList;

public class EmotionAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ArrowPair> emotions;
    private int type; // 0 text 1 image
    private LayoutInflater inflater;
    private EditText editText;

    public EmotionAdapter(Context context, ArrayList<ArrowPair> emotions, int type, EditText editText) {
        this.context = context;
        this.emotions = emotions;
        this.type = type;
        this.inflater = LayoutInflater.from(context);
        this.editText = editText;
    }

    /**
     * A fresh listener, with its own task slot, is set on each bind of a delete cell. A down with
     * no task starts one, and a down while one is running stops it instead. Up and cancel stop any
     * task and clear the slot, and every event on the key is consumed.
     */
    private void bindDeleteTouch(final EmotionViewHolder holder) {
        holder.deleteIcon.setOnTouchListener(new View.OnTouchListener() {
            RepeatDeleteTask repeatTask = null;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (repeatTask != null) {
                            repeatTask.stop();
                            repeatTask = null;
                        } else {
                            repeatTask = new RepeatDeleteTask();
                            repeatTask.execute();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (repeatTask != null) {
                            repeatTask.stop();
                        }
                        repeatTask = null;
                        break;
                }
                return true;
            }
        });
    }


    /**
     * Returns false only when there is no editable text. Inside a batch edit it looks for image
     * spans overlapping one position before the selection start through the selection end, and
     * removes their range in one delete so an image emoticon goes at once. With none, the single
     * char before the cursor goes: a cursor at 5 removes index 4. The cursor must be at least 1
     * for that path, which RepeatDeleteTask checks first.
     */
    public boolean deleteBeforeCursor(EditText editText) {
        Editable editable = editText.getEditableText();
        if (editable == null) {
            return false;
        }
        editText.beginBatchEdit();
        ImageSpan[] imageSpans = editable.getSpans(editText.getSelectionStart() - 1, editText.getSelectionEnd(),
                ImageSpan.class);
        if (imageSpans != null && imageSpans.length > 0) {
            int spanStart = editable.getSpanStart(imageSpans[0]);
            int spanEnd = editable.getSpanEnd(imageSpans[0]);
            for (int i = 0; i < imageSpans.length; i++) {
                if (editable.getSpanStart(imageSpans[i]) < spanStart) {
                    spanStart = editable.getSpanStart(imageSpans[0]);
                }
                if (editable.getSpanEnd(imageSpans[i]) > spanEnd) {
                    spanEnd = editable.getSpanEnd(imageSpans[i]);
                }
            }
            editable.delete(spanStart, spanEnd);
        } else {
            editable.delete(editText.getSelectionStart() - 1, editText.getSelectionStart());
        }
        // Every path past the null check closes the batch edit it opened.
        editText.endBatchEdit();
        return true;
    }


    @Override
    public int getCount() {
        return emotions.size();
    }

    @Override
    public Object getItem(int i) {
        return emotions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ArrowPair ep = emotions.get(i);
        EmotionViewHolder holder = null;
        if (view == null) {
            holder = new EmotionViewHolder();
            view = inflater.inflate(R.layout.emotion_face_item, null, false);
            holder.faceText = (TextView) view.findViewById(R.id.emotion_face);
            holder.deleteIcon = (ImageView) view.findViewById(R.id.emotion_delete);
            view.setTag(holder);
        } else {
            holder = (EmotionViewHolder) view.getTag();
        }
        // A null entry shows only the delete key with its repeat listener. Any other entry shows
        // its source as text and removes the delete listener, so a recycled view stops deleting.
        if (type == 0) {// text
            if (ep == null) {
                holder.faceText.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.VISIBLE);
                bindDeleteTouch(holder);
            } else {
                holder.deleteIcon.setOnTouchListener(null);
                holder.faceText.setVisibility(View.VISIBLE);
                holder.deleteIcon.setVisibility(View.GONE);
                holder.faceText.setText(ep.getSource());
            }

        } else if (type == 1) {
            // The image view is used for both cases. A source that is not a decimal integer throws
            // NumberFormatException at Integer.valueOf.
            holder.faceText.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.VISIBLE);
            if (ep == null) {
                holder.deleteIcon.setImageResource(R.drawable.ic_emoji_delete_normal);
                bindDeleteTouch(holder);
            } else {
                Drawable d = SmileyManager.load(context, null).getIconPackDrawable(Integer.valueOf(ep.getSource()));
                holder.deleteIcon.setOnTouchListener(null);
                holder.deleteIcon.setImageDrawable(d);
            }
        }
        // For a type other than 0 or 1 the row comes back as inflated or recycled, unchanged.
        return view;
    }

    class EmotionViewHolder {
        public TextView faceText;
        public ImageView deleteIcon;
    }


    /**
     * Publishes progress every 250 ms until stop() is called, so deletions land about four times a
     * second. The first one comes after the first sleep, not at the press. An interrupt is printed
     * and the loop continues.
     */
    class RepeatDeleteTask extends AsyncTask<Void, Void, Void> {

        private boolean stopped = false;

        @Override
        protected Void doInBackground(Void... voids) {
            while (!stopped) {
                try {
                    Thread.sleep(250);
                    publishProgress();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // Progress callbacks run on the main thread, where the EditText may be changed. A
            // cursor at 0 has nothing before it, so the call is skipped.
            if (editText != null) {
                if (editText.getSelectionStart() >= 1) {
                    deleteBeforeCursor(editText);
                }
            }
            super.onProgressUpdate(values);
        }

        public void stop() {
            stopped = true;
        }
    }

}
