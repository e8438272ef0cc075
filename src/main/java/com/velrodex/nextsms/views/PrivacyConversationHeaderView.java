/*
 * Renders one conversation as a list row: the sender with an optional message count, the date, the
 * subject with a draft marker and smiley and content formatting, read or unread styling, a SIM
 * slot icon, the contact photo, an error marker and a batch-selection checkbox. onFinishInflate
 * must run first to look up the child views and set their backgrounds. bindHeader then fills them
 * for each header and records that header under headerLock. onHeaderLoaded checks an
 * asynchronously loaded header against the one currently bound and posts a HeaderLoadedRunnable
 * only if it still matches, so a recycled row ignores results meant for an earlier binding.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.ContentFormatter;
import com.velrodex.common.Logger;
import com.velrodex.sms.settings.SettingsManager;
import com.velrodex.sms.smiley.SmileyDrawableLoader;
import com.velrodex.sms.ui.conversation.ConversationHeader;
import com.velrodex.sms.ui.conversation.SelectionManager;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.util.DeviceUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PrivacyConversationHeaderView extends LinearLayout {
	private Context mContext;

	public TextView subjectView;
	public TextView fromView;
	public TextView dateView;
	private View unreadIndicator;
	private ImageView networkIndicator;

	/**
	 * The header most recently passed to bindHeader; it is read and written only under headerLock
	 * because onHeaderLoaded compares against it from whichever thread delivers the load.
	 */
	ConversationHeader conversationHeader;
	/**
	 * The initial value is always overwritten by bindHeader from the "pkey_disp_pic" preference,
	 * which defaults to "large"; only "no" and "large" are tested, and any other value is treated
	 * like "large".
	 */
	private String pictureSize = "small";

	/**
	 * Bound to the looper of the thread that constructs the view, so HeaderLoadedRunnable runs
	 * there rather than on the caller of onHeaderLoaded.
	 */
	private Handler mHandler = new Handler();
	final Object headerLock = new Object();

	/**
	 * Read only inside bindHeader, so changing it affects rows the next time they are bound.
	 */
	private boolean batchMode;

	private CheckBox batchCheckBox;

	/**
	 * A single listener instance is reused for every bind; the thread id it needs travels in the
	 * checkbox tag set in bindHeader.
	 */
	private OnClickListener batchClickListener = new BatchClickListener(this);

	public void setBatchMode(boolean mode) {
		batchMode = mode;
	}

	public PrivacyConversationHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	ImageView photoView;
	private View placeholderView;
	private View errorView;

	public PrivacyConversationHeaderView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Of these lookups only the photo view is null-checked, so the layout must supply the
		// other ids.
		fromView = (TextView) findViewById(R.id.from);
		subjectView = (TextView) findViewById(R.id.subject);
		subjectView
				.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		dateView = (TextView) findViewById(R.id.date);

		unreadIndicator = findViewById(R.id.unread_indicator);
		errorView = findViewById(R.id.error);

		photoView = (ImageView) findViewById(R.id.photo);
		if (photoView != null) {
			// With contact badges, reflection swaps both private badge background fields for the
			// transparent drawable, and any failure such as a missing field is swallowed, leaving
			// the default backgrounds; without badges a plain transparent background is set
			// instead.
			if (AppUtils.isContactBadgeSupported()) {
				try {
					Drawable mBitmapDrawablenull = getResources().getDrawable(
							R.drawable.transparent_background);
					Field field6 = photoView.getClass().getDeclaredField(
							"mNoBadgeBackground");
					field6.setAccessible(true);
					field6.set(photoView, mBitmapDrawablenull);
					Field field7 = photoView.getClass().getDeclaredField(
							"mBadgeBackground");
					field7.setAccessible(true);
					field7.set(photoView, mBitmapDrawablenull);

				} catch (Exception e) {
				}
			} else {
				Drawable d = getResources().getDrawable(
						R.drawable.transparent_background);
				photoView.setBackgroundDrawable(d);
			}
		}
		batchCheckBox = (CheckBox) findViewById(R.id.checkBatch);
		Drawable drawable4 = AppUtils.getSkinDrawable(R.string.dr_chk_batchmode);
		batchCheckBox.setCompoundDrawablesWithIntrinsicBounds(drawable4, null,
				null, null);
		networkIndicator = (ImageView) findViewById(R.id.network_indicator);
	}

	public ConversationHeader getConversationHeader() {
		synchronized (headerLock) {
			return conversationHeader;
		}
	}

	private void setConversationHeader(ConversationHeader header) {
		synchronized (headerLock) {
			conversationHeader = header;
		}
	}

	/**
	 * Falls back to "..." when the name is null, and appends the count only when the counter
	 * preference is on (default true) and there is more than one message, e.g. sender "Support"
	 * with 3 messages gives "Support (3) ".
	 */
	final CharSequence buildFromText(ConversationHeader header) {
		String from = header.getFromName();
		from = from == null ? "..." : from;
		SpannableStringBuilder sb = new SpannableStringBuilder(from);

		if (AppUtils.getPreferences(mContext).getBoolean(
				"pref_show_threadmessages_counter", true)
				&& header.getMessageCount() > 1) {
			sb.append(" (" + header.getMessageCount() + ") ");
		}

		return sb;
	}

	/**
	 * len is always 0 here, so both spans cover exactly the draft label; the space appended after
	 * them stays outside the spans.
	 */
	private CharSequence buildSubjectText(ConversationHeader header) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		int len = ssb.length();
		if (header.hasDraft()) {
			ssb.append(mContext.getResources().getString(R.string.has_draft));
			final int draftSize = 8;
			ssb.setSpan(new TextAppearanceSpan(mContext,
					android.R.style.TextAppearance_Small, draftSize), len,
					ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			ssb.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(
							R.drawable.text_color_red)), len, ssb.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			ssb.append(" ");
		}
		// The subject passes through the smiley loader when one exists, then through
		// ContentFormatter only if a formatter exists and the raw subject is non-null; otherwise
		// the smiley-formatted text is appended as is.
		CharSequence text = header.getSubject();
		SmileyDrawableLoader sdl = SmileyDrawableLoader.getInstance(mContext,
				null);
		if (sdl != null)
			text = sdl.format(text);

		ssb.append((null == ContentFormatter.getFormatter(mContext
				.getApplicationContext()) || null == header.getSubject() ? text
				: ContentFormatter.getFormatter(
						mContext.getApplicationContext()).format(text)));

		return ssb;
	}

	/**
	 * Identity comparison drops loads for a header this row no longer shows; the post happens
	 * inside the lock so the match and the scheduling are not split by a concurrent bind.
	 */
	public void onHeaderLoaded(ConversationHeader h) {
		synchronized (headerLock) {
			if (conversationHeader != h) {
				return;
			}
			mHandler.post(new HeaderLoadedRunnable(this, h));
		}
	}

	/**
	 * 將卡片的畫面填入
	 * 
	 * @param context
	 * @param header
	 */
	public final void bindHeader(Context context, ConversationHeader header) {
		int ownDrawableSid = 0;

		AppUtils.getDensity();
		int simSlot = header.getSimSlot();
		// When SIM support is enabled, slot 1 or slot 2 shows its icon; for any other slot value
		// the indicator's image and visibility are left unchanged.
		if (SettingsManager.getInstance(context).isSimEnabled()) {
			if (simSlot == DeviceUtil.SIM_SLOT_1) {
				ownDrawableSid = R.drawable.ic_sim1;
				networkIndicator.setImageResource(ownDrawableSid);
				networkIndicator.setVisibility(VISIBLE);
			} else if (simSlot == DeviceUtil.SIM_SLOT_2) {
				ownDrawableSid = R.drawable.ic_sim2;
				networkIndicator.setImageResource(ownDrawableSid);
				networkIndicator.setVisibility(VISIBLE);
			}
		} else {
			networkIndicator.setVisibility(GONE);
		}

		fromView.setTextColor(DeviceUtil.getFromColor(mContext));
		subjectView.setTextColor(DeviceUtil.getSubjectColor(mContext));
		dateView.setTextColor(DeviceUtil.getDateColor(mContext));
		pictureSize = AppUtils.getPreferences(mContext).getString("pkey_disp_pic", "large");

		// Recorded before the photo and text are filled so that an onHeaderLoaded arriving for
		// this header is accepted.
		setConversationHeader(header);

		if (photoView != null) {
			// The badge is reset, then the reflected method from AppUtils.getAssignContactMethod
			// is invoked with the normalized sender address and true; any exception is ignored and
			// the photo stays as reset.
			if (AppUtils.isContactBadgeSupported()) {
				// 显示联系人头像
				Method setBadgeMethod = AppUtils.getAssignContactMethod();
				try {
					AppUtils.resetContactBadge(photoView);
					Logger.d(
							"",
							"from Address=" + header.getFromAddress()
									+ ",change address="
									+ AppUtils.normalizeAddress(mContext, header.getFromAddress()));
					setBadgeMethod.invoke(photoView,
							AppUtils.normalizeAddress(mContext, header.getFromAddress()),
							true);

				} catch (Exception e) {
				}

			}

		}

		// The checkbox tag holds the thread id and its checked state comes from SelectionManager,
		// with the id narrowed to int for that lookup.
		batchCheckBox.setVisibility(batchMode ? View.VISIBLE : View.GONE);
		if (batchMode) {
			batchCheckBox.setTag(header.getThreadId());
			boolean bChecked = false;
			SelectionManager sm = SelectionManager.getInstance();
			if (null != sm)
				bChecked = sm.isSelected((int) header.getThreadId());
			batchCheckBox.setChecked(bChecked);
			batchCheckBox.setOnClickListener(batchClickListener);

		}

		dateView.setText(header.getDateText());

		fromView.setText(buildFromText(header));

		if (header.getFromName() == null) {
		}
		// Unread rows get bold date and sender; read rows rebuild the typeface with NORMAL style,
		// clearing any bold left from an earlier bind of this recycled row.
		boolean readFlag = header.isRead();

		if (!readFlag) {
			dateView.setTypeface(dateView.getTypeface(), Typeface.BOLD);

			fromView.setTypeface(fromView.getTypeface(), Typeface.BOLD);

		} else {
			dateView.setTypeface(Typeface.create(dateView.getTypeface(), Typeface.NORMAL));
			fromView.setTypeface(Typeface.create(fromView.getTypeface(), Typeface.NORMAL));
		}
		boolean useNewLayout = DeviceUtil.useNewLayout();
		// In the new layout unread rows get a solid background colour and read rows lose their
		// background, and the photo is always shown, falling back to the thread's default photo
		// when the header has no icon.
		if (useNewLayout) {

			int curColor;
			if (!readFlag) {
				curColor = DeviceUtil.getReadBackgroundColor(getContext());
				setBackgroundColor(curColor);
			} else {
				setBackgroundDrawable(null);
			}

			if (header.getIcon() == null) {

				photoView.setImageDrawable(AppUtils.getDefaultContactPhoto(header.getThreadId()));
			} else {
				photoView.setImageBitmap(header.getIcon());
			}
			photoView.setVisibility(View.VISIBLE);
		}
		else
		{
			final int color = DeviceUtil.getUnreadColor(mContext);

			Drawable d = mContext.getResources().getDrawable(
					R.drawable.list_new_default);
			// MULTIPLY tints the shared indicator drawable with the configured unread colour.
			d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			((ImageView) unreadIndicator).setBackgroundDrawable(d);

			// With pictures off, a read row's indicator becomes INVISIBLE so it still reserves its
			// space; with pictures on it becomes GONE.
			if ("no".equalsIgnoreCase(pictureSize)) {
				unreadIndicator.setVisibility(readFlag ? View.INVISIBLE
						: View.VISIBLE);

			} else {
				unreadIndicator.setVisibility(readFlag ? View.GONE
						: View.VISIBLE);
			}

			// Both the "large" branch and the fallback branch bind the photo identically; when the
			// value is "no" the photo view is not touched.
			if (!"no".equalsIgnoreCase(pictureSize)) {
				if ("large".equalsIgnoreCase(pictureSize)) {
					if (photoView != null) {

						if (header.getIcon() == null) {
							photoView.setImageDrawable(AppUtils
									.getDefaultContactPhoto(header.getThreadId()));
						} else {

							photoView.setImageBitmap(header.getIcon());
						}
						photoView.setVisibility(View.VISIBLE);
					}

				} else {

					if (photoView != null) {
						if (header.getIcon() == null) {
							photoView.setImageDrawable(AppUtils
									.getDefaultContactPhoto(header.getThreadId()));
						} else {

							photoView.setImageBitmap(header.getIcon());
						}
						photoView.setVisibility(View.VISIBLE);
					}

				}

			}
		}
		// The subject is set last, after the photo and styling, and the error marker shows only
		// when the header reports an error.
		subjectView.setText(buildSubjectText(header));
		errorView.setVisibility(header.hasError() ? View.VISIBLE : View.GONE);
		
	}

}
