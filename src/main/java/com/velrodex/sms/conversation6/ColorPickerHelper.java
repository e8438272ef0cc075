/*
 * Reads and writes per-contact custom bubble colors and decides whether group colored bubbles
 * apply to a conversation. Custom colors are stored in the default SharedPreferences as a JSON map
 * from integer to integer. Reads try a skin-specific key first and fall back to a public
 * per-contact key, while saving and removing touch only the skin-specific key. The group-bubble
 * checks consult either a bubble definition from BubbleManager or a string value from the theme
 * skin, depending on whether a bubble page is in use. The helper also opens the color picker and
 * an information dialog, and keeps no state of its own.
 */
package com.velrodex.sms.conversation6;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.dialog.ColorPickerDialog;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.privacy.PhoneUtils;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.ThemeSkinUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.velrodex.sms.ui.conversation.utils.MoshiIntMapAdapter;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.BubbleManager;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.SourceDebugExtension;
import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SourceDebugExtension("SMAP\nColorPickerHelper.kt\nKotlin\n*S Kotlin\n*F\n+ 1 ColorPickerHelper.kt\ncom/velrodex/sms/ui/conversation/utils/ColorPickerHelper\n+ 2 _Collections.kt\nkotlin/collections/CollectionsKt___CollectionsKt\n*L\n1#1,342:1\n1863#2,2:343\n*S KotlinDebug\n*F\n+ 1 ColorPickerHelper.kt\ncom/velrodex/sms/ui/conversation/utils/ColorPickerHelper\n*L\n334#1:343,2\n*E\n")
public final class ColorPickerHelper {
   @NotNull
   private static final String LOG_TAG = "ColorPickerHelper";
   @NotNull
   public static final String CUSTOM_BUBBLE_COLOR_KEY = "custom_bubble_color_key";
   @NotNull
   public static final String GROUP_COLOR_BUBBLE_STYLE = "group_color_bubble_style";
   @NotNull
   public static final String ENABLE_GROUP_COLOR_BUBBLE = "enable_group_color_bubble";
   public static final int STYLE_SOLID = 1;
   public static final int STYLE_GRADIENT = 0;
   public static final int STYLE_NONE = 0;
   public static final int STYLE_OUTLINE = 1;
   public static final int STYLE_STRIPED = 2;
   public static final int STYLE_DOTTED = 3;
   public static final boolean DEFAULT_SWITCH_STATE = false;
   public static final int SWITCH_ON = 1;
   public static final int SWITCH_OFF = 2;
   /**
    * Shared singleton. The constructor is private, so callers go through this instance.
    */
   @NotNull
   public static final ColorPickerHelper INSTANCE = new ColorPickerHelper();

   private ColorPickerHelper() {
   }

   @NotNull
   public final Map<Integer, Integer> getCustomBubbleColorMap(@Nullable String contact, @NotNull String skinPageName) {
      Intrinsics.checkNotNullParameter(skinPageName, "skinPageName");
      SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
      String skinKey = ThemeSkinUtil.getCustomKeyWithSkin("custom_bubble_color_key", contact, skinPageName);
      String publicKey = ThemeSkinUtil.getKeyWithSuffix("custom_bubble_color_key", contact);
      // The skin-specific value wins; the public value is the fallback.
      String jsonStr = prefs.getString(skinKey, prefs.getString(publicKey, (String)null));
      if (jsonStr == null) {
         return new LinkedHashMap();
      } else {
         try {
            AppLog.logMessage("ColorPickerHelper", "getCustomBubbleColorMapForGroup JSON: " + jsonStr);
            // MoshiIntMapAdapter is registered so that an adapter for Map<Integer, Integer> can be
            // resolved. The save method builds the same adapter, so a saved map reads back with
            // the same key and value types.
            Map resultMap = (Map)new Moshi.Builder().add(new MoshiIntMapAdapter()).build()
                    .adapter(Types.newParameterizedType(Map.class, Integer.class, Integer.class)).fromJson(jsonStr);
            return (Map<Integer,Integer>)(resultMap != null ? MapsKt.toMutableMap(resultMap) : new LinkedHashMap());
         } catch (Exception e) {
            e.printStackTrace();
            return new LinkedHashMap();
         }
      }
   }

   // Default-argument bridge: bit 2 of the mask selects the default color.
   public static void showColorPickerDefault(ColorPickerHelper helper, Context context, int color, kotlin.jvm.functions.Function1 colorSelect, int mask, Object marker) {
      if ((2 & mask) != 0) {
         color = ContextCompat.getColor(context, ResourceIds.color.hue_color1);
      }

      helper.showColorPicker(context, color, colorSelect);
   }

   @Nullable
   public final List<Integer> getGroupBubbleColors(@Nullable String contact, @Nullable String themeSkinName, @Nullable String bubbleNameOrJSON, int bubbleType) {
      if (bubbleType == 2) {
         return TextUtils.isEmpty(bubbleNameOrJSON) ? BubbleManager.getInstance().resolveBubble(contact, themeSkinName).getGroupColorFulBubbleList() : BubbleManager.getInstance().parseBubble(bubbleNameOrJSON).getGroupColorFulBubbleList();
      } else {
         String pickerColorsName = MmsApp.getAppContext().getString(ResourceIds.string.array_group_bubble_color_picker_col);
         Intrinsics.checkNotNullExpressionValue(pickerColorsName, "getString(...)");
         int[] colors = ThemeSkinUtil.getInstance().getIntArrayFromSkinPageByName(pickerColorsName, themeSkinName);
         return colors == null ? null : ArraysKt.toList(colors);
      }
   }

   // Default-argument bridge: bits 2 and 4 of the mask null out the optional arguments.
   public static List getGroupBubbleColorsDefault(ColorPickerHelper helper, String contact, String themeSkinName, String bubbleNameOrJSON, int bubbleType, int mask, Object marker) {
      if ((2 & mask) != 0) {
         themeSkinName = null;
      }

      if ((4 & mask) != 0) {
         bubbleNameOrJSON = null;
      }

      return helper.getGroupBubbleColors(contact, themeSkinName, bubbleNameOrJSON, bubbleType);
   }

   /**
    * Passes two gates in order: the theme or bubble must enable group colors, and then the user's
    * stored switch must be on. A bubble type of "withskin" or an empty type means a skin page, so
    * the skin name is judged instead of the bubble type.
    */
   public final boolean isGroupBubbleColorSwitchOn(@NotNull Context context, @Nullable String contact) {
      Intrinsics.checkNotNullParameter(context, "context");
      String skinName = ThemeSkinUtil.getInstance().getCovSkinName(contact);
      String bubbleType = AppPrefs.getBubbleType(context, contact, skinName);
      boolean isBubblePage = !Intrinsics.areEqual(bubbleType, "withskin") && !TextUtils.isEmpty(bubbleType);
      String judgeData = isBubblePage ? bubbleType : skinName;
      AppLog.logMessage("ColorPickerHelper", "getGroupBubbleColorSwitch phone:" + contact + " themeSkinName: " + skinName + "  colorfulBubbleType: " + bubbleType + " isBubblePage: " + isBubblePage + " judgeData: " + judgeData);
      // On the skin path this throws if the conversation has no skin name.
      Intrinsics.checkNotNull(judgeData);
      if (!this.isGroupBubbleEnabledForTheme(judgeData, isBubblePage)) {
         return false;
      } else {
         SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
         String skinKey = ThemeSkinUtil.getCovCustomKeyWithSkin(AppPrefs.groupBubbleColorfulKey, contact);
         String publicKey = ThemeSkinUtil.getKeyWithSuffix(AppPrefs.groupBubbleColorfulKey, contact);
         AppLog.logMessage("ColorPickerHelper", "getGroupBubbleColorSwitch publicKey: " + publicKey);
         // With a non-empty contact, the skin-specific key is read with the public key as its
         // default. A null or empty contact reads only the public key. Both paths default to
         // false.
         return contact != null && contact.length() != 0 ? prefs.getBoolean(skinKey, prefs.getBoolean(publicKey, false)) : prefs.getBoolean(publicKey, false);
      }
   }

   /**
    * Same decision as isGroupBubbleEnabledForTheme, except that on a bubble page the bubble is
    * resolved from the contact and page name instead of being parsed from a string.
    */
   public final boolean isGroupBubbleEnabledForPage(@Nullable String contact, @NotNull String themeSkinPageName, boolean isBubblePage) {
      Intrinsics.checkNotNullParameter(themeSkinPageName, "themeSkinPageName");
      if (isBubblePage) {
         return BubbleManager.getInstance().resolveBubble(contact, themeSkinPageName).getEnableGroupColorBubble() == 1;
      } else {
         String value = ThemeSkinUtil.getInstance().getSkinStringByName(MmsApp.getAppContext(), themeSkinPageName, "enable_group_color_bubble");
         Integer enabled;
         if (value != null) {
            enabled = StringsKt.toIntOrNull(value);
         } else {
            enabled = null;
         }

         // Only an exact 1 enables the feature. For example, "1" gives true, while "2", "yes" or a
         // missing value give false.
         return enabled != null && enabled == 1;
      }
   }

   /**
    * The string is parsed as a bubble definition when isBubblePage is true and treated as a skin
    * name otherwise.
    */
   public final boolean isGroupBubbleEnabledForTheme(@NotNull String themeNameOrBubbleJson, boolean isBubblePage) {
      Intrinsics.checkNotNullParameter(themeNameOrBubbleJson, "themeNameOrBubbleJson");
      if (isBubblePage) {
         return BubbleManager.getInstance().parseBubble(themeNameOrBubbleJson).getEnableGroupColorBubble() == 1;
      } else {
         String value = ThemeSkinUtil.getInstance().getSkinStringByName(MmsApp.getAppContext(), themeNameOrBubbleJson, "enable_group_color_bubble");
         Integer enabled;
         if (value != null) {
            enabled = StringsKt.toIntOrNull(value);
         } else {
            enabled = null;
         }

         return enabled != null && enabled == 1;
      }
   }

   /**
    * Returns the configured style, with -1 mapped to 0.
    */
   public final int getGroupColorBubbleStyle2(@NotNull String phone, @NotNull String themeSkinPageName, boolean isBubblePage) {
      Intrinsics.checkNotNullParameter(phone, "phone");
      Intrinsics.checkNotNullParameter(themeSkinPageName, "themeSkinPageName");
      if (isBubblePage) {
         int style = BubbleManager.getInstance().resolveBubble(phone, themeSkinPageName).getGroupColorBubbleStyle();
         return style == -1 ? 0 : style;
      } else {
         String value = ThemeSkinUtil.getInstance().getSkinStringByName(MmsApp.getAppContext(), themeSkinPageName, "group_color_bubble_style");
         Integer style;
         if (value != null) {
            style = StringsKt.toIntOrNull(value);
         } else {
            style = null;
         }

         // Traces: "2" returns 2, "-1" falls through to 0, and a missing or non-numeric value also
         // returns 0.
         if (style == null || style != -1) {
            if (style != null) {
               return style.intValue();
            }
         }

         return 0;
      }
   }

   public final int getGroupPhoneColor(@NotNull String phone, @NotNull String groupPhone) {
      Intrinsics.checkNotNullParameter(phone, "phone");
      Intrinsics.checkNotNullParameter(groupPhone, "groupPhone");
      // Empty segments, as in "a;;b", still take a position, so they shift later indexes.
      List members = StringsKt.split(groupPhone, new String[]{";"}, false, 0);
      Iterator iterator = CollectionsKt.withIndex(members).iterator();

      // The color index is the member's position in the group list.
      while(iterator.hasNext()) {
         IndexedValue indexedMember = (IndexedValue)iterator.next();
         if (PhoneUtils.isSamePhone((String)indexedMember.getValue(), phone)) {
            // Returns the zero-based position of the first matching member. For example, with
            // "a;b;c" and phone b the result is 1, and with no match it is -1.
            return indexedMember.getIndex();
         }
      }

      return -1;
   }

   public final void removeCustomBubbleColorMap(@Nullable String contact, @NotNull String skinPageName) {
      Intrinsics.checkNotNullParameter(skinPageName, "skinPageName");
      // Only the skin-specific key is removed. A value stored under the public key still comes
      // back from getCustomBubbleColorMap afterwards.
      String key = ThemeSkinUtil.getCustomKeyWithSkin("custom_bubble_color_key", contact, skinPageName);
      SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
      SharedPreferences.Editor editor = prefs.edit();
      editor.remove(key);
      editor.commit();
   }

   public final void saveCustomBubbleColorMap(@Nullable String contact, @NotNull String skinPageName, @NotNull Map<Integer, Integer> colorMap) {
      Intrinsics.checkNotNullParameter(skinPageName, "skinPageName");
      Intrinsics.checkNotNullParameter(colorMap, "colorMap");
      SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
      SharedPreferences.Editor editor = prefs.edit();
      String key = ThemeSkinUtil.getCustomKeyWithSkin("custom_bubble_color_key", contact, skinPageName);
      JsonAdapter colorMapAdapter = new Moshi.Builder().add(new MoshiIntMapAdapter()).build()
              .adapter(Types.newParameterizedType(Map.class, Integer.class, Integer.class));
      AppLog.logMessage("ColorPickerHelper", "saveCustomBubbleColorMap colorMap: " + colorMap);
      String jsonString = colorMapAdapter.toJson(colorMap);
      AppLog.logMessage("ColorPickerHelper", "saveCustomBubbleColorMap JSON: " + jsonString);
      editor.putString(key, jsonString);
      // commit writes synchronously, so the caller blocks until the map is stored.
      editor.commit();
   }

   public final void showColorPicker(@NotNull Context context, int defColor, @NotNull kotlin.jvm.functions.Function1<? super Integer, Unit> colorSelect) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(colorSelect, "colorSelect");
      ColorPickerDialog picker = new ColorPickerDialog(context, defColor);
      // colorSelect receives the color the user picks in the dialog.
      picker.show(colorSelect);
   }

   /**
    * The confirm button has no action of its own.
    */
   private static final void onNoGroupColorBubbleConfirm(DialogInterface dialog, int id) {
   }

   public final void showNoGroupColorBubbleDialog(@NotNull Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      // Informational dialog with a title, a message and a single confirm button.
      ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
      builder.setTitle(ResourceIds.string.bind_alert_title);
      builder.setMessage(ResourceIds.string.str_no_group_color_bubble_msg);
      builder.positiveButton(context.getString(ResourceIds.string.main_confirm), (dialog, id) -> onNoGroupColorBubbleConfirm(dialog, id));
      builder.show2();
   }
}
