/*
 * Placement for in-feed ads that carries styling options: colours, text sizes and fonts for the
 * frame, call-to-action button, ad label and advertiser text, plus full-width and timer flags.
 * Most colours come in pairs whose names end in Infeed and Headline. Every value is a plain field
 * with a default set at construction and changed only by its setter. getContainer hands this
 * placement to each new container, which can read these values, and loading from an ORTB string
 * goes through the base class's newORTBRequest.
 */
package com.calsavex.ads.placements;

import android.graphics.Color;
import android.graphics.Typeface;

import com.calsavex.ads.ads.AdUnitType;
import com.calsavex.ads.containers.InfeedContainer;

public class InfeedPlacement extends Placement implements InlinePlacementInterface {
	/**
	 * Both layout flags start false until a setter turns them on.
	 */
	private boolean fullWidth = false;
	private boolean showTimer = false;
	/**
	 * Colours are packed ARGB ints as defined by android.graphics.Color.
	 */
	private int frameBackgroundInfeedColor = Color.WHITE;
	private int frameBackgroundHeadlineColor = Color.WHITE;
	/**
	 * parseColor reads the "#RRGGBB" string into an opaque ARGB int once, when the placement is
	 * constructed.
	 */
	private int ctaButtonInfeedColor = Color.parseColor("#75B434");
	private int ctaButtonHeadlineColor = Color.parseColor("#63AA1C");
	private int ctaButtonContourInfeedColor = Color.parseColor("#75B434");
	private int ctaButtonContourHeadlineColor = Color.parseColor("#63AA1C");
	private int ctaButtonTextInfeedColor = Color.WHITE;
	/**
	 * Sizes are stored and returned unchanged; this class applies no unit or range check.
	 */
	private float ctaButtonTextSize = 16;
	private int ctaButtonTextHeadlineColor = Color.WHITE;
	/**
	 * Fonts stay null until set, and their getters then return null.
	 */
	private Typeface ctaButtonTextFont;
	private int adLabelTextInfeedColor = Color.GRAY;
	private int adLabelTextHeadlineColor = Color.GRAY;
	private float adLabelTextSize = 14;
	private Typeface adLabelTextFont;
	private int advertiserTextColor = Color.GRAY;
	private float advertiserTextSize = 14;
	private Typeface advertiserTextFont;
	private int bottomLineColor = Color.GRAY;


	public InfeedPlacement(String id, String name) {
		// The base constructor does not set type, so it is assigned here after super returns.
		super(id, name);

		type = AdUnitType.INFEED;
	}

	public int getAdLabelTextHeadlineColor() {
		return adLabelTextHeadlineColor;
	}

	public int getAdLabelTextInfeedColor() {
		return adLabelTextInfeedColor;
	}

	public float getAdLabelTextSize() {
		return adLabelTextSize;
	}

	public Typeface getAdLabelTextFont() {
		return adLabelTextFont;
	}

	public int getAdvertiserTextColor() {
		return advertiserTextColor;
	}

	public float getAdvertiserTextSize() {
		return advertiserTextSize;
	}

	public int getBottomLineColor() {
		return bottomLineColor;
	}

	public int getCtaButtonContourHeadlineColor() {
		return ctaButtonContourHeadlineColor;
	}

	public int getCtaButtonContourInfeedColor() {
		return ctaButtonContourInfeedColor;
	}

	public int getCtaButtonHeadlineColor() {
		return ctaButtonHeadlineColor;
	}

	public int getCtaButtonInfeedColor() {
		return ctaButtonInfeedColor;
	}

	public float getCtaButtonTextSize() {
		return ctaButtonTextSize;
	}

	public int getCtaButtonTextHeadlineColor() {
		return ctaButtonTextHeadlineColor;
	}

	public int getCtaButtonTextInfeedColor() {
		return ctaButtonTextInfeedColor;
	}

	public Typeface getCtaButtonTextFont() {
		return ctaButtonTextFont;
	}

	public int getFrameBackgroundHeadlineColor() {
		return frameBackgroundHeadlineColor;
	}

	public int getFrameBackgroundInfeedColor() {
		return frameBackgroundInfeedColor;
	}

	public boolean isFullWidth() {
		return fullWidth;
	}

	public boolean isShowTimer() {
		return showTimer;
	}

	public Typeface getAdvertiserTextFont() {
		return advertiserTextFont;
	}

	/**
	 * These Integer setters auto-unbox into int fields, so passing null throws
	 * NullPointerException.
	 */
	public void setAdLabelTextHeadlineColor(Integer adLabelTextHeadlineColor) {
		this.adLabelTextHeadlineColor = adLabelTextHeadlineColor;
	}

	public void setAdLabelTextInfeedColor(Integer adLabelTextInfeedColor) {
		this.adLabelTextInfeedColor = adLabelTextInfeedColor;
	}

	public void setAdLabelTextSize(float adLabelTextSize) {
		this.adLabelTextSize = adLabelTextSize;
	}

	public void setAdLabelTextFont(Typeface adLabelTextFont) {
		this.adLabelTextFont = adLabelTextFont;
	}

	/**
	 * Takes a primitive int, unlike the Integer colour setters, so null cannot be passed.
	 */
	public void setAdvertiserTextColor(int advertiserTextColor) {
		this.advertiserTextColor = advertiserTextColor;
	}

	public void setAdvertiserTextSize(float advertiserTextSize) {
		this.advertiserTextSize = advertiserTextSize;
	}

	public void setAdvertiserTextFont(Typeface advertiserTextFont) {
		this.advertiserTextFont = advertiserTextFont;
	}

	public void setBottomLineColor(int bottomLineColor) {
		this.bottomLineColor = bottomLineColor;
	}

	public void setCtaButtonContourHeadlineColor(Integer ctaButtonContourHeadlineColor) {
		this.ctaButtonContourHeadlineColor = ctaButtonContourHeadlineColor;
	}

	public void setCtaButtonContourInfeedColor(Integer ctaButtonContourInfeedColor) {
		this.ctaButtonContourInfeedColor = ctaButtonContourInfeedColor;
	}

	public void setCtaButtonHeadlineColor(Integer ctaButtonHeadlineColor) {
		this.ctaButtonHeadlineColor = ctaButtonHeadlineColor;
	}

	public void setCtaButtonInfeedColor(Integer ctaButtonInfeedColor) {
		this.ctaButtonInfeedColor = ctaButtonInfeedColor;
	}

	public void setCtaButtonTextSize(float ctaButtonTextSize) {
		this.ctaButtonTextSize = ctaButtonTextSize;
	}

	public void setCtaButtonTextHeadlineColor(Integer ctaButtonTextHeadlineColor) {
		this.ctaButtonTextHeadlineColor = ctaButtonTextHeadlineColor;
	}

	public void setCtaButtonTextInfeedColor(Integer ctaButtonTextInfeedColor) {
		this.ctaButtonTextInfeedColor = ctaButtonTextInfeedColor;
	}

	public void setCtaButtonTextFont(Typeface ctaButtonTextFont) {
		this.ctaButtonTextFont = ctaButtonTextFont;
	}

	public void setFrameBackgroundHeadlineColor(Integer frameBackgroundHeadlineColor) {
		this.frameBackgroundHeadlineColor = frameBackgroundHeadlineColor;
	}

	public void setFrameBackgroundInfeedColor(Integer frameBackgroundInfeedColor) {
		this.frameBackgroundInfeedColor = frameBackgroundInfeedColor;
	}

	public void setFullWidth(boolean fullWidth) {
		this.fullWidth = fullWidth;
	}

	public void setShowTimer(boolean showTimer) {
		this.showTimer = showTimer;
	}


	public void loadInfeedFromORTB(String ortb, OnORTBLoadListener listener) {
		// The string goes through the base class's ORTB flow, which stores the request and starts
		// loading only when parsing reports no error.
		this.newORTBRequest(ortb, listener);
	}

	@Override
	public InfeedContainer getContainer(String scopeName) {
		// Each call builds a new container around this same placement object.
		return new InfeedContainer(this, scopeName);
	}
}
