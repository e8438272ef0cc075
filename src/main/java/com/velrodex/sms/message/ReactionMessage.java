/*
 * Recognises and builds text-message reactions in two shapes: labelled text such as Liked “hi” in
 * English or Spanish, stored as type 2, and a marker form wrapped in hair-space, zero-width-space
 * and zero-width-non-joiner characters, stored as type 1. The one-argument constructor classifies
 * raw text, with matchReactionSet and isAndroidFormat filling emojiBaseU or removed as side
 * effects. parse then pulls out the quoted data, and updateTitle composes title and reactions from
 * emojiBaseU, data and removed. The three-argument constructor goes the other way and builds
 * marker text from an emoji and the quoted data. The static label maps are shared by every
 * instance.
 */
package com.velrodex.sms.message;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.resource.ResourceIds;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Instances are mutable, and the setters store values without re-running any parsing, so title and
 * reactions keep whatever updateTitle last built until they are replaced directly.
 */
public class ReactionMessage {
    // Android reactions are wrapped in invisible hair-space / zero-width markers so they can be parsed back
    private static final String ANDROID_REACTION_FORMAT = "\u200a\u200b{baseU}\u200b to \u201c\u200a{text}\u200a\u201d\u200a";
    /**
     * In the removed variant the emoji sits between two zero-width non-joiners instead of
     * zero-width spaces. Its leading hair space, Removed and first joiner together equal
     * ANDROID_REMOVED_PREFIX, which is how isAndroidFormat and parseAndroid tell the two variants
     * apart.
     */
    private static final String ANDROID_REMOVED_FORMAT = "\u200aRemoved \u200c{baseU}\u200c from \u201c\u200a{text}\u200a\u201d\u200a";
    private static final String CLOSE_QUOTE = "\u201d";
    /**
     * Spaced quotes belong to the marker form only. Labelled texts end with a bare CLOSE_QUOTE,
     * but marker text ends with a hair space after its quote, so it never passes the endsWith
     * check in matchReactionSet.
     */
    private static final String CLOSE_QUOTE_SPACED = "\u200a\u201d\u200a";
    private static final String COLON = ":";
    private static final String DISLIKED_PREFIX = "Disliked “";
    private static final String EMPHASIZED_PREFIX = "Emphasized “";
    public static final String ELLIPSIS = "\u2026";
    private static final String ES_DISLIKED_PREFIX = "No le gustó “";
    private static final String ES_DISLIKE_PREFIX = "No le gusta “";
    private static final String ES_EXCLAIMED_PREFIX = "Exclamó por “";
    private static final String ES_EXCLAIM_PREFIX = "Le sorprende “";
    private static final String ES_LAUGHED_PREFIX = "Le dio risa “";
    private static final String ES_LAUGH_PREFIX = "Le hace gracia “";
    private static final String ES_LIKED_PREFIX = "Le gustó “";
    private static final String ES_LIKE_PREFIX = "Le gusta “";
    private static final String ES_LOVED_PREFIX = "Le encantó “";
    private static final String ES_LOVE_PREFIX = "Le encanta “";
    private static final String ES_NO_LONGER_DISLIKE_PREFIX = "Ya no le disgusta “";
    private static final String ES_NO_LONGER_EXCLAIM_PREFIX = "Ya no le sorprende “";
    private static final String ES_NO_LONGER_LAUGH_PREFIX = "Ya no le hace gracia “";
    private static final String ES_NO_LONGER_LIKE_PREFIX = "Ya no le gusta “";
    private static final String ES_NO_LONGER_LOVE_PREFIX = "Ya no le encanta “";
    private static final String ES_NO_LONGER_QUESTION_PREFIX = "Ya no duda sobre “";
    private static final String ES_QUESTIONED_PREFIX = "Dudó sobre “";
    private static final String ES_QUESTION_PREFIX = "Duda sobre “";
    private static final String ES_REMOVED_DISLIKED_PREFIX = "Dejó de no gustarle “";
    private static final String ES_REMOVED_EXCLAIMED_PREFIX = "Dejó de exclamar por “";
    private static final String ES_REMOVED_LAUGHED_PREFIX = "Dejó de darle risa “";
    private static final String ES_REMOVED_LIKED_PREFIX = "Dejó de gustarle “";
    private static final String ES_REMOVED_LOVED_PREFIX = "Dejó de encantarle “";
    private static final String ES_REMOVED_QUESTIONED_PREFIX = "Dejó de dudar sobre “";
    private static final String FROM_SEPARATOR = " from ";
    private static final String HAIR_SPACE = "\u200a";
    private static final String HAIR_SPACE_ZERO_WIDTH = "\u200a\u200b";
    private static final String LAUGHED_PREFIX = "Laughed at “";
    private static final String LIKED_PREFIX = "Liked “";
    private static final String LOG_TAG = "ReactionMsg";
    private static final String LOVED_PREFIX = "Loved “";
    private static final String OPEN_QUOTE = "\u201c";
    private static final String OPEN_QUOTE_SPACED = "\u201c\u200a";
    private static final String QUESTIONED_PREFIX = "Questioned “";
    private static final String REMOVED_DISLIKE_PREFIX = "Removed a dislike from “";
    private static final String REMOVED_EXCLAMATION_PREFIX = "Removed an exclamation from “";
    private static final String REMOVED_HEART_PREFIX = "Removed a heart from “";
    private static final String REMOVED_LAUGH_PREFIX = "Removed a laugh from “";
    private static final String REMOVED_LIKE_PREFIX = "Removed a like from “";
    private static final String REMOVED_PREFIX = "Removed ";
    private static final String REMOVED_QUESTION_PREFIX = "Removed a question mark from “";
    private static final String ANDROID_REMOVED_PREFIX = "\u200aRemoved \u200c";
    private static final String TO_SEPARATOR = " to ";
    /**
     * The one-argument constructor writes the literals 2, 1 and 0 rather than these constants, so
     * the two must stay equal; isReaction treats any value above 0 as a reaction.
     */
    public static final int TYPE_ANDROID = 1;
    public static final int TYPE_IOS = 2;
    public static final int TYPE_NONE = 0;
    /**
     * Assigned in the static block, with the same value as TYPE_ANDROID.
     */
    public static final int TYPE_REACTION;
    private static final String ZERO_WIDTH_NON_JOINER = "\u200c";
    private static final String ZERO_WIDTH_SPACE = "\u200b";
    /**
     * Maps every English added and removed label to its emoji and is read only by matchEmojiLabel.
     * Like the two lists below it is public, static and mutable, so a change made anywhere affects
     * every later parse.
     */
    public static Map<String, String> EMOJI_BY_LABEL;
    /**
     * Scanned in list order by matchReactionSet: English, Spanish past tense, then Spanish present
     * tense. Every label ends with its only “, so no label can be a prefix of another and at most
     * one label matches a given text; the HashMap iteration order inside each map therefore never
     * changes the result.
     */
    public static List<Map<String, String>> REACTION_LABEL_SETS;
    /**
     * Checked only after no REACTION_LABEL_SETS label matched, and a hit here also sets removed.
     * The Spanish no-longer phrases live here, together with the removed rather than the added
     * reactions.
     */
    public static List<Map<String, String>> REMOVED_LABEL_SETS;
    /**
     * The quoted message the reaction points at: cut from between the quotes when parsing, or
     * passed in when building.
     */
    private String data;
    /**
     * Filled by a label lookup for type 2 or cut from the marker text for type 1.
     */
    private String emojiBaseU;
    /**
     * When true, updateTitle leaves reactions untouched. It starts false and changes only through
     * setGroup, so both constructors always set reactions.
     */
    private boolean group = false;
    /**
     * Set by a removed label or by ANDROID_REMOVED_PREFIX; it selects the Removed wording in
     * updateTitle and the removed format when building.
     */
    private boolean removed;
    private String text;
    private String title;
    /**
     * 0 when the text is not a reaction, otherwise 1 or 2 as chosen in the one-argument
     * constructor; parseIos can reset it to 0.
     */
    private int type;
    private String reactions;

    static {
        TYPE_REACTION = 1;
        Map<String, String> treeMap = new HashMap();
        EMOJI_BY_LABEL = treeMap;
        treeMap.put(LOVED_PREFIX, "\u2764\ufe0f");
        EMOJI_BY_LABEL.put(LIKED_PREFIX, "\ud83d\udc4d");
        EMOJI_BY_LABEL.put(DISLIKED_PREFIX, "\ud83d\udc4e");
        EMOJI_BY_LABEL.put(LAUGHED_PREFIX, "\ud83d\ude04");
        EMOJI_BY_LABEL.put(EMPHASIZED_PREFIX, "\u203c\ufe0f");
        EMOJI_BY_LABEL.put(QUESTIONED_PREFIX, "\u2753");
        EMOJI_BY_LABEL.put(REMOVED_HEART_PREFIX, "\u2764\ufe0f");
        EMOJI_BY_LABEL.put(REMOVED_LIKE_PREFIX, "\ud83d\udc4d");
        EMOJI_BY_LABEL.put(REMOVED_DISLIKE_PREFIX, "\ud83d\udc4e");
        EMOJI_BY_LABEL.put(REMOVED_LAUGH_PREFIX, "\ud83d\ude04");
        EMOJI_BY_LABEL.put(REMOVED_EXCLAMATION_PREFIX, "\u203c\ufe0f");
        EMOJI_BY_LABEL.put(REMOVED_QUESTION_PREFIX, "\u2753");
        REACTION_LABEL_SETS = new ArrayList();
        Map<String, String> enReactions = new HashMap();
        enReactions.put(LOVED_PREFIX, "\u2764\ufe0f");
        enReactions.put(LIKED_PREFIX, "\ud83d\udc4d");
        enReactions.put(DISLIKED_PREFIX, "\ud83d\udc4e");
        enReactions.put(LAUGHED_PREFIX, "\ud83d\ude04");
        enReactions.put(EMPHASIZED_PREFIX, "\u203c\ufe0f");
        enReactions.put(QUESTIONED_PREFIX, "\u2753");
        REACTION_LABEL_SETS.add(enReactions);
        Map<String, String> esReactions = new HashMap();
        esReactions.put(ES_LOVED_PREFIX, "\u2764\ufe0f");
        esReactions.put(ES_LIKED_PREFIX, "\ud83d\udc4d");
        esReactions.put(ES_DISLIKED_PREFIX, "\ud83d\udc4e");
        esReactions.put(ES_LAUGHED_PREFIX, "\ud83d\ude04");
        esReactions.put(ES_EXCLAIMED_PREFIX, "\u203c\ufe0f");
        esReactions.put(ES_QUESTIONED_PREFIX, "\u2753");
        REACTION_LABEL_SETS.add(esReactions);
        Map<String, String> esPresentTenseReactions = new HashMap();
        esPresentTenseReactions.put(ES_LOVE_PREFIX, "\u2764\ufe0f");
        esPresentTenseReactions.put(ES_LIKE_PREFIX, "\ud83d\udc4d");
        esPresentTenseReactions.put(ES_DISLIKE_PREFIX, "\ud83d\udc4e");
        esPresentTenseReactions.put(ES_LAUGH_PREFIX, "\ud83d\ude04");
        esPresentTenseReactions.put(ES_EXCLAIM_PREFIX, "\u203c\ufe0f");
        esPresentTenseReactions.put(ES_QUESTION_PREFIX, "\u2753");
        REACTION_LABEL_SETS.add(esPresentTenseReactions);
        REMOVED_LABEL_SETS = new ArrayList();
        Map<String, String> removedEn = new HashMap();
        removedEn.put(REMOVED_HEART_PREFIX, "\u2764\ufe0f");
        removedEn.put(REMOVED_LIKE_PREFIX, "\ud83d\udc4d");
        removedEn.put(REMOVED_DISLIKE_PREFIX, "\ud83d\udc4e");
        removedEn.put(REMOVED_LAUGH_PREFIX, "\ud83d\ude04");
        removedEn.put(REMOVED_EXCLAMATION_PREFIX, "\u203c\ufe0f");
        removedEn.put(REMOVED_QUESTION_PREFIX, "\u2753");
        REMOVED_LABEL_SETS.add(removedEn);
        Map<String, String> removedEs = new HashMap();
        removedEs.put(ES_REMOVED_LOVED_PREFIX, "\u2764\ufe0f");
        removedEs.put(ES_REMOVED_LIKED_PREFIX, "\ud83d\udc4d");
        removedEs.put(ES_REMOVED_DISLIKED_PREFIX, "\ud83d\udc4e");
        removedEs.put(ES_REMOVED_LAUGHED_PREFIX, "\ud83d\ude04");
        removedEs.put(ES_REMOVED_EXCLAIMED_PREFIX, "\u203c\ufe0f");
        removedEs.put(ES_REMOVED_QUESTIONED_PREFIX, "\u2753");
        REMOVED_LABEL_SETS.add(removedEs);
        Map<String, String> removedEsNoLonger = new HashMap();
        removedEsNoLonger.put(ES_NO_LONGER_LOVE_PREFIX, "\u2764\ufe0f");
        removedEsNoLonger.put(ES_NO_LONGER_LIKE_PREFIX, "\ud83d\udc4d");
        removedEsNoLonger.put(ES_NO_LONGER_DISLIKE_PREFIX, "\ud83d\udc4e");
        removedEsNoLonger.put(ES_NO_LONGER_LAUGH_PREFIX, "\ud83d\ude04");
        removedEsNoLonger.put(ES_NO_LONGER_EXCLAIM_PREFIX, "\u203c\ufe0f");
        removedEsNoLonger.put(ES_NO_LONGER_QUESTION_PREFIX, "\u2753");
        REMOVED_LABEL_SETS.add(removedEsNoLonger);
    }

    /**
     * The labelled check runs first. Marker text ends with a hair space and so cannot end with a
     * bare CLOSE_QUOTE, which means the two checks never both claim a text. Either check may
     * already have set emojiBaseU or removed before parse runs, and for type 0 parse does nothing,
     * so title stays null.
     */
    public ReactionMessage(String text) {
        this.text = text;
        if (matchReactionSet(text)) {
            this.type = 2;
        } else if (isAndroidFormat(text)) {
            this.type = 1;
        } else {
            this.type = 0;
        }
        parse();
    }

    /**
     * Builds an outgoing reaction in marker form, so the result is always type 1. updateTitle runs
     * before text is assigned, which is fine because title uses only emojiBaseU, data and removed;
     * the first log line prints text while it is still null. The local title is only logged, and
     * the title field comes from updateTitle. Example: emoji 👍, data hi and removed false give
     * title 👍 to “hi” and reactions 👍.
     */
    public ReactionMessage(String emojiBaseU, String data, boolean removed) {
        this.type = 1;
        this.emojiBaseU = emojiBaseU;
        this.data = data;
        this.removed = removed;
        BraintLog.infoLog(LOG_TAG, "send.will react(" + emojiBaseU + ",removed=" + removed + ") text=" + this.text + ",end");
        String title = AppUtils.getAppContext().getString(ResourceIds.StringRes.mark_text_you) + ":";
        String text = ANDROID_REACTION_FORMAT.replace("{baseU}", emojiBaseU).replace("{text}", data);
        // For a removal the text is rebuilt from ANDROID_REMOVED_FORMAT, replacing the added form
        // computed just above.
        if (removed) {
            text = ANDROID_REMOVED_FORMAT.replace("{baseU}", emojiBaseU).replace("{text}", data);
        }
        updateTitle();
        BraintLog.infoLog(LOG_TAG, "send.after react text=" + text + ",title=" + title + ",end");
        this.text = text;
    }

    /**
     * Static, and uses no instance fields. Example: 👍 and hi give 👍 to “hi”; 👍 with an empty
     * quotedText gives 👍 to with a trailing space and no quotes; an empty or null reaction gives
     * null.
     */
    public static String formatTitle(String reaction, String quotedText) {
        if (TextUtils.isEmpty(reaction)) {
            return null;
        }
        return TextUtils.isEmpty(quotedText) ? reaction + " to " : reaction + " to “" + quotedText + "”";
    }

    /**
     * First checks only the outer shape: the text must end in hair space, ” and hair space, and
     * contain “ followed by a hair space. It then works on this.text rather than the argument, and
     * the two are the same when called from the constructor. After the prefix is stripped and the
     * text split, arr[0] should hold the emoji and arr[1] the quoted part, and the text counts as
     * Android only when arr[1] holds both spaced quotes. removed is set as soon as the prefix is
     * seen, before that final check.
     */
    private boolean isAndroidFormat(String text) {
        boolean isAndroid = false;
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (text.endsWith(CLOSE_QUOTE_SPACED) && text.contains(OPEN_QUOTE_SPACED)) {
            text = this.text;
            String[] arr;
            String quote;
            if (text.startsWith(ANDROID_REMOVED_PREFIX)) {
                this.removed = true;
                arr = text.replace(ANDROID_REMOVED_PREFIX, "").split(ZERO_WIDTH_NON_JOINER);
            } else {
                // Example: hair space, zero-width space, 👍, zero-width space, then to “ hair space
                // hi hair space ” hair space loses its leading pair and splits into 👍 and the to
                // part. The hair spaces inside the quote survive because they are not followed by
                // a zero-width space.
                arr = text.replace(HAIR_SPACE_ZERO_WIDTH, "").split(ZERO_WIDTH_SPACE);
            }
            quote = arr[1];
            if (quote.contains(OPEN_QUOTE_SPACED) && quote.contains(CLOSE_QUOTE_SPACED)) {
                isAndroid = true;
            }
        }
        return isAndroid;
    }

    /**
     * Requires a bare CLOSE_QUOTE at the end, then tests the English labels in this fixed if-else
     * order. On the first prefix hit it copies that label's emoji from EMOJI_BY_LABEL, and for the
     * Removed labels it also sets removed. It returns false without touching any field when no
     * listed label starts the text. The one-argument constructor uses matchReactionSet rather than
     * this method.
     */
    private boolean matchEmojiLabel(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (text.endsWith(CLOSE_QUOTE)) {
            if (text.startsWith(LOVED_PREFIX)) {
                this.emojiBaseU = EMOJI_BY_LABEL.get(LOVED_PREFIX);
            } else if (text.startsWith(LIKED_PREFIX)) {
                this.emojiBaseU = EMOJI_BY_LABEL.get(LIKED_PREFIX);
            } else if (text.startsWith(LOVED_PREFIX)) {
                this.emojiBaseU = EMOJI_BY_LABEL.get(LOVED_PREFIX);
            } else if (text.startsWith(LAUGHED_PREFIX)) {
                this.emojiBaseU = EMOJI_BY_LABEL.get(LAUGHED_PREFIX);
            } else if (text.startsWith(EMPHASIZED_PREFIX)) {
                this.emojiBaseU = EMOJI_BY_LABEL.get(EMPHASIZED_PREFIX);
            } else if (text.startsWith(QUESTIONED_PREFIX)) {
                this.emojiBaseU = EMOJI_BY_LABEL.get(QUESTIONED_PREFIX);
            } else if (text.startsWith(REMOVED_HEART_PREFIX)) {
                this.emojiBaseU = EMOJI_BY_LABEL.get(REMOVED_HEART_PREFIX);
                this.removed = true;
            } else if (text.startsWith(REMOVED_LIKE_PREFIX)) {
                this.emojiBaseU = EMOJI_BY_LABEL.get(REMOVED_LIKE_PREFIX);
                this.removed = true;
            } else if (text.startsWith(REMOVED_DISLIKE_PREFIX)) {
                this.emojiBaseU = EMOJI_BY_LABEL.get(REMOVED_DISLIKE_PREFIX);
                this.removed = true;
            } else if (text.startsWith(REMOVED_LAUGH_PREFIX)) {
                this.emojiBaseU = EMOJI_BY_LABEL.get(REMOVED_LAUGH_PREFIX);
                this.removed = true;
            } else if (text.startsWith(REMOVED_EXCLAMATION_PREFIX)) {
                this.emojiBaseU = EMOJI_BY_LABEL.get(REMOVED_EXCLAMATION_PREFIX);
                this.removed = true;
            } else if (text.startsWith(REMOVED_QUESTION_PREFIX)) {
                this.emojiBaseU = EMOJI_BY_LABEL.get(REMOVED_QUESTION_PREFIX);
                this.removed = true;
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Requires a bare closing quote at the end, then scans the added label sets before the removed
     * ones and returns on the first label that starts the text. Example: Le gustó “hola” matches
     * the Spanish past-tense set, setting emojiBaseU to the value stored under ES_LIKED_PREFIX
     * with removed left false, while Ya no le gusta “hola” matches in REMOVED_LABEL_SETS and sets
     * removed true.
     */
    private boolean matchReactionSet(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (!text.endsWith(CLOSE_QUOTE)) {
            return false;
        }
        Iterator it = REACTION_LABEL_SETS.iterator();
        while (it.hasNext()) {
            Map<String, String> entry = (Map) it.next();
            for (Entry<String, String> item : entry.entrySet()) {
                String label = item.getKey();
                if (text.startsWith(label)) {
                    this.emojiBaseU = entry.get(label);
                    return true;
                }
            }
        }
        it = REMOVED_LABEL_SETS.iterator();
        while (it.hasNext()) {
            Map<String, String> entry = (Map) it.next();
            for (Entry<String, String> item : entry.entrySet()) {
                String label = item.getKey();
                if (text.startsWith(label)) {
                    this.emojiBaseU = entry.get(label);
                    this.removed = true;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds and fully parses a throwaway instance. It returns false for an empty quote such as
     * Liked “”, because parseIos resets type to 0 before isReaction is read.
     */
    public static boolean isReactionText(String text) {
        return new ReactionMessage(text).isReaction();
    }

    /**
     * Called once from the one-argument constructor after type is fixed; the parsers rely on
     * removed and emojiBaseU as the matching step left them.
     */
    private void parse() {
        if (isReaction()) {
            if (isAndroid()) {
                parseAndroid();
            } else if (isIos()) {
                parseIos();
            }
            updateTitle();
        }
    }

    /**
     * Splits the marker text the same way isAndroidFormat did, using removed to pick the
     * separator; since that check already read arr[1], there are at least two parts here.
     * emojiBaseU comes from arr[0], and data is the part of arr[1] between “ plus hair space and
     * hair space plus ”, so the example text built from 👍 and hi gives data hi.
     */
    private void parseAndroid() {
        BraintLog.infoLog(LOG_TAG, "parseAndroid.will parse react text=" + this.text + ",end");
        String[] arr;
        String text = this.text;
        if (this.removed) {
            arr = text.replace(ANDROID_REMOVED_PREFIX, "").split(ZERO_WIDTH_NON_JOINER);
            this.emojiBaseU = arr[0].replace(ZERO_WIDTH_NON_JOINER, "");
        } else {
            arr = text.replace(HAIR_SPACE_ZERO_WIDTH, "").split(ZERO_WIDTH_SPACE);
            this.emojiBaseU = arr[0].replace(ZERO_WIDTH_SPACE, "");
        }
        String quote = arr[1];
        String data = quote.substring(quote.indexOf(OPEN_QUOTE_SPACED) + OPEN_QUOTE_SPACED.length(), quote.indexOf(CLOSE_QUOTE_SPACED));
        this.data = data;
        BraintLog.infoLog(LOG_TAG, "parseAndroid.after parse react data=" + data + ",title=" + this.title + ",end");
    }

    /**
     * Takes everything between the first “ and the last ”, so quotes inside the data survive:
     * Liked “say “hi”” gives say “hi”. An empty quote, as in Liked “”, sets type to 0, so the text
     * no longer counts as a reaction.
     */
    private void parseIos() {
        BraintLog.infoLog(LOG_TAG, "parseIos.will parse react text=" + this.text + ",end");
        int start = this.text.indexOf(OPEN_QUOTE);
        int end = this.text.lastIndexOf(CLOSE_QUOTE);
        String data = this.text.substring(start + 1, end);
        if (TextUtils.isEmpty(data)) {
            this.type = 0;
        } else {
            this.data = data;
        }
        BraintLog.infoLog(LOG_TAG, "parseIos.after parse react data=" + data + ",title=" + this.title + ",end");
    }

    /**
     * Example: emoji 👍 with data hi gives 👍 to “hi”, or Removed 👍 from “hi” when removed is set.
     * Outside group mode, reactions becomes the emoji, or an empty string for a removal; in group
     * mode the value set by the caller is kept. data is used as it stands, so a null data shows as
     * null inside the quotes.
     */
    private void updateTitle() {
        String prefix;
        if (this.removed) {
            prefix = "Removed " + this.emojiBaseU + " from ";
            if (!this.group) {
                this.reactions = "";
            }
        } else {
            prefix = this.emojiBaseU + " to ";
            if (!this.group) {
                this.reactions = this.emojiBaseU;
            }
        }
        this.title = prefix + OPEN_QUOTE + this.data + CLOSE_QUOTE;
    }

    public String getData() {
        return this.data;
    }

    public String getEmojiBaseU() {
        return this.emojiBaseU;
    }

    public String getReactions() {
        return this.reactions;
    }

    public String getText() {
        return this.text;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    public boolean isAndroid() {
        return this.type == 1;
    }

    public boolean isGroup() {
        return this.group;
    }

    public boolean isIos() {
        return this.type == TYPE_IOS;
    }

    /**
     * True for 1 and 2, and for any other positive value given to setType.
     */
    public boolean isReaction() {
        return this.type > 0;
    }

    public boolean isRemoved() {
        return this.removed;
    }

    /**
     * Lists every field in a fixed order; null strings print as null.
     */
    @Override
    @NonNull
    public String toString() {
        return "ReactionMsg{type='" + this.type + "', emojiBaseU='" + this.emojiBaseU + "', text='" + this.text + "', data='" + this.data + "', title='" + this.title + "', reactions='" + this.reactions + "', removed='" + this.removed + "', group='" + this.group + "'}";
    }

    /**
     * Stores the value only; title and reactions keep their earlier values until they are set
     * separately.
     */
    public void setData(String data) {
        this.data = data;
    }

    public void setEmojiBaseU(String emojiBaseU) {
        this.emojiBaseU = emojiBaseU;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public void setReactions(String reactions) {
        this.reactions = reactions;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Accepts any int: isAndroid and isIos compare against 1 and 2, and a zero or negative type
     * counts as no reaction.
     */
    public void setType(int type) {
        this.type = type;
    }
}
