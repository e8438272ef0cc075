/*
 * Draws one small dot per ViewPager page in a centered horizontal row and animates the dot of the
 * selected page. Sizes, margins, animators and backgrounds come from XML attributes or
 * applyConfig, with -1 or 0 standing for unset. applyDefaults fills in those gaps and builds four
 * animators. setViewPager builds the dots and hooks an internal page listener and an adapter
 * observer. The observer rebuilds every dot when the data changes, and the page listener swaps
 * backgrounds and plays the in and out animators between the old and new dot. currentPosition
 * holds the highlighted index between page changes.
 */
package com.velrodex.sms.localmedia.views;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import androidx.annotation.AnimatorRes;
import androidx.annotation.DrawableRes;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.velrodex.app.nextsms.R;
import com.velrodex.resources.styleable.StyleableAttrs;

public class CircleIndicator extends LinearLayout
{

  Animator inAnimator;
  Animator outAnimator;
  int indicatorBackgroundRes = R.drawable.white_radius;
  int indicatorUnselectedBackgroundRes = R.drawable.white_radius;
  ViewPager viewPager;
  private static final int DEFAULT_SIZE_DP = 5;
  /**
   * -1 means unset; applyDefaults replaces any negative value with 5 dp.
   */
  private int indicatorMargin = -1;
  private int indicatorWidth = -1;
  private int mIndicatorHeight = -1;
  private int animatorRes = R.animator.scale_with_alpha;
  private int animatorReverseRes = 0;
  private Animator immediateInAnimator;
  private Animator immediateOutAnimator;
  /**
   * -1 before the first selection; getChildAt(-1) returns null, so there is no old dot to animate
   * out.
   */
  int currentPosition = -1;

  private final ViewPager.OnPageChangeListener mInternalPageChangeListener = new ViewPager.OnPageChangeListener()
  {
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    public void onPageScrollStateChanged(int state)
    {
    }

    // Finishes any running animation at once before retargeting, because each animator is a single
    // instance shared by every dot.
    public void onPageSelected(int position)
    {
      if (CircleIndicator.this.viewPager.getAdapter() == null) {
        return;
      }

      if (CircleIndicator.this.outAnimator.isRunning()) {
        CircleIndicator.this.outAnimator.end();
        CircleIndicator.this.outAnimator.cancel();
      }

      if (CircleIndicator.this.inAnimator.isRunning()) {
        CircleIndicator.this.inAnimator.end();
        CircleIndicator.this.inAnimator.cancel();
      }

      View currentIndicator;
      if ((currentIndicator = CircleIndicator.this.getChildAt(CircleIndicator.this.currentPosition)) != null) {
        currentIndicator.setBackgroundResource(CircleIndicator.this.indicatorUnselectedBackgroundRes);
        CircleIndicator.this.outAnimator.setTarget(currentIndicator);
        CircleIndicator.this.outAnimator.start();
      }

      View selectedIndicator = CircleIndicator.this.getChildAt(position);
      if (selectedIndicator != null) {
        selectedIndicator.setBackgroundResource(CircleIndicator.this.indicatorBackgroundRes);
        CircleIndicator.this.inAnimator.setTarget(selectedIndicator);
        CircleIndicator.this.inAnimator.start();
      }
      CircleIndicator.this.currentPosition = position;
    }
  };
  /**
   * Any adapter change, such as a new page count, rebuilds the dots from scratch.
   */
  private DataSetObserver dataSetObserver1 = new DataSetObserver()
  {
    public void onChanged()
    {
      CircleIndicator.this.createIndicators();
    }
  };

  public CircleIndicator(Context context)
  {
    super(context);
    init(context, null);
  }

  public CircleIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs)
  {
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER);
    readAttributes(context, attrs);
    applyDefaults(context);
  }

  /**
   * Style indices 0 to 6 are width, height, margin, animator, reverse animator, selected
   * background and unselected background; the unselected background defaults to the selected one.
   */
  private void readAttributes(Context context, AttributeSet attrs) {
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.CircleIndicator);
      this.indicatorWidth = typedArray.getDimensionPixelSize(0, -1);
      this.mIndicatorHeight = typedArray.getDimensionPixelSize(1, -1);
      this.indicatorMargin = typedArray.getDimensionPixelSize(2, -1);
      this.animatorRes = typedArray.getResourceId(3, R.animator.scale_with_alpha);
      this.animatorReverseRes = typedArray.getResourceId(4, 0);
      this.indicatorBackgroundRes = typedArray.getResourceId(5, R.drawable.white_radius);
      this.indicatorUnselectedBackgroundRes = typedArray.getResourceId(6, this.indicatorBackgroundRes);

      typedArray.recycle();
    }
  }

  public void configureIndicator(int indicatorWidth, int indicatorHeight, int indicatorMargin)
  {
    applyConfig(indicatorWidth, indicatorHeight, indicatorMargin, R.animator.scale_with_alpha, 0, R.drawable.white_radius, R.drawable.white_radius);
  }

  /**
   * Rebuilds the animators through applyDefaults but leaves any dots already created alone; they
   * change only at the next createIndicators.
   */
  public void applyConfig(int indicatorWidth, int indicatorHeight, int indicatorMargin, @AnimatorRes int animatorId, @AnimatorRes int animatorReverseId, @DrawableRes int indicatorBackgroundId, @DrawableRes int indicatorUnselectedBackgroundId)
  {
    this.indicatorWidth = indicatorWidth;
    this.mIndicatorHeight = indicatorHeight;
    this.indicatorMargin = indicatorMargin;
    this.animatorRes = animatorId;
    this.animatorReverseRes = animatorReverseId;
    this.indicatorBackgroundRes = indicatorBackgroundId;
    this.indicatorUnselectedBackgroundRes = indicatorUnselectedBackgroundId;

    applyDefaults(getContext());
  }

  /**
   * Example: at density 2.0 each unset size becomes dpToPx(5) = (int)(10.5) = 10 pixels.
   */
  private void applyDefaults(Context context)
  {
    this.indicatorWidth = (this.indicatorWidth < 0 ? dpToPx(5.0F) : this.indicatorWidth);
    this.mIndicatorHeight = (this.mIndicatorHeight < 0 ? dpToPx(5.0F) : this.mIndicatorHeight);
    this.indicatorMargin = (this.indicatorMargin < 0 ? dpToPx(5.0F) : this.indicatorMargin);

    this.animatorRes = (this.animatorRes == 0 ? R.animator.scale_with_alpha : this.animatorRes);

    this.inAnimator = createInAnimator(context);
    // The zero-duration copies snap newly created dots to their final state without a visible
    // animation.
    this.immediateInAnimator = createInAnimator(context);
    this.immediateInAnimator.setDuration(0L);
    this.outAnimator = createOutAnimator(context);
    this.immediateOutAnimator = createOutAnimator(context);
    this.immediateOutAnimator.setDuration(0L);

    this.indicatorBackgroundRes = (this.indicatorBackgroundRes == 0 ? R.drawable.white_radius : this.indicatorBackgroundRes);

    this.indicatorUnselectedBackgroundRes = (this.indicatorUnselectedBackgroundRes == 0 ? this.indicatorBackgroundRes : this.indicatorUnselectedBackgroundRes);
  }

  private Animator createInAnimator(Context context)
  {
    return AnimatorInflater.loadAnimator(context, this.animatorRes);
  }

  // Without a reverse animator, the in-animator is played backwards via the interpolator
  private Animator createOutAnimator(Context context) {
    Animator animator;
    if (this.animatorReverseRes == 0) {
      animator = AnimatorInflater.loadAnimator(context, this.animatorRes);
      animator.setInterpolator(new IndicatorInterpolator(this));
    } else {
      animator = AnimatorInflater.loadAnimator(context, this.animatorReverseRes);
    }
    return animator;
  }

  /**
   * Nothing is hooked up if the pager or its adapter is null. The listener is removed before
   * adding so repeated calls do not stack it, and the final call highlights the current page
   * immediately.
   */
  public void setViewPager(ViewPager viewpager)
  {
    this.viewPager = viewpager;

    if ((this.viewPager != null) && (this.viewPager.getAdapter() != null)) {
      createIndicators();

      this.viewPager.removeOnPageChangeListener(this.mInternalPageChangeListener);
      this.viewPager.addOnPageChangeListener(this.mInternalPageChangeListener);
      this.viewPager.getAdapter().registerDataSetObserver(this.dataSetObserver1);
      this.mInternalPageChangeListener.onPageSelected(this.viewPager.getCurrentItem());
    }
  }

  @Deprecated
  public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
  {
    // Requires setViewPager to have set a pager first; the given listener is de-duplicated the
    // same way.
    if (this.viewPager == null) {
      throw new NullPointerException("can not find Viewpager , setViewPager first");
    }
    this.viewPager.removeOnPageChangeListener(listener);
    this.viewPager.addOnPageChangeListener(listener);
  }

  /**
   * Expects a pager with an adapter. A count of 0 or less leaves the row empty.
   */
  final void createIndicators()
  {
    removeAllViews();
    int count = this.viewPager.getAdapter().getCount();
    if (count <= 0) {
      return;
    }
    int currentItem = this.viewPager.getCurrentItem();
    for (int i = 0; i < count; i++) {
      if (currentItem == i)
        addIndicator(this.indicatorBackgroundRes, this.immediateInAnimator);
      else
        addIndicator(this.indicatorUnselectedBackgroundRes, this.immediateOutAnimator);
    }
  }

  /**
   * The same immediate animator is reused for each dot, so any run still going is ended before it
   * is pointed at the new view.
   */
  private void addIndicator(@DrawableRes int imageRes, Animator animator)
  {
    if (animator.isRunning()) {
      animator.end();
      animator.cancel();
    }
    View indicator = new View(getContext());
    indicator.setBackgroundResource(imageRes);
    addView(indicator, this.indicatorWidth, this.mIndicatorHeight);

    LayoutParams lp = (LayoutParams)indicator.getLayoutParams();
    lp.leftMargin = this.indicatorMargin;
    lp.rightMargin = this.indicatorMargin;
    indicator.setLayoutParams(lp);
    animator.setTarget(indicator);
    animator.start();
  }

  /**
   * Rounds to the nearest pixel: 5 dp at density 1.5 gives (int)(7.5 + 0.5) = 8.
   */
  public int dpToPx(float dp)
  {
    float density = getResources().getDisplayMetrics().density;

    return (int)(density * dp + 0.5F);
  }

  /**
   * Only affects dots drawn after this call, through createIndicators or a page change.
   */
  public void setIndicatorBackground(int indicatorBackgroundRes) {
    this.indicatorBackgroundRes = indicatorBackgroundRes;
  }

  public void setIndicatorUnselectedBackground(int indicatorUnselectedBackgroundRes) {
    this.indicatorUnselectedBackgroundRes = indicatorUnselectedBackgroundRes;
  }

  /** Plays the in-animator backwards (1 - t) when no reverse animator is set. */
  private static class IndicatorInterpolator implements android.view.animation.Interpolator {
    IndicatorInterpolator(CircleIndicator indicator) {
    }

    /**
     * Reverses time: 0 maps to 1, 0.25 maps to 0.75, and 1 maps to 0.
     */
    @Override
    public float getInterpolation(float value) {
      return Math.abs(1.0f - value);
    }
  }
}
