/*
 * Edit text that sends its text for checking on a background AsyncTask and marks the returned
 * words with spans. Found words are coloured green or red. Touches are routed to
 * LinkMovementMethod while in MODE_LINKS. Only the latest task is kept, so that cancelHighlight
 * can stop it. The optional OnTaskEndListener gets a result code for each run.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.suggest.SpellWord;
import com.velrodex.sms.suggest.SuggestionResult;
import com.velrodex.sms.suggest.SuggestionSpan;
import com.velrodex.sms.suggest.TranslationClient;

import java.util.ArrayList;
import java.util.Locale;

public class HighlightEditText extends ComposeEditText {
	private int mode = MODE_PLAIN;
	public static final int MODE_TAGGED = 2;
	public static final int MODE_LINKS = 1;
	public static final int MODE_PLAIN = 0;
	private OnTaskEndListener taskEndListener=null;
	
	public HighlightEditText(Context context) {
		super(context);
		init();
	}
	public HighlightEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public void init(){
	}

	/**
	 * Each SpellWord covers the characters from getStart() to getStart() + getOffset(), end
	 * excluded; for example start 4 and offset 5 span characters 4 to 8. Each range gets a
	 * SuggestionSpan plus a green colour if modified, red otherwise.
	 */
	public void applyResult(SuggestionResult result) {
		Spannable span = this.getText();
		ArrayList<SpellWord> spellItems = result.getItems();
		for (int i = 0; i < spellItems.size(); i++) {
			SpellWord spellItem = spellItems.get(i);
			SuggestionSpan suggestSpan=new SuggestionSpan(spellItem, HighlightEditText.this, this.getContext());
			span.setSpan(suggestSpan, spellItem.getStart(), spellItem.getStart() + spellItem.getOffset(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (spellItem.modified) {
				span.setSpan(new ForegroundColorSpan(Color.GREEN), spellItem.getStart(),
						spellItem.getStart() + spellItem.getOffset(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				span.setSpan(new ForegroundColorSpan(Color.RED), spellItem.getStart(),
						spellItem.getStart() + spellItem.getOffset(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	
	/**
	 * Holds only the most recent task; each startHighlight replaces it without cancelling the one
	 * before.
	 */
	HighlightEditText.HighlightTask task;
	
	/**
	 * Switches to MODE_LINKS at once and checks a snapshot of the current text, which
	 * onPostExecute later compares against the live text.
	 */
	public void startHighlight(){
		setMode(HighlightEditText.MODE_LINKS);
			task = new HighlightEditText.HighlightTask();
			task.setEditText(this);
			task.execute(this.getText().toString());	
	}
	
	public void cancelHighlight(){
	 	if(task!=null)task.cancel(true);
	}
	
	private class HighlightTask extends AsyncTask<String, Integer, SuggestionResult> {
		EditText editText;
		String source;

		private void setEditText(EditText v) {
			editText = v;
		}

		/**
		 * The task keeps its input in source so onPostExecute can tell whether the user edited the
		 * text meanwhile.
		 */
		protected SuggestionResult doInBackground(final String... sText) {
			String src = sText[0];
			source = src;
			TranslationClient client = new TranslationClient();
			try {
				// Locale.toString() gives a form such as "en_US"; an empty string falls back to
				// translate without a language, and any exception yields a null result.
				String defaultLang = Locale.getDefault().toString();
				if(defaultLang!=null && defaultLang.length()>0){
				return client.translateToLang(src, defaultLang);	
				}else{
					
				    return client.translate(src);	
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(SuggestionResult result) {
			// Spans are applied only when the result is non-null, its length field is 0, it has
			// items, and the text still equals the checked source; otherwise the offsets could
			// point at the wrong characters.
			if (result != null && result.length==0 && result.getItems().size()>0
					&& editText.getText().toString().equals(source)) {
				setMode(HighlightEditText.MODE_LINKS);
				// Resetting the text to a plain string drops earlier spans, so marks from a
				// previous run do not stack up.
				editText.setText(editText.getText().toString());
				((HighlightEditText) editText).applyResult(result);
			}
			// 1 = suggestions found, 0 = none, -1 = cancelled
			if(taskEndListener!=null){
				if(result!=null && result.getItems().size()>0){
					taskEndListener.onResult(1);
				}else{
					taskEndListener.onResult(0);
				}
			}
			
			super.onPostExecute(result);
		}

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		/**
		 * AsyncTask runs this instead of onPostExecute after cancel, so the listener gets -1
		 * rather than 0 or 1.
		 */
		protected void onCancelled() { 
			if(taskEndListener!=null){
				taskEndListener.onResult(-1);
			}
			super.onCancelled();
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	};

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In link mode the down position is kept as an "x,y" string tag, and every event also goes
		// to LinkMovementMethod so clickable spans in the text can react; super still handles the
		// event afterwards.
		if (mode == MODE_LINKS) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				this.setTag(String.valueOf(x + "," + y));
			}
			LinkMovementMethod.getInstance().onTouchEvent(this, getText(), event);

		}
		return super.onTouchEvent(event);
	}
	public void setMode(int mode){
		
		this.mode=mode;
	}
	public void setOnEndTaskerListener(OnTaskEndListener onEndTaskerListener){
		this.taskEndListener=onEndTaskerListener;
	}
	public interface OnTaskEndListener{
		void onResult(int resCode);
	}
}
