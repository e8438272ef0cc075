/*
 * Renders one row of an account screen: an optional leading icon, title, summary and detail lines,
 * an optional trailing arrow, a status badge, a divider and a right-side note. The constructor
 * inflates the row and binds every view. Each preset method then funnels into bindItem with its
 * own icon, title string and click handling. The smaller setters adjust single parts afterwards.
 * Because bindItem leaves the arrow, background and click listener unchanged when given null, a
 * row rebound to another preset keeps those from its earlier binding.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.util.AppUtils;

public class PersonalInfoView extends LinearLayout {
	/**
	 * In dp; setTitleIcon converts it to pixels for the gap between the title text and its icon.
	 */
	private static final float DEFAULT_PADDING = 10;
	private View contentGroup;
	private TextView titleView;
	private TextView summaryView;
	private TextView detailView;
	private ImageView statusIcon;
	private View divider;
	private ImageView image1;
	private ImageView image2;
	private TextView rightInfoView;
	/**
	 * Used for the ContextCompat drawable lookups in the preset methods.
	 */
	private Context context;

	public PersonalInfoView(Context context) {
		this(context, null);
	}

	public PersonalInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflate(context, R.layout.my_info, this);
		contentGroup = findViewById(R.id.view_group);
		titleView = (TextView) findViewById(R.id.lin_info_title);
		summaryView = (TextView) findViewById(R.id.lin_info_summary);
		detailView = (TextView) findViewById(R.id.lin_info_detail);

		divider = findViewById(R.id.divider);
		statusIcon = (ImageView) findViewById(R.id.lin_iv_status);

		image1 = (ImageView) findViewById(R.id.lin_info_image1);
		rightInfoView = (TextView) findViewById(R.id.lin_right_info);
		image2 = (ImageView) findViewById(R.id.lin_info_image2);
		setBackgroundDrawable(AppUtils
				.getDrawableByResId(R.string.dr_personal_bg));
	}

	/**
	 * Places the drawable at the title's right end, sized to its intrinsic bounds.
	 */
	public void setTitleIcon(Drawable dr) {
		titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, dr,
				null);
		titleView
				.setCompoundDrawablePadding(CommonUtils.dpToPx(DEFAULT_PADDING));
	}

	/**
	 * Row tap callback; bindItem wraps it in a View.OnClickListener set on the whole row.
	 */
	public interface ItemClickListener {
		public void onClick(View v);
	}

	/**
	 * Each call hides the detail line, and shows the summary only when it is non-empty. A null
	 * imageDr hides the leading icon. A null nextDr, backgroundDr or listener leaves the current
	 * arrow, background or click listener in place.
	 */
	public void bindItem(Drawable imageDr, Drawable backgroundDr,
			Drawable nextDr, String title, String summary,
			final ItemClickListener listener) {
		titleView.setText(title);
		setSummary(summary);
		setDetail("");
		if (imageDr == null) {
			image1.setVisibility(View.GONE);
		} else {
			image1.setVisibility(View.VISIBLE);
			image1.setImageDrawable(imageDr);
		}
		if (nextDr != null) {
			image2.setVisibility(View.VISIBLE);
			image2.setImageDrawable(nextDr);
		}
		if (backgroundDr != null)
			this.setBackgroundDrawable(backgroundDr);
		if (listener != null)
			this.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					listener.onClick(v);
				}
			});
	}

	/**
	 * Label-only row with a credit icon and an arrow; it has no summary and sets no click listener
	 * of its own.
	 */
	public void showConvertPrize() {
		bindItem(ContextCompat.getDrawable(context, R.drawable.ic_credit),
				null,
				ContextCompat.getDrawable(context, R.drawable.ic_next),
				getContext().getString(R.string.convert_prize), null, null);

	}

	public void showConvertRecord() {
		bindItem(ContextCompat.getDrawable(context, R.drawable.ic_credit),
				null,
				ContextCompat.getDrawable(context, R.drawable.ic_next),
				getContext().getString(R.string.convert_record), null, null);
	}

	public void showCreditCenter() {
		bindItem(ContextCompat.getDrawable(context, R.drawable.ic_credit),
				null,
				ContextCompat.getDrawable(context, R.drawable.ic_next),
				getContext().getString(R.string.key_credit_center), null, null);
	}

	/**
	 * An emailNum above zero hides the right-side note. Zero or below shows the no_validate text
	 * in red.
	 */
	public void setEmailItem(String email, int emailNum,
			final ItemClickListener listener) {
		bindItem(ContextCompat.getDrawable(context, R.drawable.ic_mail), null,
				ContextCompat.getDrawable(context, R.drawable.ic_next),
				getContext().getString(R.string.email), email, listener);
		if (emailNum > 0) {
			rightInfoView.setText("");
			rightInfoView.setVisibility(View.GONE);
		} else {
			rightInfoView.setText(R.string.no_validate);
			rightInfoView.setVisibility(View.VISIBLE);
			rightInfoView.setTextColor(Color.RED);
		}

	}

	public void showMemberCenter() {
		bindItem(ContextCompat.getDrawable(context, R.drawable.ic_vip2), null,
				ContextCompat.getDrawable(context, R.drawable.ic_next),
				getContext().getString(R.string.member_center), null, null);

	}

	public void setPersonName(String name, final ItemClickListener listener) {
		bindItem(ContextCompat.getDrawable(context, R.drawable.ic_name), null,
				ContextCompat.getDrawable(context, R.drawable.ic_next),
				getContext().getString(R.string.personname), name, listener);
	}

	/**
	 * A non-empty number gets a leading plus, so "123" shows as "+123". Null or empty shows the
	 * no_linked string instead.
	 */
	public void setPhoneItem(String number, final ItemClickListener listener) {
		if (!TextUtils.isEmpty(number)) {
			number = "+" + number;
		} else {
			number = getContext().getString(R.string.no_linked);
		}
		bindItem(ContextCompat.getDrawable(context, R.drawable.ic_phone), null,
				ContextCompat.getDrawable(context, R.drawable.ic_next),
				getContext().getString(R.string.tel_number), number, listener);
	}

	public void showBackupSpace() {
		bindItem(
				ContextCompat.getDrawable(context, R.drawable.backup_space),
				null,
				ContextCompat.getDrawable(context, R.drawable.ic_next),
				getContext().getString(R.string.service_space), null, null);
	}

	/**
	 * Passes no leading icon, so bindItem hides image1 for this row.
	 */
	public void showPersonSignature() {
		bindItem(null, null,
				ContextCompat.getDrawable(context, R.drawable.ic_next),
				getContext().getString(R.string.key_personsignature), null,
				null);
	}

	public void showVipLevel() {
		bindItem(null, null,
				ContextCompat.getDrawable(context, R.drawable.ic_next),
				getContext().getString(R.string.vip_level), null, null);
	}

	/**
	 * Shows the personal signature on a single line.
	 */
	public void setupSignItem() {
		// Fixes the content group's height from a dimension and limits the detail line to one line
		// that ends with an ellipsis.
		contentGroup.getLayoutParams().height = (int) getResources()
				.getDimension(R.dimen.personal_sign_item_height);
		detailView.setLines(1);
		detailView.setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * True shows the new-version badge from resources; false removes the badge from the layout.
	 */
	public void setNewIndicator(boolean isNewVer) {
		if (isNewVer) {
			statusIcon.setImageDrawable(AppUtils
					.getDrawableByResId(R.string.dr_ic_personal_new));
			statusIcon.setVisibility(View.VISIBLE);
		} else {
			statusIcon.setVisibility(View.GONE);
		}

	}

	public void setDetail(String detail) {
		if (!TextUtils.isEmpty(detail)) {
			detailView.setText(detail);
			detailView.setVisibility(View.VISIBLE);
		} else {
			detailView.setVisibility(View.GONE);
		}
	}

	public void setDividerVisible(boolean isVisible) {
		if (isVisible) {
			divider.setVisibility(View.VISIBLE);
		} else {
			// Uses INVISIBLE rather than GONE so the divider keeps its space and the row height
			// does not change.
			divider.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Null or empty text hides the line entirely instead of showing a blank line.
	 */
	public void setSummary(CharSequence summary) {
		if (TextUtils.isEmpty(summary)) {
			summaryView.setVisibility(View.GONE);
		} else {
			summaryView.setText(summary);
			summaryView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Passes no arrow and no listener, so the row gets a click handler only if an earlier binding
	 * set one.
	 */
	public void setIdType(String email) {

		bindItem(ContextCompat.getDrawable(context, R.drawable.ic_id), null,
				null, getContext().getString(R.string.account_id), email, null);
	}

	public void setServiceType(final ItemClickListener listener) {
		bindItem(ContextCompat.getDrawable(context, R.drawable.ic_service),
				null,
				ContextCompat.getDrawable(context, R.drawable.ic_next),
				getContext().getString(R.string.hc_orders_list_title), null,
				listener);

	}
}
