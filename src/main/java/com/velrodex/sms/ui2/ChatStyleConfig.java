/*
 * Holds the chat screen's style settings as static fields, which load fills for one skin name and
 * which keep their values until the next load. load first picks a SkinHost: the context when it
 * implements one, otherwise a new ThemeResources whose colors serve as skin defaults. Each setting
 * then comes from an AppPrefs getter keyed by the skin name, or from the default SharedPreferences
 * for the few global keys. Last, the bubble style from BubbleHelper decides whether the four
 * gradient colors and their two flags are loaded.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.base.ThemeResources;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class ChatStyleConfig {
	/**
	 * load returns at once, changing no field, when the skin name equals this marker ignoring
	 * case.
	 */
	public static String initMarker = "$$$init###!"; 
	public static String fontName;
	public static String fontNameAlt;
	public static String dateFormat;
	public static String nameFormat;
	public static String timeFormat;
	public static String signature;
	public static String wallpaper;
	public static int dateColor;
	public static int incomingBubbleColor;
	public static int outgoingBubbleColor;
	public static int incomingListColor;
	public static int outgoingListColor;
	public static String messageFontSize;
	public static int messageFontScale;
	public static String dateColorText;
	
	public static int unusedColorA;
	public static int unusedColorB;
	public static int unusedSizeA;
	public static int unusedSizeB;
	
	public static int incomingListFontColor;
	public static int outgoingListFontColor;
	public static int outgoingListDateColor;
	
	public static boolean useCbConfig;
	public static boolean useCbColors;
	public static int cbPrimary;
	public static int cbSecondary;
	public static int cbTertiary;
	public static int cbQuaternary;
	
	public static boolean showName;
	public static boolean enableSmiley;
	public static boolean showAvatar;
	
	public static boolean useCustomBubble;
	
	public static BubbleHelper.BubbleStyle cbStyle;

	/**
	 * A null or empty skinName is compared as "", so it never matches the non-empty marker and is
	 * loaded like any other name.
	 */
	public static void load(Context context,String skinName) {
		if (ChatStyleConfig.isSameIgnoreCase(ChatStyleConfig.initMarker,  skinName)) return;
		SkinHost skinHost;
		// Only the three bubble and date colors and the bubble style read the skin host, so a
		// plain Context still gets colors from ThemeResources.
		if (context instanceof SkinHost) {
			skinHost = (SkinHost) context;
		} else {
			skinHost = new ThemeResources(); 
		}
		
		ChatStyleConfig.fontName = AppPrefs.getFontPackName( context,  skinName);
		ChatStyleConfig.fontNameAlt = AppPrefs.getPrefFontFile( context,  skinName);
		ChatStyleConfig.dateColorText = AppPrefs.getFontSize2( context,  skinName); 
		ChatStyleConfig.dateFormat = AppPrefs.getOutgoingFont(context, skinName);
		ChatStyleConfig.nameFormat = AppPrefs.getIncomingFont(context, skinName);
		ChatStyleConfig.timeFormat = AppPrefs.getConversationDateFont(context, skinName);
		ChatStyleConfig.signature =   AppPrefs.getStringPref( context, skinName);
		// The showName, enableSmiley and messageFontSize keys read here take no skin name, so they
		// are shared by every skin.
		final SharedPreferences skin_prefs = CommonUtils.getDefaultPreferences(context);
		ChatStyleConfig.showName = skin_prefs.getBoolean("pkey_bubble_showname", false);
		
		// The third argument is the skin host's color for the matching resource, so each skin
		// brings its own value to the getter.
		ChatStyleConfig.dateColor = AppPrefs.getDateTimeColor( context, skinName,skinHost.getColorEx(ResourceIds.StringRes.col_conversation_date_text_color));
		ChatStyleConfig.incomingBubbleColor = AppPrefs.getRecBubbleColor( context,  skinName,skinHost.getColorEx(ResourceIds.StringRes.col_conversation_incoming_bubble_color)) ;
		ChatStyleConfig.outgoingBubbleColor  = AppPrefs.getSendBubbleColor( context,  skinName,skinHost.getColorEx(ResourceIds.StringRes.col_conversation_outgoing_bubble_color)) ;
		// These list colors instead pass an int parsed from a string resource, not the skin host's
		// color, so they do not change with the SkinHost.
		ChatStyleConfig.incomingListColor =   AppPrefs.getDatetimeColorDefault( context, AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_conversation_incoming_list_color), skinName)  ;
		ChatStyleConfig.outgoingListColor =  AppPrefs.getSendBackgroundColor( context, AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_conversation_outgoing_list_color), skinName)  ;
		ChatStyleConfig.incomingListFontColor =   AppPrefs.getRecFontColorOrDefault( context, AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_conversation_incoming_list_font_color), skinName)  ;
		ChatStyleConfig.outgoingListFontColor =  AppPrefs.getIntPref( context, AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_conversation_outgoing_list_font_color), skinName)  ;
		ChatStyleConfig.enableSmiley     = skin_prefs.getBoolean("pref_key_enable_smiley", true);
		ChatStyleConfig.showAvatar =  AppPrefs.isBubbleShowDate(context, skinName); 
		ChatStyleConfig.outgoingListDateColor =  AppPrefs.getDatetimeFontColor(context,  AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_conversation_outgoing_list_date_color), skinName)  ;
		ChatStyleConfig.wallpaper = AppPrefs.getContactPictureMode(context, skinName);
		// null is passed in place of skinName, so this flag is not read per skin.
		ChatStyleConfig.useCustomBubble =  AppPrefs.isBubbleTransposed(  context, null);
		ChatStyleConfig.messageFontSize = skin_prefs.getString("pkey_msg_font_size", "normal");
		ChatStyleConfig.messageFontScale = AppPrefs.getSimIntPref( context,  skinName);
		
		// toString is called on the result below, so loadBubbleStyle must return a non-null style
		// here.
		BubbleHelper.BubbleStyle skinStyle = BubbleHelper.loadBubbleStyle(context, skinName, skinHost,false);
		ChatStyleConfig.cbStyle =skinStyle;  
		AppLog.logMessage("", "cbconfig:" + skinStyle.toString());
		// The four cb colors are set, and both flags turned on, only for gradient styles. For other styles
		// both flags are false and the colors keep whatever an earlier load left.
		useCbConfig = false;
		useCbColors = false;
		if (skinStyle.isGradient()) {
			useCbConfig = true;
			ChatStyleConfig.cbPrimary = AppPrefs.getRecStartColor(context, skinName, skinStyle.recBgStartColor);
			ChatStyleConfig.cbSecondary = AppPrefs.getRecEndColor(context, skinName, skinStyle.recBgEndColor);
			useCbColors = true;
			ChatStyleConfig.cbTertiary = AppPrefs.getSendStartColor(context, skinName, skinStyle.sendBgStartColor );
			ChatStyleConfig.cbQuaternary = AppPrefs.getSendEndColor(context, skinName, skinStyle.sendBgEndColor);
			
		}

	}
	
	/**
	 * Null and empty are both treated as "", so (null, "") gives true; otherwise it is a
	 * case-insensitive match, so "Abc" and "aBC" give true.
	 */
	public static boolean isSameIgnoreCase(String markerSkin, String skinName) {
		if (TextUtils.isEmpty(skinName)) skinName = "";
		return skinName.equalsIgnoreCase(TextUtils.isEmpty(markerSkin) ? "": markerSkin);
	}
	 
}
