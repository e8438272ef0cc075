/*
 * Merges rows from several search cursors into one suggestion cursor, and formats search results
 * for display. collectBundles copies each cursor row into a Bundle kept in a TreeSet ordered by a
 * numeric sort column, largest first. getMatrixCursor then turns each Bundle into a
 * SUGGEST_COLUMNS row through createRow, which packs table name, search string and intent data
 * into one string that splitDividedString takes apart again. detectSearchSupport probes content
 * providers and records the outcome in the shared static flags and searchMode. The highlight
 * helpers and the reflective SearchDialog tweaks act on views apart from that data path.
 */
package com.velrodex.sms.util;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.KeyboardHelper;
import com.velrodex.sms.privacy.SmileyManager;
import com.velrodex.sms.resources.ResourceIds;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.TreeSet;

@SuppressLint("NewApi")
public class SearchUtil {
	/**
	 * detectSearchSupport clears each flag when its probe throws, and skips probes whose flag is
	 * already false.
	 */
	public static boolean supportsMessageSearch = true;
	public static boolean supportsSuggestSearch = true;
	public static boolean supportsFullSearch = true;
	/**
	 * Stays -1 until detectSearchSupport runs; afterwards it holds the SOURCE_ value of the
	 * provider that answered.
	 */
	public static int searchMode = -1;
	public static final int MODE_NORMAL = 0;
	public static final int SOURCE_0 = 0;
	public static final int SOURCE_1 = 1;
	public static final int SOURCE_2 = 2;
	public static final int SOURCE_3 = 3;
	public static final String TABLE_NAME = "table_name";
	public static final String SEARCH_STR = "search_str";
	/**
	 * Order must match the array built in createRow, since MatrixCursor.addRow maps values by
	 * position.
	 */
	public static final String[] SUGGEST_COLUMNS = new String[] {
			BaseColumns._ID,
			SearchManager.SUGGEST_COLUMN_TEXT_1,
			SearchManager.SUGGEST_COLUMN_TEXT_2,
			SearchManager.SUGGEST_COLUMN_INTENT_DATA,
			SearchManager.SUGGEST_COLUMN_INTENT_ACTION, };

	/**
	 * Only MODE_NORMAL yields a row; other modes log and return null. Example: table "sms", search
	 * "hi" and intent data "42" give "sms/:divider:/hi/:divider:/42", with ACTION_VIEW as the
	 * action.
	 */
	private static Object[] createRow(Bundle bundle, int mode) {
		Object[] objArr;
		switch (mode) {
		case MODE_NORMAL:
			objArr = new Object[5];
			objArr[0] = bundle.getInt(BaseColumns._ID);
			objArr[1] = bundle.getString(SearchManager.SUGGEST_COLUMN_TEXT_1);
			objArr[2] = bundle.getString(SearchManager.SUGGEST_COLUMN_TEXT_2);
			objArr[3] = bundle.getString(TABLE_NAME) + "/:divider:/"
					+ bundle.getString(SEARCH_STR) + "/:divider:/"
					+ bundle.getString(SearchManager.SUGGEST_COLUMN_INTENT_DATA);
			objArr[4] = Intent.ACTION_VIEW;
			return objArr;

		default:
			AppLog.i("", " CommonProvideUtil createRow()'s param :mode is over edge ");

		}
		return null;
	}

	/**
	 * Builds new text from search with smileys replaced and, when the keyboard helper exists, its
	 * formatting applied, falling back to plain search if both are null. It then colors the first
	 * case-insensitive match: search "Hello World" with target "world" gives start 6, end 11. An
	 * empty target adds no span.
	 */
	public static CharSequence highlight(String search, String target, int color) {
		CharSequence cs = new SpannableStringBuilder("");
		CharSequence smilSpan = SmileyManager.load(MmsApp.getAppContext(), null).replaceSmileys(search);
		CharSequence spanable = null;
		if (KeyboardHelper.getInstance(MmsApp.getAppContext()) != null && smilSpan != null) {
			spanable = KeyboardHelper.getInstance(MmsApp.getAppContext()).formatText(smilSpan);
		}
		if (spanable != null)
			((SpannableStringBuilder) cs).append(spanable);
		else if (smilSpan != null)
			((SpannableStringBuilder) cs).append(smilSpan);
		else
			((SpannableStringBuilder) cs).append(search);

		if (!TextUtils.isEmpty(target)) {
			int start = search.toLowerCase().indexOf(target.toLowerCase());
			if (start >= 0) {
				int end = start + target.length();
				ForegroundColorSpan span = new ForegroundColorSpan(color);
				((SpannableStringBuilder) cs).setSpan(span, start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return cs;
	}

	/**
	 * Returns null when the arrays differ in length or mode is not MODE_NORMAL, and an empty
	 * cursor when collectBundles gives null because a cursor lacks the sort column.
	 */
	public static MatrixCursor getMatrixCursor(Cursor[] cursors,
			String[] tableNames, String sortColumnName, String searchStr,
			int mode) {
		if (cursors.length != tableNames.length) {
			AppLog.error("", "SearchDialogUtil.getMatrixCursor ,cursors length != tableNames.length");
			return null;
		}

		MatrixCursor sugCursor = null;

		switch (mode) {
		case MODE_NORMAL:
			sugCursor = new MatrixCursor(SUGGEST_COLUMNS);
			break;

		default:
			AppLog.i("", " CommonProvideUtil getMatrixCursor's mode is over edge ");
		}

		TreeSet<Bundle> set = collectBundles(cursors, tableNames, sortColumnName,
				searchStr, mode);

		if (set == null)
			return sugCursor;

		for (Bundle bundle : set) {
			sugCursor.addRow(createRow(bundle, mode));
		}

		return sugCursor;

	}

	/**
	 * Parses "sort_column_name" as a long and orders largest first: 300 against 200 gives -1, so
	 * 300 comes first. Equal values return 1, so rows sharing a key are all kept. If either value
	 * fails to parse the result is 0, and the TreeSet treats the new Bundle as equal to the one it
	 * meets and does not add it.
	 */
	public static TreeSet<Bundle> createBundleSet() {
		return new TreeSet<Bundle>(new Comparator<Bundle>() {
			@Override
			public int compare(Bundle b1, Bundle b2) {
				long s1, s2;
				try {
					s1 = Long.parseLong(b1.getString("sort_column_name"));
					s2 = Long.parseLong(b2.getString("sort_column_name"));
				} catch (Exception e) {
					return 0;
				}
				long diff = s1 - s2;
				if (diff > 0)
					return -1;
				else
					return 1;
			}
		});
	}

	public static int getSearchMode(Context context) {
		return searchMode;
	}

	/**
	 * Needs at least two dividers in text; otherwise indexOf gives -1 and substring throws. Any
	 * further dividers stay inside the third part.
	 */
	public static String[] splitDividedString(String text) {
		// Example: "sms/:divider:/hi/:divider:/42" gives "sms", "hi" and "42", reversing
		// createRow.
		String[] infos = new String[3];
		infos[0] = text.substring(0, text.indexOf("/:divider:/"));
		text = text.substring(text.indexOf("/:divider:/")
				+ "/:divider:/".length());
		infos[1] = text.substring(0, text.indexOf("/:divider:/"));
		infos[2] = text.substring(text.indexOf("/:divider:/")
				+ "/:divider:/".length());
		return infos;
	}

	/**
	 * Tries providers in turn, moving on only when a query throws: the suggestion provider gives
	 * SOURCE_1, message search suggest SOURCE_0, plain search SOURCE_3, and SOURCE_2 once the
	 * plain search probe has failed. A query that returns without throwing counts as support; no
	 * rows are read.
	 */
	public static void detectSearchSupport(Context context) {
		if (supportsSuggestSearch) {
			Cursor cursor = null;
			// Check if the device supports the suggestion search provider.
			try {
				Uri uri = Uri
						.parse("content://mms-sms/suggestion/search_suggest_query?limit=1");
				cursor = context.getContentResolver().query(uri,
						new String[] { "body" }, "pattern", new String[] { "dfad" }, null);
				searchMode = SOURCE_1;
			} catch (Exception e) {
				supportsSuggestSearch = false;
			} finally {
				if (cursor != null)
					cursor.close();
			}

		}

		if (!supportsSuggestSearch && supportsMessageSearch) {
			// Check if the device supports the message search suggest provider.
			Cursor cursor = null;

			Uri uri = Uri
					.parse(String
							.format("content://mms-sms/messages/bySearchSuggest?pattern=%s",
									"jdsafladdf"));
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { "text" }, null, null, null);
				searchMode = SOURCE_0;
			} catch (Exception e) {
				supportsMessageSearch = false;
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		if (!supportsMessageSearch && supportsFullSearch) {
			// Check if the device supports basic full-text search.
			Cursor cursor = null;
			Uri uri = Uri.parse(String.format(
					"content://mms-sms/search?pattern=%s", "jdsafladdf"));
			try {
				cursor = context.getContentResolver().query(uri, null, null, null, null);
				searchMode = SOURCE_3;
			} catch (Exception e) {
				supportsFullSearch = false;
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		if (!supportsFullSearch) {
			searchMode = SOURCE_2;
		}
	}
	
	/**
	 * Reaches the SearchDialog by reflection: the Activity's mSearchManager read from context,
	 * then its mSearchDialog, then the dialog's view fields. context must be an Activity whose
	 * manager already holds a dialog; otherwise a step throws, the exception is printed, and all
	 * later steps are skipped, leaving the dialog partly changed.
	 */
	public static void customizeSearchDialog(Context context,final Drawable icon){
		float density = context.getResources().getDisplayMetrics().density;
		final SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
		try{
		    Object searchMgr = Class.forName("android.app.Activity").getDeclaredField("mSearchManager");
		    ((Field)searchMgr).setAccessible(true);
		    searchMgr = ((Field)searchMgr).get(context);
		    Object searchDialog = Class.forName("android.app.SearchManager").getDeclaredField("mSearchDialog");
		    ((Field)searchDialog).setAccessible(true);
		    searchDialog = ((Field)searchDialog).get(searchMgr);
		    //强制修改app_icon的样式
		    Field appIcon = Class.forName("android.app.SearchDialog").getDeclaredField("mAppIcon");
		    appIcon.setAccessible(true);
		    ImageView app_icon = (ImageView)appIcon.get(searchDialog);	    
		    if(icon!=null)
		    	app_icon.setImageDrawable(icon);
		    app_icon.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					searchManager.stopSearch();
				}
		    });
		    //修改AutoCompleteTextView 字体颜色
		    Field searchAutocomplete = Class.forName("android.app.SearchDialog").getDeclaredField("mSearchAutoComplete");
		    searchAutocomplete.setAccessible(true);
		    AutoCompleteTextView search_auto = (AutoCompleteTextView)searchAutocomplete.get(searchDialog);
		    search_auto.setHintTextColor(AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_search_dialog_hint_textcolor));
		    search_auto.setTextColor(AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_activity_title_text_color));
			
		    Drawable lupe = AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_ic_lookup_zeroinput);
		    // Shrinks the magnifier by 10 pixels each way; the ImageSpan below replaces the hint's
		    // leading space, so the icon sits before the text.
		    lupe.setBounds(0, 0, lupe.getIntrinsicWidth()-10, lupe.getIntrinsicHeight()-10);
		    SpannableString ss = new SpannableString(" "+"Example Messenger");
		    ss.setSpan(new ImageSpan(lupe, ImageSpan.ALIGN_BOTTOM), 0, 1,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    search_auto.setHint(ss);
		    Field searchView = Class.forName("android.app.SearchDialog").getDeclaredField("mSearchView");
		    searchView.setAccessible(true);	
		    View form = (View)searchView.get(searchDialog);
		    View formParent = (View)form.getParent();
		    // The parent of mSearchView gets the background, so the whole bar behind the field
		    // takes the skin drawable.
		    formParent.setBackgroundDrawable(AppUtils.getSkinDrawable("top_bar_bg"));
		    			
		}catch(Exception e){
			e.printStackTrace();			
		}
	}
	
	/**
	 * Same reflective path as customizeSearchDialog; GONE hides the go button without leaving
	 * space, and any failure is printed and ignored.
	 */
	public static void hideGoButton(Context context,final Drawable icon){
		float density = context.getResources().getDisplayMetrics().density;
		try{
		    Object searchMgr = Class.forName("android.app.Activity").getDeclaredField("mSearchManager");
		    ((Field)searchMgr).setAccessible(true);
		    searchMgr = ((Field)searchMgr).get(context);
		    Object searchDialog = Class.forName("android.app.SearchManager").getDeclaredField("mSearchDialog");
		    ((Field)searchDialog).setAccessible(true);
		    searchDialog = ((Field)searchDialog).get(searchMgr);
		    //强制modify go button;
		    Field goButton = Class.forName("android.app.SearchDialog").getDeclaredField("mGoButton");
		    goButton.setAccessible(true);
		    ((Button)goButton.get(searchDialog)).setVisibility(View.GONE);
		}catch(Exception e){
			e.printStackTrace();			
		}
	}

	/**
	 * Colors target only when it occurs case-insensitively; otherwise the text still goes through
	 * highlight so smileys and formatting apply.
	 */
	public static void setHighlightedText(TextView tv, String search, String target, int color) {
		if (TextUtils.isEmpty(target)) {
			tv.setText(highlight(search,null, 0));
			return;
		}
		String temp = search.toLowerCase();
		int start = temp.indexOf(target.toLowerCase());
		if (start != -1)
			tv.setText(highlight(search, target, color));
		else
			tv.setText(highlight(search, null, 0));
	}

	/**
	 * Leaves the view unchanged for empty search. When the match starts after index 17, the text
	 * is cut to begin at the match with "..." in front: a match at 20 ends up highlighted at index
	 * 3 of the excerpt.
	 */
	public static void setTruncatedHighlightedText(TextView tv, String search, String target, int color) {
		if (TextUtils.isEmpty(search))
			return;
		if (TextUtils.isEmpty(target)) {
			tv.setText(highlight(search, null, 0));
			return;
		}
		String temp = search.toLowerCase();
		int start = temp.indexOf(target.toLowerCase());
		if (start != -1) {
			int length = search.toLowerCase().indexOf(target.toLowerCase());
			if (length > 17) {
				start = search.toLowerCase().indexOf(target.toLowerCase());
				String excerpt = search.substring(search.toLowerCase().indexOf(
						target.toLowerCase()));
				if (start > 0) {
					excerpt = "..." + excerpt;
				}
				tv.setText(highlight(excerpt, target, color));
			} else {
				tv.setText(highlight(search, target, color));
			}
		} else
			tv.setText(highlight(search, null, 0));
	}

	/**
	 * Copies every row of each non-null cursor into a Bundle, pairing cursor i with tableNames[i].
	 * Any mode but MODE_NORMAL skips all cursors and returns an empty set. A cursor without the
	 * sort column ends the call with null, discarding rows already collected.
	 */
	public static TreeSet<Bundle> collectBundles(Cursor[] cursors, String[] tableNames,
			String sortColumnName, String searchStr, int mode) {
		int i = -1;
		boolean isCursorContainTXT2 = false;
		TreeSet<Bundle> set = createBundleSet();

		for (Cursor cursor : cursors) {
			// Increments before the null check so skipped cursors still advance the index and
			// table names stay aligned.
			i++;
			if (cursor == null || mode != MODE_NORMAL ) {
				continue;
			} else if (cursor.moveToFirst()) {
				do {

					Bundle bundle = new Bundle();
					bundle.putInt(BaseColumns._ID,
							cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
					bundle.putString(SearchManager.SUGGEST_COLUMN_TEXT_1,
							cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));


					// When the cursor has no intent data column, the row id is stored instead, as
					// a string.
					if (cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA) == -1) {
						bundle.putString(SearchManager.SUGGEST_COLUMN_INTENT_DATA,
								String.valueOf(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID))));
					} else
						bundle.putString(SearchManager.SUGGEST_COLUMN_INTENT_DATA,
								cursor.getString(cursor
										.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));

					isCursorContainTXT2 = cursor
							.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2) != -1;

					if (!isCursorContainTXT2) {
						AppLog.error("", " SearchDialogUtil.getMatrixCursor ,cursor not contain column SUGGEST_COLUMN_TEXT_2");
						bundle.putString(SearchManager.SUGGEST_COLUMN_TEXT_2, "");
					} else
						bundle.putString(SearchManager.SUGGEST_COLUMN_TEXT_2,
								cursor.getString(cursor
										.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)));

					// Stored under the fixed key read by createBundleSet's comparator; it must
					// parse as a long to be ordered.
					if (cursor.getColumnIndex(sortColumnName) == -1) {
						AppLog.error("", " SearchDialogUtil.getMatrixCursor ,cursor not contain column :sortColumnName");
						return null;
					} else
						bundle.putString("sort_column_name",
								cursor.getString(cursor.getColumnIndex(sortColumnName)));

					bundle.putString(TABLE_NAME, tableNames[i]);

					// A null search string is stored as "", so createRow never joins a null here.
					if (searchStr != null)
						bundle.putString(SEARCH_STR, searchStr);
					else {					
						AppLog.error("", " SearchDialogUtil.getMatrixCursor ,search_str is null");
						bundle.putString(SEARCH_STR, "");
					}
					set.add(bundle);

				} while (cursor.moveToNext());

			} else {
				// cursor is empty, go on with the next one
				continue;
			}
		}

		return set;

	}
}
