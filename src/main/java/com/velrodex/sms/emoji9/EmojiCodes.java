package com.velrodex.sms.emoji9;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.emoji4.EmojiLastSelectInfo;
import com.velrodex.sms.emoji6.StickerUtils;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Holds drawable resource ids for emoji, grouped by category, and resolved from resource names
 * through AppUtils.getDrawableId. The category arrays are static and shared by the whole process,
 * while defaultResIds, the maps, the name list and the recent list belong to each instance.
 */
public class EmojiCodes {
    /**
     * Per-instance and null until assigned.
     */
    private List<String> emojiNames;
    /**
     * A compile-time private constant, so it is visible only inside this class.
     */
    private static final int MAX_SIZE = 33;
    /**
     * Static and not final, so it is null until something assigns it and can be replaced at any
     * time. A caller that saved an earlier reference keeps pointing at the old object.
     */
    public static EmojiCodes instance;
    /**
     * These lookups run once, while EmojiCodes is being initialized, the first time the class is
     * touched. If getDrawableId throws for any entry, the class fails to initialize and every
     * later use of EmojiCodes fails too. The array is public, static and not final: any code can
     * replace it or overwrite an element, and every user of the class sees that change. It holds
     * 109 lookups, and their order is the order of the ids in the array. An id in this array can
     * also appear in defaultResIds, so a drawable id alone does not tell which array it came from.
     */
    public static int[] faceResIds =
            {
                    AppUtils.getDrawableId("emoji_e415"),
                    AppUtils.getDrawableId("emoji_e056"),
                    AppUtils.getDrawableId("emoji_e057"),
                    AppUtils.getDrawableId("emoji_e414"),
                    AppUtils.getDrawableId("emoji_e405"),
                    AppUtils.getDrawableId("emoji_e106"),
                    AppUtils.getDrawableId("emoji_e418"),
                    AppUtils.getDrawableId("emoji_e417"),
                    AppUtils.getDrawableId("emoji_e40d"),
                    AppUtils.getDrawableId("emoji_e40a"),
                    AppUtils.getDrawableId("emoji_e404"),
                    AppUtils.getDrawableId("emoji_e105"),
                    AppUtils.getDrawableId("emoji_e409"),
                    AppUtils.getDrawableId("emoji_e40e"),
                    AppUtils.getDrawableId("emoji_e402"),
                    AppUtils.getDrawableId("emoji_e108"),
                    AppUtils.getDrawableId("emoji_e403"),
                    AppUtils.getDrawableId("emoji_e058"),
                    AppUtils.getDrawableId("emoji_e407"),
                    AppUtils.getDrawableId("emoji_e401"),
                    AppUtils.getDrawableId("emoji_e40f"),
                    AppUtils.getDrawableId("emoji_e40b"),
                    AppUtils.getDrawableId("emoji_e406"),
                    AppUtils.getDrawableId("emoji_e413"),
                    AppUtils.getDrawableId("emoji_e411"),
                    AppUtils.getDrawableId("emoji_e412"),
                    AppUtils.getDrawableId("emoji_e410"),
                    AppUtils.getDrawableId("emoji_e107"),
                    AppUtils.getDrawableId("emoji_e059"),
                    AppUtils.getDrawableId("emoji_e416"),
                    AppUtils.getDrawableId("emoji_e408"),
                    AppUtils.getDrawableId("emoji_e40c"),
                    AppUtils.getDrawableId("emoji_e11a"),
                    AppUtils.getDrawableId("emoji_e10c"),
                    AppUtils.getDrawableId("emoji_e32c"),
                    AppUtils.getDrawableId("emoji_e32a"),
                    AppUtils.getDrawableId("emoji_e32d"),
                    AppUtils.getDrawableId("emoji_e328"),
                    AppUtils.getDrawableId("emoji_e32b"),
                    AppUtils.getDrawableId("emoji_e022"),
                    AppUtils.getDrawableId("emoji_e023"),
                    AppUtils.getDrawableId("emoji_e327"),
                    AppUtils.getDrawableId("emoji_e329"),
                    AppUtils.getDrawableId("emoji_e32e"),
                    AppUtils.getDrawableId("emoji_e32f"),
                    AppUtils.getDrawableId("emoji_e334"),
                    AppUtils.getDrawableId("emoji_e337"),
                    AppUtils.getDrawableId("emoji_e336"),
                    AppUtils.getDrawableId("emoji_e13c"),
                    AppUtils.getDrawableId("emoji_e330"),
                    AppUtils.getDrawableId("emoji_e331"),
                    AppUtils.getDrawableId("emoji_e326"),
                    AppUtils.getDrawableId("emoji_e03e"),
                    AppUtils.getDrawableId("emoji_e11d"),
                    AppUtils.getDrawableId("emoji_e05a"),
                    AppUtils.getDrawableId("emoji_e00e"),
                    AppUtils.getDrawableId("emoji_e421"),
                    AppUtils.getDrawableId("emoji_e420"),
                    AppUtils.getDrawableId("emoji_e00d"),
                    AppUtils.getDrawableId("emoji_e010"),
                    AppUtils.getDrawableId("emoji_e011"),
                    AppUtils.getDrawableId("emoji_e41e"),
                    AppUtils.getDrawableId("emoji_e012"),
                    AppUtils.getDrawableId("emoji_e422"),
                    AppUtils.getDrawableId("emoji_e22e"),
                    AppUtils.getDrawableId("emoji_e22f"),
                    AppUtils.getDrawableId("emoji_e231"),
                    AppUtils.getDrawableId("emoji_e230"),
                    AppUtils.getDrawableId("emoji_e427"),
                    AppUtils.getDrawableId("emoji_e41d"),
                    AppUtils.getDrawableId("emoji_e00f"),
                    AppUtils.getDrawableId("emoji_e41f"),
                    AppUtils.getDrawableId("emoji_e14c"),
                    AppUtils.getDrawableId("emoji_e201"),
                    AppUtils.getDrawableId("emoji_e115"),
                    AppUtils.getDrawableId("emoji_e428"),
                    AppUtils.getDrawableId("emoji_e51f"),
                    AppUtils.getDrawableId("emoji_e429"),
                    AppUtils.getDrawableId("emoji_e424"),
                    AppUtils.getDrawableId("emoji_e423"),
                    AppUtils.getDrawableId("emoji_e253"),
                    AppUtils.getDrawableId("emoji_e426"),
                    AppUtils.getDrawableId("emoji_e111"),
                    AppUtils.getDrawableId("emoji_e425"),
                    AppUtils.getDrawableId("emoji_e31e"),
                    AppUtils.getDrawableId("emoji_e31f"),
                    AppUtils.getDrawableId("emoji_e31d"),
                    AppUtils.getDrawableId("emoji_e001"),
                    AppUtils.getDrawableId("emoji_e002"),
                    AppUtils.getDrawableId("emoji_e005"),
                    AppUtils.getDrawableId("emoji_e004"),
                    AppUtils.getDrawableId("emoji_e51a"),
                    AppUtils.getDrawableId("emoji_e519"),
                    AppUtils.getDrawableId("emoji_e518"),
                    AppUtils.getDrawableId("emoji_e515"),
                    AppUtils.getDrawableId("emoji_e516"),
                    AppUtils.getDrawableId("emoji_e517"),
                    AppUtils.getDrawableId("emoji_e51b"),
                    AppUtils.getDrawableId("emoji_e152"),
                    AppUtils.getDrawableId("emoji_e04e"),
                    AppUtils.getDrawableId("emoji_e51c"),
                    AppUtils.getDrawableId("emoji_e51e"),
                    AppUtils.getDrawableId("emoji_e11c"),
                    AppUtils.getDrawableId("emoji_e536"),
                    AppUtils.getDrawableId("emoji_e003"),
                    AppUtils.getDrawableId("emoji_e41c"),
                    AppUtils.getDrawableId("emoji_e41b"),
                    AppUtils.getDrawableId("emoji_e419"),
                    AppUtils.getDrawableId("emoji_e41a"),
            };

    /**
     * Holds 53 lookups, resolved at class initialization together with the other static arrays.
     * Because the field is public and non-final, a reassignment made anywhere replaces the array
     * for every instance.
     */
    public static int[] gestureResIds =
            {
                    AppUtils.getDrawableId("emoji_e04a"),
                    AppUtils.getDrawableId("emoji_e04b"),
                    AppUtils.getDrawableId("emoji_e049"),
                    AppUtils.getDrawableId("emoji_e048"),
                    AppUtils.getDrawableId("emoji_e04c"),
                    AppUtils.getDrawableId("emoji_e13d"),
                    AppUtils.getDrawableId("emoji_e443"),
                    AppUtils.getDrawableId("emoji_e43e"),
                    AppUtils.getDrawableId("emoji_e04f"),
                    AppUtils.getDrawableId("emoji_e052"),
                    AppUtils.getDrawableId("emoji_e053"),
                    AppUtils.getDrawableId("emoji_e524"),
                    AppUtils.getDrawableId("emoji_e52c"),
                    AppUtils.getDrawableId("emoji_e52a"),
                    AppUtils.getDrawableId("emoji_e531"),
                    AppUtils.getDrawableId("emoji_e050"),
                    AppUtils.getDrawableId("emoji_e527"),
                    AppUtils.getDrawableId("emoji_e051"),
                    AppUtils.getDrawableId("emoji_e10b"),
                    AppUtils.getDrawableId("emoji_e52b"),
                    AppUtils.getDrawableId("emoji_e52f"),
                    AppUtils.getDrawableId("emoji_e109"),
                    AppUtils.getDrawableId("emoji_e528"),
                    AppUtils.getDrawableId("emoji_e01a"),
                    AppUtils.getDrawableId("emoji_e134"),
                    AppUtils.getDrawableId("emoji_e530"),
                    AppUtils.getDrawableId("emoji_e529"),
                    AppUtils.getDrawableId("emoji_e526"),
                    AppUtils.getDrawableId("emoji_e52d"),
                    AppUtils.getDrawableId("emoji_e521"),
                    AppUtils.getDrawableId("emoji_e523"),
                    AppUtils.getDrawableId("emoji_e52e"),
                    AppUtils.getDrawableId("emoji_e055"),
                    AppUtils.getDrawableId("emoji_e525"),
                    AppUtils.getDrawableId("emoji_e10a"),
                    AppUtils.getDrawableId("emoji_e522"),
                    AppUtils.getDrawableId("emoji_e019"),
                    AppUtils.getDrawableId("emoji_e054"),
                    AppUtils.getDrawableId("emoji_e520"),
                    AppUtils.getDrawableId("emoji_e306"),
                    AppUtils.getDrawableId("emoji_e030"),
                    AppUtils.getDrawableId("emoji_e304"),
                    AppUtils.getDrawableId("emoji_e110"),
                    AppUtils.getDrawableId("emoji_e032"),
                    AppUtils.getDrawableId("emoji_e305"),
                    AppUtils.getDrawableId("emoji_e303"),
                    AppUtils.getDrawableId("emoji_e118"),
                    AppUtils.getDrawableId("emoji_e447"),
                    AppUtils.getDrawableId("emoji_e119"),
                    AppUtils.getDrawableId("emoji_e307"),
                    AppUtils.getDrawableId("emoji_e308"),
                    AppUtils.getDrawableId("emoji_e444"),
                    AppUtils.getDrawableId("emoji_e441"),
            };

    /**
     * The blank lines and the trailing comma inside the braces add no elements. The length is
     * exactly the number of getDrawableId calls listed. Like the other static arrays, it is filled
     * once at class initialization and is shared and replaceable by any caller.
     */
    public static int[] natureResIds =
            {
                    AppUtils.getDrawableId("emoji_e436"),
                    AppUtils.getDrawableId("emoji_e437"),
                    AppUtils.getDrawableId("emoji_e438"),
                    AppUtils.getDrawableId("emoji_e43a"),
                    AppUtils.getDrawableId("emoji_e439"),
                    AppUtils.getDrawableId("emoji_e43b"),
                    AppUtils.getDrawableId("emoji_e117"),
                    AppUtils.getDrawableId("emoji_e440"),
                    AppUtils.getDrawableId("emoji_e442"),
                    AppUtils.getDrawableId("emoji_e446"),
                    AppUtils.getDrawableId("emoji_e445"),
                    AppUtils.getDrawableId("emoji_e11b"),
                    AppUtils.getDrawableId("emoji_e448"),
                    AppUtils.getDrawableId("emoji_e033"),
                    AppUtils.getDrawableId("emoji_e112"),
                    AppUtils.getDrawableId("emoji_e325"),
                    AppUtils.getDrawableId("emoji_e312"),
                    AppUtils.getDrawableId("emoji_e310"),
                    AppUtils.getDrawableId("emoji_e126"),
                    AppUtils.getDrawableId("emoji_e127"),
                    AppUtils.getDrawableId("emoji_e008"),
                    AppUtils.getDrawableId("emoji_e03d"),
                    AppUtils.getDrawableId("emoji_e00c"),
                    AppUtils.getDrawableId("emoji_e12a"),
                    AppUtils.getDrawableId("emoji_e00a"),
                    AppUtils.getDrawableId("emoji_e00b"),
                    AppUtils.getDrawableId("emoji_e009"),
                    AppUtils.getDrawableId("emoji_e316"),
                    AppUtils.getDrawableId("emoji_e129"),
                    AppUtils.getDrawableId("emoji_e141"),
                    AppUtils.getDrawableId("emoji_e142"),
                    AppUtils.getDrawableId("emoji_e317"),
                    AppUtils.getDrawableId("emoji_e128"),
                    AppUtils.getDrawableId("emoji_e14b"),
                    AppUtils.getDrawableId("emoji_e211"),
                    AppUtils.getDrawableId("emoji_e114"),
                    AppUtils.getDrawableId("emoji_e144"),
                    AppUtils.getDrawableId("emoji_e145"),
                    AppUtils.getDrawableId("emoji_e03f"),
                    AppUtils.getDrawableId("emoji_e313"),
                    AppUtils.getDrawableId("emoji_e116"),
                    AppUtils.getDrawableId("emoji_e10f"),
                    AppUtils.getDrawableId("emoji_e104"),
                    AppUtils.getDrawableId("emoji_e103"),
                    AppUtils.getDrawableId("emoji_e101"),
                    AppUtils.getDrawableId("emoji_e102"),
                    AppUtils.getDrawableId("emoji_e13f"),
                    AppUtils.getDrawableId("emoji_e140"),
                    AppUtils.getDrawableId("emoji_e11f"),
                    AppUtils.getDrawableId("emoji_e12f"),
                    AppUtils.getDrawableId("emoji_e031"),
                    AppUtils.getDrawableId("emoji_e30e"),
                    AppUtils.getDrawableId("emoji_e311"),
                    AppUtils.getDrawableId("emoji_e113"),
                    AppUtils.getDrawableId("emoji_e30f"),
                    AppUtils.getDrawableId("emoji_e13b"),
                    AppUtils.getDrawableId("emoji_e42b"),
                    AppUtils.getDrawableId("emoji_e42a"),
                    AppUtils.getDrawableId("emoji_e018"),
                    AppUtils.getDrawableId("emoji_e016"),
                    AppUtils.getDrawableId("emoji_e015"),
                    AppUtils.getDrawableId("emoji_e014"),
                    AppUtils.getDrawableId("emoji_e42c"),
                    AppUtils.getDrawableId("emoji_e42d"),
                    AppUtils.getDrawableId("emoji_e017"),
                    AppUtils.getDrawableId("emoji_e013"),
                    AppUtils.getDrawableId("emoji_e20e"),
                    AppUtils.getDrawableId("emoji_e20c"),
                    AppUtils.getDrawableId("emoji_e20f"),
                    AppUtils.getDrawableId("emoji_e20d"),
                    AppUtils.getDrawableId("emoji_e131"),
                    AppUtils.getDrawableId("emoji_e12b"),
                    AppUtils.getDrawableId("emoji_e130"),
                    AppUtils.getDrawableId("emoji_e12d"),
                    AppUtils.getDrawableId("emoji_e324"),
                    AppUtils.getDrawableId("emoji_e301"),
                    AppUtils.getDrawableId("emoji_e148"),
                    AppUtils.getDrawableId("emoji_e502"),
                    AppUtils.getDrawableId("emoji_e03c"),
                    AppUtils.getDrawableId("emoji_e30a"),
                    AppUtils.getDrawableId("emoji_e042"),
                    AppUtils.getDrawableId("emoji_e040"),
                    AppUtils.getDrawableId("emoji_e041"),
                    AppUtils.getDrawableId("emoji_e12c"),
                    AppUtils.getDrawableId("emoji_e007"),
                    AppUtils.getDrawableId("emoji_e31a"),
                    AppUtils.getDrawableId("emoji_e13e"),
                    AppUtils.getDrawableId("emoji_e31b"),
                    AppUtils.getDrawableId("emoji_e006"),
                    AppUtils.getDrawableId("emoji_e302"),
                    AppUtils.getDrawableId("emoji_e319"),
                    AppUtils.getDrawableId("emoji_e321"),
                    AppUtils.getDrawableId("emoji_e322"),
                    AppUtils.getDrawableId("emoji_e314"),
                    AppUtils.getDrawableId("emoji_e503"),
                    AppUtils.getDrawableId("emoji_e10e"),
                    AppUtils.getDrawableId("emoji_e318"),
                    AppUtils.getDrawableId("emoji_e43c"),
                    AppUtils.getDrawableId("emoji_e11e"),
                    AppUtils.getDrawableId("emoji_e323"),

                    AppUtils.getDrawableId("emoji_e31c"),
                    AppUtils.getDrawableId("emoji_e034"),
                    AppUtils.getDrawableId("emoji_e035"),
                    AppUtils.getDrawableId("emoji_e045"),
                    AppUtils.getDrawableId("emoji_e338"),
                    AppUtils.getDrawableId("emoji_e047"),
                    AppUtils.getDrawableId("emoji_e30c"),
                    AppUtils.getDrawableId("emoji_e044"),
                    AppUtils.getDrawableId("emoji_e30b"),
                    AppUtils.getDrawableId("emoji_e043"),
                    AppUtils.getDrawableId("emoji_e120"),
                    AppUtils.getDrawableId("emoji_e33b"),
                    AppUtils.getDrawableId("emoji_e33f"),
                    AppUtils.getDrawableId("emoji_e341"),
                    AppUtils.getDrawableId("emoji_e34c"),
                    AppUtils.getDrawableId("emoji_e344"),
                    AppUtils.getDrawableId("emoji_e342"),
                    AppUtils.getDrawableId("emoji_e33d"),
                    AppUtils.getDrawableId("emoji_e33e"),
                    AppUtils.getDrawableId("emoji_e340"),
                    AppUtils.getDrawableId("emoji_e34d"),
                    AppUtils.getDrawableId("emoji_e339"),
                    AppUtils.getDrawableId("emoji_e147"),
                    AppUtils.getDrawableId("emoji_e343"),
                    AppUtils.getDrawableId("emoji_e33c"),
                    AppUtils.getDrawableId("emoji_e33a"),
                    AppUtils.getDrawableId("emoji_e43f"),
                    AppUtils.getDrawableId("emoji_e34b"),
                    AppUtils.getDrawableId("emoji_e046"),
                    AppUtils.getDrawableId("emoji_e345"),
                    AppUtils.getDrawableId("emoji_e346"),
                    AppUtils.getDrawableId("emoji_e348"),
                    AppUtils.getDrawableId("emoji_e347"),
                    AppUtils.getDrawableId("emoji_e34a"),
                    AppUtils.getDrawableId("emoji_e349"),

            };

    /**
     * Resolved once at class initialization. The two blank lines before the closing brace do not
     * add entries, so the length equals the number of getDrawableId calls.
     */
    public static int[] foodResIds =
            {
                    AppUtils.getDrawableId("emoji_e036"),
                    AppUtils.getDrawableId("emoji_e157"),
                    AppUtils.getDrawableId("emoji_e038"),
                    AppUtils.getDrawableId("emoji_e153"),
                    AppUtils.getDrawableId("emoji_e155"),
                    AppUtils.getDrawableId("emoji_e14d"),
                    AppUtils.getDrawableId("emoji_e156"),
                    AppUtils.getDrawableId("emoji_e501"),
                    AppUtils.getDrawableId("emoji_e158"),
                    AppUtils.getDrawableId("emoji_e43d"),
                    AppUtils.getDrawableId("emoji_e037"),
                    AppUtils.getDrawableId("emoji_e504"),
                    AppUtils.getDrawableId("emoji_e44a"),
                    AppUtils.getDrawableId("emoji_e146"),
                    AppUtils.getDrawableId("emoji_e50a"),
                    AppUtils.getDrawableId("emoji_e505"),
                    AppUtils.getDrawableId("emoji_e506"),
                    AppUtils.getDrawableId("emoji_e122"),
                    AppUtils.getDrawableId("emoji_e508"),
                    AppUtils.getDrawableId("emoji_e509"),
                    AppUtils.getDrawableId("emoji_e03b"),
                    AppUtils.getDrawableId("emoji_e04d"),
                    AppUtils.getDrawableId("emoji_e449"),
                    AppUtils.getDrawableId("emoji_e44b"),
                    AppUtils.getDrawableId("emoji_e51d"),
                    AppUtils.getDrawableId("emoji_e44c"),
                    AppUtils.getDrawableId("emoji_e124"),
                    AppUtils.getDrawableId("emoji_e121"),
                    AppUtils.getDrawableId("emoji_e433"),
                    AppUtils.getDrawableId("emoji_e202"),
                    AppUtils.getDrawableId("emoji_e135"),
                    AppUtils.getDrawableId("emoji_e01c"),
                    AppUtils.getDrawableId("emoji_e01d"),
                    AppUtils.getDrawableId("emoji_e10d"),
                    AppUtils.getDrawableId("emoji_e136"),
                    AppUtils.getDrawableId("emoji_e42e"),
                    AppUtils.getDrawableId("emoji_e01b"),
                    AppUtils.getDrawableId("emoji_e15a"),
                    AppUtils.getDrawableId("emoji_e159"),
                    AppUtils.getDrawableId("emoji_e432"),
                    AppUtils.getDrawableId("emoji_e430"),
                    AppUtils.getDrawableId("emoji_e431"),
                    AppUtils.getDrawableId("emoji_e42f"),
                    AppUtils.getDrawableId("emoji_e01e"),
                    AppUtils.getDrawableId("emoji_e039"),
                    AppUtils.getDrawableId("emoji_e435"),
                    AppUtils.getDrawableId("emoji_e01f"),
                    AppUtils.getDrawableId("emoji_e125"),
                    AppUtils.getDrawableId("emoji_e03a"),
                    AppUtils.getDrawableId("emoji_e14e"),
                    AppUtils.getDrawableId("emoji_e252"),
                    AppUtils.getDrawableId("emoji_e137"),
                    AppUtils.getDrawableId("emoji_e209"),
                    AppUtils.getDrawableId("emoji_e154"),
                    AppUtils.getDrawableId("emoji_e133"),
                    AppUtils.getDrawableId("emoji_e150"),
                    AppUtils.getDrawableId("emoji_e320"),
                    AppUtils.getDrawableId("emoji_e123"),
                    AppUtils.getDrawableId("emoji_e132"),
                    AppUtils.getDrawableId("emoji_e143"),
                    AppUtils.getDrawableId("emoji_e50b"),
                    AppUtils.getDrawableId("emoji_e514"),
                    AppUtils.getDrawableId("emoji_e513"),
                    AppUtils.getDrawableId("emoji_e50c"),
                    AppUtils.getDrawableId("emoji_e50d"),
                    AppUtils.getDrawableId("emoji_e511"),
                    AppUtils.getDrawableId("emoji_e50f"),
                    AppUtils.getDrawableId("emoji_e512"),
                    AppUtils.getDrawableId("emoji_e510"),
                    AppUtils.getDrawableId("emoji_e50e"),


            };


    /**
     * The blank lines separating the groups of entries are only layout: they add no elements and
     * no boundaries that code can see. The result is one flat int array in the order written, and
     * the final trailing comma adds nothing either.
     */
    public static int[] symbolResIds =
            {
                    AppUtils.getDrawableId("emoji_e21c"),
                    AppUtils.getDrawableId("emoji_e21d"),
                    AppUtils.getDrawableId("emoji_e21e"),
                    AppUtils.getDrawableId("emoji_e21f"),
                    AppUtils.getDrawableId("emoji_e220"),
                    AppUtils.getDrawableId("emoji_e221"),
                    AppUtils.getDrawableId("emoji_e222"),
                    AppUtils.getDrawableId("emoji_e223"),
                    AppUtils.getDrawableId("emoji_e224"),
                    AppUtils.getDrawableId("emoji_e225"),
                    AppUtils.getDrawableId("emoji_e210"),
                    AppUtils.getDrawableId("emoji_e232"),
                    AppUtils.getDrawableId("emoji_e233"),
                    AppUtils.getDrawableId("emoji_e234"),
                    AppUtils.getDrawableId("emoji_e235"),
                    AppUtils.getDrawableId("emoji_e236"),
                    AppUtils.getDrawableId("emoji_e237"),
                    AppUtils.getDrawableId("emoji_e238"),
                    AppUtils.getDrawableId("emoji_e239"),
                    AppUtils.getDrawableId("emoji_e23b"),
                    AppUtils.getDrawableId("emoji_e23a"),
                    AppUtils.getDrawableId("emoji_e23d"),
                    AppUtils.getDrawableId("emoji_e23c"),
                    AppUtils.getDrawableId("emoji_e24d"),
                    AppUtils.getDrawableId("emoji_e212"),
                    AppUtils.getDrawableId("emoji_e24c"),
                    AppUtils.getDrawableId("emoji_e213"),
                    AppUtils.getDrawableId("emoji_e214"),
                    AppUtils.getDrawableId("emoji_e507"),
                    AppUtils.getDrawableId("emoji_e203"),
                    AppUtils.getDrawableId("emoji_e20b"),
                    AppUtils.getDrawableId("emoji_e22a"),
                    AppUtils.getDrawableId("emoji_e22b"),
                    AppUtils.getDrawableId("emoji_e226"),
                    AppUtils.getDrawableId("emoji_e227"),
                    AppUtils.getDrawableId("emoji_e22c"),
                    AppUtils.getDrawableId("emoji_e22d"),
                    AppUtils.getDrawableId("emoji_e215"),
                    AppUtils.getDrawableId("emoji_e216"),
                    AppUtils.getDrawableId("emoji_e217"),
                    AppUtils.getDrawableId("emoji_e218"),
                    AppUtils.getDrawableId("emoji_e228"),
                    AppUtils.getDrawableId("emoji_e151"),
                    AppUtils.getDrawableId("emoji_e138"),
                    AppUtils.getDrawableId("emoji_e139"),
                    AppUtils.getDrawableId("emoji_e13a"),
                    AppUtils.getDrawableId("emoji_e208"),
                    AppUtils.getDrawableId("emoji_e14f"),
                    AppUtils.getDrawableId("emoji_e20a"),
                    AppUtils.getDrawableId("emoji_e434"),
                    AppUtils.getDrawableId("emoji_e309"),
                    AppUtils.getDrawableId("emoji_e315"),
                    AppUtils.getDrawableId("emoji_e30d"),
                    AppUtils.getDrawableId("emoji_e207"),

                    AppUtils.getDrawableId("emoji_e229"),
                    AppUtils.getDrawableId("emoji_e206"),
                    AppUtils.getDrawableId("emoji_e205"),
                    AppUtils.getDrawableId("emoji_e204"),
                    AppUtils.getDrawableId("emoji_e12e"),
                    AppUtils.getDrawableId("emoji_e250"),
                    AppUtils.getDrawableId("emoji_e251"),
                    AppUtils.getDrawableId("emoji_e14a"),
                    AppUtils.getDrawableId("emoji_e149"),
                    AppUtils.getDrawableId("emoji_e23f"),
                    AppUtils.getDrawableId("emoji_e240"),
                    AppUtils.getDrawableId("emoji_e241"),
                    AppUtils.getDrawableId("emoji_e242"),
                    AppUtils.getDrawableId("emoji_e243"),
                    AppUtils.getDrawableId("emoji_e244"),
                    AppUtils.getDrawableId("emoji_e245"),
                    AppUtils.getDrawableId("emoji_e246"),
                    AppUtils.getDrawableId("emoji_e247"),
                    AppUtils.getDrawableId("emoji_e248"),
                    AppUtils.getDrawableId("emoji_e249"),
                    AppUtils.getDrawableId("emoji_e24a"),
                    AppUtils.getDrawableId("emoji_e24b"),
                    AppUtils.getDrawableId("emoji_e23e"),

                    AppUtils.getDrawableId("emoji_e532"),
                    AppUtils.getDrawableId("emoji_e533"),
                    AppUtils.getDrawableId("emoji_e534"),
                    AppUtils.getDrawableId("emoji_e535"),

                    AppUtils.getDrawableId("emoji_e21a"),
                    AppUtils.getDrawableId("emoji_e219"),
                    AppUtils.getDrawableId("emoji_e21b"),
                    AppUtils.getDrawableId("emoji_e02f"),
                    AppUtils.getDrawableId("emoji_e024"),
                    AppUtils.getDrawableId("emoji_e025"),
                    AppUtils.getDrawableId("emoji_e026"),
                    AppUtils.getDrawableId("emoji_e027"),
                    AppUtils.getDrawableId("emoji_e028"),
                    AppUtils.getDrawableId("emoji_e029"),
                    AppUtils.getDrawableId("emoji_e02a"),
                    AppUtils.getDrawableId("emoji_e02b"),
                    AppUtils.getDrawableId("emoji_e02c"),
                    AppUtils.getDrawableId("emoji_e02d"),
                    AppUtils.getDrawableId("emoji_e02e"),
                    AppUtils.getDrawableId("emoji_e332"),
                    AppUtils.getDrawableId("emoji_e333"),
                    AppUtils.getDrawableId("emoji_e24e"),
                    AppUtils.getDrawableId("emoji_e24f"),
                    AppUtils.getDrawableId("emoji_e537"),


            };
    /**
     * Static, so one map is shared by every instance, unlike nameMap and codeMap, which each
     * instance holds separately. It is null until it is assigned.
     */
    private static HashMap<String, int[]> codeCache;
    /**
     * The emoji set (3 to 7, as EmojiPageBuilder numbers them) whose table codeCache holds. The
     * sets share key names with different ids, so each set's init method rebuilds the map when it
     * holds another set's table.
     */
    private static int codeCacheSet;
    /**
     * Per-instance and null until assigned, so any read has to come after the code that fills it.
     */
    private Map<String, String> nameMap;
    /**
     * Per-instance and null until assigned, so reading it before that point throws a
     * NullPointerException.
     */
    private Map<String, String> codeMap;
    /**
     * A compile-time constant, so code in other classes holds its own copy of the value 1 and
     * needs recompiling if the value changes. It is also the starting value of level.
     */
    public static final int TYPE_ONE = 1;
    /**
     * Every new instance starts at TYPE_ONE (1) until something assigns a different value.
     */
    private int level = TYPE_ONE;
    /**
     * A public static final int set to a constant is copied into every class that reads it when
     * that class is compiled. Changing this value therefore reaches other classes only after they
     * are recompiled.
     */
    public static final int VERSION = 2;
    /**
     * Unlike the category arrays, this is an instance field, so its initializer runs again on
     * every construction and repeats every getDrawableId lookup. Any change made to one object's
     * copy stays with that object. The array mixes "emoji_" and "nn_" drawable names. Several
     * "emoji_" entries also appear in faceResIds, but in a different order: here the first four
     * are emoji_e415, emoji_e057, nn_1113 and emoji_e056, while faceResIds starts with emoji_e415,
     * emoji_e056 and emoji_e057. So index i here does not point to the same drawable as index i in
     * faceResIds.
     */
    public int[] defaultResIds =
            {
                    AppUtils.getDrawableId("emoji_e415"),
                    AppUtils.getDrawableId("emoji_e057"),
                    AppUtils.getDrawableId("nn_1113"),
                    AppUtils.getDrawableId("emoji_e056"),
                    AppUtils.getDrawableId("emoji_e414"),
                    AppUtils.getDrawableId("nn_1116"),
                    AppUtils.getDrawableId("emoji_e106"),
                    AppUtils.getDrawableId("emoji_e418"),
                    AppUtils.getDrawableId("emoji_e417"),
                    AppUtils.getDrawableId("nn_1123"),
                    AppUtils.getDrawableId("nn_1124"),
                    AppUtils.getDrawableId("emoji_e105"),
                    AppUtils.getDrawableId("emoji_e409"),
                    AppUtils.getDrawableId("nn_1127"),
                    AppUtils.getDrawableId("emoji_e40d"),
                    AppUtils.getDrawableId("emoji_e404"),
                    AppUtils.getDrawableId("emoji_e403"),
                    AppUtils.getDrawableId("nn_1134"),
                    AppUtils.getDrawableId("emoji_e40e"),
                    AppUtils.getDrawableId("emoji_e058"),

                    AppUtils.getDrawableId("emoji_e406"),
                    AppUtils.getDrawableId("emoji_e413"),
                    AppUtils.getDrawableId("emoji_e412"),
                    AppUtils.getDrawableId("emoji_e411"),
                    AppUtils.getDrawableId("emoji_e408"),
                    AppUtils.getDrawableId("emoji_e401"),
                    AppUtils.getDrawableId("emoji_e40f"),

                    AppUtils.getDrawableId("nn_1217"),
                    AppUtils.getDrawableId("emoji_e108"),
                    AppUtils.getDrawableId("nn_1222"),
                    AppUtils.getDrawableId("nn_1223"),
                    AppUtils.getDrawableId("emoji_e40b"),
                    AppUtils.getDrawableId("emoji_e107"),
                    AppUtils.getDrawableId("emoji_e059"),

                    AppUtils.getDrawableId("emoji_e416"),
                    AppUtils.getDrawableId("nn_1231"),
                    AppUtils.getDrawableId("emoji_e407"),
                    AppUtils.getDrawableId("nn_1233"),
                    AppUtils.getDrawableId("nn_1234"),
                    AppUtils.getDrawableId("emoji_e40c"),
                    AppUtils.getDrawableId("nn_1236"),
                    AppUtils.getDrawableId("nn_1237"),
                    AppUtils.getDrawableId("nn_1311"),
                    AppUtils.getDrawableId("emoji_e410"),

                    AppUtils.getDrawableId("nn_1313"),
                    AppUtils.getDrawableId("nn_1314"),
                    AppUtils.getDrawableId("nn_1315"),
                    AppUtils.getDrawableId("nn_1316"),

                    AppUtils.getDrawableId("emoji_e11a"),
                    AppUtils.getDrawableId("nn_1321"),
                    AppUtils.getDrawableId("nn_1322"),
                    AppUtils.getDrawableId("nn_1323"),
                    AppUtils.getDrawableId("nn_1324"),
                    AppUtils.getDrawableId("nn_1325"),
                    AppUtils.getDrawableId("nn_1326"),
                    AppUtils.getDrawableId("nn_1327"),
                    AppUtils.getDrawableId("emoji_e402"),
                    AppUtils.getDrawableId("nn_1332"),
                    AppUtils.getDrawableId("emoji_e516"),
                    AppUtils.getDrawableId("emoji_e517"),
                    AppUtils.getDrawableId("emoji_e152"),
                    AppUtils.getDrawableId("emoji_e51b"),

                    AppUtils.getDrawableId("emoji_e51e"),
                    AppUtils.getDrawableId("emoji_e51a"),
                    AppUtils.getDrawableId("emoji_e001"),
                    AppUtils.getDrawableId("emoji_e002"),
                    AppUtils.getDrawableId("emoji_e004"),
                    AppUtils.getDrawableId("emoji_e005"),

                    AppUtils.getDrawableId("emoji_e518"),
                    AppUtils.getDrawableId("emoji_e519"),
                    AppUtils.getDrawableId("emoji_e515"),
                    AppUtils.getDrawableId("emoji_e04e"),
                    AppUtils.getDrawableId("emoji_e51c"),

                    AppUtils.getDrawableId("nn_1424"),

                    AppUtils.getDrawableId("nn_1425"),
                    AppUtils.getDrawableId("nn_1426"),
                    AppUtils.getDrawableId("nn_1427"),

                    AppUtils.getDrawableId("nn_1431"),
                    AppUtils.getDrawableId("nn_1432"),
                    AppUtils.getDrawableId("nn_1433"),
                    AppUtils.getDrawableId("nn_1434"),
                    AppUtils.getDrawableId("nn_1435"),
                    AppUtils.getDrawableId("nn_1436"),
                    AppUtils.getDrawableId("nn_1437"),

                    AppUtils.getDrawableId("nn_1511"),
                    AppUtils.getDrawableId("nn_1512"),
                    AppUtils.getDrawableId("nn_1513"),
                    AppUtils.getDrawableId("nn_1514"),

                    AppUtils.getDrawableId("emoji_e10c"),
                    AppUtils.getDrawableId("emoji_e05a"),
                    AppUtils.getDrawableId("emoji_e11d"),
                    AppUtils.getDrawableId("emoji_e32e"),

                    AppUtils.getDrawableId("nn_1522"),

                    AppUtils.getDrawableId("nn_1523"),
                    AppUtils.getDrawableId("nn_1524"),

                    AppUtils.getDrawableId("emoji_e334"),
                    AppUtils.getDrawableId("emoji_e331"),

                    AppUtils.getDrawableId("nn_1527"),
                    AppUtils.getDrawableId("nn_1531"),
                    AppUtils.getDrawableId("emoji_e330"),

                    AppUtils.getDrawableId("emoji_e41b"),
                    AppUtils.getDrawableId("emoji_e419"),
                    AppUtils.getDrawableId("emoji_e41a"),

                    AppUtils.getDrawableId("nn_1536"),
                    AppUtils.getDrawableId("emoji_e41c"),

                    AppUtils.getDrawableId("emoji_e00e"),
                    AppUtils.getDrawableId("emoji_e421"),

                    AppUtils.getDrawableId("emoji_e420"),
                    AppUtils.getDrawableId("emoji_e00d"),
                    AppUtils.getDrawableId("emoji_e010"),
                    AppUtils.getDrawableId("emoji_e011"),

                    AppUtils.getDrawableId("emoji_e41e"),
                    AppUtils.getDrawableId("emoji_e012"),
                    AppUtils.getDrawableId("emoji_e422"),

                    AppUtils.getDrawableId("emoji_e22e"),
                    AppUtils.getDrawableId("emoji_e22f"),

                    AppUtils.getDrawableId("emoji_e231"),
                    AppUtils.getDrawableId("emoji_e230"),

                    AppUtils.getDrawableId("emoji_e427"),

                    AppUtils.getDrawableId("emoji_e41d"),
                    AppUtils.getDrawableId("emoji_e00f"),

                    AppUtils.getDrawableId("emoji_e41f"),
                    AppUtils.getDrawableId("emoji_e14c"),

                    AppUtils.getDrawableId("emoji_e201"),
                    AppUtils.getDrawableId("emoji_e115"),

                    AppUtils.getDrawableId("emoji_e51f"),
                    AppUtils.getDrawableId("emoji_e428"),

                    AppUtils.getDrawableId("nn_1612"),

                    AppUtils.getDrawableId("nn_1613"),

                    AppUtils.getDrawableId("nn_1614"),
                    AppUtils.getDrawableId("emoji_e111"),
                    AppUtils.getDrawableId("emoji_e425"),

                    AppUtils.getDrawableId("emoji_e429"),
                    AppUtils.getDrawableId("emoji_e424"),
                    AppUtils.getDrawableId("emoji_e423"),

                    AppUtils.getDrawableId("emoji_e253"),

                    AppUtils.getDrawableId("nn_1624"),

                    AppUtils.getDrawableId("emoji_e31e"),
                    AppUtils.getDrawableId("emoji_e31f"),
                    AppUtils.getDrawableId("emoji_e31d"),

                    AppUtils.getDrawableId("nn_1631"),
                    AppUtils.getDrawableId("nn_1632"),
                    AppUtils.getDrawableId("nn_1633"),

                    AppUtils.getDrawableId("emoji_e426"),


                    AppUtils.getDrawableId("emoji_e503"),
                    AppUtils.getDrawableId("emoji_e10e"),
                    AppUtils.getDrawableId("emoji_e318"),

                    AppUtils.getDrawableId("nn_1711"),


                    AppUtils.getDrawableId("emoji_e007"),
                    AppUtils.getDrawableId("emoji_e31a"),

                    AppUtils.getDrawableId("emoji_e13e"),
                    AppUtils.getDrawableId("emoji_e31b"),
                    AppUtils.getDrawableId("emoji_e006"),
                    AppUtils.getDrawableId("emoji_e302"),

                    AppUtils.getDrawableId("nn_1721"),
                    AppUtils.getDrawableId("emoji_e319"),

                    AppUtils.getDrawableId("nn_1723"),
                    AppUtils.getDrawableId("nn_1724"),

                    AppUtils.getDrawableId("emoji_e321"),
                    AppUtils.getDrawableId("emoji_e322"),
                    AppUtils.getDrawableId("emoji_e11e"),

                    AppUtils.getDrawableId("emoji_e323"),

                    AppUtils.getDrawableId("nn_1732"),
                    AppUtils.getDrawableId("nn_1733"),
                    AppUtils.getDrawableId("nn_1734"),

                    AppUtils.getDrawableId("emoji_e314"),
                    AppUtils.getDrawableId("emoji_e43c"),
                    AppUtils.getDrawableId("emoji_e31c"),

                    AppUtils.getDrawableId("emoji_e32c"),
                    AppUtils.getDrawableId("emoji_e32a"),
                    AppUtils.getDrawableId("emoji_e32d"),
                    AppUtils.getDrawableId("emoji_e32b"),
                    AppUtils.getDrawableId("emoji_e022"),
                    AppUtils.getDrawableId("emoji_e023"),
                    AppUtils.getDrawableId("emoji_e328"),

                    AppUtils.getDrawableId("nn_1821"),
                    AppUtils.getDrawableId("nn_1822"),

                    AppUtils.getDrawableId("emoji_e327"),

                    AppUtils.getDrawableId("nn_1824"),
                    AppUtils.getDrawableId("emoji_e329"),

                    AppUtils.getDrawableId("nn_1826"),
                    AppUtils.getDrawableId("nn_1827"),

                    AppUtils.getDrawableId("emoji_e034"),
                    AppUtils.getDrawableId("emoji_e035"),

                    AppUtils.getDrawableId("nn_1833"),
                    AppUtils.getDrawableId("nn_1834"),
                    AppUtils.getDrawableId("nn_1835"),

                    AppUtils.getDrawableId("emoji_e536"),
                    AppUtils.getDrawableId("nn_1837"),

            };


    /**
     * Explicitly null until assigned. It holds boxed Integer values, so comparing two elements
     * with == compares objects rather than the int ids they hold.
     */
    private ArrayList<Integer> recentIds = null;

    /**
     * Filled once per instance, in listed order: index 0 holds the id getDrawableId returns for
     * "emoji_e052", index 1 the one for "emoji_e52a", and so on. An id's position comes only from
     * where its name sits in this list, not from the name itself. Inserting or reordering entries
     * shifts the index of every later one. The array is public and not final, so any caller can
     * overwrite single entries or replace the whole field.
     */
    public int[] faceEmojiIds = { AppUtils.getDrawableId("emoji_e052"),
                AppUtils.getDrawableId("emoji_e52a"), AppUtils.getDrawableId("emoji_e04f"),
                AppUtils.getDrawableId("emoji_e053"), AppUtils.getDrawableId("emoji_e524"),
                AppUtils.getDrawableId("emoji_e52c"), AppUtils.getDrawableId("emoji_e531"),
                AppUtils.getDrawableId("emoji_e050"), AppUtils.getDrawableId("emoji_e527"),
                AppUtils.getDrawableId("emoji_e051"), AppUtils.getDrawableId("emoji_e10b"),
                AppUtils.getDrawableId("nn_2125"), AppUtils.getDrawableId("emoji_e52b"),
                AppUtils.getDrawableId("emoji_e52f"), AppUtils.getDrawableId("emoji_e109"),
                AppUtils.getDrawableId("emoji_e528"), AppUtils.getDrawableId("emoji_e01a"),
                AppUtils.getDrawableId("emoji_e529"), AppUtils.getDrawableId("emoji_e526"),
                AppUtils.getDrawableId("nn_2136"), AppUtils.getDrawableId("emoji_e055"),
                AppUtils.getDrawableId("emoji_e521"), AppUtils.getDrawableId("emoji_e523"),
                AppUtils.getDrawableId("nn_2213"), AppUtils.getDrawableId("nn_2214"),
                AppUtils.getDrawableId("emoji_e52e"), AppUtils.getDrawableId("emoji_e52d"),
                AppUtils.getDrawableId("nn_2217"), AppUtils.getDrawableId("emoji_e525"),
                AppUtils.getDrawableId("nn_2222"), AppUtils.getDrawableId("nn_2223"),
                AppUtils.getDrawableId("nn_2224"), AppUtils.getDrawableId("nn_2225"),
                AppUtils.getDrawableId("emoji_e10a"), AppUtils.getDrawableId("nn_2227"),
                AppUtils.getDrawableId("emoji_e522"), AppUtils.getDrawableId("emoji_e019"),
                AppUtils.getDrawableId("emoji_e520"), AppUtils.getDrawableId("emoji_e054"),
                AppUtils.getDrawableId("nn_2235"), AppUtils.getDrawableId("nn_2236"),
                AppUtils.getDrawableId("nn_2237"), AppUtils.getDrawableId("nn_2311"),
                AppUtils.getDrawableId("nn_2312"), AppUtils.getDrawableId("nn_2313"),
                AppUtils.getDrawableId("nn_2314"), AppUtils.getDrawableId("nn_2315"),
                AppUtils.getDrawableId("emoji_e134"), AppUtils.getDrawableId("nn_2317"),
                AppUtils.getDrawableId("nn_2321"), AppUtils.getDrawableId("nn_2322"),
                AppUtils.getDrawableId("nn_2323"), AppUtils.getDrawableId("nn_2324"),
                AppUtils.getDrawableId("nn_2325"), AppUtils.getDrawableId("nn_2326"),
                AppUtils.getDrawableId("nn_2327"), AppUtils.getDrawableId("nn_2331"),
                AppUtils.getDrawableId("emoji_e530"), AppUtils.getDrawableId("nn_2333"),
                AppUtils.getDrawableId("nn_2334"), AppUtils.getDrawableId("nn_2335"),
                AppUtils.getDrawableId("nn_2336"), AppUtils.getDrawableId("nn_2337"),
                AppUtils.getDrawableId("emoji_e306"), AppUtils.getDrawableId("emoji_e030"),
                AppUtils.getDrawableId("emoji_e304"), AppUtils.getDrawableId("emoji_e110"),
                AppUtils.getDrawableId("emoji_e032"), AppUtils.getDrawableId("emoji_e305"),
                AppUtils.getDrawableId("emoji_e303"), AppUtils.getDrawableId("emoji_e118"),
                AppUtils.getDrawableId("emoji_e447"), AppUtils.getDrawableId("emoji_e119"),
                AppUtils.getDrawableId("nn_2424"), AppUtils.getDrawableId("emoji_e444"),
                AppUtils.getDrawableId("nn_2426"), AppUtils.getDrawableId("emoji_e308"),
                AppUtils.getDrawableId("emoji_e307"), AppUtils.getDrawableId("nn_2432"),
                AppUtils.getDrawableId("nn_2433"), AppUtils.getDrawableId("nn_2434"),
                AppUtils.getDrawableId("nn_2435"), AppUtils.getDrawableId("nn_2436"),
                AppUtils.getDrawableId("nn_2437"), AppUtils.getDrawableId("nn_2511"),
                AppUtils.getDrawableId("nn_2512"), AppUtils.getDrawableId("nn_2513"),
                AppUtils.getDrawableId("nn_2514"), AppUtils.getDrawableId("nn_2515"),
                AppUtils.getDrawableId("nn_2516"), AppUtils.getDrawableId("nn_2517"),
                AppUtils.getDrawableId("nn_2521"), AppUtils.getDrawableId("nn_2522"),
                AppUtils.getDrawableId("nn_2523"), AppUtils.getDrawableId("nn_2524"),
                AppUtils.getDrawableId("nn_2525"), AppUtils.getDrawableId("nn_2526"),
                AppUtils.getDrawableId("emoji_e04c"), AppUtils.getDrawableId("nn_2531"),
                AppUtils.getDrawableId("nn_2532"), AppUtils.getDrawableId("nn_2533"),
                AppUtils.getDrawableId("nn_2534"), AppUtils.getDrawableId("nn_2535"),
                AppUtils.getDrawableId("nn_2536"), AppUtils.getDrawableId("nn_2537"),
                AppUtils.getDrawableId("emoji_e04a"), AppUtils.getDrawableId("nn_2612"),
                AppUtils.getDrawableId("emoji_e049"), AppUtils.getDrawableId("emoji_e13d"),
                AppUtils.getDrawableId("emoji_e04b"), AppUtils.getDrawableId("nn_2616"),
                AppUtils.getDrawableId("emoji_e048"), AppUtils.getDrawableId("emoji_e443"),
                AppUtils.getDrawableId("nn_2622"), AppUtils.getDrawableId("nn_2623"),
                AppUtils.getDrawableId("nn_2624") };

        /**
         * Same layout as faceEmojiIds: one resolved id per listed name, indexed by its place in
         * the list. Adding a name in the middle moves every id after it.
         */
        public int[] travelEmojiIds = {AppUtils.getDrawableId("emoji_e436"),
                AppUtils.getDrawableId("emoji_e437"), AppUtils.getDrawableId("emoji_e438"),
                AppUtils.getDrawableId("emoji_e43a"), AppUtils.getDrawableId("nn_3115"),
                AppUtils.getDrawableId("emoji_e43b"), AppUtils.getDrawableId("emoji_e117"),
                AppUtils.getDrawableId("emoji_e440"), AppUtils.getDrawableId("emoji_e442"),
                AppUtils.getDrawableId("emoji_e446"), AppUtils.getDrawableId("emoji_e445"),
                AppUtils.getDrawableId("emoji_e11b"), AppUtils.getDrawableId("emoji_e448"),
                AppUtils.getDrawableId("emoji_e033"), AppUtils.getDrawableId("emoji_e112"),
                AppUtils.getDrawableId("nn_3132"), AppUtils.getDrawableId("emoji_e312"),
                AppUtils.getDrawableId("nn_3134"), AppUtils.getDrawableId("emoji_e310"),
                AppUtils.getDrawableId("nn_3136"), AppUtils.getDrawableId("nn_3137"),
                AppUtils.getDrawableId("emoji_e03d"), AppUtils.getDrawableId("emoji_e008"),
                AppUtils.getDrawableId("nn_3213"), AppUtils.getDrawableId("emoji_e129"),
                AppUtils.getDrawableId("emoji_e126"), AppUtils.getDrawableId("emoji_e127"),
                AppUtils.getDrawableId("emoji_e316"), AppUtils.getDrawableId("nn_3221"),
                AppUtils.getDrawableId("emoji_e00c"), AppUtils.getDrawableId("emoji_e00a"),
                AppUtils.getDrawableId("emoji_e009"), AppUtils.getDrawableId("nn_3225"),
                AppUtils.getDrawableId("nn_3226"), AppUtils.getDrawableId("emoji_e00b"),
                AppUtils.getDrawableId("emoji_e14b"), AppUtils.getDrawableId("emoji_e12a"),
                AppUtils.getDrawableId("emoji_e128"), AppUtils.getDrawableId("nn_3234"),
                AppUtils.getDrawableId("nn_3235"), AppUtils.getDrawableId("emoji_e141"),
                AppUtils.getDrawableId("nn_3237"), AppUtils.getDrawableId("emoji_e325"),
                AppUtils.getDrawableId("nn_3312"), AppUtils.getDrawableId("emoji_e142"),
                AppUtils.getDrawableId("emoji_e317"), AppUtils.getDrawableId("nn_3315"),
                AppUtils.getDrawableId("nn_3316"), AppUtils.getDrawableId("nn_3317"),
                AppUtils.getDrawableId("nn_3321"), AppUtils.getDrawableId("emoji_e145"),
                AppUtils.getDrawableId("emoji_e144"), AppUtils.getDrawableId("nn_3324"),
                AppUtils.getDrawableId("nn_3325"), AppUtils.getDrawableId("emoji_e03f"),
                AppUtils.getDrawableId("nn_3327"), AppUtils.getDrawableId("emoji_e10f"),
                AppUtils.getDrawableId("nn_3332"), AppUtils.getDrawableId("nn_3333"),
                AppUtils.getDrawableId("nn_3334"), AppUtils.getDrawableId("nn_3335"),
                AppUtils.getDrawableId("nn_3336"), AppUtils.getDrawableId("emoji_e114"),
                AppUtils.getDrawableId("nn_3411"), AppUtils.getDrawableId("emoji_e13f"),
                AppUtils.getDrawableId("nn_3413"), AppUtils.getDrawableId("emoji_e140"),
                AppUtils.getDrawableId("nn_3415"), AppUtils.getDrawableId("nn_3416"),
                AppUtils.getDrawableId("nn_3417"), AppUtils.getDrawableId("nn_3421"),
                AppUtils.getDrawableId("emoji_e30e"), AppUtils.getDrawableId("emoji_e311"),
                AppUtils.getDrawableId("emoji_e113"), AppUtils.getDrawableId("nn_3425"),
                AppUtils.getDrawableId("emoji_e30f"), AppUtils.getDrawableId("emoji_e13b"),
                AppUtils.getDrawableId("emoji_e12f"), AppUtils.getDrawableId("nn_3432"),
                AppUtils.getDrawableId("nn_3433"), AppUtils.getDrawableId("nn_3434"),
                AppUtils.getDrawableId("nn_3435"), AppUtils.getDrawableId("nn_3436"),
                AppUtils.getDrawableId("nn_3437"), AppUtils.getDrawableId("emoji_e104"),
                AppUtils.getDrawableId("nn_3512"), AppUtils.getDrawableId("nn_3513"),
                AppUtils.getDrawableId("nn_3514"), AppUtils.getDrawableId("nn_3515"),
                AppUtils.getDrawableId("nn_3516"), AppUtils.getDrawableId("nn_3517"),
                AppUtils.getDrawableId("nn_3521"), AppUtils.getDrawableId("nn_3522"),
                AppUtils.getDrawableId("nn_3523"), AppUtils.getDrawableId("emoji_e101"),
                AppUtils.getDrawableId("nn_3525"), AppUtils.getDrawableId("emoji_e102"),
                AppUtils.getDrawableId("nn_3527"), AppUtils.getDrawableId("emoji_e301"),
                AppUtils.getDrawableId("nn_3532"), AppUtils.getDrawableId("nn_3533"),
                AppUtils.getDrawableId("nn_3534"), AppUtils.getDrawableId("nn_3535"),
                AppUtils.getDrawableId("nn_3536"), AppUtils.getDrawableId("nn_3537"),
                AppUtils.getDrawableId("nn_3611"), AppUtils.getDrawableId("nn_3612"),
                AppUtils.getDrawableId("nn_3613"), AppUtils.getDrawableId("nn_3614"),
                AppUtils.getDrawableId("nn_3615"), AppUtils.getDrawableId("nn_3616"),
                AppUtils.getDrawableId("nn_3617"), AppUtils.getDrawableId("emoji_e313"),
                AppUtils.getDrawableId("nn_3622"), AppUtils.getDrawableId("nn_3623"),
                AppUtils.getDrawableId("nn_3624"), AppUtils.getDrawableId("nn_3625"),
                AppUtils.getDrawableId("nn_3626"), AppUtils.getDrawableId("nn_3627"),
                AppUtils.getDrawableId("nn_3631"), AppUtils.getDrawableId("nn_3632"),
                AppUtils.getDrawableId("nn_3633"), AppUtils.getDrawableId("nn_3634"),
                AppUtils.getDrawableId("nn_3635"), AppUtils.getDrawableId("nn_3636"),
                AppUtils.getDrawableId("nn_3637"), AppUtils.getDrawableId("nn_3711"),
                AppUtils.getDrawableId("emoji_e148"), AppUtils.getDrawableId("nn_3713"),
                AppUtils.getDrawableId("nn_3714"), AppUtils.getDrawableId("nn_3715"),
                AppUtils.getDrawableId("nn_3716"), AppUtils.getDrawableId("nn_3717"),
                AppUtils.getDrawableId("emoji_e502"), AppUtils.getDrawableId("emoji_e324"),
                AppUtils.getDrawableId("emoji_e03c"), AppUtils.getDrawableId("emoji_e30a"),
                AppUtils.getDrawableId("nn_3725"), AppUtils.getDrawableId("emoji_e03e"),
                AppUtils.getDrawableId("emoji_e326"), AppUtils.getDrawableId("nn_3731"),
                AppUtils.getDrawableId("nn_3732"), AppUtils.getDrawableId("emoji_e042"),
                AppUtils.getDrawableId("emoji_e040"), AppUtils.getDrawableId("emoji_e041"),
                AppUtils.getDrawableId("emoji_e12b"), AppUtils.getDrawableId("nn_3737"),
                AppUtils.getDrawableId("nn_3811"), AppUtils.getDrawableId("nn_3812"),
                AppUtils.getDrawableId("emoji_e12d"), AppUtils.getDrawableId("nn_3814"),
                AppUtils.getDrawableId("emoji_e130"), AppUtils.getDrawableId("emoji_e42b"),
                AppUtils.getDrawableId("emoji_e42a"), AppUtils.getDrawableId("emoji_e018"),
                AppUtils.getDrawableId("emoji_e016"), AppUtils.getDrawableId("emoji_e015"),
                AppUtils.getDrawableId("emoji_e42c"), AppUtils.getDrawableId("nn_3825"),
                AppUtils.getDrawableId("nn_3826"), AppUtils.getDrawableId("nn_3827"),
                AppUtils.getDrawableId("nn_3831"), AppUtils.getDrawableId("nn_3832"),
                AppUtils.getDrawableId("nn_3833"), AppUtils.getDrawableId("nn_3834"),
                AppUtils.getDrawableId("emoji_e131"), AppUtils.getDrawableId("emoji_e013"),
                AppUtils.getDrawableId("nn_3837"), AppUtils.getDrawableId("emoji_e42d"),
                AppUtils.getDrawableId("emoji_e017"), AppUtils.getDrawableId("nn_3913"),
                AppUtils.getDrawableId("emoji_e045"), AppUtils.getDrawableId("emoji_e338"),
                AppUtils.getDrawableId("emoji_e30b"), AppUtils.getDrawableId("nn_3917"),
                AppUtils.getDrawableId("emoji_e047"), AppUtils.getDrawableId("emoji_e30c"),
                AppUtils.getDrawableId("emoji_e044"), AppUtils.getDrawableId("nn_3924"),
                AppUtils.getDrawableId("nn_3925"), AppUtils.getDrawableId("emoji_e043"),
                AppUtils.getDrawableId("nn_3927"), AppUtils.getDrawableId("emoji_e120"),
                AppUtils.getDrawableId("emoji_e33b"), AppUtils.getDrawableId("nn_3933"),
                AppUtils.getDrawableId("nn_3934"), AppUtils.getDrawableId("emoji_e33f"),
                AppUtils.getDrawableId("emoji_e341"), AppUtils.getDrawableId("nn_3937"),
                AppUtils.getDrawableId("emoji_e34c"), AppUtils.getDrawableId("emoji_e344"),
                AppUtils.getDrawableId("nn_3a13"), AppUtils.getDrawableId("emoji_e342"),
                AppUtils.getDrawableId("emoji_e33d"), AppUtils.getDrawableId("emoji_e33e"),
                AppUtils.getDrawableId("emoji_e340"), AppUtils.getDrawableId("emoji_e34d"),
                AppUtils.getDrawableId("emoji_e343"), AppUtils.getDrawableId("emoji_e33c"),
                AppUtils.getDrawableId("nn_3a24"), AppUtils.getDrawableId("emoji_e339"),
                AppUtils.getDrawableId("nn_3a26"), AppUtils.getDrawableId("nn_3a27"),
                AppUtils.getDrawableId("emoji_e33a"), AppUtils.getDrawableId("nn_3a32"),
                AppUtils.getDrawableId("emoji_e43f"), AppUtils.getDrawableId("emoji_e34b"),
                AppUtils.getDrawableId("emoji_e046"), AppUtils.getDrawableId("nn_3a36"),
                AppUtils.getDrawableId("nn_3a37"), AppUtils.getDrawableId("nn_3b11"),
                AppUtils.getDrawableId("nn_3b12"), AppUtils.getDrawableId("nn_3b13"),
                AppUtils.getDrawableId("emoji_e345"), AppUtils.getDrawableId("nn_3b15"),
                AppUtils.getDrawableId("emoji_e346"), AppUtils.getDrawableId("nn_3b17"),
                AppUtils.getDrawableId("nn_3b21"), AppUtils.getDrawableId("nn_3b22"),
                AppUtils.getDrawableId("emoji_e348"), AppUtils.getDrawableId("emoji_e347"),
                AppUtils.getDrawableId("nn_3b25"), AppUtils.getDrawableId("nn_3b26"),
                AppUtils.getDrawableId("nn_3b27"), AppUtils.getDrawableId("nn_3b31"),
                AppUtils.getDrawableId("nn_3b32"), AppUtils.getDrawableId("nn_3b33"),
                AppUtils.getDrawableId("emoji_e34a"), AppUtils.getDrawableId("emoji_e349"),
                AppUtils.getDrawableId("nn_3b36") };

/**
 * Same layout as faceEmojiIds. The "emoji_" and "nn_" names are interleaved as listed, and the
 * listing alone fixes each id's index.
 */
public int[] natureEmojiIds = {AppUtils.getDrawableId("emoji_e036"),
            AppUtils.getDrawableId("nn_4112"), AppUtils.getDrawableId("emoji_e157"),
            AppUtils.getDrawableId("emoji_e038"), AppUtils.getDrawableId("emoji_e153"),
            AppUtils.getDrawableId("emoji_e155"), AppUtils.getDrawableId("emoji_e14d"),
            AppUtils.getDrawableId("emoji_e156"), AppUtils.getDrawableId("emoji_e501"),
            AppUtils.getDrawableId("emoji_e158"), AppUtils.getDrawableId("emoji_e43d"),
            AppUtils.getDrawableId("emoji_e037"), AppUtils.getDrawableId("emoji_e504"),
            AppUtils.getDrawableId("nn_4127"), AppUtils.getDrawableId("emoji_e44a"),
            AppUtils.getDrawableId("emoji_e146"), AppUtils.getDrawableId("emoji_e505"),
            AppUtils.getDrawableId("emoji_e506"), AppUtils.getDrawableId("emoji_e122"),
            AppUtils.getDrawableId("emoji_e508"), AppUtils.getDrawableId("emoji_e509"),
            AppUtils.getDrawableId("nn_4211"), AppUtils.getDrawableId("emoji_e03b"),
            AppUtils.getDrawableId("emoji_e04d"), AppUtils.getDrawableId("emoji_e449"),
            AppUtils.getDrawableId("nn_4215"), AppUtils.getDrawableId("emoji_e51d"),
            AppUtils.getDrawableId("nn_4217"), AppUtils.getDrawableId("nn_4221"),
            AppUtils.getDrawableId("emoji_e124"), AppUtils.getDrawableId("emoji_e121"),
            AppUtils.getDrawableId("emoji_e433"), AppUtils.getDrawableId("emoji_e202"),
            AppUtils.getDrawableId("emoji_e01c"), AppUtils.getDrawableId("emoji_e135"),
            AppUtils.getDrawableId("nn_4231"), AppUtils.getDrawableId("nn_4232"),
            AppUtils.getDrawableId("emoji_e10d"), AppUtils.getDrawableId("emoji_e01d"),
            AppUtils.getDrawableId("emoji_e11f"), AppUtils.getDrawableId("nn_4236"),
            AppUtils.getDrawableId("nn_4237"), AppUtils.getDrawableId("nn_4311"),
            AppUtils.getDrawableId("emoji_e039"), AppUtils.getDrawableId("nn_4313"),
            AppUtils.getDrawableId("emoji_e01f"), AppUtils.getDrawableId("nn_4315"),
            AppUtils.getDrawableId("emoji_e435"), AppUtils.getDrawableId("nn_4317"),
            AppUtils.getDrawableId("nn_4321"), AppUtils.getDrawableId("nn_4322"),
            AppUtils.getDrawableId("emoji_e01e"), AppUtils.getDrawableId("nn_4324"),
            AppUtils.getDrawableId("nn_4325"), AppUtils.getDrawableId("emoji_e159"),
            AppUtils.getDrawableId("nn_4327"), AppUtils.getDrawableId("emoji_e42e"),
            AppUtils.getDrawableId("nn_4332"), AppUtils.getDrawableId("emoji_e01b"),
            AppUtils.getDrawableId("emoji_e15a"), AppUtils.getDrawableId("nn_4335"),
            AppUtils.getDrawableId("nn_4336"), AppUtils.getDrawableId("emoji_e42f"),
            AppUtils.getDrawableId("nn_4411"), AppUtils.getDrawableId("emoji_e432"),
            AppUtils.getDrawableId("nn_4413"), AppUtils.getDrawableId("emoji_e430"),
            AppUtils.getDrawableId("emoji_e431"), AppUtils.getDrawableId("nn_4416"),
            AppUtils.getDrawableId("emoji_e136"), AppUtils.getDrawableId("nn_4421"),
            AppUtils.getDrawableId("nn_4422"), AppUtils.getDrawableId("nn_4423"),
            AppUtils.getDrawableId("nn_4424"), AppUtils.getDrawableId("emoji_e320"),
            AppUtils.getDrawableId("emoji_e150"), AppUtils.getDrawableId("nn_4427"),
            AppUtils.getDrawableId("nn_4431"), AppUtils.getDrawableId("emoji_e14e"),
            AppUtils.getDrawableId("emoji_e252"), AppUtils.getDrawableId("emoji_e137"),
            AppUtils.getDrawableId("emoji_e209"), AppUtils.getDrawableId("emoji_e03a"),
            AppUtils.getDrawableId("nn_4437"), AppUtils.getDrawableId("nn_4511"),
            AppUtils.getDrawableId("emoji_e123"), AppUtils.getDrawableId("nn_4513"),
            AppUtils.getDrawableId("nn_4514"), AppUtils.getDrawableId("nn_4515"),
            AppUtils.getDrawableId("nn_4516"), AppUtils.getDrawableId("nn_4517"),
            AppUtils.getDrawableId("emoji_e50b"), AppUtils.getDrawableId("emoji_e514"),
            AppUtils.getDrawableId("emoji_e50e"), AppUtils.getDrawableId("emoji_e513"),
            AppUtils.getDrawableId("emoji_e50c"), AppUtils.getDrawableId("emoji_e50d"),
            AppUtils.getDrawableId("emoji_e511"), AppUtils.getDrawableId("emoji_e50f"),
            AppUtils.getDrawableId("emoji_e512"), AppUtils.getDrawableId("emoji_e510") };

	
/**
 * Same layout as faceEmojiIds. The "nn_" names here are not in numeric order: "nn_5723" to
 * "nn_5727" come after "nn_5736", and "nn_5722" comes before "nn_5721". The index is the listing
 * position, so sorting them would move those ids.
 */
public int[] symbolEmojiIds ={AppUtils.getDrawableId("emoji_e21c"),
            AppUtils.getDrawableId("emoji_e21d"), AppUtils.getDrawableId("emoji_e21e"),
            AppUtils.getDrawableId("emoji_e21f"), AppUtils.getDrawableId("emoji_e220"),
            AppUtils.getDrawableId("emoji_e221"), AppUtils.getDrawableId("emoji_e222"),
            AppUtils.getDrawableId("emoji_e223"), AppUtils.getDrawableId("emoji_e224"),
            AppUtils.getDrawableId("emoji_e225"), AppUtils.getDrawableId("nn_5124"),
            AppUtils.getDrawableId("nn_5125"), AppUtils.getDrawableId("emoji_e210"),
            AppUtils.getDrawableId("nn_5127"), AppUtils.getDrawableId("emoji_e232"),
            AppUtils.getDrawableId("emoji_e233"), AppUtils.getDrawableId("emoji_e235"),
            AppUtils.getDrawableId("emoji_e234"), AppUtils.getDrawableId("nn_5135"),
            AppUtils.getDrawableId("nn_5136"), AppUtils.getDrawableId("nn_5137"),
            AppUtils.getDrawableId("emoji_e236"), AppUtils.getDrawableId("emoji_e237"),
            AppUtils.getDrawableId("emoji_e238"), AppUtils.getDrawableId("emoji_e239"),
            AppUtils.getDrawableId("nn_5215"), AppUtils.getDrawableId("nn_5216"),
            AppUtils.getDrawableId("nn_5217"), AppUtils.getDrawableId("emoji_e23b"),
            AppUtils.getDrawableId("emoji_e23a"), AppUtils.getDrawableId("nn_5223"),
            AppUtils.getDrawableId("nn_5224"), AppUtils.getDrawableId("nn_5225"),
            AppUtils.getDrawableId("nn_5226"), AppUtils.getDrawableId("nn_5227"),
            AppUtils.getDrawableId("emoji_e23d"), AppUtils.getDrawableId("emoji_e23c"),
            AppUtils.getDrawableId("nn_5233"), AppUtils.getDrawableId("nn_5234"),
            AppUtils.getDrawableId("nn_5235"), AppUtils.getDrawableId("nn_5236"),
            AppUtils.getDrawableId("emoji_e24d"), AppUtils.getDrawableId("nn_5311"),
            AppUtils.getDrawableId("nn_5312"), AppUtils.getDrawableId("nn_5313"),
            AppUtils.getDrawableId("emoji_e212"), AppUtils.getDrawableId("emoji_e213"),
            AppUtils.getDrawableId("emoji_e214"), AppUtils.getDrawableId("nn_5317"),
            AppUtils.getDrawableId("nn_5321"), AppUtils.getDrawableId("emoji_e20b"),
            AppUtils.getDrawableId("emoji_e507"), AppUtils.getDrawableId("emoji_e203"),
            AppUtils.getDrawableId("emoji_e22c"), AppUtils.getDrawableId("emoji_e22b"),
            AppUtils.getDrawableId("emoji_e22a"), AppUtils.getDrawableId("nn_5331"),
            AppUtils.getDrawableId("nn_5332"), AppUtils.getDrawableId("nn_5333"),
            AppUtils.getDrawableId("emoji_e227"), AppUtils.getDrawableId("emoji_e22d"),
            AppUtils.getDrawableId("emoji_e215"), AppUtils.getDrawableId("emoji_e216"),
            AppUtils.getDrawableId("emoji_e151"), AppUtils.getDrawableId("emoji_e138"),
            AppUtils.getDrawableId("emoji_e139"), AppUtils.getDrawableId("emoji_e13a"),
            AppUtils.getDrawableId("emoji_e309"), AppUtils.getDrawableId("nn_5416"),
            AppUtils.getDrawableId("nn_5417"), AppUtils.getDrawableId("emoji_e14f"),
            AppUtils.getDrawableId("emoji_e20a"), AppUtils.getDrawableId("emoji_e208"),
            AppUtils.getDrawableId("emoji_e217"), AppUtils.getDrawableId("emoji_e218"),
            AppUtils.getDrawableId("emoji_e228"), AppUtils.getDrawableId("nn_5427"),
            AppUtils.getDrawableId("nn_5431"), AppUtils.getDrawableId("nn_5432"),
            AppUtils.getDrawableId("nn_5433"), AppUtils.getDrawableId("nn_5434"),
            AppUtils.getDrawableId("nn_5435"), AppUtils.getDrawableId("emoji_e315"),
            AppUtils.getDrawableId("emoji_e30d"), AppUtils.getDrawableId("nn_5511"),
            AppUtils.getDrawableId("nn_5512"), AppUtils.getDrawableId("emoji_e229"),
            AppUtils.getDrawableId("nn_5514"), AppUtils.getDrawableId("emoji_e207"),
            AppUtils.getDrawableId("nn_5516"), AppUtils.getDrawableId("nn_5517"),
            AppUtils.getDrawableId("nn_5521"), AppUtils.getDrawableId("nn_5522"),
            AppUtils.getDrawableId("nn_5523"), AppUtils.getDrawableId("nn_5524"),
            AppUtils.getDrawableId("nn_5525"), AppUtils.getDrawableId("emoji_e206"),
            AppUtils.getDrawableId("nn_5527"), AppUtils.getDrawableId("nn_5531"),
            AppUtils.getDrawableId("nn_5532"), AppUtils.getDrawableId("emoji_e205"),
            AppUtils.getDrawableId("emoji_e204"), AppUtils.getDrawableId("emoji_e12e"),
            AppUtils.getDrawableId("emoji_e250"), AppUtils.getDrawableId("emoji_e251"),
            AppUtils.getDrawableId("emoji_e532"), AppUtils.getDrawableId("emoji_e533"),
            AppUtils.getDrawableId("emoji_e534"), AppUtils.getDrawableId("emoji_e535"),
            AppUtils.getDrawableId("nn_5615"), AppUtils.getDrawableId("nn_5616"),
            AppUtils.getDrawableId("nn_5617"), AppUtils.getDrawableId("emoji_e23f"),
            AppUtils.getDrawableId("emoji_e240"), AppUtils.getDrawableId("emoji_e241"),
            AppUtils.getDrawableId("emoji_e242"), AppUtils.getDrawableId("emoji_e243"),
            AppUtils.getDrawableId("emoji_e244"), AppUtils.getDrawableId("emoji_e245"),
            AppUtils.getDrawableId("emoji_e246"), AppUtils.getDrawableId("emoji_e247"),
            AppUtils.getDrawableId("emoji_e248"), AppUtils.getDrawableId("emoji_e249"),
            AppUtils.getDrawableId("emoji_e24a"), AppUtils.getDrawableId("emoji_e24b"),
            AppUtils.getDrawableId("emoji_e23e"), AppUtils.getDrawableId("emoji_e154"),
            AppUtils.getDrawableId("emoji_e14a"), AppUtils.getDrawableId("nn_5713"),
            AppUtils.getDrawableId("emoji_e149"), AppUtils.getDrawableId("emoji_e24e"),
            AppUtils.getDrawableId("emoji_e24f"), AppUtils.getDrawableId("emoji_e537"),
            AppUtils.getDrawableId("emoji_e333"), AppUtils.getDrawableId("emoji_203c"),
            AppUtils.getDrawableId("emoji_2049"), AppUtils.getDrawableId("nn_5733"),
            AppUtils.getDrawableId("nn_5734"), AppUtils.getDrawableId("nn_5735"),
            AppUtils.getDrawableId("nn_5736"), AppUtils.getDrawableId("emoji_e332"),
            AppUtils.getDrawableId("nn_5723"), AppUtils.getDrawableId("nn_5724"),
            AppUtils.getDrawableId("nn_5725"), AppUtils.getDrawableId("nn_5726"),
            AppUtils.getDrawableId("nn_5727"), AppUtils.getDrawableId("nn_5737"),
            AppUtils.getDrawableId("emoji_e02f"), AppUtils.getDrawableId("nn_5812"),
            AppUtils.getDrawableId("emoji_e024"), AppUtils.getDrawableId("nn_5814"),
            AppUtils.getDrawableId("emoji_e025"), AppUtils.getDrawableId("nn_5816"),
            AppUtils.getDrawableId("emoji_e026"), AppUtils.getDrawableId("nn_5821"),
            AppUtils.getDrawableId("emoji_e027"), AppUtils.getDrawableId("nn_5823"),
            AppUtils.getDrawableId("emoji_e028"), AppUtils.getDrawableId("nn_5825"),
            AppUtils.getDrawableId("emoji_e029"), AppUtils.getDrawableId("emoji_e02a"),
            AppUtils.getDrawableId("emoji_e02b"), AppUtils.getDrawableId("emoji_e02c"),
            AppUtils.getDrawableId("emoji_e02d"), AppUtils.getDrawableId("emoji_e02e"),
            AppUtils.getDrawableId("nn_5835"), AppUtils.getDrawableId("nn_5836"),
            AppUtils.getDrawableId("nn_5837"), AppUtils.getDrawableId("nn_5911"),
            AppUtils.getDrawableId("nn_5912"), AppUtils.getDrawableId("nn_5913"),
            AppUtils.getDrawableId("nn_5914"), AppUtils.getDrawableId("nn_5915"),
            AppUtils.getDrawableId("nn_5916"), AppUtils.getDrawableId("nn_5917"),
            AppUtils.getDrawableId("nn_5921"), AppUtils.getDrawableId("nn_5922"),
            AppUtils.getDrawableId("nn_5923"), AppUtils.getDrawableId("nn_5924"),
            AppUtils.getDrawableId("nn_5925"), AppUtils.getDrawableId("nn_5926"),
            AppUtils.getDrawableId("nn_5927"), AppUtils.getDrawableId("nn_5931"),
            AppUtils.getDrawableId("nn_5932"), AppUtils.getDrawableId("nn_5933"),
            AppUtils.getDrawableId("nn_5934"), AppUtils.getDrawableId("nn_5722"),
            AppUtils.getDrawableId("nn_5721"), AppUtils.getDrawableId("nn_5935"),
            AppUtils.getDrawableId("nn_5a11"), AppUtils.getDrawableId("nn_5a12"),
            AppUtils.getDrawableId("nn_5a13"), AppUtils.getDrawableId("nn_5a14"),
            AppUtils.getDrawableId("nn_5a15"), AppUtils.getDrawableId("nn_5a16"),
            AppUtils.getDrawableId("nn_5a17"), AppUtils.getDrawableId("nn_5936"),
            AppUtils.getDrawableId("nn_5937"), AppUtils.getDrawableId("nn_5a23"),
            AppUtils.getDrawableId("nn_5a24"), AppUtils.getDrawableId("nn_5a25"),
            AppUtils.getDrawableId("nn_5a26"), AppUtils.getDrawableId("nn_5a27"),
            AppUtils.getDrawableId("nn_5a21"), AppUtils.getDrawableId("nn_5a22"),
            AppUtils.getDrawableId("nn_5a31"), AppUtils.getDrawableId("nn_5a32"),
            AppUtils.getDrawableId("nn_5a33"), AppUtils.getDrawableId("nn_5a34") };
	
    /**
     * Set to whatever readLastEmojis returns at construction time. The constructor assigns it
     * directly, with no null check.
     */
    private Map<String, EmojiLastSelectInfo> emojiByName;
	
    /**
     * Builds every table for one instance, in a fixed order. The four id arrays and the null
     * recentIds are set by field initializers, which finish before this body starts. Each
     * assignment below then happens before the calls after it, so a call can rely only on fields
     * set above it.
     */
    public EmojiCodes() {
        // Created before initFrameMap so the list is non-null for the rest of construction. It
        // starts empty.
        recentIds = new ArrayList<Integer>();
        // Runs while emojiByName and emojiNames are still null and recentIds is an empty list. If
        // initFrameMap is changed to read either of the first two, it has to move below their
        // assignments. It runs only while no table is built, so constructing the instance never
        // replaces the table of the set whose pages are loaded.
        if (codeCache == null) {
            initFrameMap();
        }

        // Replaces the field with whatever readLastEmojis returns. Nothing here checks the result,
        // so the later init and register steps get it as is.
        emojiByName = StickerUtils.readLastEmojis();
        // Recreated on every construction, so names from another instance never carry over.
        emojiNames = new ArrayList<String>();

        // These three names go in before initEmojiMap, initNameMap and registerEmojis run. Any of
        // those that walks emojiNames sees these entries first, at indices 0, 1 and 2.
        emojiNames.add("em_1f46d");
        emojiNames.add("em_1f46c");
        emojiNames.add("em_1f46b");
		
        // Runs after emojiByName has been read and after emojiNames already holds the three seeded
        // names.
        initEmojiMap();
		
        initNameMap();

        // Kept last so that it runs after the id arrays, recentIds, emojiByName, emojiNames and
        // both init steps above are done.
        registerEmojis();
    }

    /**
     * Looks up the drawable resource id of each flag-category emoji and returns them in a fixed
     * order. A new array is built on every call.
     */
    public static int[] emojiResourceIds() {
        // Each lookup name is the prefix em_ followed by the local's suffix. A typo in the string
        // is not caught here; whatever getDrawableId yields for that name goes into the array
        // unchecked.
        int id_1f3f3 = AppUtils.getDrawableId("em_1f3f3");
        // Sequences of several parts are looked up under a single name that holds every part,
        // including the joining parts. The drawable therefore has to carry the full sequence in
        // its resource name, not just the first part.
        int id_1f3f3_fe0f_200d_1f308 = AppUtils.getDrawableId("em_1f3f3_fe0f_200d_1f308");
        int id_1f1e6_1f1f7 = AppUtils.getDrawableId("em_1f1e6_1f1f7");
        int id_1f1ea_1f1ec = AppUtils.getDrawableId("em_1f1ea_1f1ec");
        int id_1f1e6_1f1f4 = AppUtils.getDrawableId("em_1f1e6_1f1f4");
        int id_1f1e6_1f1fa = AppUtils.getDrawableId("em_1f1e6_1f1fa");
        int id_1f1f5_1f1f0 = AppUtils.getDrawableId("em_1f1f5_1f1f0");
        int id_1f1e7_1f1f7 = AppUtils.getDrawableId("em_1f1e7_1f1f7");
        int id_1f3f4 = AppUtils.getDrawableId("em_1f3f4");
        int id_1f1fa_1f1f3 = AppUtils.getDrawableId("em_1f1fa_1f1f3");
        int id_1f1e6_1f1ea = AppUtils.getDrawableId("em_1f1e6_1f1ea");
        int id_1f1ea_1f1f9 = AppUtils.getDrawableId("em_1f1ea_1f1f9");
        int id_1f1e6_1f1ee = AppUtils.getDrawableId("em_1f1e6_1f1ee");
        int id_1f1f2_1f1f4 = AppUtils.getDrawableId("em_1f1f2_1f1f4");
        int id_1f1f5_1f1fe = AppUtils.getDrawableId("em_1f1f5_1f1fe");
        int id_1f1e7_1f1fe = AppUtils.getDrawableId("em_1f1e7_1f1fe");
        // This name and em_1f3f4 share a first part but are separate drawables with separate
        // slots. No prefix matching happens, so removing one does not fall back to the other.
        int id_1f3f4_200d_2620_fe0f = AppUtils.getDrawableId("em_1f3f4_200d_2620_fe0f");
        int id_1f1e6_1f1f1 = AppUtils.getDrawableId("em_1f1e6_1f1f1");
        int id_1f1e6_1f1fc = AppUtils.getDrawableId("em_1f1e6_1f1fc");
        int id_1f1ee_1f1ea = AppUtils.getDrawableId("em_1f1ee_1f1ea");
        int id_1f1e6_1f1ec = AppUtils.getDrawableId("em_1f1e6_1f1ec");
        int id_1f1e7_1f1e7 = AppUtils.getDrawableId("em_1f1e7_1f1e7");
        int id_1f1f5_1f1f8 = AppUtils.getDrawableId("em_1f1f5_1f1f8");
        int id_1f1e7_1f1f2 = AppUtils.getDrawableId("em_1f1e7_1f1f2");
        // Names without the two-part shape are placed among the two-part ones rather than grouped
        // together. em_1f3c1 lands at index 24 (its line sits 24 lookups after the first), and
        // em_1f6a9 lands at index 32.
        int id_1f3c1 = AppUtils.getDrawableId("em_1f3c1");
        int id_1f1e9_1f1ff = AppUtils.getDrawableId("em_1f1e9_1f1ff");
        int id_1f1f4_1f1f2 = AppUtils.getDrawableId("em_1f1f4_1f1f2");
        int id_1f1ea_1f1ea = AppUtils.getDrawableId("em_1f1ea_1f1ea");
        int id_1f1e6_1f1f9 = AppUtils.getDrawableId("em_1f1e6_1f1f9");
        int id_1f1f5_1f1ec = AppUtils.getDrawableId("em_1f1f5_1f1ec");
        int id_1f1e7_1f1ed = AppUtils.getDrawableId("em_1f1e7_1f1ed");
        int id_1f1e7_1f1ec = AppUtils.getDrawableId("em_1f1e7_1f1ec");
        int id_1f6a9 = AppUtils.getDrawableId("em_1f6a9");
        int id_1f1e6_1f1eb = AppUtils.getDrawableId("em_1f1e6_1f1eb");
        int id_1f1e6_1f1ff = AppUtils.getDrawableId("em_1f1e6_1f1ff");
        int id_1f1e6_1f1e9 = AppUtils.getDrawableId("em_1f1e6_1f1e9");
        int id_1f1e6_1f1fd = AppUtils.getDrawableId("em_1f1e6_1f1fd");
        int id_1f1e7_1f1f8 = AppUtils.getDrawableId("em_1f1e7_1f1f8");
        int id_1f1f5_1f1e6 = AppUtils.getDrawableId("em_1f1f5_1f1e6");
        int id_1f1f2_1f1f5 = AppUtils.getDrawableId("em_1f1f2_1f1f5");
        int id_1f1e7_1f1ef = AppUtils.getDrawableId("em_1f1e7_1f1ef");
        int id_1f1f5_1f1f1 = AppUtils.getDrawableId("em_1f1f5_1f1f1");
        int id_1f1e7_1f1f9 = AppUtils.getDrawableId("em_1f1e7_1f1f9");
        int id_1f1e9_1f1f0 = AppUtils.getDrawableId("em_1f1e9_1f1f0");
        int id_1f1e9_1f1f2 = AppUtils.getDrawableId("em_1f1e9_1f1f2");
        int id_1f1eb_1f1f4 = AppUtils.getDrawableId("em_1f1eb_1f1f4");
        int id_1f1f5_1f1ed = AppUtils.getDrawableId("em_1f1f5_1f1ed");
        int id_1f1ec_1f1f2 = AppUtils.getDrawableId("em_1f1ec_1f1f2");
        int id_1f1e7_1f1ea = AppUtils.getDrawableId("em_1f1e7_1f1ea");
        int id_1f1e7_1f1e6 = AppUtils.getDrawableId("em_1f1e7_1f1e6");
        int id_1f1e7_1f1eb = AppUtils.getDrawableId("em_1f1e7_1f1eb");
        int id_1f1e9_1f1ea = AppUtils.getDrawableId("em_1f1e9_1f1ea");
        int id_1f1f7_1f1fa = AppUtils.getDrawableId("em_1f1f7_1f1fa");
        int id_1f1f5_1f1eb = AppUtils.getDrawableId("em_1f1f5_1f1eb");
        int id_1f1eb_1f1ef = AppUtils.getDrawableId("em_1f1eb_1f1ef");
        int id_1f1e8_1f1ec = AppUtils.getDrawableId("em_1f1e8_1f1ec");
        int id_1f1f5_1f1ea = AppUtils.getDrawableId("em_1f1f5_1f1ea");
        int id_1f1e7_1f1f4 = AppUtils.getDrawableId("em_1f1e7_1f1f4");
        int id_1f1e7_1f1ee = AppUtils.getDrawableId("em_1f1e7_1f1ee");
        int id_1f1f9_1f1f1 = AppUtils.getDrawableId("em_1f1f9_1f1f1");
        int id_1f1ea_1f1e8 = AppUtils.getDrawableId("em_1f1ea_1f1e8");
        int id_1f1ec_1f1eb = AppUtils.getDrawableId("em_1f1ec_1f1eb");
        int id_1f1eb_1f1ee = AppUtils.getDrawableId("em_1f1eb_1f1ee");
        int id_1f1e8_1f1e9 = AppUtils.getDrawableId("em_1f1e8_1f1e9");
        int id_1f1ee_1f1f8 = AppUtils.getDrawableId("em_1f1ee_1f1f8");
        int id_1f1e7_1f1ff = AppUtils.getDrawableId("em_1f1e7_1f1ff");
        int id_1f1f0_1f1f5 = AppUtils.getDrawableId("em_1f1f0_1f1f5");
        int id_1f1f9_1f1ec = AppUtils.getDrawableId("em_1f1f9_1f1ec");
        int id_1f1ea_1f1f7 = AppUtils.getDrawableId("em_1f1ea_1f1f7");
        int id_1f1f9_1f1eb = AppUtils.getDrawableId("em_1f1f9_1f1eb");
        int id_1f1e8_1f1fb = AppUtils.getDrawableId("em_1f1e8_1f1fb");
        int id_1f1e8_1f1f4 = AppUtils.getDrawableId("em_1f1e8_1f1f4");
        int id_1f1f5_1f1f7 = AppUtils.getDrawableId("em_1f1f5_1f1f7");
        int id_1f1e7_1f1fc = AppUtils.getDrawableId("em_1f1e7_1f1fc");
        int id_1f1ec_1f1f6 = AppUtils.getDrawableId("em_1f1ec_1f1f6");
        int id_1f1e9_1f1f4 = AppUtils.getDrawableId("em_1f1e9_1f1f4");
        int id_1f1eb_1f1f7 = AppUtils.getDrawableId("em_1f1eb_1f1f7");
        int id_1f1fb_1f1e6 = AppUtils.getDrawableId("em_1f1fb_1f1e6");
        int id_1f1eb_1f1f0 = AppUtils.getDrawableId("em_1f1eb_1f1f0");
        int id_1f1e8_1f1f7 = AppUtils.getDrawableId("em_1f1e8_1f1f7");
        int id_1f1ec_1f1e9 = AppUtils.getDrawableId("em_1f1ec_1f1e9");
        int id_1f1ec_1f1f5 = AppUtils.getDrawableId("em_1f1ec_1f1f5");
        int id_1f1f0_1f1f7 = AppUtils.getDrawableId("em_1f1f0_1f1f7");
        int id_1f1ed_1f1f3 = AppUtils.getDrawableId("em_1f1ed_1f1f3");
        int id_1f1ec_1f1fc = AppUtils.getDrawableId("em_1f1ec_1f1fc");
        int id_1f1f0_1f1ed = AppUtils.getDrawableId("em_1f1f0_1f1ed");
        int id_1f1f0_1f1fe = AppUtils.getDrawableId("em_1f1f0_1f1fe");
        int id_1f1f0_1f1fc = AppUtils.getDrawableId("em_1f1f0_1f1fc");
        int id_1f1ec_1f1f1 = AppUtils.getDrawableId("em_1f1ec_1f1f1");
        int id_1f1ec_1f1fa = AppUtils.getDrawableId("em_1f1ec_1f1fa");
        int id_1f1f3_1f1f1 = AppUtils.getDrawableId("em_1f1f3_1f1f1");
        int id_1f1f0_1f1ee = AppUtils.getDrawableId("em_1f1f0_1f1ee");
        int id_1f1e8_1f1e6 = AppUtils.getDrawableId("em_1f1e8_1f1e6");
        int id_1f1e8_1f1ff = AppUtils.getDrawableId("em_1f1e8_1f1ff");
        int id_1f1e8_1f1e8 = AppUtils.getDrawableId("em_1f1e8_1f1e8");
        int id_1f1ed_1f1f7 = AppUtils.getDrawableId("em_1f1ed_1f1f7");
        int id_1f1ec_1f1ea = AppUtils.getDrawableId("em_1f1ec_1f1ea");
        int id_1f1ec_1f1fe = AppUtils.getDrawableId("em_1f1ec_1f1fe");
        int id_1f1e7_1f1f6 = AppUtils.getDrawableId("em_1f1e7_1f1f6");
        int id_1f1e9_1f1ef = AppUtils.getDrawableId("em_1f1e9_1f1ef");
        int id_1f1ec_1f1ed = AppUtils.getDrawableId("em_1f1ec_1f1ed");
        int id_1f1ff_1f1fc = AppUtils.getDrawableId("em_1f1ff_1f1fc");
        int id_1f1f0_1f1f2 = AppUtils.getDrawableId("em_1f1f0_1f1f2");
        int id_1f1f0_1f1ea = AppUtils.getDrawableId("em_1f1f0_1f1ea");
        int id_1f1ec_1f1ec = AppUtils.getDrawableId("em_1f1ec_1f1ec");
        int id_1f1f0_1f1ff = AppUtils.getDrawableId("em_1f1f0_1f1ff");
        int id_1f1f8_1f1fd = AppUtils.getDrawableId("em_1f1f8_1f1fd");
        int id_1f1f0_1f1ec = AppUtils.getDrawableId("em_1f1f0_1f1ec");
        int id_1f1ee_1f1e8 = AppUtils.getDrawableId("em_1f1ee_1f1e8");
        int id_1f1e8_1f1f2 = AppUtils.getDrawableId("em_1f1e8_1f1f2");
        int id_1f1fd_1f1f0 = AppUtils.getDrawableId("em_1f1fd_1f1f0");
        int id_1f1e8_1f1f0 = AppUtils.getDrawableId("em_1f1e8_1f1f0");
        int id_1f1e8_1f1fa = AppUtils.getDrawableId("em_1f1e8_1f1fa");
        int id_1f1ed_1f1f9 = AppUtils.getDrawableId("em_1f1ed_1f1f9");
        int id_1f1f2_1f1ea = AppUtils.getDrawableId("em_1f1f2_1f1ea");
        int id_1f1ec_1f1f3 = AppUtils.getDrawableId("em_1f1ec_1f1f3");
        int id_1f1ec_1f1e6 = AppUtils.getDrawableId("em_1f1ec_1f1e6");
        int id_1f1f6_1f1e6 = AppUtils.getDrawableId("em_1f1f6_1f1e6");
        int id_1f1e8_1f1ee = AppUtils.getDrawableId("em_1f1e8_1f1ee");
        int id_1f1e8_1f1fc = AppUtils.getDrawableId("em_1f1e8_1f1fc");
        int id_1f1f1_1f1fb = AppUtils.getDrawableId("em_1f1f1_1f1fb");
        int id_1f1f1_1f1f7 = AppUtils.getDrawableId("em_1f1f1_1f1f7");
        int id_1f1f7_1f1fc = AppUtils.getDrawableId("em_1f1f7_1f1fc");
        int id_1f1f2_1f1f9 = AppUtils.getDrawableId("em_1f1f2_1f1f9");
        int id_1f1f2_1f1ed = AppUtils.getDrawableId("em_1f1f2_1f1ed");
        int id_1f1fa_1f1f8 = AppUtils.getDrawableId("em_1f1fa_1f1f8");
        int id_1f1e7_1f1e9 = AppUtils.getDrawableId("em_1f1e7_1f1e9");
        int id_1f1f2_1f1e8 = AppUtils.getDrawableId("em_1f1f2_1f1e8");
        int id_1f1f1_1f1f8 = AppUtils.getDrawableId("em_1f1f1_1f1f8");
        int id_1f1f1_1f1fe = AppUtils.getDrawableId("em_1f1f1_1f1fe");
        int id_1f1f7_1f1f4 = AppUtils.getDrawableId("em_1f1f7_1f1f4");
        int id_1f1f2_1f1fc = AppUtils.getDrawableId("em_1f1f2_1f1fc");
        int id_1f1f2_1f1f6 = AppUtils.getDrawableId("em_1f1f2_1f1f6");
        int id_1f1e6_1f1f8 = AppUtils.getDrawableId("em_1f1e6_1f1f8");
        int id_1f1eb_1f1f2 = AppUtils.getDrawableId("em_1f1eb_1f1f2");
        int id_1f1f2_1f1ff = AppUtils.getDrawableId("em_1f1f2_1f1ff");
        int id_1f1f1_1f1e6 = AppUtils.getDrawableId("em_1f1f1_1f1e6");
        int id_1f1f1_1f1ee = AppUtils.getDrawableId("em_1f1f1_1f1ee");
        int id_1f1f2_1f1ec = AppUtils.getDrawableId("em_1f1f2_1f1ec");
        int id_1f1f2_1f1fe = AppUtils.getDrawableId("em_1f1f2_1f1fe");
        int id_1f1fe_1f1f9 = AppUtils.getDrawableId("em_1f1fe_1f1f9");
        int id_1f1fb_1f1ee = AppUtils.getDrawableId("em_1f1fb_1f1ee");
        int id_1f1f2_1f1f2 = AppUtils.getDrawableId("em_1f1f2_1f1f2");
        int id_1f1f2_1f1fd = AppUtils.getDrawableId("em_1f1f2_1f1fd");
        int id_1f1f1_1f1e7 = AppUtils.getDrawableId("em_1f1f1_1f1e7");
        int id_1f1f7_1f1ea = AppUtils.getDrawableId("em_1f1f7_1f1ea");
        int id_1f1ee_1f1f2 = AppUtils.getDrawableId("em_1f1ee_1f1f2");
        int id_1f1f2_1f1f1 = AppUtils.getDrawableId("em_1f1f2_1f1f1");
        int id_1f1f2_1f1fa = AppUtils.getDrawableId("em_1f1f2_1f1fa");
        int id_1f1f2_1f1f3 = AppUtils.getDrawableId("em_1f1f2_1f1f3");
        int id_1f1f2_1f1e9 = AppUtils.getDrawableId("em_1f1f2_1f1e9");
        int id_1f1f3_1f1e6 = AppUtils.getDrawableId("em_1f1f3_1f1e6");
        int id_1f1f1_1f1f9 = AppUtils.getDrawableId("em_1f1f1_1f1f9");
        int id_1f1f1_1f1fa = AppUtils.getDrawableId("em_1f1f1_1f1fa");
        int id_1f1f2_1f1fb = AppUtils.getDrawableId("em_1f1f2_1f1fb");
        int id_1f1f2_1f1f0 = AppUtils.getDrawableId("em_1f1f2_1f1f0");
        int id_1f1f2_1f1f7 = AppUtils.getDrawableId("em_1f1f2_1f1f7");
        int id_1f1f2_1f1f8 = AppUtils.getDrawableId("em_1f1f2_1f1f8");
        int id_1f1f2_1f1e6 = AppUtils.getDrawableId("em_1f1f2_1f1e6");
        int id_1f1ff_1f1e6 = AppUtils.getDrawableId("em_1f1ff_1f1e6");
        int id_1f1e6_1f1f6 = AppUtils.getDrawableId("em_1f1e6_1f1f6");
        int id_1f1f3_1f1f5 = AppUtils.getDrawableId("em_1f1f3_1f1f5");
        int id_1f1f3_1f1eb = AppUtils.getDrawableId("em_1f1f3_1f1eb");
        int id_1f1ef_1f1f5 = AppUtils.getDrawableId("em_1f1ef_1f1f5");
        int id_1f1fc_1f1f8 = AppUtils.getDrawableId("em_1f1fc_1f1f8");
        int id_1f1f8_1f1e8 = AppUtils.getDrawableId("em_1f1f8_1f1e8");
        int id_1f1f8_1f1ed = AppUtils.getDrawableId("em_1f1f8_1f1ed");
        int id_1f1fb_1f1e8 = AppUtils.getDrawableId("em_1f1fb_1f1e8");
        int id_1f1ec_1f1f8 = AppUtils.getDrawableId("em_1f1ec_1f1f8");
        int id_1f1f3_1f1ea = AppUtils.getDrawableId("em_1f1f3_1f1ea");
        int id_1f1ea_1f1fa = AppUtils.getDrawableId("em_1f1ea_1f1fa");
        // This single-part name sits deep in the list, at index 171, between two two-part names.
        // Position here is set only by where the local appears in the array initializer below.
        int id_1f38c = AppUtils.getDrawableId("em_1f38c");
        int id_1f1f7_1f1f8 = AppUtils.getDrawableId("em_1f1f7_1f1f8");
        int id_1f1f8_1f1e6 = AppUtils.getDrawableId("em_1f1f8_1f1e6");
        int id_1f1f0_1f1f3 = AppUtils.getDrawableId("em_1f1f0_1f1f3");
        int id_1f1f1_1f1f0 = AppUtils.getDrawableId("em_1f1f1_1f1f0");
        int id_1f1f8_1f1f8 = AppUtils.getDrawableId("em_1f1f8_1f1f8");
        int id_1f1f3_1f1ec = AppUtils.getDrawableId("em_1f1f3_1f1ec");
        int id_1f1f5_1f1fc = AppUtils.getDrawableId("em_1f1f5_1f1fc");
        int id_1f1f8_1f1ea = AppUtils.getDrawableId("em_1f1f8_1f1ea");
        int id_1f1f8_1f1f1 = AppUtils.getDrawableId("em_1f1f8_1f1f1");
        int id_1f1e7_1f1f1 = AppUtils.getDrawableId("em_1f1e7_1f1f1");
        int id_1f1f1_1f1e8 = AppUtils.getDrawableId("em_1f1f1_1f1e8");
        int id_1f1f8_1f1f0 = AppUtils.getDrawableId("em_1f1f8_1f1f0");
        int id_1f1f3_1f1f7 = AppUtils.getDrawableId("em_1f1f3_1f1f7");
        int id_1f1f3_1f1fa = AppUtils.getDrawableId("em_1f1f3_1f1fa");
        int id_1f1f5_1f1f3 = AppUtils.getDrawableId("em_1f1f5_1f1f3");
        int id_1f1e8_1f1ed = AppUtils.getDrawableId("em_1f1e8_1f1ed");
        int id_1f1f8_1f1f3 = AppUtils.getDrawableId("em_1f1f8_1f1f3");
        int id_1f1e8_1f1fd = AppUtils.getDrawableId("em_1f1e8_1f1fd");
        int id_1f1f8_1f1f2 = AppUtils.getDrawableId("em_1f1f8_1f1f2");
        int id_1f1f8_1f1ee = AppUtils.getDrawableId("em_1f1f8_1f1ee");
        int id_1f1f3_1f1ee = AppUtils.getDrawableId("em_1f1f3_1f1ee");
        int id_1f1f8_1f1ef = AppUtils.getDrawableId("em_1f1f8_1f1ef");
        int id_1f1f5_1f1f9 = AppUtils.getDrawableId("em_1f1f5_1f1f9");
        int id_1f1f8_1f1fb = AppUtils.getDrawableId("em_1f1f8_1f1fb");
        int id_1f1e8_1f1fe = AppUtils.getDrawableId("em_1f1e8_1f1fe");
        int id_1f1f8_1f1f9 = AppUtils.getDrawableId("em_1f1f8_1f1f9");
        int id_1f1f5_1f1f2 = AppUtils.getDrawableId("em_1f1f5_1f1f2");
        int id_1f1f8_1f1ff = AppUtils.getDrawableId("em_1f1f8_1f1ff");
        int id_1f1f8_1f1e9 = AppUtils.getDrawableId("em_1f1f8_1f1e9");
        int id_1f1f9_1f1ed = AppUtils.getDrawableId("em_1f1f9_1f1ed");
        int id_1f1f9_1f1f3 = AppUtils.getDrawableId("em_1f1f9_1f1f3");
        int id_1f1fc_1f1eb = AppUtils.getDrawableId("em_1f1fc_1f1eb");
        int id_1f1fa_1f1ec = AppUtils.getDrawableId("em_1f1fa_1f1ec");
        int id_1f1ea_1f1ed = AppUtils.getDrawableId("em_1f1ea_1f1ed");
        int id_1f1f3_1f1ff = AppUtils.getDrawableId("em_1f1f3_1f1ff");
        int id_1f1fe_1f1ea = AppUtils.getDrawableId("em_1f1fe_1f1ea");
        int id_1f1f8_1f1f7 = AppUtils.getDrawableId("em_1f1f8_1f1f7");
        int id_1f1f9_1f1ff = AppUtils.getDrawableId("em_1f1f9_1f1ff");
        int id_1f1f9_1f1fb = AppUtils.getDrawableId("em_1f1f9_1f1fb");
        int id_1f1fb_1f1fa = AppUtils.getDrawableId("em_1f1fb_1f1fa");
        int id_1f1fa_1f1e6 = AppUtils.getDrawableId("em_1f1fa_1f1e6");
        int id_1f1ec_1f1f7 = AppUtils.getDrawableId("em_1f1ec_1f1f7");
        int id_1f1ed_1f1fa = AppUtils.getDrawableId("em_1f1ed_1f1fa");
        int id_1f1ee_1f1f6 = AppUtils.getDrawableId("em_1f1ee_1f1f6");
        int id_1f1f8_1f1e7 = AppUtils.getDrawableId("em_1f1f8_1f1e7");
        int id_1f1f9_1f1f4 = AppUtils.getDrawableId("em_1f1f9_1f1f4");
        int id_1f1f9_1f1f7 = AppUtils.getDrawableId("em_1f1f9_1f1f7");
        int id_1f1ec_1f1f9 = AppUtils.getDrawableId("em_1f1ec_1f1f9");
        int id_1f1fa_1f1fe = AppUtils.getDrawableId("em_1f1fa_1f1fe");
        int id_1f1ed_1f1f0 = AppUtils.getDrawableId("em_1f1ed_1f1f0");
        int id_1f1f8_1f1fe = AppUtils.getDrawableId("em_1f1f8_1f1fe");
        int id_1f1ee_1f1f7 = AppUtils.getDrawableId("em_1f1ee_1f1f7");
        int id_1f1f8_1f1f4 = AppUtils.getDrawableId("em_1f1f8_1f1f4");
        int id_1f1f9_1f1e8 = AppUtils.getDrawableId("em_1f1f9_1f1e8");
        int id_1f1f9_1f1f2 = AppUtils.getDrawableId("em_1f1f9_1f1f2");
        int id_1f1fb_1f1ea = AppUtils.getDrawableId("em_1f1fb_1f1ea");
        int id_1f1fa_1f1ff = AppUtils.getDrawableId("em_1f1fa_1f1ff");
        int id_1f1f8_1f1ec = AppUtils.getDrawableId("em_1f1f8_1f1ec");
        int id_1f1ef_1f1f2 = AppUtils.getDrawableId("em_1f1ef_1f1f2");
        int id_1f1ee_1f1f1 = AppUtils.getDrawableId("em_1f1ee_1f1f1");
        int id_1f1f9_1f1ef = AppUtils.getDrawableId("em_1f1f9_1f1ef");
        int id_1f1f9_1f1f9 = AppUtils.getDrawableId("em_1f1f9_1f1f9");
        int id_1f1f9_1f1f0 = AppUtils.getDrawableId("em_1f1f9_1f1f0");
        int id_1f1e7_1f1f3 = AppUtils.getDrawableId("em_1f1e7_1f1f3");
        int id_1f1ea_1f1f8 = AppUtils.getDrawableId("em_1f1ea_1f1f8");
        int id_1f1f3_1f1e8 = AppUtils.getDrawableId("em_1f1f3_1f1e8");
        int id_1f1e6_1f1f2 = AppUtils.getDrawableId("em_1f1e6_1f1f2");
        int id_1f1ee_1f1f9 = AppUtils.getDrawableId("em_1f1ee_1f1f9");
        int id_1f1ee_1f1f3 = AppUtils.getDrawableId("em_1f1ee_1f1f3");
        // Seven-part names like this are looked up in exactly the same way as the short ones. The
        // whole underscore-joined sequence must match the resource name for a real id to come
        // back.
        int id_1f3f4_e0067_e0062_e0077_e006c_e0073_e007f = AppUtils.getDrawableId("em_1f3f4_e0067_e0062_e0077_e006c_e0073_e007f");
        int id_1f1ff_1f1f2 = AppUtils.getDrawableId("em_1f1ff_1f1f2");
        int id_1f1e8_1f1eb = AppUtils.getDrawableId("em_1f1e8_1f1eb");
        int id_1f1ee_1f1e9 = AppUtils.getDrawableId("em_1f1ee_1f1e9");
        int id_1f1fb_1f1ec = AppUtils.getDrawableId("em_1f1fb_1f1ec");
        int id_1f1ef_1f1ea = AppUtils.getDrawableId("em_1f1ef_1f1ea");
        int id_1f1e8_1f1f3 = AppUtils.getDrawableId("em_1f1e8_1f1f3");
        int id_1f1ec_1f1e7 = AppUtils.getDrawableId("em_1f1ec_1f1e7");
        int id_1f1ee_1f1f4 = AppUtils.getDrawableId("em_1f1ee_1f1f4");
        int id_1f1f9_1f1e9 = AppUtils.getDrawableId("em_1f1f9_1f1e9");
        // This name differs from the seven-part one above only in its middle parts. Both are kept
        // as distinct entries, each with its own index.
        int id_1f3f4_e0067_e0062_e0065_e006e_e0067_e007f = AppUtils.getDrawableId("em_1f3f4_e0067_e0062_e0065_e006e_e0067_e007f");
        int id_1f1ef_1f1f4 = AppUtils.getDrawableId("em_1f1ef_1f1f4");
        int id_1f1ec_1f1ee = AppUtils.getDrawableId("em_1f1ec_1f1ee");
        // This is the third seven-part name. Like the others, it gets one slot at the position its
        // local holds in the initializer.
        int id_1f3f4_e0067_e0062_e0073_e0063_e0074_e007f = AppUtils.getDrawableId("em_1f3f4_e0067_e0062_e0073_e0063_e0074_e007f");
        int id_1f1fb_1f1f3 = AppUtils.getDrawableId("em_1f1fb_1f1f3");
        int id_1f1e8_1f1f1 = AppUtils.getDrawableId("em_1f1e8_1f1f1");
        // The order of this initializer, not the order of the declarations above, decides which id
        // sits at which index. The two orders currently match, so index 0 is em_1f3f3, index 1 is
        // em_1f3f3_fe0f_200d_1f308 and index 8 is em_1f3f4. A caller that pairs indices with emoji
        // depends on this order, so insert, remove or move entries here and in the declarations
        // together. A local declared above but left out of this list is looked up but never
        // returned.
        final int[] resourceIds = new int[]{id_1f3f3, id_1f3f3_fe0f_200d_1f308, id_1f1e6_1f1f7, id_1f1ea_1f1ec, id_1f1e6_1f1f4, id_1f1e6_1f1fa, id_1f1f5_1f1f0, id_1f1e7_1f1f7, id_1f3f4, id_1f1fa_1f1f3, id_1f1e6_1f1ea, id_1f1ea_1f1f9, id_1f1e6_1f1ee, id_1f1f2_1f1f4, id_1f1f5_1f1fe, id_1f1e7_1f1fe, id_1f3f4_200d_2620_fe0f, id_1f1e6_1f1f1, id_1f1e6_1f1fc, id_1f1ee_1f1ea, id_1f1e6_1f1ec, id_1f1e7_1f1e7, id_1f1f5_1f1f8, id_1f1e7_1f1f2, id_1f3c1, id_1f1e9_1f1ff, id_1f1f4_1f1f2, id_1f1ea_1f1ea, id_1f1e6_1f1f9, id_1f1f5_1f1ec, id_1f1e7_1f1ed, id_1f1e7_1f1ec, id_1f6a9, id_1f1e6_1f1eb, id_1f1e6_1f1ff, id_1f1e6_1f1e9, id_1f1e6_1f1fd, id_1f1e7_1f1f8, id_1f1f5_1f1e6, id_1f1f2_1f1f5, id_1f1e7_1f1ef, id_1f1f5_1f1f1, id_1f1e7_1f1f9, id_1f1e9_1f1f0, id_1f1e9_1f1f2, id_1f1eb_1f1f4, id_1f1f5_1f1ed, id_1f1ec_1f1f2, id_1f1e7_1f1ea, id_1f1e7_1f1e6, id_1f1e7_1f1eb, id_1f1e9_1f1ea, id_1f1f7_1f1fa, id_1f1f5_1f1eb, id_1f1eb_1f1ef, id_1f1e8_1f1ec, id_1f1f5_1f1ea, id_1f1e7_1f1f4, id_1f1e7_1f1ee, id_1f1f9_1f1f1, id_1f1ea_1f1e8, id_1f1ec_1f1eb, id_1f1eb_1f1ee, id_1f1e8_1f1e9, id_1f1ee_1f1f8, id_1f1e7_1f1ff, id_1f1f0_1f1f5, id_1f1f9_1f1ec, id_1f1ea_1f1f7, id_1f1f9_1f1eb, id_1f1e8_1f1fb, id_1f1e8_1f1f4, id_1f1f5_1f1f7, id_1f1e7_1f1fc, id_1f1ec_1f1f6, id_1f1e9_1f1f4, id_1f1eb_1f1f7, id_1f1fb_1f1e6, id_1f1eb_1f1f0, id_1f1e8_1f1f7, id_1f1ec_1f1e9, id_1f1ec_1f1f5, id_1f1f0_1f1f7, id_1f1ed_1f1f3, id_1f1ec_1f1fc, id_1f1f0_1f1ed, id_1f1f0_1f1fe, id_1f1f0_1f1fc, id_1f1ec_1f1f1, id_1f1ec_1f1fa, id_1f1f3_1f1f1, id_1f1f0_1f1ee, id_1f1e8_1f1e6, id_1f1e8_1f1ff, id_1f1e8_1f1e8, id_1f1ed_1f1f7, id_1f1ec_1f1ea, id_1f1ec_1f1fe, id_1f1e7_1f1f6, id_1f1e9_1f1ef, id_1f1ec_1f1ed, id_1f1ff_1f1fc, id_1f1f0_1f1f2, id_1f1f0_1f1ea, id_1f1ec_1f1ec, id_1f1f0_1f1ff, id_1f1f8_1f1fd, id_1f1f0_1f1ec, id_1f1ee_1f1e8, id_1f1e8_1f1f2, id_1f1fd_1f1f0, id_1f1e8_1f1f0, id_1f1e8_1f1fa, id_1f1ed_1f1f9, id_1f1f2_1f1ea, id_1f1ec_1f1f3, id_1f1ec_1f1e6, id_1f1f6_1f1e6, id_1f1e8_1f1ee, id_1f1e8_1f1fc, id_1f1f1_1f1fb, id_1f1f1_1f1f7, id_1f1f7_1f1fc, id_1f1f2_1f1f9, id_1f1f2_1f1ed, id_1f1fa_1f1f8, id_1f1e7_1f1e9, id_1f1f2_1f1e8, id_1f1f1_1f1f8, id_1f1f1_1f1fe, id_1f1f7_1f1f4, id_1f1f2_1f1fc, id_1f1f2_1f1f6, id_1f1e6_1f1f8, id_1f1eb_1f1f2, id_1f1f2_1f1ff, id_1f1f1_1f1e6, id_1f1f1_1f1ee, id_1f1f2_1f1ec, id_1f1f2_1f1fe, id_1f1fe_1f1f9, id_1f1fb_1f1ee, id_1f1f2_1f1f2, id_1f1f2_1f1fd, id_1f1f1_1f1e7, id_1f1f7_1f1ea, id_1f1ee_1f1f2, id_1f1f2_1f1f1, id_1f1f2_1f1fa, id_1f1f2_1f1f3, id_1f1f2_1f1e9, id_1f1f3_1f1e6, id_1f1f1_1f1f9, id_1f1f1_1f1fa, id_1f1f2_1f1fb, id_1f1f2_1f1f0, id_1f1f2_1f1f7, id_1f1f2_1f1f8, id_1f1f2_1f1e6, id_1f1ff_1f1e6, id_1f1e6_1f1f6, id_1f1f3_1f1f5, id_1f1f3_1f1eb, id_1f1ef_1f1f5, id_1f1fc_1f1f8, id_1f1f8_1f1e8, id_1f1f8_1f1ed, id_1f1fb_1f1e8, id_1f1ec_1f1f8, id_1f1f3_1f1ea, id_1f1ea_1f1fa, id_1f38c, id_1f1f7_1f1f8, id_1f1f8_1f1e6, id_1f1f0_1f1f3, id_1f1f1_1f1f0, id_1f1f8_1f1f8, id_1f1f3_1f1ec, id_1f1f5_1f1fc, id_1f1f8_1f1ea, id_1f1f8_1f1f1, id_1f1e7_1f1f1, id_1f1f1_1f1e8, id_1f1f8_1f1f0, id_1f1f3_1f1f7, id_1f1f3_1f1fa, id_1f1f5_1f1f3, id_1f1e8_1f1ed, id_1f1f8_1f1f3, id_1f1e8_1f1fd, id_1f1f8_1f1f2, id_1f1f8_1f1ee, id_1f1f3_1f1ee, id_1f1f8_1f1ef, id_1f1f5_1f1f9, id_1f1f8_1f1fb, id_1f1e8_1f1fe, id_1f1f8_1f1f9, id_1f1f5_1f1f2, id_1f1f8_1f1ff, id_1f1f8_1f1e9, id_1f1f9_1f1ed, id_1f1f9_1f1f3, id_1f1fc_1f1eb, id_1f1fa_1f1ec, id_1f1ea_1f1ed, id_1f1f3_1f1ff, id_1f1fe_1f1ea, id_1f1f8_1f1f7, id_1f1f9_1f1ff, id_1f1f9_1f1fb, id_1f1fb_1f1fa, id_1f1fa_1f1e6, id_1f1ec_1f1f7, id_1f1ed_1f1fa, id_1f1ee_1f1f6, id_1f1f8_1f1e7, id_1f1f9_1f1f4, id_1f1f9_1f1f7, id_1f1ec_1f1f9, id_1f1fa_1f1fe, id_1f1ed_1f1f0, id_1f1f8_1f1fe, id_1f1ee_1f1f7, id_1f1f8_1f1f4, id_1f1f9_1f1e8, id_1f1f9_1f1f2, id_1f1fb_1f1ea, id_1f1fa_1f1ff, id_1f1f8_1f1ec, id_1f1ef_1f1f2, id_1f1ee_1f1f1, id_1f1f9_1f1ef, id_1f1f9_1f1f9, id_1f1f9_1f1f0, id_1f1e7_1f1f3, id_1f1ea_1f1f8, id_1f1f3_1f1e8, id_1f1e6_1f1f2, id_1f1ee_1f1f9, id_1f1ee_1f1f3, id_1f3f4_e0067_e0062_e0077_e006c_e0073_e007f, id_1f1ff_1f1f2, id_1f1e8_1f1eb, id_1f1ee_1f1e9, id_1f1fb_1f1ec, id_1f1ef_1f1ea, id_1f1e8_1f1f3, id_1f1ec_1f1e7, id_1f1ee_1f1f4, id_1f1f9_1f1e9, id_1f3f4_e0067_e0062_e0065_e006e_e0067_e007f, id_1f1ef_1f1f4, id_1f1ec_1f1ee, id_1f3f4_e0067_e0062_e0073_e0063_e0074_e007f, id_1f1fb_1f1f3, id_1f1e8_1f1f1};
        // A fresh array is returned on every call, so a caller may modify its copy without
        // affecting later calls. Each call repeats every lookup above. No entry is skipped,
        // de-duplicated or checked for a missing drawable.
        return resourceIds;
    }

    // Drawable resource ids of the food and drink emoji, in display order.
    public static int[] getFoodEmojiCodes() {
            // This array holds 106 entries. Each call builds a new array and looks up every id
            // again through AppUtils.getDrawableId, so each call does 106 name lookups. Every
            // caller gets its own copy, so a caller that changes the returned array does not
            // affect any other caller. Callers that need the list often should keep the result
            // rather than call this again. The entries are not sorted by their hex suffix: the
            // position in the list is the position on screen. Inserting an entry in the middle
            // moves every later emoji one place along, and nothing removes duplicates, so a name
            // listed twice shows twice. Each name is "em_" followed by a lowercase hex suffix of
            // four digits (em_2615) or five digits (em_1f34f). The string must match the
            // drawable's resource name exactly, because the id is found by name and not by a
            // compile-time constant. A typo therefore compiles, and the problem only shows at run
            // time, in whatever getDrawableId returns.
            return new int[]{
                    AppUtils.getDrawableId("em_1f34f"),
                    AppUtils.getDrawableId("em_1f34c"),
                    AppUtils.getDrawableId("em_1f352"),
                    AppUtils.getDrawableId("em_1f95d"),
                    AppUtils.getDrawableId("em_1f96c"),
                    AppUtils.getDrawableId("em_1f954"),
                    AppUtils.getDrawableId("em_1f956"),
                    AppUtils.getDrawableId("em_1f95e"),
                    AppUtils.getDrawableId("em_1f34e"),
                    AppUtils.getDrawableId("em_1f349"),
                    AppUtils.getDrawableId("em_1f351"),
                    AppUtils.getDrawableId("em_1f345"),
                    AppUtils.getDrawableId("em_1f952"),
                    AppUtils.getDrawableId("em_1f360"),
                    AppUtils.getDrawableId("em_1f968"),
                    AppUtils.getDrawableId("em_1f953"),
                    AppUtils.getDrawableId("em_1f350"),
                    AppUtils.getDrawableId("em_1f347"),
                    AppUtils.getDrawableId("em_1f96d"),
                    AppUtils.getDrawableId("em_1f346"),
                    AppUtils.getDrawableId("em_1f336"),
                    AppUtils.getDrawableId("em_1f950"),
                    AppUtils.getDrawableId("em_1f9c0"),
                    AppUtils.getDrawableId("em_1f969"),
                    AppUtils.getDrawableId("em_1f34a"),
                    AppUtils.getDrawableId("em_1f353"),
                    AppUtils.getDrawableId("em_1f34d"),
                    AppUtils.getDrawableId("em_1f951"),
                    AppUtils.getDrawableId("em_1f33d"),
                    AppUtils.getDrawableId("em_1f96f"),
                    AppUtils.getDrawableId("em_1f95a"),
                    AppUtils.getDrawableId("em_1f357"),
                    AppUtils.getDrawableId("em_1f34b"),
                    AppUtils.getDrawableId("em_1f348"),
                    AppUtils.getDrawableId("em_1f965"),
                    AppUtils.getDrawableId("em_1f966"),
                    AppUtils.getDrawableId("em_1f955"),
                    AppUtils.getDrawableId("em_1f35e"),
                    AppUtils.getDrawableId("em_1f373"),
                    AppUtils.getDrawableId("em_1f356"),
                    AppUtils.getDrawableId("em_1f9b4"),
                    AppUtils.getDrawableId("em_1f96a"),
                    AppUtils.getDrawableId("em_1f958"),
                    AppUtils.getDrawableId("em_1f35b"),
                    AppUtils.getDrawableId("em_1f359"),
                    AppUtils.getDrawableId("em_1f96e"),
                    AppUtils.getDrawableId("em_1f366"),
                    AppUtils.getDrawableId("em_1f36e"),
                    AppUtils.getDrawableId("em_1f32d"),
                    AppUtils.getDrawableId("em_1f959"),
                    AppUtils.getDrawableId("em_1f96b"),
                    AppUtils.getDrawableId("em_1f363"),
                    AppUtils.getDrawableId("em_1f35a"),
                    AppUtils.getDrawableId("em_1f362"),
                    AppUtils.getDrawableId("em_1f967"),
                    AppUtils.getDrawableId("em_1f36d"),
                    AppUtils.getDrawableId("em_1f354"),
                    AppUtils.getDrawableId("em_1f32e"),
                    AppUtils.getDrawableId("em_1f35d"),
                    AppUtils.getDrawableId("em_1f371"),
                    AppUtils.getDrawableId("em_1f358"),
                    AppUtils.getDrawableId("em_1f361"),
                    AppUtils.getDrawableId("em_1f9c1"),
                    AppUtils.getDrawableId("em_1f36c"),
                    AppUtils.getDrawableId("em_1f35f"),
                    AppUtils.getDrawableId("em_1f32f"),
                    AppUtils.getDrawableId("em_1f35c"),
                    AppUtils.getDrawableId("em_1f95f"),
                    AppUtils.getDrawableId("em_1f365"),
                    AppUtils.getDrawableId("em_1f367"),
                    AppUtils.getDrawableId("em_1f370"),
                    AppUtils.getDrawableId("em_1f36b"),
                    AppUtils.getDrawableId("em_1f355"),
                    AppUtils.getDrawableId("em_1f957"),
                    AppUtils.getDrawableId("em_1f372"),
                    AppUtils.getDrawableId("em_1f364"),
                    AppUtils.getDrawableId("em_1f960"),
                    AppUtils.getDrawableId("em_1f368"),
                    AppUtils.getDrawableId("em_1f382"),
                    AppUtils.getDrawableId("em_1f37f"),
                    AppUtils.getDrawableId("em_1f369"),
                    AppUtils.getDrawableId("em_1f95b"),
                    AppUtils.getDrawableId("em_1f376"),
                    AppUtils.getDrawableId("em_1f943"),
                    AppUtils.getDrawableId("em_1f374"),
                    AppUtils.getDrawableId("em_1f9c2"),
                    AppUtils.getDrawableId("em_1f36a"),
                    AppUtils.getDrawableId("em_1f37c"),
                    AppUtils.getDrawableId("em_1f37a"),
                    AppUtils.getDrawableId("em_1f378"),
                    AppUtils.getDrawableId("em_1f37d"),
                    AppUtils.getDrawableId("em_1f330"),
                    AppUtils.getDrawableId("em_2615"),
                    AppUtils.getDrawableId("em_1f37b"),
                    AppUtils.getDrawableId("em_1f379"),
                    AppUtils.getDrawableId("em_1f963"),
                    AppUtils.getDrawableId("em_1f95c"),
                    AppUtils.getDrawableId("em_1f375"),
                    AppUtils.getDrawableId("em_1f942"),
                    AppUtils.getDrawableId("em_1f37e"),
                    AppUtils.getDrawableId("em_1f961"),
                    AppUtils.getDrawableId("em_1f36f"),
                    AppUtils.getDrawableId("em_1f964"),
                    AppUtils.getDrawableId("em_1f377"),
                    AppUtils.getDrawableId("em_1f944"),
                    AppUtils.getDrawableId("em_1f962")
            };        }

    // Drawable resource ids of the object emoji, in display order.
    public static int[] getObjectEmojiCodes() {
            // This list follows the same rules as the food list. It is a new array on every call,
            // with one lookup per entry, and the order is the display order, not a numeric one.
            // Four-digit names such as em_231a and em_2709 sit between five-digit ones, so the
            // suffix length says nothing about where an entry belongs. When you add or move an
            // entry, edit its position here directly. Sorting the list would change what the user
            // sees.
            return new int[]{
                    AppUtils.getDrawableId("em_231a"),
                    AppUtils.getDrawableId("em_1f5a5"),
                    AppUtils.getDrawableId("em_1f5dc"),
                    AppUtils.getDrawableId("em_1f4fc"),
                    AppUtils.getDrawableId("em_1f4fd"),
                    AppUtils.getDrawableId("em_1f4e0"),
                    AppUtils.getDrawableId("em_1f39b"),
                    AppUtils.getDrawableId("em_1f570"),
                    AppUtils.getDrawableId("em_1f4f1"),
                    AppUtils.getDrawableId("em_1f5a8"),
                    AppUtils.getDrawableId("em_1f4bd"),
                    AppUtils.getDrawableId("em_1f4f7"),
                    AppUtils.getDrawableId("em_1f39e"),
                    AppUtils.getDrawableId("em_1f4fa"),
                    AppUtils.getDrawableId("em_1f9ed"),
                    AppUtils.getDrawableId("em_231b"),
                    AppUtils.getDrawableId("em_1f4f2"),
                    AppUtils.getDrawableId("em_1f5b1"),
                    AppUtils.getDrawableId("em_1f4be"),
                    AppUtils.getDrawableId("em_1f4f8"),
                    AppUtils.getDrawableId("em_1f4de"),
                    AppUtils.getDrawableId("em_1f4fb"),
                    AppUtils.getDrawableId("em_23f1"),
                    AppUtils.getDrawableId("em_23f3"),
                    AppUtils.getDrawableId("em_1f4bb"),
                    AppUtils.getDrawableId("em_1f5b2"),
                    AppUtils.getDrawableId("em_1f4bf"),
                    AppUtils.getDrawableId("em_1f4f9"),
                    AppUtils.getDrawableId("em_260e"),
                    AppUtils.getDrawableId("em_1f399"),
                    AppUtils.getDrawableId("em_23f2"),
                    AppUtils.getDrawableId("em_1f4e1"),
                    AppUtils.getDrawableId("em_2328"),
                    AppUtils.getDrawableId("em_1f579"),
                    AppUtils.getDrawableId("em_1f4c0"),
                    AppUtils.getDrawableId("em_1f3a5"),
                    AppUtils.getDrawableId("em_1f4df"),
                    AppUtils.getDrawableId("em_1f39a"),
                    AppUtils.getDrawableId("em_23f0"),
                    AppUtils.getDrawableId("em_1f50b"),
                    AppUtils.getDrawableId("em_1f50c"),
                    AppUtils.getDrawableId("em_1f6e2"),
                    AppUtils.getDrawableId("em_1f4b7"),
                    AppUtils.getDrawableId("em_1f9f0"),
                    AppUtils.getDrawableId("em_26cf"),
                    AppUtils.getDrawableId("em_1f9f2"),
                    AppUtils.getDrawableId("em_1f5e1"),
                    AppUtils.getDrawableId("em_26b1"),
                    AppUtils.getDrawableId("em_1f4a1"),
                    AppUtils.getDrawableId("em_1f4b8"),
                    AppUtils.getDrawableId("em_1f4b0"),
                    AppUtils.getDrawableId("em_1f527"),
                    AppUtils.getDrawableId("em_1f529"),
                    AppUtils.getDrawableId("em_1f52b"),
                    AppUtils.getDrawableId("em_2694"),
                    AppUtils.getDrawableId("em_1f3fa"),
                    AppUtils.getDrawableId("em_1f526"),
                    AppUtils.getDrawableId("em_1f4b5"),
                    AppUtils.getDrawableId("em_1f4b3"),
                    AppUtils.getDrawableId("em_1f528"),
                    AppUtils.getDrawableId("em_2699"),
                    AppUtils.getDrawableId("em_1f4a3"),
                    AppUtils.getDrawableId("em_1f6e1"),
                    AppUtils.getDrawableId("em_1f52e"),
                    AppUtils.getDrawableId("em_1f56f"),
                    AppUtils.getDrawableId("em_1f4b4"),
                    AppUtils.getDrawableId("em_1f48e"),
                    AppUtils.getDrawableId("em_2692"),
                    AppUtils.getDrawableId("em_1f9f1"),
                    AppUtils.getDrawableId("em_1f9e8"),
                    AppUtils.getDrawableId("em_1f6ac"),
                    AppUtils.getDrawableId("em_1f4ff"),
                    AppUtils.getDrawableId("em_1f9ef"),
                    AppUtils.getDrawableId("em_1f4b6"),
                    AppUtils.getDrawableId("em_2696"),
                    AppUtils.getDrawableId("em_1f6e0"),
                    AppUtils.getDrawableId("em_26d3"),
                    AppUtils.getDrawableId("em_1f52a"),
                    AppUtils.getDrawableId("em_26b0"),
                    AppUtils.getDrawableId("em_1f9ff"),
                    AppUtils.getDrawableId("em_1f488"),
                    AppUtils.getDrawableId("em_1f48a"),
                    AppUtils.getDrawableId("em_1f9ea"),
                    AppUtils.getDrawableId("em_1f6bd"),
                    AppUtils.getDrawableId("em_1f9fc"),
                    AppUtils.getDrawableId("em_1f5dd"),
                    AppUtils.getDrawableId("em_1f9f8"),
                    AppUtils.getDrawableId("em_1f388"),
                    AppUtils.getDrawableId("em_2697"),
                    AppUtils.getDrawableId("em_1f489"),
                    AppUtils.getDrawableId("em_1f321"),
                    AppUtils.getDrawableId("em_1f6b0"),
                    AppUtils.getDrawableId("em_1f9fd"),
                    AppUtils.getDrawableId("em_1f6aa"),
                    AppUtils.getDrawableId("em_1f5bc"),
                    AppUtils.getDrawableId("em_1f38f"),
                    AppUtils.getDrawableId("em_1f52d"),
                    AppUtils.getDrawableId("em_1f9ec"),
                    AppUtils.getDrawableId("em_1f9f9"),
                    AppUtils.getDrawableId("em_1f6bf"),
                    AppUtils.getDrawableId("em_1f9f4"),
                    AppUtils.getDrawableId("em_1f6cb"),
                    AppUtils.getDrawableId("em_1f6cd"),
                    AppUtils.getDrawableId("em_1f380"),
                    AppUtils.getDrawableId("em_1f52c"),
                    AppUtils.getDrawableId("em_1f9a0"),
                    AppUtils.getDrawableId("em_1f9fa"),
                    AppUtils.getDrawableId("em_1f6c1"),
                    AppUtils.getDrawableId("em_1f6ce"),
                    AppUtils.getDrawableId("em_1f6cf"),
                    AppUtils.getDrawableId("em_1f6d2"),
                    AppUtils.getDrawableId("em_1f38a"),
                    AppUtils.getDrawableId("em_1f573"),
                    AppUtils.getDrawableId("em_1f9eb"),
                    AppUtils.getDrawableId("em_1f9fb"),
                    AppUtils.getDrawableId("em_1f6c0"),
                    AppUtils.getDrawableId("em_1f511"),
                    AppUtils.getDrawableId("em_1f6cc"),
                    AppUtils.getDrawableId("em_1f381"),
                    AppUtils.getDrawableId("em_1f389"),
                    AppUtils.getDrawableId("em_1f38e"),
                    AppUtils.getDrawableId("em_1f4e9"),
                    AppUtils.getDrawableId("em_1f4e4"),
                    AppUtils.getDrawableId("em_1f4ec"),
                    AppUtils.getDrawableId("em_1f4c3"),
                    AppUtils.getDrawableId("em_1f4c8"),
                    AppUtils.getDrawableId("em_1f4c5"),
                    AppUtils.getDrawableId("em_1f5c4"),
                    AppUtils.getDrawableId("em_1f3ee"),
                    AppUtils.getDrawableId("em_1f4e8"),
                    AppUtils.getDrawableId("em_1f4e6"),
                    AppUtils.getDrawableId("em_1f4ed"),
                    AppUtils.getDrawableId("em_1f4c4"),
                    AppUtils.getDrawableId("em_1f4c9"),
                    AppUtils.getDrawableId("em_1f5d1"),
                    AppUtils.getDrawableId("em_1f4cb"),
                    AppUtils.getDrawableId("em_1f390"),
                    AppUtils.getDrawableId("em_1f4e7"),
                    AppUtils.getDrawableId("em_1f3f7"),
                    AppUtils.getDrawableId("em_1f4ee"),
                    AppUtils.getDrawableId("em_1f4d1"),
                    AppUtils.getDrawableId("em_1f5d2"),
                    AppUtils.getDrawableId("em_1f4c7"),
                    AppUtils.getDrawableId("em_1f4c1"),
                    AppUtils.getDrawableId("em_1f9e7"),
                    AppUtils.getDrawableId("em_1f48c"),
                    AppUtils.getDrawableId("em_1f4ea"),
                    AppUtils.getDrawableId("em_1f4ef"),
                    AppUtils.getDrawableId("em_1f9fe"),
                    AppUtils.getDrawableId("em_1f5d3"),
                    AppUtils.getDrawableId("em_1f5c3"),
                    AppUtils.getDrawableId("em_1f4c2"),
                    AppUtils.getDrawableId("em_2709"),
                    AppUtils.getDrawableId("em_1f4e5"),
                    AppUtils.getDrawableId("em_1f4eb"),
                    AppUtils.getDrawableId("em_1f4dc"),
                    AppUtils.getDrawableId("em_1f4ca"),
                    AppUtils.getDrawableId("em_1f4c6"),
                    AppUtils.getDrawableId("em_1f5f3"),
                    AppUtils.getDrawableId("em_1f5c2"),
                    AppUtils.getDrawableId("em_1f5de"),
                    AppUtils.getDrawableId("em_1f4d5"),
                    AppUtils.getDrawableId("em_1f4d6"),
                    AppUtils.getDrawableId("em_1f587"),
                    AppUtils.getDrawableId("em_1f4cd"),
                    AppUtils.getDrawableId("em_1f58c"),
                    AppUtils.getDrawableId("em_1f50e"),
                    AppUtils.getDrawableId("em_1f4f0"),
                    AppUtils.getDrawableId("em_1f4d7"),
                    AppUtils.getDrawableId("em_1f516"),
                    AppUtils.getDrawableId("em_1f4d0"),
                    AppUtils.getDrawableId("em_2702"),
                    AppUtils.getDrawableId("em_1f58d"),
                    AppUtils.getDrawableId("em_1f50f"),
                    AppUtils.getDrawableId("em_1f4d3"),
                    AppUtils.getDrawableId("em_1f4d8"),
                    AppUtils.getDrawableId("em_1f9f7"),
                    AppUtils.getDrawableId("em_1f4cf"),
                    AppUtils.getDrawableId("em_1f58a"),
                    AppUtils.getDrawableId("em_1f4dd"),
                    AppUtils.getDrawableId("em_1f510"),
                    AppUtils.getDrawableId("em_1f4d4"),
                    AppUtils.getDrawableId("em_1f4d9"),
                    AppUtils.getDrawableId("em_1f517"),
                    AppUtils.getDrawableId("em_1f9ee"),
                    AppUtils.getDrawableId("em_1f58b"),
                    AppUtils.getDrawableId("em_270f"),
                    AppUtils.getDrawableId("em_1f512"),
                    AppUtils.getDrawableId("em_1f4d2"),
                    AppUtils.getDrawableId("em_1f4da"),
                    AppUtils.getDrawableId("em_1f4ce"),
                    AppUtils.getDrawableId("em_1f4cc"),
                    AppUtils.getDrawableId("em_2712"),
                    AppUtils.getDrawableId("em_1f50d"),
                    AppUtils.getDrawableId("em_1f513")
            };        }

    /**
     * Builds and returns the id array: 357 entries, from 71 blocks of five lookups plus the final
     * two. Every call repeats all 357 name lookups and allocates a fresh array, so a caller may
     * modify the array it gets without affecting any later call. Whatever getDrawableId returns
     * for a name goes into its slot unchanged. Nothing here checks or filters that value, so a
     * name with no matching drawable still takes a slot and does not shift the positions after it.
     */
    public static int[] getEmojiIds() {
        // Every resource name is "em_" followed by the emoji's code points in lowercase hex,
        // separated by underscores. The string passed in must match the drawable's file name
        // exactly. The local variable name is only a label for reading; the compiler never
        // compares it with the string. A variable whose string differs from its name would quietly
        // put a different image in that slot.
        int em_1f600 = AppUtils.getDrawableId("em_1f600");
        int em_1f605 = AppUtils.getDrawableId("em_1f605");
        int em_1f607 = AppUtils.getDrawableId("em_1f607");
        int em_1f60d = AppUtils.getDrawableId("em_1f60d");
        int em_1f61a = AppUtils.getDrawableId("em_1f61a");

        int em_1f92a = AppUtils.getDrawableId("em_1f92a");
        int em_1f929 = AppUtils.getDrawableId("em_1f929");
        int em_1f614 = AppUtils.getDrawableId("em_1f614");
        int em_1f603 = AppUtils.getDrawableId("em_1f603");
        int em_1f602 = AppUtils.getDrawableId("em_1f602");

        int em_1f642 = AppUtils.getDrawableId("em_1f642");
        int em_1f970 = AppUtils.getDrawableId("em_1f970");
        int em_1f60b = AppUtils.getDrawableId("em_1f60b");
        int em_1f928 = AppUtils.getDrawableId("em_1f928");
        int em_1f973 = AppUtils.getDrawableId("em_1f973");

        int em_1f61f = AppUtils.getDrawableId("em_1f61f");
        int em_1f604 = AppUtils.getDrawableId("em_1f604");
        int em_1f923 = AppUtils.getDrawableId("em_1f923");
        int em_1f643 = AppUtils.getDrawableId("em_1f643");
        int em_1f618 = AppUtils.getDrawableId("em_1f618");

        int em_1f61b = AppUtils.getDrawableId("em_1f61b");
        int em_1f9d0 = AppUtils.getDrawableId("em_1f9d0");
        int em_1f60f = AppUtils.getDrawableId("em_1f60f");
        int em_1f615 = AppUtils.getDrawableId("em_1f615");
        int em_1f601 = AppUtils.getDrawableId("em_1f601");

        // Code points are not zero-padded, so four-digit names such as this one sit next to
        // five-digit ones. The drawable must carry the same unpadded name.
        int em_263a = AppUtils.getDrawableId("em_263a");
        int em_1f609 = AppUtils.getDrawableId("em_1f609");
        int em_1f617 = AppUtils.getDrawableId("em_1f617");
        int em_1f61d = AppUtils.getDrawableId("em_1f61d");
        int em_1f913 = AppUtils.getDrawableId("em_1f913");

        int em_1f612 = AppUtils.getDrawableId("em_1f612");
        int em_1f641 = AppUtils.getDrawableId("em_1f641");
        int em_1f606 = AppUtils.getDrawableId("em_1f606");
        int em_1f60a = AppUtils.getDrawableId("em_1f60a");
        int em_1f60c = AppUtils.getDrawableId("em_1f60c");

        int em_1f619 = AppUtils.getDrawableId("em_1f619");
        int em_1f61c = AppUtils.getDrawableId("em_1f61c");
        int em_1f60e = AppUtils.getDrawableId("em_1f60e");
        int em_1f61e = AppUtils.getDrawableId("em_1f61e");
        int em_2639 = AppUtils.getDrawableId("em_2639");

        int em_1f623 = AppUtils.getDrawableId("em_1f623");
        int em_1f622 = AppUtils.getDrawableId("em_1f622");
        int em_1f92c = AppUtils.getDrawableId("em_1f92c");
        int em_1f631 = AppUtils.getDrawableId("em_1f631");
        int em_1f917 = AppUtils.getDrawableId("em_1f917");

        int em_1f636 = AppUtils.getDrawableId("em_1f636");
        int em_1f62f = AppUtils.getDrawableId("em_1f62f");
        int em_1f634 = AppUtils.getDrawableId("em_1f634");
        int em_1f616 = AppUtils.getDrawableId("em_1f616");
        int em_1f62d = AppUtils.getDrawableId("em_1f62d");

        int em_1f92f = AppUtils.getDrawableId("em_1f92f");
        int em_1f628 = AppUtils.getDrawableId("em_1f628");
        int em_1f914 = AppUtils.getDrawableId("em_1f914");
        int em_1f610 = AppUtils.getDrawableId("em_1f610");
        int em_1f626 = AppUtils.getDrawableId("em_1f626");

        int em_1f924 = AppUtils.getDrawableId("em_1f924");
        int em_1f62b = AppUtils.getDrawableId("em_1f62b");
        int em_1f624 = AppUtils.getDrawableId("em_1f624");
        int em_1f633 = AppUtils.getDrawableId("em_1f633");
        int em_1f630 = AppUtils.getDrawableId("em_1f630");

        int em_1f92d = AppUtils.getDrawableId("em_1f92d");
        int em_1f611 = AppUtils.getDrawableId("em_1f611");
        int em_1f627 = AppUtils.getDrawableId("em_1f627");
        int em_1f62a = AppUtils.getDrawableId("em_1f62a");
        int em_1f629 = AppUtils.getDrawableId("em_1f629");

        int em_1f620 = AppUtils.getDrawableId("em_1f620");
        int em_1f975 = AppUtils.getDrawableId("em_1f975");
        int em_1f625 = AppUtils.getDrawableId("em_1f625");
        int em_1f92b = AppUtils.getDrawableId("em_1f92b");
        int em_1f62c = AppUtils.getDrawableId("em_1f62c");

        int em_1f62e = AppUtils.getDrawableId("em_1f62e");
        int em_1f635 = AppUtils.getDrawableId("em_1f635");
        int em_1f97a = AppUtils.getDrawableId("em_1f97a");
        int em_1f621 = AppUtils.getDrawableId("em_1f621");
        int em_1f976 = AppUtils.getDrawableId("em_1f976");

        int em_1f613 = AppUtils.getDrawableId("em_1f613");
        int em_1f925 = AppUtils.getDrawableId("em_1f925");
        int em_1f644 = AppUtils.getDrawableId("em_1f644");
        int em_1f632 = AppUtils.getDrawableId("em_1f632");
        int em_1f910 = AppUtils.getDrawableId("em_1f910");

        int em_1f974 = AppUtils.getDrawableId("em_1f974");
        int em_1f912 = AppUtils.getDrawableId("em_1f912");
        int em_1f47f = AppUtils.getDrawableId("em_1f47f");
        int em_1f47b = AppUtils.getDrawableId("em_1f47b");
        int em_1f916 = AppUtils.getDrawableId("em_1f916");

        int em_1f63b = AppUtils.getDrawableId("em_1f63b");
        int em_1f63e = AppUtils.getDrawableId("em_1f63e");
        int em_1f91d = AppUtils.getDrawableId("em_1f91d");
        int em_1f922 = AppUtils.getDrawableId("em_1f922");
        int em_1f915 = AppUtils.getDrawableId("em_1f915");

        int em_1f479 = AppUtils.getDrawableId("em_1f479");
        int em_1f480 = AppUtils.getDrawableId("em_1f480");
        int em_1f383 = AppUtils.getDrawableId("em_1f383");
        int em_1f63c = AppUtils.getDrawableId("em_1f63c");
        int em_1f932 = AppUtils.getDrawableId("em_1f932");

        int em_1f44d = AppUtils.getDrawableId("em_1f44d");
        int em_1f92e = AppUtils.getDrawableId("em_1f92e");
        int em_1f911 = AppUtils.getDrawableId("em_1f911");
        int em_1f47a = AppUtils.getDrawableId("em_1f47a");
        int em_2620 = AppUtils.getDrawableId("em_2620");

        int em_1f63a = AppUtils.getDrawableId("em_1f63a");
        int em_1f63d = AppUtils.getDrawableId("em_1f63d");
        int em_1f450 = AppUtils.getDrawableId("em_1f450");
        int em_1f44e = AppUtils.getDrawableId("em_1f44e");
        int em_1f927 = AppUtils.getDrawableId("em_1f927");

        int em_1f920 = AppUtils.getDrawableId("em_1f920");
        int em_1f921 = AppUtils.getDrawableId("em_1f921");
        int em_1f47d = AppUtils.getDrawableId("em_1f47d");
        int em_1f638 = AppUtils.getDrawableId("em_1f638");
        int em_1f640 = AppUtils.getDrawableId("em_1f640");

        int em_1f64c = AppUtils.getDrawableId("em_1f64c");
        int em_1f44a = AppUtils.getDrawableId("em_1f44a");
        int em_1f637 = AppUtils.getDrawableId("em_1f637");
        int em_1f608 = AppUtils.getDrawableId("em_1f608");
        int em_1f4a9 = AppUtils.getDrawableId("em_1f4a9");

        int em_1f47e = AppUtils.getDrawableId("em_1f47e");
        int em_1f639 = AppUtils.getDrawableId("em_1f639");
        int em_1f63f = AppUtils.getDrawableId("em_1f63f");
        int em_1f44f = AppUtils.getDrawableId("em_1f44f");
        int em_270a = AppUtils.getDrawableId("em_270a");

        int em_1f91b = AppUtils.getDrawableId("em_1f91b");
        int em_1f918 = AppUtils.getDrawableId("em_1f918");
        int em_1f447 = AppUtils.getDrawableId("em_1f447");
        int em_1f596 = AppUtils.getDrawableId("em_1f596");
        int em_270d = AppUtils.getDrawableId("em_270d");

        int em_1f48b = AppUtils.getDrawableId("em_1f48b");
        int em_1f443 = AppUtils.getDrawableId("em_1f443");
        int em_1f5e3 = AppUtils.getDrawableId("em_1f5e3");
        int em_1f91c = AppUtils.getDrawableId("em_1f91c");
        int em_1f44c = AppUtils.getDrawableId("em_1f44c");

        int em_261d = AppUtils.getDrawableId("em_261d");
        int em_1f44b = AppUtils.getDrawableId("em_1f44b");
        int em_1f64f = AppUtils.getDrawableId("em_1f64f");
        int em_1f444 = AppUtils.getDrawableId("em_1f444");
        int em_1f463 = AppUtils.getDrawableId("em_1f463");

        int em_1f464 = AppUtils.getDrawableId("em_1f464");
        int em_1f91e = AppUtils.getDrawableId("em_1f91e");
        int em_1f448 = AppUtils.getDrawableId("em_1f448");
        int em_270b = AppUtils.getDrawableId("em_270b");
        int em_1f919 = AppUtils.getDrawableId("em_1f919");

        int em_1f9b6 = AppUtils.getDrawableId("em_1f9b6");
        int em_1f9b7 = AppUtils.getDrawableId("em_1f9b7");
        int em_1f441 = AppUtils.getDrawableId("em_1f441");
        int em_1f465 = AppUtils.getDrawableId("em_1f465");
        int em_270c = AppUtils.getDrawableId("em_270c");

        int em_1f449 = AppUtils.getDrawableId("em_1f449");
        int em_1f91a = AppUtils.getDrawableId("em_1f91a");
        int em_1f4aa = AppUtils.getDrawableId("em_1f4aa");
        int em_1f9b5 = AppUtils.getDrawableId("em_1f9b5");
        int em_1f445 = AppUtils.getDrawableId("em_1f445");

        int em_1f440 = AppUtils.getDrawableId("em_1f440");
        int em_1f476 = AppUtils.getDrawableId("em_1f476");
        int em_1f91f = AppUtils.getDrawableId("em_1f91f");
        int em_1f446 = AppUtils.getDrawableId("em_1f446");
        int em_1f590 = AppUtils.getDrawableId("em_1f590");

        int em_1f595 = AppUtils.getDrawableId("em_1f595");
        int em_1f484 = AppUtils.getDrawableId("em_1f484");
        int em_1f442 = AppUtils.getDrawableId("em_1f442");
        int em_1f9e0 = AppUtils.getDrawableId("em_1f9e0");
        int em_1f467 = AppUtils.getDrawableId("em_1f467");

        int em_1f9d2 = AppUtils.getDrawableId("em_1f9d2");
        // A name made of several code points spells out the whole sequence, including the 200d
        // zero-width joiner between parts. A single-code-point resource and a joined sequence that
        // starts with the same code point are separate drawables, and each needs its own lookup.
        int em_1f469_200d_1f9b1 = AppUtils.getDrawableId("em_1f469_200d_1f9b1");
        // Sequences that end in a gender sign also keep the fe0f variation selector in the name.
        // Drawables named without the selector would not be found under this string.
        int em_1f471_200d_2642_fe0f = AppUtils.getDrawableId("em_1f471_200d_2642_fe0f");
        int em_1f9d4 = AppUtils.getDrawableId("em_1f9d4");
        int em_1f473_200d_2640_fe0f = AppUtils.getDrawableId("em_1f473_200d_2640_fe0f");

        int em_1f477_200d_2640_fe0f = AppUtils.getDrawableId("em_1f477_200d_2640_fe0f");
        // Here fe0f also appears in the middle, right after the first code point and before the
        // joiner. The name keeps every selector in the position where it occurs in the sequence.
        int em_1f575_fe0f_200d_2642_fe0f = AppUtils.getDrawableId("em_1f575_fe0f_200d_2642_fe0f");
        int em_1f469_200d_1f373 = AppUtils.getDrawableId("em_1f469_200d_1f373");
        int em_1f466 = AppUtils.getDrawableId("em_1f466");
        int em_1f468_200d_1f9b1 = AppUtils.getDrawableId("em_1f468_200d_1f9b1");

        int em_1f469_200d_1f9b3 = AppUtils.getDrawableId("em_1f469_200d_1f9b3");
        int em_1f475 = AppUtils.getDrawableId("em_1f475");
        int em_1f473_200d_2642_fe0f = AppUtils.getDrawableId("em_1f473_200d_2642_fe0f");
        int em_1f477_200d_2642_fe0f = AppUtils.getDrawableId("em_1f477_200d_2642_fe0f");
        int em_1f469_200d_2695_fe0f = AppUtils.getDrawableId("em_1f469_200d_2695_fe0f");

        int em_1f468_200d_1f373 = AppUtils.getDrawableId("em_1f468_200d_1f373");
        int em_1f469 = AppUtils.getDrawableId("em_1f469");
        int em_1f469_200d_1f9b0 = AppUtils.getDrawableId("em_1f469_200d_1f9b0");
        int em_1f468_200d_1f9b3 = AppUtils.getDrawableId("em_1f468_200d_1f9b3");
        int em_1f9d3 = AppUtils.getDrawableId("em_1f9d3");

        int em_1f9d5 = AppUtils.getDrawableId("em_1f9d5");
        int em_1f482_200d_2640_fe0f = AppUtils.getDrawableId("em_1f482_200d_2640_fe0f");
        int em_1f468_200d_2695_fe0f = AppUtils.getDrawableId("em_1f468_200d_2695_fe0f");
        int em_1f469_200d_1f393 = AppUtils.getDrawableId("em_1f469_200d_1f393");
        int em_1f9d1 = AppUtils.getDrawableId("em_1f9d1");

        int em_1f468_200d_1f9b0 = AppUtils.getDrawableId("em_1f468_200d_1f9b0");
        int em_1f469_200d_1f9b2 = AppUtils.getDrawableId("em_1f469_200d_1f9b2");
        int em_1f474 = AppUtils.getDrawableId("em_1f474");
        int em_1f46e_200d_2640_fe0f = AppUtils.getDrawableId("em_1f46e_200d_2640_fe0f");
        int em_1f482_200d_2642_fe0f = AppUtils.getDrawableId("em_1f482_200d_2642_fe0f");

        int em_1f469_200d_1f33e = AppUtils.getDrawableId("em_1f469_200d_1f33e");
        int em_1f468_200d_1f393 = AppUtils.getDrawableId("em_1f468_200d_1f393");
        int em_1f468 = AppUtils.getDrawableId("em_1f468");
        int em_1f471_200d_2640_fe0f = AppUtils.getDrawableId("em_1f471_200d_2640_fe0f");
        int em_1f468_200d_1f9b2 = AppUtils.getDrawableId("em_1f468_200d_1f9b2");

        int em_1f472 = AppUtils.getDrawableId("em_1f472");
        int em_1f46e_200d_2642_fe0f = AppUtils.getDrawableId("em_1f46e_200d_2642_fe0f");
        int em_1f575_fe0f_200d_2640_fe0f = AppUtils.getDrawableId("em_1f575_fe0f_200d_2640_fe0f");
        int em_1f468_200d_1f33e = AppUtils.getDrawableId("em_1f468_200d_1f33e");
        int em_1f469_200d_1f3a4 = AppUtils.getDrawableId("em_1f469_200d_1f3a4");

        int em_1f468_200d_1f3a4 = AppUtils.getDrawableId("em_1f468_200d_1f3a4");
        int em_1f469_200d_1f4bb = AppUtils.getDrawableId("em_1f469_200d_1f4bb");
        int em_1f468_200d_1f527 = AppUtils.getDrawableId("em_1f468_200d_1f527");
        int em_1f469_200d_1f692 = AppUtils.getDrawableId("em_1f469_200d_1f692");
        int em_1f468_200d_1f680 = AppUtils.getDrawableId("em_1f468_200d_1f680");

        int em_1f478 = AppUtils.getDrawableId("em_1f478");
        int em_1f9b9_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9b9_200d_2642_fe0f");
        int em_1f9dd_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9dd_200d_2640_fe0f");
        int em_1f469_200d_1f3eb = AppUtils.getDrawableId("em_1f469_200d_1f3eb");
        int em_1f468_200d_1f4bb = AppUtils.getDrawableId("em_1f468_200d_1f4bb");

        int em_1f469_200d_1f52c = AppUtils.getDrawableId("em_1f469_200d_1f52c");
        int em_1f468_200d_1f692 = AppUtils.getDrawableId("em_1f468_200d_1f692");
        int em_1f469_200d_2696_fe0f = AppUtils.getDrawableId("em_1f469_200d_2696_fe0f");
        int em_1f934 = AppUtils.getDrawableId("em_1f934");
        int em_1f936 = AppUtils.getDrawableId("em_1f936");

        int em_1f9dd_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9dd_200d_2642_fe0f");
        int em_1f468_200d_1f3eb = AppUtils.getDrawableId("em_1f468_200d_1f3eb");
        int em_1f469_200d_1f4bc = AppUtils.getDrawableId("em_1f469_200d_1f4bc");
        int em_1f468_200d_1f52c = AppUtils.getDrawableId("em_1f468_200d_1f52c");
        int em_1f469_200d_2708_fe0f = AppUtils.getDrawableId("em_1f469_200d_2708_fe0f");

        int em_1f468_200d_2696_fe0f = AppUtils.getDrawableId("em_1f468_200d_2696_fe0f");
        int em_1f9b8_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9b8_200d_2640_fe0f");
        int em_1f385 = AppUtils.getDrawableId("em_1f385");
        int em_1f9db_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9db_200d_2640_fe0f");
        int em_1f469_200d_1f3ed = AppUtils.getDrawableId("em_1f469_200d_1f3ed");

        int em_1f468_200d_1f4bc = AppUtils.getDrawableId("em_1f468_200d_1f4bc");
        int em_1f469_200d_1f3a8 = AppUtils.getDrawableId("em_1f469_200d_1f3a8");
        int em_1f468_200d_2708_fe0f = AppUtils.getDrawableId("em_1f468_200d_2708_fe0f");
        int em_1f470 = AppUtils.getDrawableId("em_1f470");
        int em_1f9b8_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9b8_200d_2642_fe0f");

        int em_1f9d9_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9d9_200d_2640_fe0f");
        int em_1f9db_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9db_200d_2642_fe0f");
        int em_1f468_200d_1f3ed = AppUtils.getDrawableId("em_1f468_200d_1f3ed");
        int em_1f469_200d_1f527 = AppUtils.getDrawableId("em_1f469_200d_1f527");
        int em_1f468_200d_1f3a8 = AppUtils.getDrawableId("em_1f468_200d_1f3a8");

        int em_1f469_200d_1f680 = AppUtils.getDrawableId("em_1f469_200d_1f680");
        int em_1f935 = AppUtils.getDrawableId("em_1f935");
        int em_1f9b9_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9b9_200d_2640_fe0f");
        int em_1f9d9_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9d9_200d_2642_fe0f");
        int em_1f9df_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9df_200d_2640_fe0f");

        int em_1f9df_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9df_200d_2642_fe0f");
        int em_1f9da_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9da_200d_2640_fe0f");
        int em_1f647_200d_2640_fe0f = AppUtils.getDrawableId("em_1f647_200d_2640_fe0f");
        int em_1f645_200d_2642_fe0f = AppUtils.getDrawableId("em_1f645_200d_2642_fe0f");
        int em_1f926_200d_2640_fe0f = AppUtils.getDrawableId("em_1f926_200d_2640_fe0f");
		
        int em_1f64e_200d_2642_fe0f = AppUtils.getDrawableId("em_1f64e_200d_2642_fe0f");
        int em_1f486_200d_2640_fe0f = AppUtils.getDrawableId("em_1f486_200d_2640_fe0f");
        int em_1f933 = AppUtils.getDrawableId("em_1f933");
        int em_1f9de_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9de_200d_2640_fe0f");
        int em_1f9da_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9da_200d_2642_fe0f");

        int em_1f647_200d_2642_fe0f = AppUtils.getDrawableId("em_1f647_200d_2642_fe0f");
        int em_1f646_200d_2640_fe0f = AppUtils.getDrawableId("em_1f646_200d_2640_fe0f");
        int em_1f926_200d_2642_fe0f = AppUtils.getDrawableId("em_1f926_200d_2642_fe0f");
        int em_1f64d_200d_2640_fe0f = AppUtils.getDrawableId("em_1f64d_200d_2640_fe0f");
        int em_1f486_200d_2642_fe0f = AppUtils.getDrawableId("em_1f486_200d_2642_fe0f");

        int em_1f483 = AppUtils.getDrawableId("em_1f483");
        int em_1f9de_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9de_200d_2642_fe0f");
        int em_1f47c = AppUtils.getDrawableId("em_1f47c");
        int em_1f481_200d_2640_fe0f = AppUtils.getDrawableId("em_1f481_200d_2640_fe0f");
        int em_1f646_200d_2642_fe0f = AppUtils.getDrawableId("em_1f646_200d_2642_fe0f");

        int em_1f937_200d_2640_fe0f = AppUtils.getDrawableId("em_1f937_200d_2640_fe0f");
        int em_1f64d_200d_2642_fe0f = AppUtils.getDrawableId("em_1f64d_200d_2642_fe0f");
        int em_1f9d6_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9d6_200d_2640_fe0f");
        int em_1f57a = AppUtils.getDrawableId("em_1f57a");
        int em_1f9dc_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9dc_200d_2640_fe0f");

        int em_1f930 = AppUtils.getDrawableId("em_1f930");
        int em_1f481_200d_2642_fe0f = AppUtils.getDrawableId("em_1f481_200d_2642_fe0f");
        int em_1f64b_200d_2640_fe0f = AppUtils.getDrawableId("em_1f64b_200d_2640_fe0f");
        int em_1f937_200d_2642_fe0f = AppUtils.getDrawableId("em_1f937_200d_2642_fe0f");
        int em_1f487_200d_2640_fe0f = AppUtils.getDrawableId("em_1f487_200d_2640_fe0f");

        int em_1f9d6_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9d6_200d_2642_fe0f");
        int em_1f46f_200d_2640_fe0f = AppUtils.getDrawableId("em_1f46f_200d_2640_fe0f");
        int em_1f9dc_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9dc_200d_2642_fe0f");
        int em_1f931 = AppUtils.getDrawableId("em_1f931");
        int em_1f645_200d_2640_fe0f = AppUtils.getDrawableId("em_1f645_200d_2640_fe0f");

        int em_1f64b_200d_2642_fe0f = AppUtils.getDrawableId("em_1f64b_200d_2642_fe0f");
        int em_1f64e_200d_2640_fe0f = AppUtils.getDrawableId("em_1f64e_200d_2640_fe0f");
        int em_1f487_200d_2642_fe0f = AppUtils.getDrawableId("em_1f487_200d_2642_fe0f");
        int em_1f485 = AppUtils.getDrawableId("em_1f485");
        int em_1f46f_200d_2642_fe0f = AppUtils.getDrawableId("em_1f46f_200d_2642_fe0f");

        int em_1f574 = AppUtils.getDrawableId("em_1f574");
        int em_1f46b = AppUtils.getDrawableId("em_1f46b");
        int em_1f468_200d_2764_fe0f_200d_1f468 = AppUtils.getDrawableId("em_1f468_200d_2764_fe0f_200d_1f468");
        int em_1f468_200d_1f469_200d_1f467 = AppUtils.getDrawableId("em_1f468_200d_1f469_200d_1f467");
        int em_1f469_200d_1f469_200d_1f467 = AppUtils.getDrawableId("em_1f469_200d_1f469_200d_1f467");

        int em_1f468_200d_1f468_200d_1f467 = AppUtils.getDrawableId("em_1f468_200d_1f468_200d_1f467");
        int em_1f469_200d_1f467 = AppUtils.getDrawableId("em_1f469_200d_1f467");
        int em_1f468_200d_1f467 = AppUtils.getDrawableId("em_1f468_200d_1f467");
        int em_1f6b6_200d_2640_fe0f = AppUtils.getDrawableId("em_1f6b6_200d_2640_fe0f");
        int em_1f46d = AppUtils.getDrawableId("em_1f46d");

        // The longest names join seven code points, with 200d between each pair of parts. The
        // string has to list all of them in sequence order; any prefix of it names a different
        // resource.
        int em_1f469_200d_2764_fe0f_200d_1f48b_200d_1f468 = AppUtils.getDrawableId("em_1f469_200d_2764_fe0f_200d_1f48b_200d_1f468");
        int em_1f468_200d_1f469_200d_1f467_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f469_200d_1f467_200d_1f466");
        int em_1f469_200d_1f469_200d_1f467_200d_1f466 = AppUtils.getDrawableId("em_1f469_200d_1f469_200d_1f467_200d_1f466");
        int em_1f468_200d_1f468_200d_1f467_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f468_200d_1f467_200d_1f466");
        int em_1f469_200d_1f467_200d_1f466 = AppUtils.getDrawableId("em_1f469_200d_1f467_200d_1f466");

        int em_1f468_200d_1f467_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f467_200d_1f466");
        int em_1f6b6_200d_2642_fe0f = AppUtils.getDrawableId("em_1f6b6_200d_2642_fe0f");
        int em_1f46c = AppUtils.getDrawableId("em_1f46c");
        int em_1f469_200d_2764_fe0f_200d_1f48b_200d_1f469 = AppUtils.getDrawableId("em_1f469_200d_2764_fe0f_200d_1f48b_200d_1f469");
        int em_1f468_200d_1f469_200d_1f466_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f469_200d_1f466_200d_1f466");

        int em_1f469_200d_1f469_200d_1f466_200d_1f466 = AppUtils.getDrawableId("em_1f469_200d_1f469_200d_1f466_200d_1f466");
        int em_1f468_200d_1f468_200d_1f466_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f468_200d_1f466_200d_1f466");
        int em_1f469_200d_1f466_200d_1f466 = AppUtils.getDrawableId("em_1f469_200d_1f466_200d_1f466");
        int em_1f468_200d_1f466_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f466_200d_1f466");
        int em_1f3c3_200d_2640_fe0f = AppUtils.getDrawableId("em_1f3c3_200d_2640_fe0f");

        int em_1f491 = AppUtils.getDrawableId("em_1f491");
        int em_1f468_200d_2764_fe0f_200d_1f48b_200d_1f468 = AppUtils.getDrawableId("em_1f468_200d_2764_fe0f_200d_1f48b_200d_1f468");
        int em_1f468_200d_1f469_200d_1f467_200d_1f467 = AppUtils.getDrawableId("em_1f468_200d_1f469_200d_1f467_200d_1f467");
        int em_1f469_200d_1f469_200d_1f467_200d_1f467 = AppUtils.getDrawableId("em_1f469_200d_1f469_200d_1f467_200d_1f467");
        int em_1f468_200d_1f468_200d_1f467_200d_1f467 = AppUtils.getDrawableId("em_1f468_200d_1f468_200d_1f467_200d_1f467");

        int em_1f469_200d_1f467_200d_1f467 = AppUtils.getDrawableId("em_1f469_200d_1f467_200d_1f467");
        int em_1f468_200d_1f467_200d_1f467 = AppUtils.getDrawableId("em_1f468_200d_1f467_200d_1f467");
        int em_1f3c3_200d_2642_fe0f = AppUtils.getDrawableId("em_1f3c3_200d_2642_fe0f");
        int em_1f469_200d_2764_fe0f_200d_1f469 = AppUtils.getDrawableId("em_1f469_200d_2764_fe0f_200d_1f469");
        int em_1f46a = AppUtils.getDrawableId("em_1f46a");

        int em_1f469_200d_1f469_200d_1f466 = AppUtils.getDrawableId("em_1f469_200d_1f469_200d_1f466");
        int em_1f468_200d_1f468_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f468_200d_1f466");
        int em_1f469_200d_1f466 = AppUtils.getDrawableId("em_1f469_200d_1f466");
        int em_1f468_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f466");
        int em_1f9f6 = AppUtils.getDrawableId("em_1f9f6");

        int em_1f9f5 = AppUtils.getDrawableId("em_1f9f5");
        int em_1f456 = AppUtils.getDrawableId("em_1f456");
        int em_1f97f = AppUtils.getDrawableId("em_1f97f");
        int em_1f45f = AppUtils.getDrawableId("em_1f45f");
        int em_1f3a9 = AppUtils.getDrawableId("em_1f3a9");

        int em_1f451 = AppUtils.getDrawableId("em_1f451");
        int em_1f4bc = AppUtils.getDrawableId("em_1f4bc");
        int em_1f97d = AppUtils.getDrawableId("em_1f97d");
        int em_1f9e5 = AppUtils.getDrawableId("em_1f9e5");
        int em_1f454 = AppUtils.getDrawableId("em_1f454");

        int em_1f460 = AppUtils.getDrawableId("em_1f460");
        int em_1f97e = AppUtils.getDrawableId("em_1f97e");
        int em_1f9e2 = AppUtils.getDrawableId("em_1f9e2");
        int em_1f48d = AppUtils.getDrawableId("em_1f48d");
        int em_1f392 = AppUtils.getDrawableId("em_1f392");

        int em_1f302 = AppUtils.getDrawableId("em_1f302");
        int em_1f97c = AppUtils.getDrawableId("em_1f97c");
        int em_1f457 = AppUtils.getDrawableId("em_1f457");
        int em_1f461 = AppUtils.getDrawableId("em_1f461");
        int em_1f9e6 = AppUtils.getDrawableId("em_1f9e6");

        int em_1f452 = AppUtils.getDrawableId("em_1f452");
        int em_1f45d = AppUtils.getDrawableId("em_1f45d");
        int em_1f9f3 = AppUtils.getDrawableId("em_1f9f3");
        int em_1f45a = AppUtils.getDrawableId("em_1f45a");
        int em_1f459 = AppUtils.getDrawableId("em_1f459");

        int em_1f462 = AppUtils.getDrawableId("em_1f462");
        int em_1f9e4 = AppUtils.getDrawableId("em_1f9e4");
        int em_1f393 = AppUtils.getDrawableId("em_1f393");
        int em_1f45b = AppUtils.getDrawableId("em_1f45b");
        int em_1f453 = AppUtils.getDrawableId("em_1f453");

        int em_1f455 = AppUtils.getDrawableId("em_1f455");
        int em_1f458 = AppUtils.getDrawableId("em_1f458");
        int em_1f45e = AppUtils.getDrawableId("em_1f45e");
        int em_1f9e3 = AppUtils.getDrawableId("em_1f9e3");
        int em_26d1 = AppUtils.getDrawableId("em_26d1");

        // This final pair comes after the last block of five. It brings the total to 71 × 5 + 2 =
        // 357, which matches the number of entries in the array below.
        int em_1f45c = AppUtils.getDrawableId("em_1f45c");
        int em_1f576 = AppUtils.getDrawableId("em_1f576");

        // The returned order is exactly the order of this initializer, not the order of the
        // declarations above. Moving, inserting or removing an entry here shifts the index of
        // every entry after it. To add an emoji, add both a lookup above and an entry here. A
        // lookup left out of this list is still resolved on every call but never returned. One
        // variable listed twice would give the same id at two positions. This initializer holds 59
        // rows of six, one row of seven and a last row of two: 354 + 7 − 6 + 2 = 357, one entry
        // for each lookup.
        int[] emojiIds = new int[] {
                em_1f600, em_1f605, em_1f607, em_1f60d, em_1f61a, em_1f92a, 
                em_1f929, em_1f614, em_1f603, em_1f602, em_1f642, em_1f970, 
                em_1f60b, em_1f928, em_1f973, em_1f61f, em_1f604, em_1f923, 
                em_1f643, em_1f618, em_1f61b, em_1f9d0, em_1f60f, em_1f615, 
                em_1f601, em_263a, em_1f609, em_1f617, em_1f61d, em_1f913, 
                em_1f612, em_1f641, em_1f606, em_1f60a, em_1f60c, em_1f619, 
                em_1f61c, em_1f60e, em_1f61e, em_2639, em_1f623, em_1f622, 
                em_1f92c, em_1f631, em_1f917, em_1f636, em_1f62f, em_1f634, 
                em_1f616, em_1f62d, em_1f92f, em_1f628, em_1f914, em_1f610, 
                em_1f626, em_1f924, em_1f62b, em_1f624, em_1f633, em_1f630, 
                em_1f92d, em_1f611, em_1f627, em_1f62a, em_1f629, em_1f620, 
                em_1f975, em_1f625, em_1f92b, em_1f62c, em_1f62e, em_1f635, 
                em_1f97a, em_1f621, em_1f976, em_1f613, em_1f925, em_1f644, 
                em_1f632, em_1f910, em_1f974, em_1f912, em_1f47f, em_1f47b,
                em_1f916, em_1f63b, em_1f63e, em_1f91d, em_1f922, em_1f915, 
                em_1f479, em_1f480, em_1f383, em_1f63c, em_1f932, em_1f44d,
                em_1f92e, em_1f911, em_1f47a, em_2620, em_1f63a, em_1f63d, 
                em_1f450, em_1f44e, em_1f927, em_1f920, em_1f921, em_1f47d, 
                em_1f638, em_1f640, em_1f64c, em_1f44a, em_1f637, em_1f608, 
                em_1f4a9, em_1f47e, em_1f639, em_1f63f, em_1f44f, em_270a,
                em_1f91b, em_1f918, em_1f447, em_1f596, em_270d, em_1f48b, 
                em_1f443, em_1f5e3, em_1f91c, em_1f44c, em_261d, em_1f44b, 
                em_1f64f, em_1f444, em_1f463, em_1f464, em_1f91e, em_1f448, 
                em_270b, em_1f919, em_1f9b6, em_1f9b7, em_1f441, em_1f465, 
                em_270c, em_1f449, em_1f91a, em_1f4aa, em_1f9b5, em_1f445, 
                em_1f440, em_1f476, em_1f91f, em_1f446, em_1f590, em_1f595, 
                em_1f484, em_1f442, em_1f9e0, em_1f467, em_1f9d2, em_1f469_200d_1f9b1, 
                em_1f471_200d_2642_fe0f, em_1f9d4, em_1f473_200d_2640_fe0f, em_1f477_200d_2640_fe0f, em_1f575_fe0f_200d_2642_fe0f, em_1f469_200d_1f373, 
                em_1f466, em_1f468_200d_1f9b1, em_1f469_200d_1f9b3, em_1f475, em_1f473_200d_2642_fe0f, em_1f477_200d_2642_fe0f, 
                em_1f469_200d_2695_fe0f, em_1f468_200d_1f373, em_1f469, em_1f469_200d_1f9b0, em_1f468_200d_1f9b3, em_1f9d3, 
                em_1f9d5, em_1f482_200d_2640_fe0f, em_1f468_200d_2695_fe0f, em_1f469_200d_1f393, em_1f9d1, em_1f468_200d_1f9b0, 
                em_1f469_200d_1f9b2, em_1f474, em_1f46e_200d_2640_fe0f, em_1f482_200d_2642_fe0f, em_1f469_200d_1f33e, em_1f468_200d_1f393, 
                em_1f468, em_1f471_200d_2640_fe0f, em_1f468_200d_1f9b2, em_1f472, em_1f46e_200d_2642_fe0f, em_1f575_fe0f_200d_2640_fe0f, 
                em_1f468_200d_1f33e, em_1f469_200d_1f3a4, em_1f468_200d_1f3a4, em_1f469_200d_1f4bb, em_1f468_200d_1f527, em_1f469_200d_1f692, 
                em_1f468_200d_1f680, em_1f478, em_1f9b9_200d_2642_fe0f, em_1f9dd_200d_2640_fe0f, em_1f469_200d_1f3eb, em_1f468_200d_1f4bb, 
                em_1f469_200d_1f52c, em_1f468_200d_1f692, em_1f469_200d_2696_fe0f, em_1f934, em_1f936, em_1f9dd_200d_2642_fe0f, 
                em_1f468_200d_1f3eb, em_1f469_200d_1f4bc, em_1f468_200d_1f52c, em_1f469_200d_2708_fe0f, em_1f468_200d_2696_fe0f, em_1f9b8_200d_2640_fe0f, 
                em_1f385, em_1f9db_200d_2640_fe0f, em_1f469_200d_1f3ed, em_1f468_200d_1f4bc, em_1f469_200d_1f3a8, em_1f468_200d_2708_fe0f,
                em_1f470, em_1f9b8_200d_2642_fe0f, em_1f9d9_200d_2640_fe0f, em_1f9db_200d_2642_fe0f, em_1f468_200d_1f3ed, em_1f469_200d_1f527, 
                em_1f468_200d_1f3a8, em_1f469_200d_1f680, em_1f935, em_1f9b9_200d_2640_fe0f, em_1f9d9_200d_2642_fe0f, em_1f9df_200d_2640_fe0f, 
                em_1f9df_200d_2642_fe0f, em_1f9da_200d_2640_fe0f, em_1f647_200d_2640_fe0f, em_1f645_200d_2642_fe0f, em_1f926_200d_2640_fe0f, em_1f64e_200d_2642_fe0f, 
                em_1f486_200d_2640_fe0f, em_1f933, em_1f9de_200d_2640_fe0f, em_1f9da_200d_2642_fe0f, em_1f647_200d_2642_fe0f, em_1f646_200d_2640_fe0f, em_1f926_200d_2642_fe0f,
                em_1f64d_200d_2640_fe0f, em_1f486_200d_2642_fe0f, em_1f483, em_1f9de_200d_2642_fe0f, em_1f47c, em_1f481_200d_2640_fe0f,
                em_1f646_200d_2642_fe0f, em_1f937_200d_2640_fe0f, em_1f64d_200d_2642_fe0f, em_1f9d6_200d_2640_fe0f, em_1f57a, em_1f9dc_200d_2640_fe0f,
                em_1f930, em_1f481_200d_2642_fe0f, em_1f64b_200d_2640_fe0f, em_1f937_200d_2642_fe0f, em_1f487_200d_2640_fe0f, em_1f9d6_200d_2642_fe0f, 
                em_1f46f_200d_2640_fe0f, em_1f9dc_200d_2642_fe0f, em_1f931, em_1f645_200d_2640_fe0f, em_1f64b_200d_2642_fe0f, em_1f64e_200d_2640_fe0f, 
                em_1f487_200d_2642_fe0f, em_1f485, em_1f46f_200d_2642_fe0f, em_1f574, em_1f46b, em_1f468_200d_2764_fe0f_200d_1f468, 
                em_1f468_200d_1f469_200d_1f467, em_1f469_200d_1f469_200d_1f467, em_1f468_200d_1f468_200d_1f467, em_1f469_200d_1f467, em_1f468_200d_1f467, em_1f6b6_200d_2640_fe0f, 
                em_1f46d, em_1f469_200d_2764_fe0f_200d_1f48b_200d_1f468, em_1f468_200d_1f469_200d_1f467_200d_1f466, em_1f469_200d_1f469_200d_1f467_200d_1f466, em_1f468_200d_1f468_200d_1f467_200d_1f466, em_1f469_200d_1f467_200d_1f466, 
                em_1f468_200d_1f467_200d_1f466, em_1f6b6_200d_2642_fe0f, em_1f46c, em_1f469_200d_2764_fe0f_200d_1f48b_200d_1f469, em_1f468_200d_1f469_200d_1f466_200d_1f466, em_1f469_200d_1f469_200d_1f466_200d_1f466, 
                em_1f468_200d_1f468_200d_1f466_200d_1f466, em_1f469_200d_1f466_200d_1f466, em_1f468_200d_1f466_200d_1f466, em_1f3c3_200d_2640_fe0f, em_1f491, em_1f468_200d_2764_fe0f_200d_1f48b_200d_1f468, 
                em_1f468_200d_1f469_200d_1f467_200d_1f467, em_1f469_200d_1f469_200d_1f467_200d_1f467, em_1f468_200d_1f468_200d_1f467_200d_1f467, em_1f469_200d_1f467_200d_1f467, em_1f468_200d_1f467_200d_1f467, em_1f3c3_200d_2642_fe0f, 
                em_1f469_200d_2764_fe0f_200d_1f469, em_1f46a, em_1f469_200d_1f469_200d_1f466, em_1f468_200d_1f468_200d_1f466, em_1f469_200d_1f466, em_1f468_200d_1f466, 
                em_1f9f6, em_1f9f5, em_1f456, em_1f97f, em_1f45f, em_1f3a9, 
                em_1f451, em_1f4bc, em_1f97d, em_1f9e5, em_1f454, em_1f460, 
                em_1f97e, em_1f9e2, em_1f48d, em_1f392, em_1f302, em_1f97c, 
                em_1f457, em_1f461, em_1f9e6, em_1f452, em_1f45d, em_1f9f3, 
                em_1f45a, em_1f459, em_1f462, em_1f9e4, em_1f393, em_1f45b, 
                em_1f453, em_1f455, em_1f458, em_1f45e, em_1f9e3, em_26d1,
                em_1f45c, em_1f576
        };

        // The array is built anew on every call, so its length and contents depend only on the
        // lookups and this initializer. No other state of the class is used.
        return emojiIds;
    }

    // Gathers the drawable ids for this group of emoji codes into one array, in display order.
    public static int[] getEmojiIds2() {

        // Each name is resolved with its own call, in this order, every time the method runs.
        // Nothing is cached, so one call costs 274 lookups. The slot an id lands in is fixed by
        // the initializer below, not by these lines. A name here is matched as a whole string at
        // run time, so a misspelt name still compiles and only shows up in whatever getDrawableId
        // returns for it.
        int id0 = AppUtils.getDrawableId("em_2764");
        int id1 = AppUtils.getDrawableId("em_1f49c");
        int id2 = AppUtils.getDrawableId("em_1f49e");
        int id3 = AppUtils.getDrawableId("em_1f49d");
        int id4 = AppUtils.getDrawableId("em_1f549");
        int id5 = AppUtils.getDrawableId("em_262f");
        int id6 = AppUtils.getDrawableId("em_2649");
        int id7 = AppUtils.getDrawableId("em_264e");
        int id8 = AppUtils.getDrawableId("em_1f9e1");
        int id9 = AppUtils.getDrawableId("em_1f5a4");
        int id10 = AppUtils.getDrawableId("em_1f493");
        int id11 = AppUtils.getDrawableId("em_1f49f");
        int id12 = AppUtils.getDrawableId("em_2638");
        int id13 = AppUtils.getDrawableId("em_2626");
        int id14 = AppUtils.getDrawableId("em_264a");
        int id15 = AppUtils.getDrawableId("em_264f");
        int id16 = AppUtils.getDrawableId("em_1f49b");
        int id17 = AppUtils.getDrawableId("em_1f494");
        int id18 = AppUtils.getDrawableId("em_1f497");
        int id19 = AppUtils.getDrawableId("em_262e");
        int id20 = AppUtils.getDrawableId("em_2721");
        int id21 = AppUtils.getDrawableId("em_1f6d0");
        int id22 = AppUtils.getDrawableId("em_264b");
        int id23 = AppUtils.getDrawableId("em_2650");
        int id24 = AppUtils.getDrawableId("em_1f49a");
        int id25 = AppUtils.getDrawableId("em_2763");
        int id26 = AppUtils.getDrawableId("em_1f496");
        int id27 = AppUtils.getDrawableId("em_271d");
        int id28 = AppUtils.getDrawableId("em_1f52f");
        int id29 = AppUtils.getDrawableId("em_26ce");
        int id30 = AppUtils.getDrawableId("em_264c");
        int id31 = AppUtils.getDrawableId("em_2651");
        int id32 = AppUtils.getDrawableId("em_1f499");
        int id33 = AppUtils.getDrawableId("em_1f495");
        int id34 = AppUtils.getDrawableId("em_1f498");
        int id35 = AppUtils.getDrawableId("em_262a");
        int id36 = AppUtils.getDrawableId("em_1f54e");
        int id37 = AppUtils.getDrawableId("em_2648");
        int id38 = AppUtils.getDrawableId("em_264d");
        int id39 = AppUtils.getDrawableId("em_2652");
        int id40 = AppUtils.getDrawableId("em_2653");
        int id41 = AppUtils.getDrawableId("em_2623");
        int id42 = AppUtils.getDrawableId("em_1f238");
        int id43 = AppUtils.getDrawableId("em_1f4ae");
        int id44 = AppUtils.getDrawableId("em_1f235");
        int id45 = AppUtils.getDrawableId("em_1f18e");
        int id46 = AppUtils.getDrawableId("em_2b55");
        int id47 = AppUtils.getDrawableId("em_1f4af");
        int id48 = AppUtils.getDrawableId("em_1f194");
        int id49 = AppUtils.getDrawableId("em_1f4f4");
        int id50 = AppUtils.getDrawableId("em_1f23a");
        int id51 = AppUtils.getDrawableId("em_1f250");
        int id52 = AppUtils.getDrawableId("em_1f239");
        int id53 = AppUtils.getDrawableId("em_1f191");
        int id54 = AppUtils.getDrawableId("em_1f6d1");
        int id55 = AppUtils.getDrawableId("em_1f4a2");
        int id56 = AppUtils.getDrawableId("em_269b");
        int id57 = AppUtils.getDrawableId("em_1f4f3");
        int id58 = AppUtils.getDrawableId("em_1f237");
        int id59 = AppUtils.getDrawableId("em_3299");
        int id60 = AppUtils.getDrawableId("em_1f232");
        int id61 = AppUtils.getDrawableId("em_1f17e");
        int id62 = AppUtils.getDrawableId("em_26d4");
        int id63 = AppUtils.getDrawableId("em_2668");
        int id64 = AppUtils.getDrawableId("em_1f251");
        int id65 = AppUtils.getDrawableId("em_1f236");
        int id66 = AppUtils.getDrawableId("em_2734");
        int id67 = AppUtils.getDrawableId("em_3297");
        int id68 = AppUtils.getDrawableId("em_1f170");
        int id69 = AppUtils.getDrawableId("em_1f198");
        int id70 = AppUtils.getDrawableId("em_1f4db");
        int id71 = AppUtils.getDrawableId("em_1f6b7");
        int id72 = AppUtils.getDrawableId("em_2622");
        int id73 = AppUtils.getDrawableId("em_1f21a");
        int id74 = AppUtils.getDrawableId("em_1f19a");
        int id75 = AppUtils.getDrawableId("em_1f234");
        int id76 = AppUtils.getDrawableId("em_1f171");
        int id77 = AppUtils.getDrawableId("em_274c");
        int id78 = AppUtils.getDrawableId("em_1f6ab");
        int id79 = AppUtils.getDrawableId("em_1f6af");
        int id80 = AppUtils.getDrawableId("em_1f6b3");
        int id81 = AppUtils.getDrawableId("em_2757");
        int id82 = AppUtils.getDrawableId("em_2049");
        int id83 = AppUtils.getDrawableId("em_1f6b8");
        int id84 = AppUtils.getDrawableId("em_2705");
        int id85 = AppUtils.getDrawableId("em_274e");
        int id86 = AppUtils.getDrawableId("em_1f4a4");
        int id87 = AppUtils.getDrawableId("em_1f233");
        int id88 = AppUtils.getDrawableId("em_1f6b1");
        int id89 = AppUtils.getDrawableId("em_2755");
        int id90 = AppUtils.getDrawableId("em_1f505");
        int id91 = AppUtils.getDrawableId("em_1f531");
        int id92 = AppUtils.getDrawableId("em_1f22f");
        int id93 = AppUtils.getDrawableId("em_1f310");
        int id94 = AppUtils.getDrawableId("em_1f3e7");
        int id95 = AppUtils.getDrawableId("em_1f202");
        int id96 = AppUtils.getDrawableId("em_1f51e");
        int id97 = AppUtils.getDrawableId("em_2753");
        int id98 = AppUtils.getDrawableId("em_1f506");
        int id99 = AppUtils.getDrawableId("em_269c");
        int id100 = AppUtils.getDrawableId("em_1f4b9");
        int id101 = AppUtils.getDrawableId("em_1f4a0");
        int id102 = AppUtils.getDrawableId("em_1f6be");
        int id103 = AppUtils.getDrawableId("em_1f6c2");
        // Some names carry extra underscore-joined parts after the first. Each is still one
        // resource name, looked up exactly as written, so the suffix must match the resource's
        // name in full.
        int id104 = AppUtils.getDrawableId("em_1f4f5");
        int id105 = AppUtils.getDrawableId("em_2754");
        int id106 = AppUtils.getDrawableId("em_303d");
        int id107 = AppUtils.getDrawableId("em_1f530");
        int id108 = AppUtils.getDrawableId("em_2747");
        int id109 = AppUtils.getDrawableId("em_24c2");
        // These names have three parts. As above, the whole string is the key; dropping or
        // reordering a part names a different resource.
        int id110 = AppUtils.getDrawableId("em_267f");
        int id111 = AppUtils.getDrawableId("em_1f6c3");
        int id112 = AppUtils.getDrawableId("em_1f6ad");
        int id113 = AppUtils.getDrawableId("em_203c");
        int id114 = AppUtils.getDrawableId("em_26a0");
        int id115 = AppUtils.getDrawableId("em_267b");
        int id116 = AppUtils.getDrawableId("em_2733");
        int id117 = AppUtils.getDrawableId("em_1f300");
        int id118 = AppUtils.getDrawableId("em_1f17f_fe0f");
        int id119 = AppUtils.getDrawableId("em_1f6c4");
        int id120 = AppUtils.getDrawableId("em_1f6c5");
        int id121 = AppUtils.getDrawableId("em_1f6ae");
        int id122 = AppUtils.getDrawableId("em_2139");
        int id123 = AppUtils.getDrawableId("em_1f197");
        int id124 = AppUtils.getDrawableId("em_30_fe0f_20e3");
        int id125 = AppUtils.getDrawableId("em_35_fe0f_20e3");
        int id126 = AppUtils.getDrawableId("em_1f51f");
        int id127 = AppUtils.getDrawableId("em_25b6_fe0f");
        int id128 = AppUtils.getDrawableId("em_1f6b9");
        int id129 = AppUtils.getDrawableId("em_1f3a6");
        int id130 = AppUtils.getDrawableId("em_1f524");
        int id131 = AppUtils.getDrawableId("em_1f199");
        int id132 = AppUtils.getDrawableId("em_31_fe0f_20e3");
        int id133 = AppUtils.getDrawableId("em_36_fe0f_20e3");
        int id134 = AppUtils.getDrawableId("em_1f522");
        int id135 = AppUtils.getDrawableId("em_23f8");
        int id136 = AppUtils.getDrawableId("em_1f6ba");
        int id137 = AppUtils.getDrawableId("em_1f4f6");
        int id138 = AppUtils.getDrawableId("em_1f521");
        int id139 = AppUtils.getDrawableId("em_1f192");
        int id140 = AppUtils.getDrawableId("em_32_fe0f_20e3");
        int id141 = AppUtils.getDrawableId("em_37_fe0f_20e3");
        int id142 = AppUtils.getDrawableId("em_23_fe0f_20e3");
        int id143 = AppUtils.getDrawableId("em_23ef");
        int id144 = AppUtils.getDrawableId("em_1f6bc");
        int id145 = AppUtils.getDrawableId("em_1f201");
        int id146 = AppUtils.getDrawableId("em_1f520");
        int id147 = AppUtils.getDrawableId("em_1f195");
        int id148 = AppUtils.getDrawableId("em_33_fe0f_20e3");
        int id149 = AppUtils.getDrawableId("em_38_fe0f_20e3");
        int id150 = AppUtils.getDrawableId("em_2a_fe0f_20e3");
        int id151 = AppUtils.getDrawableId("em_23f9");
        int id152 = AppUtils.getDrawableId("em_1f6bb");
        int id153 = AppUtils.getDrawableId("em_1f523");
        int id154 = AppUtils.getDrawableId("em_1f196");
        int id155 = AppUtils.getDrawableId("em_1f193");
        int id156 = AppUtils.getDrawableId("em_34_fe0f_20e3");
        int id157 = AppUtils.getDrawableId("em_39_fe0f_20e3");
        int id158 = AppUtils.getDrawableId("em_23cf");
        int id159 = AppUtils.getDrawableId("em_23fa");
        int id160 = AppUtils.getDrawableId("em_23ed");
        int id161 = AppUtils.getDrawableId("em_23ec");
        int id162 = AppUtils.getDrawableId("em_2b05");
        int id163 = AppUtils.getDrawableId("em_2199_fe0f");
        int id164 = AppUtils.getDrawableId("em_21a9");
        int id165 = AppUtils.getDrawableId("em_1f502");
        int id166 = AppUtils.getDrawableId("em_2795");
        int id167 = AppUtils.getDrawableId("em_1f4b2");
        int id168 = AppUtils.getDrawableId("em_23ee");
        int id169 = AppUtils.getDrawableId("em_25c0_fe0f");
        int id170 = AppUtils.getDrawableId("em_2b06");
        int id171 = AppUtils.getDrawableId("em_2196_fe0f");
        int id172 = AppUtils.getDrawableId("em_2934_fe0f");
        int id173 = AppUtils.getDrawableId("em_1f504");
        int id174 = AppUtils.getDrawableId("em_2796");
        int id175 = AppUtils.getDrawableId("em_1f4b1");
        int id176 = AppUtils.getDrawableId("em_23e9");
        int id177 = AppUtils.getDrawableId("em_1f53c");
        int id178 = AppUtils.getDrawableId("em_2b07");
        int id179 = AppUtils.getDrawableId("em_2195");
        int id180 = AppUtils.getDrawableId("em_2935_fe0f");
        int id181 = AppUtils.getDrawableId("em_1f503");
        int id182 = AppUtils.getDrawableId("em_2797");
        int id183 = AppUtils.getDrawableId("em_2122");
        int id184 = AppUtils.getDrawableId("em_23ea");
        int id185 = AppUtils.getDrawableId("em_1f53d");
        // This name joins three parts around a middle one. It is passed to getDrawableId
        // unchanged, like every other name here.
        int id186 = AppUtils.getDrawableId("em_2197");
        int id187 = AppUtils.getDrawableId("em_2194");
        int id188 = AppUtils.getDrawableId("em_1f500");
        int id189 = AppUtils.getDrawableId("em_1f3b5");
        int id190 = AppUtils.getDrawableId("em_2716");
        int id191 = AppUtils.getDrawableId("em_a9");
        int id192 = AppUtils.getDrawableId("em_23eb");
        int id193 = AppUtils.getDrawableId("em_27a1");
        int id194 = AppUtils.getDrawableId("em_2198");
        int id195 = AppUtils.getDrawableId("em_21aa");
        int id196 = AppUtils.getDrawableId("em_1f501");
        int id197 = AppUtils.getDrawableId("em_1f3b6");
        int id198 = AppUtils.getDrawableId("em_267e");
        int id199 = AppUtils.getDrawableId("em_ae");
        int id200 = AppUtils.getDrawableId("em_1f441_200d_1f5e8");
        int id201 = AppUtils.getDrawableId("em_1f51c");
        int id202 = AppUtils.getDrawableId("em_2611");
        int id203 = AppUtils.getDrawableId("em_1f535");
        int id204 = AppUtils.getDrawableId("em_1f536");
        int id205 = AppUtils.getDrawableId("em_25ab");
        int id206 = AppUtils.getDrawableId("em_2b1b");
        int id207 = AppUtils.getDrawableId("em_1f50a");
        int id208 = AppUtils.getDrawableId("em_1f51a");
        int id209 = AppUtils.getDrawableId("em_3030");
        int id210 = AppUtils.getDrawableId("em_1f518");
        int id211 = AppUtils.getDrawableId("em_1f53a");
        int id212 = AppUtils.getDrawableId("em_1f537");
        int id213 = AppUtils.getDrawableId("em_25fe");
        int id214 = AppUtils.getDrawableId("em_2b1c");
        int id215 = AppUtils.getDrawableId("em_1f514");
        int id216 = AppUtils.getDrawableId("em_1f519");
        int id217 = AppUtils.getDrawableId("em_27b0");
        int id218 = AppUtils.getDrawableId("em_26aa");
        int id219 = AppUtils.getDrawableId("em_1f53b");
        int id220 = AppUtils.getDrawableId("em_1f533");
        int id221 = AppUtils.getDrawableId("em_25fd");
        int id222 = AppUtils.getDrawableId("em_1f508");
        int id223 = AppUtils.getDrawableId("em_1f515");
        int id224 = AppUtils.getDrawableId("em_1f51b");
        int id225 = AppUtils.getDrawableId("em_27bf");
        int id226 = AppUtils.getDrawableId("em_26ab");
        // The same suffix appears on only some names. Adding or removing it changes which resource
        // is asked for, so copy names exactly when adding entries.
        int id227 = AppUtils.getDrawableId("em_1f538");
        int id228 = AppUtils.getDrawableId("em_1f532");
        int id229 = AppUtils.getDrawableId("em_25fc");
        int id230 = AppUtils.getDrawableId("em_1f507");
        int id231 = AppUtils.getDrawableId("em_1f4e3");
        int id232 = AppUtils.getDrawableId("em_1f51d");
        int id233 = AppUtils.getDrawableId("em_2714");
        int id234 = AppUtils.getDrawableId("em_1f534");
        int id235 = AppUtils.getDrawableId("em_1f539");
        int id236 = AppUtils.getDrawableId("em_25aa");
        int id237 = AppUtils.getDrawableId("em_25fb");
        int id238 = AppUtils.getDrawableId("em_1f509");
        int id239 = AppUtils.getDrawableId("em_1f4e2");
        int id240 = AppUtils.getDrawableId("em_1f4ac");
        int id241 = AppUtils.getDrawableId("em_2665_fe0f");
        int id242 = AppUtils.getDrawableId("em_1f550");
        int id243 = AppUtils.getDrawableId("em_1f555");
        int id244 = AppUtils.getDrawableId("em_1f55a");
        int id245 = AppUtils.getDrawableId("em_1f55f");
        int id246 = AppUtils.getDrawableId("em_1f564");
        int id247 = AppUtils.getDrawableId("em_1f4ad");
        int id248 = AppUtils.getDrawableId("em_2666_fe0f");
        int id249 = AppUtils.getDrawableId("em_1f551");
        int id250 = AppUtils.getDrawableId("em_1f556");
        int id251 = AppUtils.getDrawableId("em_1f55b");
        int id252 = AppUtils.getDrawableId("em_1f560");
        int id253 = AppUtils.getDrawableId("em_1f565");
        int id254 = AppUtils.getDrawableId("em_1f5ef");
        int id255 = AppUtils.getDrawableId("em_1f0cf");
        int id256 = AppUtils.getDrawableId("em_1f552");
        int id257 = AppUtils.getDrawableId("em_1f557");
        int id258 = AppUtils.getDrawableId("em_1f55c");
        int id259 = AppUtils.getDrawableId("em_1f561");
        int id260 = AppUtils.getDrawableId("em_1f566");
        int id261 = AppUtils.getDrawableId("em_2660");
        int id262 = AppUtils.getDrawableId("em_1f3b4");
        int id263 = AppUtils.getDrawableId("em_1f553");
        int id264 = AppUtils.getDrawableId("em_1f558");
        int id265 = AppUtils.getDrawableId("em_1f55d");
        int id266 = AppUtils.getDrawableId("em_1f562");
        int id267 = AppUtils.getDrawableId("em_1f567");
        int id268 = AppUtils.getDrawableId("em_2663");
        int id269 = AppUtils.getDrawableId("em_1f004");
        int id270 = AppUtils.getDrawableId("em_1f554");
        int id271 = AppUtils.getDrawableId("em_1f559");
        int id272 = AppUtils.getDrawableId("em_1f55e");
        int id273 = AppUtils.getDrawableId("em_1f563");

        // Array position follows the order of this initializer, which runs id0 through id273. That
        // gives 274 entries, with id0 at index 0 and id273 at index 273. The display order is this
        // order. A new lookup line has no effect until its variable is also listed here, and the
        // compiler does not flag an id that is declared but left out. Listing a variable twice
        // shows that drawable twice, and moving a variable here moves its emoji without touching
        // the lookup lines above. Any index a caller keeps into this array stays valid only while
        // this order and length do.
        int[] emojiIds = {id0, id1, id2, id3, id4, id5, id6, id7, id8, id9, id10, id11, id12, id13, id14, id15, id16, id17, id18,
                id19, id20, id21, id22, id23, id24, id25, id26, id27, id28, id29, id30, id31, id32, id33, id34, id35, id36,
                id37, id38, id39, id40, id41, id42, id43, id44, id45, id46, id47, id48, id49, id50, id51, id52, id53,
                id54, id55, id56, id57, id58, id59, id60, id61, id62, id63, id64, id65, id66, id67, id68, id69, id70,
                id71, id72, id73, id74, id75, id76, id77, id78, id79, id80, id81, id82, id83, id84, id85, id86, id87,
                id88, id89, id90, id91, id92, id93, id94, id95, id96, id97, id98, id99, id100, id101, id102, id103, id104,
                id105, id106, id107, id108, id109, id110, id111, id112, id113, id114, id115, id116, id117, id118, id119,
                id120, id121, id122, id123, id124, id125, id126, id127, id128, id129, id130, id131, id132, id133, id134,
                id135, id136, id137, id138, id139, id140, id141, id142, id143, id144, id145, id146, id147, id148, id149,
                id150, id151, id152, id153, id154, id155, id156, id157, id158, id159, id160, id161, id162, id163, id164,
                id165, id166, id167, id168, id169, id170, id171, id172, id173, id174, id175, id176, id177, id178, id179, id180, id181,
                id182, id183, id184, id185, id186, id187, id188, id189, id190, id191, id192, id193, id194, id195, id196, id197,
                id198, id199, id200, id201, id202, id203, id204, id205, id206, id207, id208, id209, id210, id211, id212, id213, id214,
                id215, id216, id217, id218, id219, id220, id221, id222, id223, id224, id225, id226, id227, id228, id229, id230, id231,
                id232, id233, id234, id235, id236, id237, id238, id239, id240, id241, id242, id243, id244, id245, id246, id247, id248,
                id249, id250, id251, id252, id253, id254, id255, id256, id257, id258, id259, id260, id261, id262, id263, id264, id265,
                id266, id267, id268, id269, id270, id271, id272, id273};


        // A new array is built on every call, so a caller may change its copy without affecting
        // later calls or other callers. Callers that need the ids repeatedly can keep the returned
        // array rather than calling again and repeating all the lookups. The result is never null
        // and always has 274 elements. Individual elements are whatever getDrawableId returned for
        // each name.
        return emojiIds;
    }

    // Transport
    public static int[] getTransportEmojis() {
        // Every call builds a new array and repeats one name lookup per entry, 120 here, so a
        // caller that reads the list often should keep the result. Writing into the returned array
        // never changes what a later call returns. Slot i holds the id for the i-th name in the
        // order written. For example, slot 0 is the id for "em_1f697" and slot 23 is the id for
        // "em_2708". Reordering, inserting or removing a name therefore shifts every later slot.
        // Each name must match its resource name exactly, including every underscore-separated
        // segment. A name with an extra or missing trailing segment is a different name from the
        // same name without it. What a name with no matching resource yields depends on
        // AppUtils.getDrawableId, not on this class.
        return new int[] {
                AppUtils.getDrawableId("em_1f697"),
                AppUtils.getDrawableId("em_1f3ce"),
                AppUtils.getDrawableId("em_1f69a"),
                AppUtils.getDrawableId("em_1f6f5"),
                AppUtils.getDrawableId("em_1f698"),
                AppUtils.getDrawableId("em_1f683"),
                AppUtils.getDrawableId("em_1f685"),
                AppUtils.getDrawableId("em_1f68a"),
                AppUtils.getDrawableId("em_1f695"),
                AppUtils.getDrawableId("em_1f693"),
                AppUtils.getDrawableId("em_1f69b"),
                AppUtils.getDrawableId("em_1f3cd"),
                AppUtils.getDrawableId("em_1f696"),
                AppUtils.getDrawableId("em_1f68b"),
                AppUtils.getDrawableId("em_1f688"),
                AppUtils.getDrawableId("em_1f689"),
                AppUtils.getDrawableId("em_1f699"),
                AppUtils.getDrawableId("em_1f691"),
                AppUtils.getDrawableId("em_1f69c"),
                AppUtils.getDrawableId("em_1f6a8"),
                AppUtils.getDrawableId("em_1f6a1"),
                AppUtils.getDrawableId("em_1f69e"),
                AppUtils.getDrawableId("em_1f682"),
                AppUtils.getDrawableId("em_2708"),
                AppUtils.getDrawableId("em_1f68c"),
                AppUtils.getDrawableId("em_1f692"),
                AppUtils.getDrawableId("em_1f6f4"),
                AppUtils.getDrawableId("em_1f694"),
                AppUtils.getDrawableId("em_1f6a0"),
                AppUtils.getDrawableId("em_1f69d"),
                AppUtils.getDrawableId("em_1f686"),
                AppUtils.getDrawableId("em_1f6eb"),
                AppUtils.getDrawableId("em_1f68e"),
                AppUtils.getDrawableId("em_1f690"),
                AppUtils.getDrawableId("em_1f6b2"),
                AppUtils.getDrawableId("em_1f68d"),
                AppUtils.getDrawableId("em_1f69f"),
                AppUtils.getDrawableId("em_1f684"),
                AppUtils.getDrawableId("em_1f687"),
                AppUtils.getDrawableId("em_1f6ec"),
                AppUtils.getDrawableId("em_1f6e9"),
                AppUtils.getDrawableId("em_1f681"),
                AppUtils.getDrawableId("em_1f6f3"),
                AppUtils.getDrawableId("em_1f6a7"),
                AppUtils.getDrawableId("em_1f5ff"),
                AppUtils.getDrawableId("em_1f3df"),
                AppUtils.getDrawableId("em_26f1"),
                AppUtils.getDrawableId("em_26f0"),
                AppUtils.getDrawableId("em_1f4ba"),
                AppUtils.getDrawableId("em_1f6f6"),
                AppUtils.getDrawableId("em_26f4"),
                AppUtils.getDrawableId("em_1f6a6"),
                AppUtils.getDrawableId("em_1f5fd"),
                AppUtils.getDrawableId("em_1f3a1"),
                AppUtils.getDrawableId("em_1f3d6"),
                AppUtils.getDrawableId("em_1f3d4"),
                AppUtils.getDrawableId("em_1f6f0"),
                AppUtils.getDrawableId("em_26f5"),
                AppUtils.getDrawableId("em_1f6a2"),
                AppUtils.getDrawableId("em_1f6a5"),
                AppUtils.getDrawableId("em_1f5fc"),
                AppUtils.getDrawableId("em_1f3a2"),
                AppUtils.getDrawableId("em_1f3dd"),
                AppUtils.getDrawableId("em_1f5fb"),
                AppUtils.getDrawableId("em_1f680"),
                AppUtils.getDrawableId("em_1f6a4"),
                AppUtils.getDrawableId("em_2693"),
                AppUtils.getDrawableId("em_1f68f"),
                AppUtils.getDrawableId("em_1f3f0"),
                AppUtils.getDrawableId("em_1f3a0"),
                AppUtils.getDrawableId("em_1f3dc"),
                AppUtils.getDrawableId("em_1f3d5"),
                AppUtils.getDrawableId("em_1f6f8"),
                AppUtils.getDrawableId("em_1f6e5"),
                AppUtils.getDrawableId("em_26fd"),
                AppUtils.getDrawableId("em_1f5fa"),
                AppUtils.getDrawableId("em_1f3ef"),
                AppUtils.getDrawableId("em_26f2"),
                AppUtils.getDrawableId("em_1f30b"),
                AppUtils.getDrawableId("em_26fa"),
                AppUtils.getDrawableId("em_1f3e0"),
                AppUtils.getDrawableId("em_1f3ed"),
                AppUtils.getDrawableId("em_1f3e5"),
                AppUtils.getDrawableId("em_1f3e9"),
                AppUtils.getDrawableId("em_1f54d"),
                AppUtils.getDrawableId("em_1f5fe"),
                AppUtils.getDrawableId("em_1f320"),
                AppUtils.getDrawableId("em_1f3d9"),
                AppUtils.getDrawableId("em_1f3e1"),
                AppUtils.getDrawableId("em_1f3e2"),
                AppUtils.getDrawableId("em_1f3e6"),
                AppUtils.getDrawableId("em_1f492"),
                AppUtils.getDrawableId("em_1f54b"),
                AppUtils.getDrawableId("em_1f391"),
                AppUtils.getDrawableId("em_1f387"),
                AppUtils.getDrawableId("em_1f303"),
                AppUtils.getDrawableId("em_1f3d8"),
                AppUtils.getDrawableId("em_1f3ec"),
                AppUtils.getDrawableId("em_1f3e8"),
                AppUtils.getDrawableId("em_1f3db"),
                AppUtils.getDrawableId("em_26e9"),
                AppUtils.getDrawableId("em_1f3de"),
                AppUtils.getDrawableId("em_1f386"),
                AppUtils.getDrawableId("em_1f30c"),
                AppUtils.getDrawableId("em_1f3da"),
                AppUtils.getDrawableId("em_1f3e3"),
                AppUtils.getDrawableId("em_1f3ea"),
                AppUtils.getDrawableId("em_26ea"),
                AppUtils.getDrawableId("em_1f6e4"),
                AppUtils.getDrawableId("em_1f305"),
                AppUtils.getDrawableId("em_1f307"),
                AppUtils.getDrawableId("em_1f309"),
                AppUtils.getDrawableId("em_1f3d7"),
                AppUtils.getDrawableId("em_1f3e4"),
                AppUtils.getDrawableId("em_1f3eb"),
                AppUtils.getDrawableId("em_1f54c"),
                AppUtils.getDrawableId("em_1f6e3"),
                AppUtils.getDrawableId("em_1f304"),
                AppUtils.getDrawableId("em_1f306"),
                AppUtils.getDrawableId("em_1f301") };
    }

    // Sports
    public static int[] getSportsEmojis() {
        // This is a fresh array of 113 lookups on every call, kept in the written order, so slot 0
        // is the id for "em_26bd". Several names here are long chains of segments joined by
        // underscores, such as "em_1f3cb_fe0f_200d_2642_fe0f". Each chain is one resource name and
        // takes one slot, not one slot per segment. The list also holds a short name beside longer
        // names that begin with it, such as "em_1f3cb_fe0f" and "em_1f3cb_fe0f_200d_2640_fe0f".
        // These are separate lookups and separate slots, so editing one entry does not carry over
        // to the others. Mixed forms sit side by side, with some names carrying a trailing "_fe0f"
        // and some not. Each spelling has to be kept as written to match its resource.
        return new int[] {
                AppUtils.getDrawableId("em_26bd"),
                AppUtils.getDrawableId("em_1f3be"),
                AppUtils.getDrawableId("em_1fa80"),
                AppUtils.getDrawableId("em_1f94d"),
                AppUtils.getDrawableId("em_1f3f9"),
                AppUtils.getDrawableId("em_1f3bd"),
                AppUtils.getDrawableId("em_1f3bf"),
                AppUtils.getDrawableId("em_1f3cb_fe0f"),
                AppUtils.getDrawableId("em_1f3c0"),
                AppUtils.getDrawableId("em_1f3d0"),
                AppUtils.getDrawableId("em_1f3d3"),
                AppUtils.getDrawableId("em_1f3cf"),
                AppUtils.getDrawableId("em_1f3a3"),
                AppUtils.getDrawableId("em_1f6f9"),
                AppUtils.getDrawableId("em_26f7_fe0f"),
                AppUtils.getDrawableId("em_1f3cb_fe0f_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f3c8"),
                AppUtils.getDrawableId("em_1f3c9"),
                AppUtils.getDrawableId("em_1f3f8"),
                AppUtils.getDrawableId("em_1f945"),
                AppUtils.getDrawableId("em_1f93f"),
                AppUtils.getDrawableId("em_1f6f7"),
                AppUtils.getDrawableId("em_1f3c2"),
                AppUtils.getDrawableId("em_1f93c_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_26be"),
                AppUtils.getDrawableId("em_1f94f"),
                AppUtils.getDrawableId("em_1f3d2"),
                AppUtils.getDrawableId("em_26f3"),
                AppUtils.getDrawableId("em_1f94a"),
                AppUtils.getDrawableId("em_26f8_fe0f"),
                AppUtils.getDrawableId("em_1fa82"),
                AppUtils.getDrawableId("em_1f93c"),
                AppUtils.getDrawableId("em_1f94e"),
                AppUtils.getDrawableId("em_1f3b1"),
                AppUtils.getDrawableId("em_1f3d1"),
                AppUtils.getDrawableId("em_1fa81"),
                AppUtils.getDrawableId("em_1f94b"),
                AppUtils.getDrawableId("em_1f94c"),
                AppUtils.getDrawableId("em_1f3cb_fe0f_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f93c_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f938_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_26f9_fe0f_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f3cc_fe0f_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f9d8"),
                AppUtils.getDrawableId("em_1f3ca_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f93d_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f9d7"),
                AppUtils.getDrawableId("em_1f6b4_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f938"),
                AppUtils.getDrawableId("em_1f93a"),
                AppUtils.getDrawableId("em_1f3cc_fe0f"),
                AppUtils.getDrawableId("em_1f9d8_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f3ca"),
                AppUtils.getDrawableId("em_1f6a3_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f9d7_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f6b4"),
                AppUtils.getDrawableId("em_1f938_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f93e_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f3cc_1f3fb_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f3c4_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f3ca_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f6a3"),
                AppUtils.getDrawableId("em_1f6b5_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f6b4_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_26f9_fe0f_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f93e"),
                AppUtils.getDrawableId("em_1f3c7"),
                AppUtils.getDrawableId("em_1f3c4"),
                AppUtils.getDrawableId("em_1f93d_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f6a3_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f6b5"),
                AppUtils.getDrawableId("em_1f3c6"),
                AppUtils.getDrawableId("em_26f9_fe0f"),
                AppUtils.getDrawableId("em_1f93e_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f9d8_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f3c4_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f93d"),
                AppUtils.getDrawableId("em_1f9d7_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f6b5_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f947"),
                AppUtils.getDrawableId("em_1f948"),
                AppUtils.getDrawableId("em_1f397_fe0f"),
                AppUtils.getDrawableId("em_1f939"),
                AppUtils.getDrawableId("em_1f3ac"),
                AppUtils.getDrawableId("em_1f941"),
                AppUtils.getDrawableId("em_1f3bb"),
                AppUtils.getDrawableId("em_1f3ae"),
                AppUtils.getDrawableId("em_1f949"),
                AppUtils.getDrawableId("em_1f3ab"),
                AppUtils.getDrawableId("em_1f939_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f3a4"),
                AppUtils.getDrawableId("em_1f3b7"),
                AppUtils.getDrawableId("em_1f3b2"),
                AppUtils.getDrawableId("em_1f3b0"),
                AppUtils.getDrawableId("em_1f3c5"),
                AppUtils.getDrawableId("em_1f39f_fe0f"),
                AppUtils.getDrawableId("em_1f3ad"),
                AppUtils.getDrawableId("em_1f3a7"),
                AppUtils.getDrawableId("em_1f3ba"),
                AppUtils.getDrawableId("em_265f_fe0f"),
                AppUtils.getDrawableId("em_1f9e9"),
                AppUtils.getDrawableId("em_1f396_fe0f"),
                AppUtils.getDrawableId("em_1f3aa"),
                AppUtils.getDrawableId("em_1fa70"),
                AppUtils.getDrawableId("em_1f3bc"),
                AppUtils.getDrawableId("em_1f3b8"),
                AppUtils.getDrawableId("em_1f3af"),
                AppUtils.getDrawableId("em_1f3f5_fe0f"),
                AppUtils.getDrawableId("em_1f939_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f3a8"),
                AppUtils.getDrawableId("em_1f3b9"),
                AppUtils.getDrawableId("em_1fa95"),
                AppUtils.getDrawableId("em_1f3b3") };
    }

    // Nature
    public static int[] getNatureEmojis() {
        // This is a fresh array on every call, with one lookup per name in the written order, so
        // slot 0 is the id for "em_1f436". As in the other lists, names with and without a
        // trailing "_fe0f" segment, such as "em_1f577_fe0f", are matched exactly as written.
        // Multi-segment names such as "em_1f415_200d_1f9ba" fill a single slot.
        return new int[] {
                AppUtils.getDrawableId("em_1f436"),
                AppUtils.getDrawableId("em_1f98a"),
                AppUtils.getDrawableId("em_1f981"),
                AppUtils.getDrawableId("em_1f435"),
                AppUtils.getDrawableId("em_1f414"),
                AppUtils.getDrawableId("em_1f425"),
                AppUtils.getDrawableId("em_1f43a"),
                AppUtils.getDrawableId("em_1f41b"),
                AppUtils.getDrawableId("em_1f431"),
                AppUtils.getDrawableId("em_1f43b"),
                AppUtils.getDrawableId("em_1f42e"),
                AppUtils.getDrawableId("em_1f648"),
                AppUtils.getDrawableId("em_1f427"),
                AppUtils.getDrawableId("em_1f986"),
                AppUtils.getDrawableId("em_1f417"),
                AppUtils.getDrawableId("em_1f98b"),
                AppUtils.getDrawableId("em_1f42d"),
                AppUtils.getDrawableId("em_1f43c"),
                AppUtils.getDrawableId("em_1f437"),
                AppUtils.getDrawableId("em_1f649"),
                AppUtils.getDrawableId("em_1f426"),
                AppUtils.getDrawableId("em_1f985"),
                AppUtils.getDrawableId("em_1f434"),
                AppUtils.getDrawableId("em_1f40c"),
                AppUtils.getDrawableId("em_1f439"),
                AppUtils.getDrawableId("em_1f428"),
                AppUtils.getDrawableId("em_1f43d"),
                AppUtils.getDrawableId("em_1f64a"),
                AppUtils.getDrawableId("em_1f424"),
                AppUtils.getDrawableId("em_1f989"),
                AppUtils.getDrawableId("em_1f984"),
                AppUtils.getDrawableId("em_1f41e"),
                AppUtils.getDrawableId("em_1f430"),
                AppUtils.getDrawableId("em_1f42f"),
                AppUtils.getDrawableId("em_1f438"),
                AppUtils.getDrawableId("em_1f412"),
                AppUtils.getDrawableId("em_1f423"),
                AppUtils.getDrawableId("em_1f987"),
                AppUtils.getDrawableId("em_1f41d"),
                AppUtils.getDrawableId("em_1f41c"),
                AppUtils.getDrawableId("em_1f99f"),
                AppUtils.getDrawableId("em_1f422"),
                AppUtils.getDrawableId("em_1f419"),
                AppUtils.getDrawableId("em_1f421"),
                AppUtils.getDrawableId("em_1f40b"),
                AppUtils.getDrawableId("em_1f993"),
                AppUtils.getDrawableId("em_1f98f"),
                AppUtils.getDrawableId("em_1f403"),
                AppUtils.getDrawableId("em_1f997"),
                AppUtils.getDrawableId("em_1f40d"),
                AppUtils.getDrawableId("em_1f991"),
                AppUtils.getDrawableId("em_1f420"),
                AppUtils.getDrawableId("em_1f988"),
                AppUtils.getDrawableId("em_1f98d"),
                AppUtils.getDrawableId("em_1f42a"),
                AppUtils.getDrawableId("em_1f402"),
                AppUtils.getDrawableId("em_1f577_fe0f"),
                AppUtils.getDrawableId("em_1f98e"),
                AppUtils.getDrawableId("em_1f990"),
                AppUtils.getDrawableId("em_1f41f"),
                AppUtils.getDrawableId("em_1f40a"),
                AppUtils.getDrawableId("em_1f9a7"),
                AppUtils.getDrawableId("em_1f42b"),
                AppUtils.getDrawableId("em_1f404"),
                AppUtils.getDrawableId("em_1f578_fe0f"),
                AppUtils.getDrawableId("em_1f996"),
                AppUtils.getDrawableId("em_1f99e"),
                AppUtils.getDrawableId("em_1f42c"),
                AppUtils.getDrawableId("em_1f405"),
                AppUtils.getDrawableId("em_1f418"),
                AppUtils.getDrawableId("em_1f992"),
                AppUtils.getDrawableId("em_1f40e"),
                AppUtils.getDrawableId("em_1f982"),
                AppUtils.getDrawableId("em_1f995"),
                AppUtils.getDrawableId("em_1f980"),
                AppUtils.getDrawableId("em_1f433"),
                AppUtils.getDrawableId("em_1f406"),
                AppUtils.getDrawableId("em_1f99b"),
                AppUtils.getDrawableId("em_1f998"),
                AppUtils.getDrawableId("em_1f416"),
                AppUtils.getDrawableId("em_1f40f"),
                AppUtils.getDrawableId("em_1f415"),
                AppUtils.getDrawableId("em_1f413"),
                AppUtils.getDrawableId("em_1f9a9"),
                AppUtils.getDrawableId("em_1f9a1"),
                AppUtils.getDrawableId("em_1f43f_fe0f"),
                AppUtils.getDrawableId("em_1f335"),
                AppUtils.getDrawableId("em_1f331"),
                AppUtils.getDrawableId("em_1f411"),
                AppUtils.getDrawableId("em_1f429"),
                AppUtils.getDrawableId("em_1f983"),
                AppUtils.getDrawableId("em_1f54a_fe0f"),
                AppUtils.getDrawableId("em_1f9a6"),
                AppUtils.getDrawableId("em_1f994"),
                AppUtils.getDrawableId("em_1f384"),
                AppUtils.getDrawableId("em_1f33f"),
                AppUtils.getDrawableId("em_1f999"),
                AppUtils.getDrawableId("em_1f9ae"),
                AppUtils.getDrawableId("em_1f99a"),
                AppUtils.getDrawableId("em_1f407"),
                AppUtils.getDrawableId("em_1f9a5"),
                AppUtils.getDrawableId("em_1f43e"),
                AppUtils.getDrawableId("em_1f332"),
                AppUtils.getDrawableId("em_2618_fe0f"),
                AppUtils.getDrawableId("em_1f410"),
                AppUtils.getDrawableId("em_1f415_200d_1f9ba"),
                AppUtils.getDrawableId("em_1f99c"),
                AppUtils.getDrawableId("em_1f99d"),
                AppUtils.getDrawableId("em_1f401"),
                AppUtils.getDrawableId("em_1f409"),
                AppUtils.getDrawableId("em_1f333"),
                AppUtils.getDrawableId("em_1f340"),
                AppUtils.getDrawableId("em_1f98c"),
                AppUtils.getDrawableId("em_1f408"),
                AppUtils.getDrawableId("em_1f9a2"),
                AppUtils.getDrawableId("em_1f9a8"),
                AppUtils.getDrawableId("em_1f400"),
                AppUtils.getDrawableId("em_1f432"),
                AppUtils.getDrawableId("em_1f334"),
                AppUtils.getDrawableId("em_1f38d"),
                AppUtils.getDrawableId("em_1f38b"),
                AppUtils.getDrawableId("em_1f41a"),
                AppUtils.getDrawableId("em_1f940"),
                AppUtils.getDrawableId("em_1f31e"),
                AppUtils.getDrawableId("em_1f315"),
                AppUtils.getDrawableId("em_1f312"),
                AppUtils.getDrawableId("em_1f30d"),
                AppUtils.getDrawableId("em_1f31f"),
                AppUtils.getDrawableId("em_1f343"),
                AppUtils.getDrawableId("em_1f33e"),
                AppUtils.getDrawableId("em_1f33a"),
                AppUtils.getDrawableId("em_1f31d"),
                AppUtils.getDrawableId("em_1f316"),
                AppUtils.getDrawableId("em_1f313"),
                AppUtils.getDrawableId("em_1f30f"),
                AppUtils.getDrawableId("em_2728"),
                AppUtils.getDrawableId("em_1f342"),
                AppUtils.getDrawableId("em_1f490"),
                AppUtils.getDrawableId("em_1f338"),
                AppUtils.getDrawableId("em_1f31b"),
                AppUtils.getDrawableId("em_1f317"),
                AppUtils.getDrawableId("em_1f314"),
                AppUtils.getDrawableId("em_1fa90"),
                AppUtils.getDrawableId("em_26a1"),
                AppUtils.getDrawableId("em_1f341"),
                AppUtils.getDrawableId("em_1f337"),
                AppUtils.getDrawableId("em_1f33c"),
                AppUtils.getDrawableId("em_1f31c"),
                AppUtils.getDrawableId("em_1f318"),
                AppUtils.getDrawableId("em_1f319"),
                AppUtils.getDrawableId("em_1f4ab"),
                AppUtils.getDrawableId("em_2604_fe0f"),
                AppUtils.getDrawableId("em_1f344"),
                AppUtils.getDrawableId("em_1f339"),
                AppUtils.getDrawableId("em_1f33b"),
                AppUtils.getDrawableId("em_1f31a"),
                AppUtils.getDrawableId("em_1f311"),
                AppUtils.getDrawableId("em_1f30e"),
                AppUtils.getDrawableId("em_2b50"),
                AppUtils.getDrawableId("em_1f4a5"),
                AppUtils.getDrawableId("em_1f525"),
                AppUtils.getDrawableId("em_26c5"),
                AppUtils.getDrawableId("em_26c8_fe0f"),
                AppUtils.getDrawableId("em_26c4"),
                AppUtils.getDrawableId("em_2614"),
                AppUtils.getDrawableId("em_1f32a_fe0f"),
                AppUtils.getDrawableId("em_1f325_fe0f"),
                AppUtils.getDrawableId("em_1f329_fe0f"),
                AppUtils.getDrawableId("em_1f32c_fe0f"),
                AppUtils.getDrawableId("em_2602_fe0f"),
                AppUtils.getDrawableId("em_1f308"),
                AppUtils.getDrawableId("em_2601_fe0f"),
                AppUtils.getDrawableId("em_1f328_fe0f"),
                AppUtils.getDrawableId("em_1f4a8"),
                AppUtils.getDrawableId("em_1f30a"),
                AppUtils.getDrawableId("em_2600_fe0f"),
                AppUtils.getDrawableId("em_1f326_fe0f"),
                AppUtils.getDrawableId("em_2744_fe0f"),
                AppUtils.getDrawableId("em_1f4a7"),
                AppUtils.getDrawableId("em_1f32b_fe0f"),
                AppUtils.getDrawableId("em_1f324_fe0f"),
                AppUtils.getDrawableId("em_1f327_fe0f"),
                AppUtils.getDrawableId("em_2603_fe0f"),
                AppUtils.getDrawableId("em_1f4a6")
        };
    }
	
    // Drawable ids of the flag emoji, in display order.
    public static int[] lookupEmojiIds() {
        // A fresh array is built on every call, so a caller may reorder or overwrite its copy
        // without changing what later calls return. The cost is one name lookup per entry: 257
        // lookups on each call, so callers that need the ids repeatedly should keep the result
        // rather than call again. Every literal below takes exactly one slot, whatever
        // getDrawableId returns for it, so position k always corresponds to the k-th name in this
        // list. Inserting or removing a name in the middle shifts the index of every entry after
        // it. Appending at the end leaves existing positions unchanged. Each name is "em_"
        // followed by lowercase hex groups joined by underscores. The groups are either two long,
        // as in em_1f1e6_1f1f7, or a single group, as in em_1f3c1. A few carry extra groups, such
        // as em_1f3f3_fe0f_200d_1f308 or the seven-group em_1f3f4_e0067_... entries. The id is
        // looked up by the full name, so a new entry must spell the resource name character for
        // character, including case and every separator.
        int[] ret = new int[] {
                AppUtils.getDrawableId("em_1f3f3_fe0f"),
                AppUtils.getDrawableId("em_1f3f3_fe0f_200d_1f308"),
                AppUtils.getDrawableId("em_1f1e6_1f1f7"),
                AppUtils.getDrawableId("em_1f1ea_1f1ec"),
                AppUtils.getDrawableId("em_1f1e6_1f1f4"),
                AppUtils.getDrawableId("em_1f1e6_1f1fa"),
                AppUtils.getDrawableId("em_1f1f5_1f1f0"),
                AppUtils.getDrawableId("em_1f1e7_1f1f7"),
                AppUtils.getDrawableId("em_1f3f4"),
                AppUtils.getDrawableId("em_1f1fa_1f1f3"),
                AppUtils.getDrawableId("em_1f1e6_1f1ea"),
                AppUtils.getDrawableId("em_1f1ea_1f1f9"),
                AppUtils.getDrawableId("em_1f1e6_1f1ee"),
                AppUtils.getDrawableId("em_1f1f2_1f1f4"),
                AppUtils.getDrawableId("em_1f1f5_1f1fe"),
                AppUtils.getDrawableId("em_1f1e7_1f1fe"),
                AppUtils.getDrawableId("em_1f3f4_200d_2620_fe0f"),
                AppUtils.getDrawableId("em_1f1e6_1f1f1"),
                AppUtils.getDrawableId("em_1f1e6_1f1fc"),
                AppUtils.getDrawableId("em_1f1ee_1f1ea"),
                AppUtils.getDrawableId("em_1f1e6_1f1ec"),
                AppUtils.getDrawableId("em_1f1e7_1f1e7"),
                AppUtils.getDrawableId("em_1f1f5_1f1f8"),
                AppUtils.getDrawableId("em_1f1e7_1f1f2"),
                AppUtils.getDrawableId("em_1f3c1"),
                AppUtils.getDrawableId("em_1f1e9_1f1ff"),
                AppUtils.getDrawableId("em_1f1f4_1f1f2"),
                AppUtils.getDrawableId("em_1f1ea_1f1ea"),
                AppUtils.getDrawableId("em_1f1e6_1f1f9"),
                AppUtils.getDrawableId("em_1f1f5_1f1ec"),
                AppUtils.getDrawableId("em_1f1e7_1f1ed"),
                AppUtils.getDrawableId("em_1f1e7_1f1ec"),
                AppUtils.getDrawableId("em_1f6a9"),
                AppUtils.getDrawableId("em_1f1e6_1f1eb"),
                AppUtils.getDrawableId("em_1f1e6_1f1ff"),
                AppUtils.getDrawableId("em_1f1e6_1f1e9"),
                AppUtils.getDrawableId("em_1f1e6_1f1fd"),
                AppUtils.getDrawableId("em_1f1e7_1f1f8"),
                AppUtils.getDrawableId("em_1f1f5_1f1e6"),
                AppUtils.getDrawableId("em_1f1f2_1f1f5"),
                AppUtils.getDrawableId("em_1f1f2_1f1f0"),
                AppUtils.getDrawableId("em_1f1f5_1f1f7"),
                AppUtils.getDrawableId("em_1f1e7_1f1fc"),
                AppUtils.getDrawableId("em_1f1ec_1f1f6"),
                AppUtils.getDrawableId("em_1f1e9_1f1f4"),
                AppUtils.getDrawableId("em_1f1f2_1f1eb"),
                AppUtils.getDrawableId("em_1f1fb_1f1e6"),
                AppUtils.getDrawableId("em_1f1eb_1f1f0"),
                AppUtils.getDrawableId("em_1f1e7_1f1ef"),
                AppUtils.getDrawableId("em_1f1f5_1f1f1"),
                AppUtils.getDrawableId("em_1f1e7_1f1f9"),
                AppUtils.getDrawableId("em_1f1e9_1f1f0"),
                AppUtils.getDrawableId("em_1f1e9_1f1f2"),
                AppUtils.getDrawableId("em_1f1eb_1f1f4"),
                AppUtils.getDrawableId("em_1f1f5_1f1ed"),
                AppUtils.getDrawableId("em_1f1ec_1f1f2"),
                AppUtils.getDrawableId("em_1f1e7_1f1ea"),
                AppUtils.getDrawableId("em_1f1e7_1f1e6"),
                AppUtils.getDrawableId("em_1f1e7_1f1eb"),
                AppUtils.getDrawableId("em_1f1e9_1f1ea"),
                AppUtils.getDrawableId("em_1f1f7_1f1fa"),
                AppUtils.getDrawableId("em_1f1f5_1f1eb"),
                AppUtils.getDrawableId("em_1f1eb_1f1ef"),
                AppUtils.getDrawableId("em_1f1e8_1f1ec"),
                AppUtils.getDrawableId("em_1f1f5_1f1ea"),
                AppUtils.getDrawableId("em_1f1e7_1f1f4"),
                AppUtils.getDrawableId("em_1f1e7_1f1ee"),
                AppUtils.getDrawableId("em_1f1f9_1f1f1"),
                AppUtils.getDrawableId("em_1f1ea_1f1e8"),
                AppUtils.getDrawableId("em_1f1ec_1f1eb"),
                AppUtils.getDrawableId("em_1f1eb_1f1ee"),
                AppUtils.getDrawableId("em_1f1e8_1f1e9"),
                AppUtils.getDrawableId("em_1f1ee_1f1f8"),
                AppUtils.getDrawableId("em_1f1e7_1f1ff"),
                AppUtils.getDrawableId("em_1f1f0_1f1f5"),
                AppUtils.getDrawableId("em_1f1f9_1f1ec"),
                AppUtils.getDrawableId("em_1f1ea_1f1f7"),
                AppUtils.getDrawableId("em_1f1f9_1f1eb"),
                AppUtils.getDrawableId("em_1f1e8_1f1fb"),
                AppUtils.getDrawableId("em_1f1e8_1f1f4"),
                AppUtils.getDrawableId("em_1f1e8_1f1f7"),
                AppUtils.getDrawableId("em_1f1e8_1f1fa"),
                AppUtils.getDrawableId("em_1f1ed_1f1f9"),
                AppUtils.getDrawableId("em_1f1f2_1f1ea"),
                AppUtils.getDrawableId("em_1f1ec_1f1f3"),
                AppUtils.getDrawableId("em_1f1ec_1f1e6"),
                AppUtils.getDrawableId("em_1f1f6_1f1e6"),
                AppUtils.getDrawableId("em_1f1e8_1f1ee"),
                AppUtils.getDrawableId("em_1f1ec_1f1e9"),
                AppUtils.getDrawableId("em_1f1ec_1f1f5"),
                AppUtils.getDrawableId("em_1f1f0_1f1f7"),
                AppUtils.getDrawableId("em_1f1ed_1f1f3"),
                AppUtils.getDrawableId("em_1f1ec_1f1fc"),
                AppUtils.getDrawableId("em_1f1f0_1f1ed"),
                AppUtils.getDrawableId("em_1f1f0_1f1fe"),
                AppUtils.getDrawableId("em_1f1f0_1f1fc"),
                AppUtils.getDrawableId("em_1f1ec_1f1f1"),
                AppUtils.getDrawableId("em_1f1ec_1f1fa"),
                AppUtils.getDrawableId("em_1f1f3_1f1f1"),
                AppUtils.getDrawableId("em_1f1f0_1f1ee"),
                AppUtils.getDrawableId("em_1f1e8_1f1e6"),
                AppUtils.getDrawableId("em_1f1e8_1f1ff"),
                AppUtils.getDrawableId("em_1f1e8_1f1e8"),
                AppUtils.getDrawableId("em_1f1ed_1f1f7"),
                AppUtils.getDrawableId("em_1f1ec_1f1ea"),
                AppUtils.getDrawableId("em_1f1ec_1f1fe"),
                AppUtils.getDrawableId("em_1f1e7_1f1f6"),
                AppUtils.getDrawableId("em_1f1e9_1f1ef"),
                AppUtils.getDrawableId("em_1f1ec_1f1ed"),
                AppUtils.getDrawableId("em_1f1ff_1f1fc"),
                AppUtils.getDrawableId("em_1f1f0_1f1f2"),
                AppUtils.getDrawableId("em_1f1f0_1f1ea"),
                AppUtils.getDrawableId("em_1f1ec_1f1ec"),
                AppUtils.getDrawableId("em_1f1f0_1f1ff"),
                AppUtils.getDrawableId("em_1f1f8_1f1fd"),
                AppUtils.getDrawableId("em_1f1f0_1f1ec"),
                AppUtils.getDrawableId("em_1f1ee_1f1e8"),
                AppUtils.getDrawableId("em_1f1e8_1f1f2"),
                AppUtils.getDrawableId("em_1f1fd_1f1f0"),
                AppUtils.getDrawableId("em_1f1e8_1f1f0"),
                AppUtils.getDrawableId("em_1f1e8_1f1fc"),
                AppUtils.getDrawableId("em_1f1f1_1f1f9"),
                AppUtils.getDrawableId("em_1f1f1_1f1fa"),
                AppUtils.getDrawableId("em_1f1f2_1f1fb"),
                AppUtils.getDrawableId("em_1f1f2_1f1ed"),
                AppUtils.getDrawableId("em_1f1fa_1f1f8"),
                AppUtils.getDrawableId("em_1f1e7_1f1e9"),
                AppUtils.getDrawableId("em_1f1f2_1f1e8"),
                AppUtils.getDrawableId("em_1f1f1_1f1fb"),
                AppUtils.getDrawableId("em_1f1f1_1f1f7"),
                AppUtils.getDrawableId("em_1f1f7_1f1fc"),
                AppUtils.getDrawableId("em_1f1f2_1f1f9"),
                AppUtils.getDrawableId("em_1f1f2_1f1f6"),
                AppUtils.getDrawableId("em_1f1e6_1f1f8"),
                AppUtils.getDrawableId("em_1f1eb_1f1f2"),
                AppUtils.getDrawableId("em_1f1f2_1f1ff"),
                AppUtils.getDrawableId("em_1f1f1_1f1f8"),
                AppUtils.getDrawableId("em_1f1f1_1f1fe"),
                AppUtils.getDrawableId("em_1f1f9_1f1e9"),
                AppUtils.getDrawableId("em_1f1f2_1f1fc"),
                AppUtils.getDrawableId("em_1f1fe_1f1f9"),
                AppUtils.getDrawableId("em_1f1fb_1f1ee"),
                AppUtils.getDrawableId("em_1f1f2_1f1f2"),
                AppUtils.getDrawableId("em_1f1f2_1f1fd"),
                AppUtils.getDrawableId("em_1f1f1_1f1e6"),
                AppUtils.getDrawableId("em_1f1f1_1f1ee"),
                AppUtils.getDrawableId("em_1f1f2_1f1ec"),
                AppUtils.getDrawableId("em_1f1f2_1f1fe"),
                AppUtils.getDrawableId("em_1f1f2_1f1fa"),
                AppUtils.getDrawableId("em_1f1f2_1f1f3"),
                AppUtils.getDrawableId("em_1f1f2_1f1e9"),
                AppUtils.getDrawableId("em_1f1f3_1f1e6"),
                AppUtils.getDrawableId("em_1f1f1_1f1e7"),
                AppUtils.getDrawableId("em_1f1f7_1f1ea"),
                AppUtils.getDrawableId("em_1f1ee_1f1f2"),
                AppUtils.getDrawableId("em_1f1f2_1f1f1"),
                AppUtils.getDrawableId("em_1f1f2_1f1f7"),
                AppUtils.getDrawableId("em_1f1f2_1f1f8"),
                AppUtils.getDrawableId("em_1f1f2_1f1e6"),
                AppUtils.getDrawableId("em_1f1ff_1f1e6"),
                AppUtils.getDrawableId("em_1f1e6_1f1f6"),
                AppUtils.getDrawableId("em_1f1f3_1f1f5"),
                AppUtils.getDrawableId("em_1f1f3_1f1eb"),
                AppUtils.getDrawableId("em_1f1ef_1f1f5"),
                AppUtils.getDrawableId("em_1f1fc_1f1f8"),
                AppUtils.getDrawableId("em_1f1f8_1f1e8"),
                AppUtils.getDrawableId("em_1f1f8_1f1ed"),
                AppUtils.getDrawableId("em_1f1fb_1f1e8"),
                AppUtils.getDrawableId("em_1f1ec_1f1f8"),
                AppUtils.getDrawableId("em_1f1f3_1f1ea"),
                AppUtils.getDrawableId("em_1f1ea_1f1fa"),
                AppUtils.getDrawableId("em_1f38c"),
                AppUtils.getDrawableId("em_1f1f7_1f1f8"),
                AppUtils.getDrawableId("em_1f1f8_1f1e6"),
                AppUtils.getDrawableId("em_1f1f0_1f1f3"),
                AppUtils.getDrawableId("em_1f1f1_1f1f0"),
                AppUtils.getDrawableId("em_1f1f8_1f1f8"),
                AppUtils.getDrawableId("em_1f1f3_1f1ec"),
                AppUtils.getDrawableId("em_1f1f5_1f1fc"),
                AppUtils.getDrawableId("em_1f1f8_1f1ea"),
                AppUtils.getDrawableId("em_1f1f8_1f1f1"),
                AppUtils.getDrawableId("em_1f1e7_1f1f1"),
                AppUtils.getDrawableId("em_1f1f1_1f1e8"),
                AppUtils.getDrawableId("em_1f1f8_1f1f0"),
                AppUtils.getDrawableId("em_1f1f3_1f1f7"),
                AppUtils.getDrawableId("em_1f1f3_1f1fa"),
                AppUtils.getDrawableId("em_1f1f5_1f1f3"),
                AppUtils.getDrawableId("em_1f1e8_1f1ed"),
                AppUtils.getDrawableId("em_1f1f8_1f1f3"),
                AppUtils.getDrawableId("em_1f1e8_1f1fd"),
                AppUtils.getDrawableId("em_1f1f8_1f1f2"),
                AppUtils.getDrawableId("em_1f1f8_1f1ee"),
                AppUtils.getDrawableId("em_1f1f3_1f1ee"),
                AppUtils.getDrawableId("em_1f1f8_1f1ef"),
                AppUtils.getDrawableId("em_1f1f5_1f1f9"),
                AppUtils.getDrawableId("em_1f1f8_1f1fb"),
                AppUtils.getDrawableId("em_1f1e8_1f1fe"),
                AppUtils.getDrawableId("em_1f1f8_1f1f9"),
                AppUtils.getDrawableId("em_1f1f5_1f1f2"),
                AppUtils.getDrawableId("em_1f1f8_1f1ff"),
                AppUtils.getDrawableId("em_1f1f8_1f1e9"),
                AppUtils.getDrawableId("em_1f1f9_1f1ed"),
                AppUtils.getDrawableId("em_1f1f9_1f1f3"),
                AppUtils.getDrawableId("em_1f1fc_1f1eb"),
                AppUtils.getDrawableId("em_1f1fa_1f1ec"),
                AppUtils.getDrawableId("em_1f1ea_1f1ed"),
                AppUtils.getDrawableId("em_1f1f3_1f1ff"),
                AppUtils.getDrawableId("em_1f1fe_1f1ea"),
                AppUtils.getDrawableId("em_1f1f8_1f1f7"),
                AppUtils.getDrawableId("em_1f1f9_1f1ff"),
                AppUtils.getDrawableId("em_1f1f9_1f1fb"),
                AppUtils.getDrawableId("em_1f1fb_1f1fa"),
                AppUtils.getDrawableId("em_1f1fa_1f1e6"),
                AppUtils.getDrawableId("em_1f1ec_1f1f7"),
                AppUtils.getDrawableId("em_1f1ed_1f1fa"),
                AppUtils.getDrawableId("em_1f1ee_1f1f6"),
                AppUtils.getDrawableId("em_1f1f8_1f1e7"),
                AppUtils.getDrawableId("em_1f1f9_1f1f4"),
                AppUtils.getDrawableId("em_1f1f9_1f1f7"),
                AppUtils.getDrawableId("em_1f1ec_1f1f9"),
                AppUtils.getDrawableId("em_1f1fa_1f1fe"),
                AppUtils.getDrawableId("em_1f1ed_1f1f0"),
                AppUtils.getDrawableId("em_1f1f8_1f1fe"),
                AppUtils.getDrawableId("em_1f1ee_1f1f7"),
                AppUtils.getDrawableId("em_1f1f8_1f1f4"),
                AppUtils.getDrawableId("em_1f1f9_1f1e8"),
                AppUtils.getDrawableId("em_1f1f9_1f1f2"),
                AppUtils.getDrawableId("em_1f1fb_1f1ea"),
                AppUtils.getDrawableId("em_1f1fa_1f1ff"),
                AppUtils.getDrawableId("em_1f1f8_1f1ec"),
                AppUtils.getDrawableId("em_1f1ef_1f1f2"),
                AppUtils.getDrawableId("em_1f1ee_1f1f1"),
                AppUtils.getDrawableId("em_1f1f9_1f1ef"),
                AppUtils.getDrawableId("em_1f1f9_1f1f9"),
                AppUtils.getDrawableId("em_1f1f9_1f1f0"),
                AppUtils.getDrawableId("em_1f1e7_1f1f3"),
                AppUtils.getDrawableId("em_1f1ea_1f1f8"),
                AppUtils.getDrawableId("em_1f1f3_1f1e8"),
                AppUtils.getDrawableId("em_1f1e6_1f1f2"),
                AppUtils.getDrawableId("em_1f1ee_1f1f9"),
                AppUtils.getDrawableId("em_1f1ee_1f1f3"),
                AppUtils.getDrawableId("em_1f3f4_e0067_e0062_e0077_e006c_e0073_e007f"),
                AppUtils.getDrawableId("em_1f1ff_1f1f2"),
                AppUtils.getDrawableId("em_1f1e8_1f1eb"),
                AppUtils.getDrawableId("em_1f1ee_1f1e9"),
                AppUtils.getDrawableId("em_1f1fb_1f1ec"),
                AppUtils.getDrawableId("em_1f1ef_1f1ea"),
                AppUtils.getDrawableId("em_1f1e8_1f1f3"),
                AppUtils.getDrawableId("em_1f1ec_1f1e7"),
                AppUtils.getDrawableId("em_1f1ee_1f1f4"),
                AppUtils.getDrawableId("em_1f1f9_1f1e9"),
                AppUtils.getDrawableId("em_1f3f4_e0067_e0062_e0065_e006e_e0067_e007f"),
                AppUtils.getDrawableId("em_1f1ef_1f1f4"),
                AppUtils.getDrawableId("em_1f1ec_1f1ee"),
                AppUtils.getDrawableId("em_1f3f4_e0067_e0062_e0073_e0063_e0074_e007f"),
                AppUtils.getDrawableId("em_1f1fb_1f1f3"),
                AppUtils.getDrawableId("em_1f1e8_1f1f1")  };
        // The result always has one element per listed name, in listed order, and is never
        // shortened or filtered here.
        return ret;
    }

    // Resource ids of the food and drink emoji, looked up by resource name, in display order.
    public static int[] getFoodEmojiCodes2() {
        // Array positions follow the order of the names written here. Entry 0 is "em_1f34f", and
        // entry 5 is "em_1f9c4", the first name on the second row. Any caller that maps a position
        // to an emoji sees that mapping change when names are inserted, removed or reordered. Each
        // name is "em_" followed by lowercase hex code points joined by underscores, as in
        // "em_1f336_fe0f". The resource lookup matches the name exactly, so a name spelled with
        // different case, a missing "em_" prefix or a dropped "_fe0f" suffix refers to a different
        // resource. The list holds 115 names, five per source row. A new array is built and every
        // name is looked up again on each call. Callers may change the returned array without
        // affecting later calls. Callers that need the list repeatedly, such as while drawing a
        // grid, should keep one result rather than calling again each time.
        return new int[]{AppUtils.getResId("em_1f34f"), AppUtils.getResId("em_1f34c"), AppUtils.getResId("em_1f352"), AppUtils.getResId("em_1f95d"), AppUtils.getResId("em_1f96c"),

                AppUtils.getResId("em_1f9c4"), AppUtils.getResId("em_1f96f"), AppUtils.getResId("em_1f95a"), AppUtils.getResId("em_1f34e"), AppUtils.getResId("em_1f349"),

                AppUtils.getResId("em_1f351"), AppUtils.getResId("em_1f345"), AppUtils.getResId("em_1f952"), AppUtils.getResId("em_1f9c5"), AppUtils.getResId("em_1f35e"),

                AppUtils.getResId("em_1f373"), AppUtils.getResId("em_1f350"), AppUtils.getResId("em_1f347"), AppUtils.getResId("em_1f96d"), AppUtils.getResId("em_1f346"),

                AppUtils.getResId("em_1f336_fe0f"), AppUtils.getResId("em_1f954"), AppUtils.getResId("em_1f956"), AppUtils.getResId("em_1f9c8"), AppUtils.getResId("em_1f34a"),

                AppUtils.getResId("em_1f353"), AppUtils.getResId("em_1f34d"), AppUtils.getResId("em_1f951"), AppUtils.getResId("em_1f33d"), AppUtils.getResId("em_1f360"),

                AppUtils.getResId("em_1f968"), AppUtils.getResId("em_1f95e"), AppUtils.getResId("em_1f34b"), AppUtils.getResId("em_1f348"), AppUtils.getResId("em_1f965"),

                AppUtils.getResId("em_1f966"), AppUtils.getResId("em_1f955"), AppUtils.getResId("em_1f950"), AppUtils.getResId("em_1f9c0"), AppUtils.getResId("em_1f9c7"),

                AppUtils.getResId("em_1f953"), AppUtils.getResId("em_1f32d"), AppUtils.getResId("em_1f959"), AppUtils.getResId("em_1f958"), AppUtils.getResId("em_1f35b"),

                AppUtils.getResId("em_1f364"), AppUtils.getResId("em_1f960"), AppUtils.getResId("em_1f368"), AppUtils.getResId("em_1f969"), AppUtils.getResId("em_1f354"),

                AppUtils.getResId("em_1f9c6"), AppUtils.getResId("em_1f96b"), AppUtils.getResId("em_1f363"), AppUtils.getResId("em_1f359"), AppUtils.getResId("em_1f96e"),

                AppUtils.getResId("em_1f366"), AppUtils.getResId("em_1f357"), AppUtils.getResId("em_1f35f"), AppUtils.getResId("em_1f32e"), AppUtils.getResId("em_1f35d"),

                AppUtils.getResId("em_1f371"), AppUtils.getResId("em_1f35a"), AppUtils.getResId("em_1f362"), AppUtils.getResId("em_1f967"), AppUtils.getResId("em_1f356"),

                AppUtils.getResId("em_1f355"), AppUtils.getResId("em_1f32f"), AppUtils.getResId("em_1f35c"), AppUtils.getResId("em_1f95f"), AppUtils.getResId("em_1f358"),

                AppUtils.getResId("em_1f361"), AppUtils.getResId("em_1f9c1"), AppUtils.getResId("em_1f9b4"), AppUtils.getResId("em_1f96a"), AppUtils.getResId("em_1f957"),

                AppUtils.getResId("em_1f372"), AppUtils.getResId("em_1f9aa"), AppUtils.getResId("em_1f365"), AppUtils.getResId("em_1f367"), AppUtils.getResId("em_1f370"),

                AppUtils.getResId("em_1f382"), AppUtils.getResId("em_1f37f"), AppUtils.getResId("em_1f36f"), AppUtils.getResId("em_1f9c3"), AppUtils.getResId("em_1f942"),

                AppUtils.getResId("em_1f9c9"), AppUtils.getResId("em_1f37d_fe0f"), AppUtils.getResId("em_1f36e"), AppUtils.getResId("em_1f369"), AppUtils.getResId("em_1f95b"),

                AppUtils.getResId("em_1f964"), AppUtils.getResId("em_1f377"), AppUtils.getResId("em_1f37e"), AppUtils.getResId("em_1f963"), AppUtils.getResId("em_1f36d"),

                AppUtils.getResId("em_1f36a"), AppUtils.getResId("em_1f37c"), AppUtils.getResId("em_1f376"), AppUtils.getResId("em_1f943"), AppUtils.getResId("em_1f9ca"),

                AppUtils.getResId("em_1f961"), AppUtils.getResId("em_1f36c"), AppUtils.getResId("em_1f330"), AppUtils.getResId("em_2615"), AppUtils.getResId("em_1f37a"),

                AppUtils.getResId("em_1f378"), AppUtils.getResId("em_1f944"), AppUtils.getResId("em_1f962"), AppUtils.getResId("em_1f36b"), AppUtils.getResId("em_1f95c"),

                AppUtils.getResId("em_1f375"), AppUtils.getResId("em_1f37b"), AppUtils.getResId("em_1f379"), AppUtils.getResId("em_1f374"), AppUtils.getResId("em_1f9c2")};
    }

    // Resource ids of the object emoji, looked up by resource name, in display order.
    public static int[] getObjectEmojiCodes2() {
        // Array positions follow the order of the names written here, so reordering or inserting
        // names shifts every later position that callers index into. Source rows hold four or five
        // names, so the row count does not give the array length; count the names instead. Names
        // that end in "_fe0f" carry two code points, and that suffix is part of the resource name.
        // Dropping it looks up a different name. As with the food list, every call builds a fresh
        // array and repeats every lookup. Changes to the returned array do not reach later calls.
        // Callers that need the list often should keep the result.
        return new int[]{AppUtils.getResId("em_231a"), AppUtils.getResId("em_1f5a5_fe0f"), AppUtils.getResId("em_1f5dc_fe0f"), AppUtils.getResId("em_1f4fc"),

                AppUtils.getResId("em_1f4fd_fe0f"), AppUtils.getResId("em_1f4e0"), AppUtils.getResId("em_1f39b_fe0f"), AppUtils.getResId("em_1f570_fe0f"), AppUtils.getResId("em_1f4f1"),

                AppUtils.getResId("em_1f5a8_fe0f"), AppUtils.getResId("em_1f4bd"), AppUtils.getResId("em_1f4f7"), AppUtils.getResId("em_1f39e_fe0f"), AppUtils.getResId("em_1f4fa"),

                AppUtils.getResId("em_1f9ed"), AppUtils.getResId("em_231b"), AppUtils.getResId("em_1f4f2"), AppUtils.getResId("em_1f5b1_fe0f"), AppUtils.getResId("em_1f4be"),

                AppUtils.getResId("em_1f4f8"), AppUtils.getResId("em_1f4de"), AppUtils.getResId("em_1f4fb"), AppUtils.getResId("em_23f1_fe0f"), AppUtils.getResId("em_23f3"),

                AppUtils.getResId("em_1f4bb"), AppUtils.getResId("em_1f5b2_fe0f"), AppUtils.getResId("em_1f4bf"), AppUtils.getResId("em_1f4f9"), AppUtils.getResId("em_260e_fe0f"),

                AppUtils.getResId("em_1f399_fe0f"), AppUtils.getResId("em_23f2_fe0f"), AppUtils.getResId("em_1f4e1"), AppUtils.getResId("em_2328_fe0f"),

                AppUtils.getResId("em_1f579_fe0f"), AppUtils.getResId("em_1f4c0"), AppUtils.getResId("em_1f3a5"), AppUtils.getResId("em_1f4df"), AppUtils.getResId("em_1f39a_fe0f"),

                AppUtils.getResId("em_23f0"), AppUtils.getResId("em_1f50b"), AppUtils.getResId("em_1f50c"), AppUtils.getResId("em_1f9ef"), AppUtils.getResId("em_1f4b6"),

                AppUtils.getResId("em_2696_fe0f"), AppUtils.getResId("em_1f6e0_fe0f"), AppUtils.getResId("em_26d3_fe0f"), AppUtils.getResId("em_1fa93"), AppUtils.getResId("em_1f6ac"),

                AppUtils.getResId("em_1f4a1"), AppUtils.getResId("em_1f6e2_fe0f"), AppUtils.getResId("em_1f4b7"), AppUtils.getResId("em_1f9f0"), AppUtils.getResId("em_26cf_fe0f"),

                AppUtils.getResId("em_1f9f2"), AppUtils.getResId("em_1f52a"), AppUtils.getResId("em_26b0_fe0f"), AppUtils.getResId("em_1f526"), AppUtils.getResId("em_1f4b8"),

                AppUtils.getResId("em_1f4b0"), AppUtils.getResId("em_1f527"), AppUtils.getResId("em_1f529"), AppUtils.getResId("em_1f52b"), AppUtils.getResId("em_1f5e1_fe0f"),

                AppUtils.getResId("em_26b1_fe0f"), AppUtils.getResId("em_1f56f_fe0f"), AppUtils.getResId("em_1f4b5"), AppUtils.getResId("em_1f4b3"), AppUtils.getResId("em_1f528"),

                AppUtils.getResId("em_2699_fe0f"), AppUtils.getResId("em_1f4a3"), AppUtils.getResId("em_2694_fe0f"), AppUtils.getResId("em_1f3fa"), AppUtils.getResId("em_1fa94"),

                AppUtils.getResId("em_1f4b4"), AppUtils.getResId("em_1f48e"), AppUtils.getResId("em_1f6e0_fe0f"), AppUtils.getResId("em_1f9f1"), AppUtils.getResId("em_1f9e8"),

                AppUtils.getResId("em_1f6e1_fe0f"), AppUtils.getResId("em_1f52e"), AppUtils.getResId("em_1f4ff"), AppUtils.getResId("em_1f52c"), AppUtils.getResId("em_1f489"),

                AppUtils.getResId("em_1f9ea"), AppUtils.getResId("em_1f6bd"), AppUtils.getResId("em_1f9fc"), AppUtils.getResId("em_1f511"), AppUtils.getResId("em_1f6cf_fe0f"),

                AppUtils.getResId("em_1f9ff"), AppUtils.getResId("em_1f573_fe0f"), AppUtils.getResId("em_1fa78"), AppUtils.getResId("em_1f321_fe0f"), AppUtils.getResId("em_1f6b0"),

                AppUtils.getResId("em_1fa92"), AppUtils.getResId("em_1f5dd_fe0f"), AppUtils.getResId("em_1f6cc"), AppUtils.getResId("em_1f488"), AppUtils.getResId("em_1fa79"),

                AppUtils.getResId("em_1f9ec"), AppUtils.getResId("em_1f9f9"), AppUtils.getResId("em_1f6bf"), AppUtils.getResId("em_1f9fd"), AppUtils.getResId("em_1f6aa"),

                AppUtils.getResId("em_1f9f8"), AppUtils.getResId("em_2697_fe0f"), AppUtils.getResId("em_1fa7a"), AppUtils.getResId("em_1f9a0"), AppUtils.getResId("em_1f9fa"),

                AppUtils.getResId("em_1f6c1"), AppUtils.getResId("em_1f9f4"), AppUtils.getResId("em_1fa91"), AppUtils.getResId("em_1f5bc_fe0f"), AppUtils.getResId("em_1f52d"),

                AppUtils.getResId("em_1f48a"), AppUtils.getResId("em_1f9eb"), AppUtils.getResId("em_1f9fb"), AppUtils.getResId("em_1f6c0"), AppUtils.getResId("em_1f6ce_fe0f"),

                AppUtils.getResId("em_1f6cb_fe0f"), AppUtils.getResId("em_1f6cd_fe0f"), AppUtils.getResId("em_1f6d2"), AppUtils.getResId("em_1f38a"), AppUtils.getResId("em_1f9e7"),

                AppUtils.getResId("em_1f48c"), AppUtils.getResId("em_1f4ea"), AppUtils.getResId("em_1f4ef"), AppUtils.getResId("em_1f9fe"), AppUtils.getResId("em_1f5d3_fe0f"),

                AppUtils.getResId("em_1f381"), AppUtils.getResId("em_1f389"), AppUtils.getResId("em_2709_fe0f"), AppUtils.getResId("em_1f4e5"), AppUtils.getResId("em_1f4eb"),

                AppUtils.getResId("em_1f4dc"), AppUtils.getResId("em_1f4ca"), AppUtils.getResId("em_1f4c6"), AppUtils.getResId("em_1f388"), AppUtils.getResId("em_1f38e"),

                AppUtils.getResId("em_1f4e9"), AppUtils.getResId("em_1f4e4"), AppUtils.getResId("em_1f4ec"), AppUtils.getResId("em_1f4c3"), AppUtils.getResId("em_1f4c8"),

                AppUtils.getResId("em_1f4c5"), AppUtils.getResId("em_1f38f"), AppUtils.getResId("em_1f3ee"), AppUtils.getResId("em_1f4e8"), AppUtils.getResId("em_1f4e6"),

                AppUtils.getResId("em_1f4ed"), AppUtils.getResId("em_1f4c4"), AppUtils.getResId("em_1f4c9"), AppUtils.getResId("em_1f5d1_fe0f"), AppUtils.getResId("em_1f380"),

                AppUtils.getResId("em_1f390"), AppUtils.getResId("em_1f4e7"), AppUtils.getResId("em_1f3f7_fe0f"), AppUtils.getResId("em_1f4ee"), AppUtils.getResId("em_1f4d1"),

                AppUtils.getResId("em_1f5d2_fe0f"), AppUtils.getResId("em_1f4c7"), AppUtils.getResId("em_1f5c3_fe0f"), AppUtils.getResId("em_1f4c2"), AppUtils.getResId("em_1f4d4"),

                AppUtils.getResId("em_1f4d9"), AppUtils.getResId("em_1f517"), AppUtils.getResId("em_1f9ee"), AppUtils.getResId("em_1f58b_fe0f"), AppUtils.getResId("em_270f_fe0f"),

                AppUtils.getResId("em_1f5f3_fe0f"), AppUtils.getResId("em_1f5c2_fe0f"), AppUtils.getResId("em_1f4d2"), AppUtils.getResId("em_1f4da"), AppUtils.getResId("em_1f4ce"),

                AppUtils.getResId("em_1f4cc"), AppUtils.getResId("em_2712_fe0f"), AppUtils.getResId("em_1f50d"), AppUtils.getResId("em_1f5c4_fe0f"), AppUtils.getResId("em_1f5de_fe0f"),

                AppUtils.getResId("em_1f4d5"), AppUtils.getResId("em_1f4d6"), AppUtils.getResId("em_1f587_fe0f"), AppUtils.getResId("em_1f4cd"), AppUtils.getResId("em_1f58c_fe0f"),

                AppUtils.getResId("em_1f50e"), AppUtils.getResId("em_1f4cb"), AppUtils.getResId("em_1f4f0"), AppUtils.getResId("em_1f4d7"), AppUtils.getResId("em_1f516"),

                AppUtils.getResId("em_1f4d0"), AppUtils.getResId("em_2702_fe0f"), AppUtils.getResId("em_1f58d_fe0f"), AppUtils.getResId("em_1f50f"), AppUtils.getResId("em_1f4c1"),

                AppUtils.getResId("em_1f4d3"), AppUtils.getResId("em_1f4d8"), AppUtils.getResId("em_1f9f7"), AppUtils.getResId("em_1f4cf"), AppUtils.getResId("em_1f58a_fe0f"),

                AppUtils.getResId("em_1f4dd"), AppUtils.getResId("em_1f510"), AppUtils.getResId("em_1f512"), AppUtils.getResId("em_1f513")};
    }

    private List<String> names;

    // Drawable resource ids of this emoji set, in display order.
    public static int[] getEmojiIds3() {


        // Each call resolves all 435 names again and builds a new array. Nothing is cached between
        // calls, so a caller may change the array it gets without affecting the next call.
        int em_1f600 = AppUtils.getDrawableId("em_1f600");
        int em_1f605 = AppUtils.getDrawableId("em_1f605");
        int em_1f607 = AppUtils.getDrawableId("em_1f607");
        int em_1f60d = AppUtils.getDrawableId("em_1f60d");
        int em_1f61a = AppUtils.getDrawableId("em_1f61a");
        int em_1f92a = AppUtils.getDrawableId("em_1f92a");
        int em_1f929 = AppUtils.getDrawableId("em_1f929");
        int em_1f614 = AppUtils.getDrawableId("em_1f614");
        int em_1f603 = AppUtils.getDrawableId("em_1f603");
        int em_1f602 = AppUtils.getDrawableId("em_1f602");
        int em_1f642 = AppUtils.getDrawableId("em_1f642");
        int em_1f970 = AppUtils.getDrawableId("em_1f970");
        int em_1f60b = AppUtils.getDrawableId("em_1f60b");
        int em_1f928 = AppUtils.getDrawableId("em_1f928");
        int em_1f973 = AppUtils.getDrawableId("em_1f973");
        int em_1f61f = AppUtils.getDrawableId("em_1f61f");
        int em_1f604 = AppUtils.getDrawableId("em_1f604");
        int em_1f923 = AppUtils.getDrawableId("em_1f923");
        int em_1f643 = AppUtils.getDrawableId("em_1f643");
        int em_1f618 = AppUtils.getDrawableId("em_1f618");
        int em_1f61b = AppUtils.getDrawableId("em_1f61b");
        int em_1f9d0 = AppUtils.getDrawableId("em_1f9d0");
        int em_1f60f = AppUtils.getDrawableId("em_1f60f");
        int em_1f615 = AppUtils.getDrawableId("em_1f615");
        int em_1f601 = AppUtils.getDrawableId("em_1f601");
        int em_263a_fe0f = AppUtils.getDrawableId("em_263a_fe0f");
        int em_1f609 = AppUtils.getDrawableId("em_1f609");
        int em_1f617 = AppUtils.getDrawableId("em_1f617");
        int em_1f61d = AppUtils.getDrawableId("em_1f61d");
        int em_1f913 = AppUtils.getDrawableId("em_1f913");
        int em_1f612 = AppUtils.getDrawableId("em_1f612");
        int em_1f641 = AppUtils.getDrawableId("em_1f641");
        int em_1f606 = AppUtils.getDrawableId("em_1f606");
        int em_1f60a = AppUtils.getDrawableId("em_1f60a");
        int em_1f60c = AppUtils.getDrawableId("em_1f60c");
        int em_1f619 = AppUtils.getDrawableId("em_1f619");
        int em_1f61c = AppUtils.getDrawableId("em_1f61c");
        int em_1f60e = AppUtils.getDrawableId("em_1f60e");
        int em_1f61e = AppUtils.getDrawableId("em_1f61e");
        int em_2639_fe0f = AppUtils.getDrawableId("em_2639_fe0f");
        int em_1f623 = AppUtils.getDrawableId("em_1f623");
        int em_1f622 = AppUtils.getDrawableId("em_1f622");
        int em_1f92c = AppUtils.getDrawableId("em_1f92c");
        int em_1f631 = AppUtils.getDrawableId("em_1f631");
        int em_1f917 = AppUtils.getDrawableId("em_1f917");
        int em_1f636 = AppUtils.getDrawableId("em_1f636");
        int em_1f62f = AppUtils.getDrawableId("em_1f62f");
        int em_1f971 = AppUtils.getDrawableId("em_1f971");
        int em_1f616 = AppUtils.getDrawableId("em_1f616");
        int em_1f62d = AppUtils.getDrawableId("em_1f62d");
        int em_1f92f = AppUtils.getDrawableId("em_1f92f");
        int em_1f628 = AppUtils.getDrawableId("em_1f628");
        int em_1f914 = AppUtils.getDrawableId("em_1f914");
        int em_1f610 = AppUtils.getDrawableId("em_1f610");
        int em_1f626 = AppUtils.getDrawableId("em_1f626");
        int em_1f634 = AppUtils.getDrawableId("em_1f634");
        int em_1f62b = AppUtils.getDrawableId("em_1f62b");
        int em_1f624 = AppUtils.getDrawableId("em_1f624");
        int em_1f633 = AppUtils.getDrawableId("em_1f633");
        int em_1f630 = AppUtils.getDrawableId("em_1f630");
        int em_1f92d = AppUtils.getDrawableId("em_1f92d");
        int em_1f611 = AppUtils.getDrawableId("em_1f611");
        int em_1f627 = AppUtils.getDrawableId("em_1f627");
        int em_1f924 = AppUtils.getDrawableId("em_1f924");
        int em_1f629 = AppUtils.getDrawableId("em_1f629");
        int em_1f620 = AppUtils.getDrawableId("em_1f620");
        int em_1f975 = AppUtils.getDrawableId("em_1f975");
        int em_1f625 = AppUtils.getDrawableId("em_1f625");
        int em_1f92b = AppUtils.getDrawableId("em_1f92b");
        int em_1f62c = AppUtils.getDrawableId("em_1f62c");
        int em_1f62e = AppUtils.getDrawableId("em_1f62e");
        int em_1f62a = AppUtils.getDrawableId("em_1f62a");
        int em_1f97a = AppUtils.getDrawableId("em_1f97a");
        int em_1f621 = AppUtils.getDrawableId("em_1f621");
        int em_1f976 = AppUtils.getDrawableId("em_1f976");
        int em_1f613 = AppUtils.getDrawableId("em_1f613");
        int em_1f925 = AppUtils.getDrawableId("em_1f925");
        int em_1f644 = AppUtils.getDrawableId("em_1f644");
        int em_1f632 = AppUtils.getDrawableId("em_1f632");
        int em_1f635 = AppUtils.getDrawableId("em_1f635");
        int em_1f910 = AppUtils.getDrawableId("em_1f910");
        int em_1f637 = AppUtils.getDrawableId("em_1f637");
        int em_1f608 = AppUtils.getDrawableId("em_1f608");
        int em_1f4a9 = AppUtils.getDrawableId("em_1f4a9");
        int em_1f47e = AppUtils.getDrawableId("em_1f47e");
        int em_1f639 = AppUtils.getDrawableId("em_1f639");
        int em_1f63f = AppUtils.getDrawableId("em_1f63f");
        int em_1f44f = AppUtils.getDrawableId("em_1f44f");
        int em_1f974 = AppUtils.getDrawableId("em_1f974");
        int em_1f912 = AppUtils.getDrawableId("em_1f912");
        int em_1f47f = AppUtils.getDrawableId("em_1f47f");
        int em_1f47b = AppUtils.getDrawableId("em_1f47b");
        int em_1f916 = AppUtils.getDrawableId("em_1f916");
        int em_1f63b = AppUtils.getDrawableId("em_1f63b");
        int em_1f63e = AppUtils.getDrawableId("em_1f63e");
        int em_1f91d = AppUtils.getDrawableId("em_1f91d");
        int em_1f922 = AppUtils.getDrawableId("em_1f922");
        int em_1f915 = AppUtils.getDrawableId("em_1f915");
        int em_1f479 = AppUtils.getDrawableId("em_1f479");
        int em_1f480 = AppUtils.getDrawableId("em_1f480");
        int em_1f383 = AppUtils.getDrawableId("em_1f383");
        int em_1f63c = AppUtils.getDrawableId("em_1f63c");
        int em_1f932 = AppUtils.getDrawableId("em_1f932");
        int em_1f44d = AppUtils.getDrawableId("em_1f44d");
        int em_1f92e = AppUtils.getDrawableId("em_1f92e");
        int em_1f911 = AppUtils.getDrawableId("em_1f911");
        int em_1f47a = AppUtils.getDrawableId("em_1f47a");
        int em_2620_fe0f = AppUtils.getDrawableId("em_2620_fe0f");
        int em_1f63a = AppUtils.getDrawableId("em_1f63a");
        int em_1f63d = AppUtils.getDrawableId("em_1f63d");
        int em_1f450 = AppUtils.getDrawableId("em_1f450");
        int em_1f44e = AppUtils.getDrawableId("em_1f44e");
        int em_1f927 = AppUtils.getDrawableId("em_1f927");
        int em_1f920 = AppUtils.getDrawableId("em_1f920");
        int em_1f921 = AppUtils.getDrawableId("em_1f921");
        int em_1f47d = AppUtils.getDrawableId("em_1f47d");
        int em_1f638 = AppUtils.getDrawableId("em_1f638");
        int em_1f640 = AppUtils.getDrawableId("em_1f640");
        int em_1f64c = AppUtils.getDrawableId("em_1f64c");
        int em_1f44a = AppUtils.getDrawableId("em_1f44a");
        int em_270a = AppUtils.getDrawableId("em_270a");
        int em_1f91f = AppUtils.getDrawableId("em_1f91f");
        int em_1f449 = AppUtils.getDrawableId("em_1f449");
        int em_1f91a = AppUtils.getDrawableId("em_1f91a");
        int em_1f4aa = AppUtils.getDrawableId("em_1f4aa");
        int em_1f9b6 = AppUtils.getDrawableId("em_1f9b6");
        int em_1f444 = AppUtils.getDrawableId("em_1f444");
        int em_1f443 = AppUtils.getDrawableId("em_1f443");
        int em_1f91b = AppUtils.getDrawableId("em_1f91b");
        int em_1f918 = AppUtils.getDrawableId("em_1f918");
        int em_1f446 = AppUtils.getDrawableId("em_1f446");
        int em_1f590_fe0f = AppUtils.getDrawableId("em_1f590_fe0f");
        int em_1f9be = AppUtils.getDrawableId("em_1f9be");
        int em_1f9b5 = AppUtils.getDrawableId("em_1f9b5");
        int em_1f9b7 = AppUtils.getDrawableId("em_1f9b7");
        int em_1f463 = AppUtils.getDrawableId("em_1f463");
        int em_1f91c = AppUtils.getDrawableId("em_1f91c");
        int em_1f44c = AppUtils.getDrawableId("em_1f44c");
        int em_1f447 = AppUtils.getDrawableId("em_1f447");
        int em_1f596 = AppUtils.getDrawableId("em_1f596");
        int em_1f595 = AppUtils.getDrawableId("em_1f595");
        int em_1f9bf = AppUtils.getDrawableId("em_1f9bf");
        int em_1f445 = AppUtils.getDrawableId("em_1f445");
        int em_1f441_fe0f = AppUtils.getDrawableId("em_1f441_fe0f");
        int em_1f91e = AppUtils.getDrawableId("em_1f91e");
        int em_1f90f = AppUtils.getDrawableId("em_1f90f");
        int em_261d_fe0f = AppUtils.getDrawableId("em_261d_fe0f");
        int em_1f44b = AppUtils.getDrawableId("em_1f44b");
        int em_270d_fe0f = AppUtils.getDrawableId("em_270d_fe0f");
        int em_1f484 = AppUtils.getDrawableId("em_1f484");
        int em_1f442 = AppUtils.getDrawableId("em_1f442");
        int em_1f440 = AppUtils.getDrawableId("em_1f440");
        int em_270c_fe0f = AppUtils.getDrawableId("em_270c_fe0f");
        int em_1f448 = AppUtils.getDrawableId("em_1f448");
        int em_270b = AppUtils.getDrawableId("em_270b");
        int em_1f919 = AppUtils.getDrawableId("em_1f919");
        int em_1f64f = AppUtils.getDrawableId("em_1f64f");
        int em_1f48b = AppUtils.getDrawableId("em_1f48b");
        int em_1f9bb = AppUtils.getDrawableId("em_1f9bb");
        int em_1f9e0 = AppUtils.getDrawableId("em_1f9e0");
        int em_1f5e3_fe0f = AppUtils.getDrawableId("em_1f5e3_fe0f");
        int em_1f9d2 = AppUtils.getDrawableId("em_1f9d2");
        int em_1f469_200d_1f9b1 = AppUtils.getDrawableId("em_1f469_200d_1f9b1");
        int em_1f468_200d_1f9b0 = AppUtils.getDrawableId("em_1f468_200d_1f9b0");
        int em_1f9d1_200d_1f9b3 = AppUtils.getDrawableId("em_1f9d1_200d_1f9b3");
        int em_1f9d4 = AppUtils.getDrawableId("em_1f9d4");
        int em_1f473_200d_2640_fe0f = AppUtils.getDrawableId("em_1f473_200d_2640_fe0f");
        int em_1f46e = AppUtils.getDrawableId("em_1f46e");
        int em_1f464 = AppUtils.getDrawableId("em_1f464");
        int em_1f466 = AppUtils.getDrawableId("em_1f466");
        int em_1f9d1_200d_1f9b1 = AppUtils.getDrawableId("em_1f9d1_200d_1f9b1");
        int em_1f471_200d_2640_fe0f = AppUtils.getDrawableId("em_1f471_200d_2640_fe0f");
        int em_1f468_200d_1f9b3 = AppUtils.getDrawableId("em_1f468_200d_1f9b3");
        int em_1f475 = AppUtils.getDrawableId("em_1f475");
        int em_1f473 = AppUtils.getDrawableId("em_1f473");
        int em_1f46e_200d_2642_fe0f = AppUtils.getDrawableId("em_1f46e_200d_2642_fe0f");
        int em_1f465 = AppUtils.getDrawableId("em_1f465");
        int em_1f469 = AppUtils.getDrawableId("em_1f469");
        int em_1f468_200d_1f9b1 = AppUtils.getDrawableId("em_1f468_200d_1f9b1");
        int em_1f471 = AppUtils.getDrawableId("em_1f471");
        int em_1f469_200d_1f9b2 = AppUtils.getDrawableId("em_1f469_200d_1f9b2");
        int em_1f9d3 = AppUtils.getDrawableId("em_1f9d3");
        int em_1f473_200d_2642_fe0f = AppUtils.getDrawableId("em_1f473_200d_2642_fe0f");
        int em_1f477_200d_2640_fe0f = AppUtils.getDrawableId("em_1f477_200d_2640_fe0f");
        int em_1f476 = AppUtils.getDrawableId("em_1f476");
        int em_1f9d1 = AppUtils.getDrawableId("em_1f9d1");
        int em_1f469_200d_1f9b0 = AppUtils.getDrawableId("em_1f469_200d_1f9b0");
        int em_1f471_200d_2642_fe0f = AppUtils.getDrawableId("em_1f471_200d_2642_fe0f");
        int em_1f9d1_200d_1f9b2 = AppUtils.getDrawableId("em_1f9d1_200d_1f9b2");
        int em_1f474 = AppUtils.getDrawableId("em_1f474");
        int em_1f9d5 = AppUtils.getDrawableId("em_1f9d5");
        int em_1f477 = AppUtils.getDrawableId("em_1f477");
        int em_1f467 = AppUtils.getDrawableId("em_1f467");
        int em_1f468 = AppUtils.getDrawableId("em_1f468");
        int em_1f9d1_200d_1f9b0 = AppUtils.getDrawableId("em_1f9d1_200d_1f9b0");
        int em_1f469_200d_1f9b3 = AppUtils.getDrawableId("em_1f469_200d_1f9b3");
        int em_1f468_200d_1f9b2 = AppUtils.getDrawableId("em_1f468_200d_1f9b2");
        int em_1f472 = AppUtils.getDrawableId("em_1f472");
        int em_1f46e_200d_2640_fe0f = AppUtils.getDrawableId("em_1f46e_200d_2640_fe0f");
        int em_1f477_200d_2642_fe0f = AppUtils.getDrawableId("em_1f477_200d_2642_fe0f");
        int em_1f482_200d_2640_fe0f = AppUtils.getDrawableId("em_1f482_200d_2640_fe0f");
        int em_1f575_fe0f_200d_2642_fe0f = AppUtils.getDrawableId("em_1f575_fe0f_200d_2642_fe0f");
        int em_1f9d1_200d_1f33e = AppUtils.getDrawableId("em_1f9d1_200d_1f33e");
        int em_1f469_200d_1f393 = AppUtils.getDrawableId("em_1f469_200d_1f393");
        int em_1f468_200d_1f3a4 = AppUtils.getDrawableId("em_1f468_200d_1f3a4");
        int em_1f9d1_200d_1f3ed = AppUtils.getDrawableId("em_1f9d1_200d_1f3ed");
        int em_1f469_200d_1f4bc = AppUtils.getDrawableId("em_1f469_200d_1f4bc");
        int em_1f468_200d_1f527 = AppUtils.getDrawableId("em_1f468_200d_1f527");
        int em_1f482 = AppUtils.getDrawableId("em_1f482");
        int em_1f469_200d_2695_fe0f = AppUtils.getDrawableId("em_1f469_200d_2695_fe0f");
        int em_1f468_200d_1f33e = AppUtils.getDrawableId("em_1f468_200d_1f33e");
        int em_1f9d1_200d_1f393 = AppUtils.getDrawableId("em_1f9d1_200d_1f393");
        int em_1f469_200d_1f3eb = AppUtils.getDrawableId("em_1f469_200d_1f3eb");
        int em_1f468_200d_1f3ed = AppUtils.getDrawableId("em_1f468_200d_1f3ed");
        int em_1f9d1_200d_1f4bc = AppUtils.getDrawableId("em_1f9d1_200d_1f4bc");
        int em_1f469_200d_1f52c = AppUtils.getDrawableId("em_1f469_200d_1f52c");
        int em_1f482_200d_2642_fe0f = AppUtils.getDrawableId("em_1f482_200d_2642_fe0f");
        int em_1f9d1_200d_2695_fe0f = AppUtils.getDrawableId("em_1f9d1_200d_2695_fe0f");
        int em_1f469_200d_1f373 = AppUtils.getDrawableId("em_1f469_200d_1f373");
        int em_1f468_200d_1f393 = AppUtils.getDrawableId("em_1f468_200d_1f393");
        int em_1f9d1_200d_1f3eb = AppUtils.getDrawableId("em_1f9d1_200d_1f3eb");
        int em_1f469_200d_1f4bb = AppUtils.getDrawableId("em_1f469_200d_1f4bb");
        int em_1f468_200d_1f4bc = AppUtils.getDrawableId("em_1f468_200d_1f4bc");
        int em_1f9d1_200d_1f52c = AppUtils.getDrawableId("em_1f9d1_200d_1f52c");
        int em_1f575_fe0f_200d_2640_fe0f = AppUtils.getDrawableId("em_1f575_fe0f_200d_2640_fe0f");
        int em_1f468_200d_2695_fe0f = AppUtils.getDrawableId("em_1f468_200d_2695_fe0f");
        int em_1f9d1_200d_1f373 = AppUtils.getDrawableId("em_1f9d1_200d_1f373");
        int em_1f469_200d_1f3a4 = AppUtils.getDrawableId("em_1f469_200d_1f3a4");
        int em_1f468_200d_1f3eb = AppUtils.getDrawableId("em_1f468_200d_1f3eb");
        int em_1f9d1_200d_1f4bb = AppUtils.getDrawableId("em_1f9d1_200d_1f4bb");
        int em_1f469_200d_1f527 = AppUtils.getDrawableId("em_1f469_200d_1f527");
        int em_1f468_200d_1f52c = AppUtils.getDrawableId("em_1f468_200d_1f52c");
        int em_1f575_fe0f = AppUtils.getDrawableId("em_1f575_fe0f");
        int em_1f469_200d_1f33e = AppUtils.getDrawableId("em_1f469_200d_1f33e");
        int em_1f468_200d_1f373 = AppUtils.getDrawableId("em_1f468_200d_1f373");
        int em_1f9d1_200d_1f3a4 = AppUtils.getDrawableId("em_1f9d1_200d_1f3a4");
        int em_1f469_200d_1f3ed = AppUtils.getDrawableId("em_1f469_200d_1f3ed");
        int em_1f468_200d_1f4bb = AppUtils.getDrawableId("em_1f468_200d_1f4bb");
        int em_1f9d1_200d_1f527 = AppUtils.getDrawableId("em_1f9d1_200d_1f527");
        int em_1f469_200d_1f3a8 = AppUtils.getDrawableId("em_1f469_200d_1f3a8");
        int em_1f9d1_200d_1f3a8 = AppUtils.getDrawableId("em_1f9d1_200d_1f3a8");
        int em_1f469_200d_2708_fe0f = AppUtils.getDrawableId("em_1f469_200d_2708_fe0f");
        int em_1f468_200d_1f680 = AppUtils.getDrawableId("em_1f468_200d_1f680");
        int em_1f935_200d_2642_fe0f = AppUtils.getDrawableId("em_1f935_200d_2642_fe0f");
        int em_1f9b8_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9b8_200d_2642_fe0f");
        int em_1f385 = AppUtils.getDrawableId("em_1f385");
        int em_1f9dd = AppUtils.getDrawableId("em_1f9dd");
        int em_1f9df_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9df_200d_2640_fe0f");
        int em_1f468_200d_1f3a8 = AppUtils.getDrawableId("em_1f468_200d_1f3a8");
        int em_1f9d1_200d_2708_fe0f = AppUtils.getDrawableId("em_1f9d1_200d_2708_fe0f");
        int em_1f469_200d_2696_fe0f = AppUtils.getDrawableId("em_1f469_200d_2696_fe0f");
        int em_1f478 = AppUtils.getDrawableId("em_1f478");
        int em_1f9b9_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9b9_200d_2640_fe0f");
        int em_1f9d9_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9d9_200d_2640_fe0f");
        int em_1f9dd_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9dd_200d_2642_fe0f");
        int em_1f9df = AppUtils.getDrawableId("em_1f9df");
        int em_1f469_200d_1f692 = AppUtils.getDrawableId("em_1f469_200d_1f692");
        int em_1f468_200d_2708_fe0f = AppUtils.getDrawableId("em_1f468_200d_2708_fe0f");
        int em_1f9d1_200d_2696_fe0f = AppUtils.getDrawableId("em_1f9d1_200d_2696_fe0f");
        int em_1f934 = AppUtils.getDrawableId("em_1f934");
        int em_1f9b9 = AppUtils.getDrawableId("em_1f9b9");
        int em_1f9d9 = AppUtils.getDrawableId("em_1f9d9");
        int em_1f9db_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9db_200d_2640_fe0f");
        int em_1f9df_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9df_200d_2642_fe0f");
        int em_1f9d1_200d_1f692 = AppUtils.getDrawableId("em_1f9d1_200d_1f692");
        int em_1f469_200d_1f680 = AppUtils.getDrawableId("em_1f469_200d_1f680");
        int em_1f468_200d_2696_fe0f = AppUtils.getDrawableId("em_1f468_200d_2696_fe0f");
        int em_1f9b8_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9b8_200d_2640_fe0f");
        int em_1f9b9_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9b9_200d_2642_fe0f");
        int em_1f9d9_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9d9_200d_2642_fe0f");
        int em_1f9db = AppUtils.getDrawableId("em_1f9db");
        int em_1f9de_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9de_200d_2640_fe0f");
        int em_1f468_200d_1f692 = AppUtils.getDrawableId("em_1f468_200d_1f692");
        int em_1f9d1_200d_1f680 = AppUtils.getDrawableId("em_1f9d1_200d_1f680");
        int em_1f470_200d_2640_fe0f = AppUtils.getDrawableId("em_1f470_200d_2640_fe0f");
        int em_1f9b8 = AppUtils.getDrawableId("em_1f9b8");
        int em_1f936 = AppUtils.getDrawableId("em_1f936");
        int em_1f9dd_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9dd_200d_2640_fe0f");
        int em_1f9db_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9db_200d_2642_fe0f");
        int em_1f9de = AppUtils.getDrawableId("em_1f9de");
        int em_1f9de_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9de_200d_2642_fe0f");
        int em_1f9da = AppUtils.getDrawableId("em_1f9da");
        int em_1f647_200d_2640_fe0f = AppUtils.getDrawableId("em_1f647_200d_2640_fe0f");
        int em_1f481_200d_2642_fe0f = AppUtils.getDrawableId("em_1f481_200d_2642_fe0f");
        int em_1f646 = AppUtils.getDrawableId("em_1f646");
        int em_1f9cf_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9cf_200d_2640_fe0f");
        int em_1f926_200d_2642_fe0f = AppUtils.getDrawableId("em_1f926_200d_2642_fe0f");
        int em_1f64e = AppUtils.getDrawableId("em_1f64e");
        int em_1f9dc_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9dc_200d_2640_fe0f");
        int em_1f9da_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9da_200d_2642_fe0f");
        int em_1f647 = AppUtils.getDrawableId("em_1f647");
        int em_1f645_200d_2640_fe0f = AppUtils.getDrawableId("em_1f645_200d_2640_fe0f");
        int em_1f646_200d_2642_fe0f = AppUtils.getDrawableId("em_1f646_200d_2642_fe0f");
        int em_1f9cf = AppUtils.getDrawableId("em_1f9cf");
        int em_1f937_200d_2640_fe0f = AppUtils.getDrawableId("em_1f937_200d_2640_fe0f");
        int em_1f64e_200d_2642_fe0f = AppUtils.getDrawableId("em_1f64e_200d_2642_fe0f");
        int em_1f9dc = AppUtils.getDrawableId("em_1f9dc");
        int em_1f47c = AppUtils.getDrawableId("em_1f47c");
        int em_1f647_200d_2642_fe0f = AppUtils.getDrawableId("em_1f647_200d_2642_fe0f");
        int em_1f645 = AppUtils.getDrawableId("em_1f645");
        int em_1f64b_200d_2640_fe0f = AppUtils.getDrawableId("em_1f64b_200d_2640_fe0f");
        int em_1f9cf_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9cf_200d_2642_fe0f");
        int em_1f937 = AppUtils.getDrawableId("em_1f937");
        int em_1f64d_200d_2640_fe0f = AppUtils.getDrawableId("em_1f64d_200d_2640_fe0f");
        int em_1f9dc_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9dc_200d_2642_fe0f");
        int em_1f930 = AppUtils.getDrawableId("em_1f930");
        int em_1f481_200d_2640_fe0f = AppUtils.getDrawableId("em_1f481_200d_2640_fe0f");
        int em_1f645_200d_2642_fe0f = AppUtils.getDrawableId("em_1f645_200d_2642_fe0f");
        int em_1f64b = AppUtils.getDrawableId("em_1f64b");
        int em_1f926_200d_2640_fe0f = AppUtils.getDrawableId("em_1f926_200d_2640_fe0f");
        int em_1f937_200d_2642_fe0f = AppUtils.getDrawableId("em_1f937_200d_2642_fe0f");
        int em_1f64d = AppUtils.getDrawableId("em_1f64d");
        int em_1f9da_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9da_200d_2640_fe0f");
        int em_1f931 = AppUtils.getDrawableId("em_1f931");
        int em_1f481 = AppUtils.getDrawableId("em_1f481");
        int em_1f646_200d_2640_fe0f = AppUtils.getDrawableId("em_1f646_200d_2640_fe0f");
        int em_1f64b_200d_2642_fe0f = AppUtils.getDrawableId("em_1f64b_200d_2642_fe0f");
        int em_1f926 = AppUtils.getDrawableId("em_1f926");
        int em_1f64e_200d_2640_fe0f = AppUtils.getDrawableId("em_1f64e_200d_2640_fe0f");
        int em_1f64d_200d_2642_fe0f = AppUtils.getDrawableId("em_1f64d_200d_2642_fe0f");
        int em_1f487_200d_2640_fe0f = AppUtils.getDrawableId("em_1f487_200d_2640_fe0f");
        int em_1f486_200d_2642_fe0f = AppUtils.getDrawableId("em_1f486_200d_2642_fe0f");
        int em_1f933 = AppUtils.getDrawableId("em_1f933");
        int em_1f46f_200d_2642_fe0f = AppUtils.getDrawableId("em_1f46f_200d_2642_fe0f");
        int em_1f469_200d_1f9bc = AppUtils.getDrawableId("em_1f469_200d_1f9bc");
        int em_1f6b6_200d_2642_fe0f = AppUtils.getDrawableId("em_1f6b6_200d_2642_fe0f");
        int em_1f9ce = AppUtils.getDrawableId("em_1f9ce");
        int em_1f9cd_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9cd_200d_2640_fe0f");
        int em_1f487 = AppUtils.getDrawableId("em_1f487");
        int em_1f9d6_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9d6_200d_2640_fe0f");
        int em_1f483 = AppUtils.getDrawableId("em_1f483");
        int em_1f574_fe0f = AppUtils.getDrawableId("em_1f574_fe0f");
        int em_1f9d1_200d_1f9bc = AppUtils.getDrawableId("em_1f9d1_200d_1f9bc");
        int em_1f469_200d_1f9af = AppUtils.getDrawableId("em_1f469_200d_1f9af");
        int em_1f9ce_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9ce_200d_2642_fe0f");
        int em_1f9cd = AppUtils.getDrawableId("em_1f9cd");
        int em_1f487_200d_2642_fe0f = AppUtils.getDrawableId("em_1f487_200d_2642_fe0f");
        int em_1f9d6 = AppUtils.getDrawableId("em_1f9d6");
        int em_1f57a = AppUtils.getDrawableId("em_1f57a");
        int em_1f469_200d_1f9bd = AppUtils.getDrawableId("em_1f469_200d_1f9bd");
        int em_1f468_200d_1f9bc = AppUtils.getDrawableId("em_1f468_200d_1f9bc");
        int em_1f9d1_200d_1f9af = AppUtils.getDrawableId("em_1f9d1_200d_1f9af");
        int em_1f3c3_200d_2640_fe0f = AppUtils.getDrawableId("em_1f3c3_200d_2640_fe0f");
        int em_1f9cd_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9cd_200d_2642_fe0f");
        int em_1f486_200d_2640_fe0f = AppUtils.getDrawableId("em_1f486_200d_2640_fe0f");
        int em_1f9d6_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9d6_200d_2642_fe0f");
        // The same resource name is looked up again at line 369, so this id appears twice in the
        // returned array, at indices 346 and 354.
        int em_1f46f_200d_2640_fe0f = AppUtils.getDrawableId("em_1f46f_200d_2640_fe0f");
        int em_1f9d1_200d_1f9bd = AppUtils.getDrawableId("em_1f9d1_200d_1f9bd");
        int em_1f6b6_200d_2640_fe0f = AppUtils.getDrawableId("em_1f6b6_200d_2640_fe0f");
        int em_1f468_200d_1f9af = AppUtils.getDrawableId("em_1f468_200d_1f9af");
        int em_1f3c3 = AppUtils.getDrawableId("em_1f3c3");
        int em_1f46b = AppUtils.getDrawableId("em_1f46b");
        int em_1f486 = AppUtils.getDrawableId("em_1f486");
        int em_1f485 = AppUtils.getDrawableId("em_1f485");
        // The looked-up string matches the one at line 361; only the variable name carries the
        // extra "2", because a method cannot declare two locals with the same name. This entry
        // sits at index 354; its twin from line 361 is at index 346.
        int em_1f46f_200d_2640_fe0f2 = AppUtils.getDrawableId("em_1f46f_200d_2640_fe0f");
        int em_1f468_200d_1f9bd = AppUtils.getDrawableId("em_1f468_200d_1f9bd");
        int em_1f6b6 = AppUtils.getDrawableId("em_1f6b6");
        int em_1f9ce_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9ce_200d_2640_fe0f");
        int em_1f3c3_200d_2642_fe0f = AppUtils.getDrawableId("em_1f3c3_200d_2642_fe0f");
        int em_1f46d = AppUtils.getDrawableId("em_1f46d");
        int em_1f46c = AppUtils.getDrawableId("em_1f46c");
        int em_1f469_200d_2764_fe0f_200d_1f48b_200d_1f469 = AppUtils.getDrawableId("em_1f469_200d_2764_fe0f_200d_1f48b_200d_1f469");
        int em_1f468_200d_1f469_200d_1f466_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f469_200d_1f466_200d_1f466");
        int em_1f469_200d_1f469_200d_1f466_200d_1f466 = AppUtils.getDrawableId("em_1f469_200d_1f469_200d_1f466_200d_1f466");
        int em_1f468_200d_1f468_200d_1f466_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f468_200d_1f466_200d_1f466");
        int em_1f469_200d_1f466_200d_1f466 = AppUtils.getDrawableId("em_1f469_200d_1f466_200d_1f466");
        int em_1f468_200d_1f466_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f466_200d_1f466");
        int em_1f97c = AppUtils.getDrawableId("em_1f97c");
        int em_1f469_200d_2764_fe0f_200d_1f468 = AppUtils.getDrawableId("em_1f469_200d_2764_fe0f_200d_1f468");
        int em_1f468_200d_2764_fe0f_200d_1f48b_200d_1f468 = AppUtils.getDrawableId("em_1f468_200d_2764_fe0f_200d_1f48b_200d_1f468");
        int em_1f468_200d_1f469_200d_1f467_200d_1f467 = AppUtils.getDrawableId("em_1f468_200d_1f469_200d_1f467_200d_1f467");
        int em_1f469_200d_1f469_200d_1f467_200d_1f467 = AppUtils.getDrawableId("em_1f469_200d_1f469_200d_1f467_200d_1f467");
        int em_1f468_200d_1f468_200d_1f467_200d_1f467 = AppUtils.getDrawableId("em_1f468_200d_1f468_200d_1f467_200d_1f467");
        int em_1f469_200d_1f467_200d_1f467 = AppUtils.getDrawableId("em_1f469_200d_1f467_200d_1f467");
        int em_1f468_200d_1f467_200d_1f467 = AppUtils.getDrawableId("em_1f468_200d_1f467_200d_1f467");
        int em_1f9ba = AppUtils.getDrawableId("em_1f9ba");
        int em_1f469_200d_2764_fe0f_200d_1f469 = AppUtils.getDrawableId("em_1f469_200d_2764_fe0f_200d_1f469");
        int em_1f468_200d_1f469_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f469_200d_1f466");
        int em_1f469_200d_1f469_200d_1f466 = AppUtils.getDrawableId("em_1f469_200d_1f469_200d_1f466");
        int em_1f468_200d_1f468_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f468_200d_1f466");
        int em_1f469_200d_1f466 = AppUtils.getDrawableId("em_1f469_200d_1f466");
        int em_1f468_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f466");
        int em_1f9f6 = AppUtils.getDrawableId("em_1f9f6");
        int em_1f45a = AppUtils.getDrawableId("em_1f45a");
        int em_1f468_200d_2764_fe0f_200d_1f468 = AppUtils.getDrawableId("em_1f468_200d_2764_fe0f_200d_1f468");
        int em_1f468_200d_1f469_200d_1f467 = AppUtils.getDrawableId("em_1f468_200d_1f469_200d_1f467");
        int em_1f469_200d_1f469_200d_1f467 = AppUtils.getDrawableId("em_1f469_200d_1f469_200d_1f467");
        int em_1f468_200d_1f468_200d_1f467 = AppUtils.getDrawableId("em_1f468_200d_1f468_200d_1f467");
        int em_1f469_200d_1f467 = AppUtils.getDrawableId("em_1f469_200d_1f467");
        int em_1f468_200d_1f467 = AppUtils.getDrawableId("em_1f468_200d_1f467");
        int em_1f9f5 = AppUtils.getDrawableId("em_1f9f5");
        int em_1f455 = AppUtils.getDrawableId("em_1f455");
        int em_1f469_200d_2764_fe0f_200d_1f48b_200d_1f468 = AppUtils.getDrawableId("em_1f469_200d_2764_fe0f_200d_1f48b_200d_1f468");
        int em_1f468_200d_1f469_200d_1f467_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f469_200d_1f467_200d_1f466");
        int em_1f469_200d_1f469_200d_1f467_200d_1f466 = AppUtils.getDrawableId("em_1f469_200d_1f469_200d_1f467_200d_1f466");
        int em_1f468_200d_1f468_200d_1f467_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f468_200d_1f467_200d_1f466");
        int em_1f469_200d_1f467_200d_1f466 = AppUtils.getDrawableId("em_1f469_200d_1f467_200d_1f466");
        int em_1f468_200d_1f467_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f467_200d_1f466");
        int em_1f9e5 = AppUtils.getDrawableId("em_1f9e5");
        int em_1f456 = AppUtils.getDrawableId("em_1f456");
        int em_1fa72 = AppUtils.getDrawableId("em_1fa72");
        int em_1f458 = AppUtils.getDrawableId("em_1f458");
        int em_1f461 = AppUtils.getDrawableId("em_1f461");
        int em_1f9e6 = AppUtils.getDrawableId("em_1f9e6");
        int em_1f452 = AppUtils.getDrawableId("em_1f452");
        int em_1f45d = AppUtils.getDrawableId("em_1f45d");
        int em_1f9f3 = AppUtils.getDrawableId("em_1f9f3");
        int em_1fa73 = AppUtils.getDrawableId("em_1fa73");
        int em_1f97b = AppUtils.getDrawableId("em_1f97b");
        int em_1f462 = AppUtils.getDrawableId("em_1f462");
        int em_1f9e4 = AppUtils.getDrawableId("em_1f9e4");
        int em_1f393 = AppUtils.getDrawableId("em_1f393");
        int em_1f45b = AppUtils.getDrawableId("em_1f45b");
        int em_1f453 = AppUtils.getDrawableId("em_1f453");
        int em_1f454 = AppUtils.getDrawableId("em_1f454");
        int em_1fa71 = AppUtils.getDrawableId("em_1fa71");
        int em_1f45e = AppUtils.getDrawableId("em_1f45e");
        int em_1f9e3 = AppUtils.getDrawableId("em_1f9e3");
        int em_26d1_fe0f = AppUtils.getDrawableId("em_26d1_fe0f");
        int em_1f45c = AppUtils.getDrawableId("em_1f45c");
        int em_1f576_fe0f = AppUtils.getDrawableId("em_1f576_fe0f");
        int em_1f457 = AppUtils.getDrawableId("em_1f457");
        int em_1f97f = AppUtils.getDrawableId("em_1f97f");
        int em_1f45f = AppUtils.getDrawableId("em_1f45f");
        int em_1f3a9 = AppUtils.getDrawableId("em_1f3a9");
        int em_1f451 = AppUtils.getDrawableId("em_1f451");
        int em_1f4bc = AppUtils.getDrawableId("em_1f4bc");
        int em_1f97d = AppUtils.getDrawableId("em_1f97d");
        int em_1f459 = AppUtils.getDrawableId("em_1f459");
        int em_1f460 = AppUtils.getDrawableId("em_1f460");
        int em_1f97e = AppUtils.getDrawableId("em_1f97e");
        int em_1f9e2 = AppUtils.getDrawableId("em_1f9e2");
        int em_1f48d = AppUtils.getDrawableId("em_1f48d");
        int em_1f392 = AppUtils.getDrawableId("em_1f392");
        int em_1f302 = AppUtils.getDrawableId("em_1f302");
        // The array length equals the number of listed entries: 435, so valid indices run from 0
        // to 434.
        int[] emoji = new int[]{em_1f600,
                em_1f605,
                em_1f607,
                em_1f60d,
                em_1f61a,
                em_1f92a,
                em_1f929,
                em_1f614,
                em_1f603,
                em_1f602,
                em_1f642,
                em_1f970,
                em_1f60b,
                em_1f928,
                em_1f973,
                em_1f61f,
                em_1f604,
                em_1f923,
                em_1f643,
                em_1f618,
                em_1f61b,
                em_1f9d0,
                em_1f60f,
                em_1f615,
                em_1f601,
                em_263a_fe0f,
                em_1f609,
                em_1f617,
                em_1f61d,
                em_1f913,
                em_1f612,
                em_1f641,
                em_1f606,
                em_1f60a,
                em_1f60c,
                em_1f619,
                em_1f61c,
                em_1f60e,
                em_1f61e,
                em_2639_fe0f,
                em_1f623,
                em_1f622,
                em_1f92c,
                em_1f631,
                em_1f917,
                em_1f636,
                em_1f62f,
                em_1f971,
                em_1f616,
                em_1f62d,
                em_1f92f,
                em_1f628,
                em_1f914,
                em_1f610,
                em_1f626,
                em_1f634,
                em_1f62b,
                em_1f624,
                em_1f633,
                em_1f630,
                em_1f92d,
                em_1f611,
                em_1f627,
                em_1f924,
                em_1f629,
                em_1f620,
                em_1f975,
                em_1f625,
                em_1f92b,
                em_1f62c,
                em_1f62e,
                em_1f62a,
                em_1f97a,
                em_1f621,
                em_1f976,
                em_1f613,
                em_1f925,
                em_1f644,
                em_1f632,
                em_1f635,
                em_1f910,
                em_1f637,
                em_1f608,
                em_1f4a9,
                em_1f47e,
                em_1f639,
                em_1f63f,
                em_1f44f,
                em_1f974,
                em_1f912,
                em_1f47f,
                em_1f47b,
                em_1f916,
                em_1f63b,
                em_1f63e,
                em_1f91d,
                em_1f922,
                em_1f915,
                em_1f479,
                em_1f480,
                em_1f383,
                em_1f63c,
                em_1f932,
                em_1f44d,
                em_1f92e,
                em_1f911,
                em_1f47a,
                em_2620_fe0f,
                em_1f63a,
                em_1f63d,
                em_1f450,
                em_1f44e,
                em_1f927,
                em_1f920,
                em_1f921,
                em_1f47d,
                em_1f638,
                em_1f640,
                em_1f64c,
                em_1f44a,
                em_270a,
                em_1f91f,
                em_1f449,
                em_1f91a,
                em_1f4aa,
                em_1f9b6,
                em_1f444,
                em_1f443,
                em_1f91b,
                em_1f918,
                em_1f446,
                em_1f590_fe0f,
                em_1f9be,
                em_1f9b5,
                em_1f9b7,
                em_1f463,
                em_1f91c,
                em_1f44c,
                em_1f447,
                em_1f596,
                em_1f595,
                em_1f9bf,
                em_1f445,
                em_1f441_fe0f,
                em_1f91e,
                em_1f90f,
                em_261d_fe0f,
                em_1f44b,
                em_270d_fe0f,
                em_1f484,
                em_1f442,
                em_1f440,
                em_270c_fe0f,
                em_1f448,
                em_270b,
                em_1f919,
                em_1f64f,
                em_1f48b,
                em_1f9bb,
                em_1f9e0,
                em_1f5e3_fe0f,
                em_1f9d2,
                em_1f469_200d_1f9b1,
                em_1f468_200d_1f9b0,
                em_1f9d1_200d_1f9b3,
                em_1f9d4,
                em_1f473_200d_2640_fe0f,
                em_1f46e,
                em_1f464,
                em_1f466,
                em_1f9d1_200d_1f9b1,
                em_1f471_200d_2640_fe0f,
                em_1f468_200d_1f9b3,
                em_1f475,
                em_1f473,
                em_1f46e_200d_2642_fe0f,
                em_1f465,
                em_1f469,
                em_1f468_200d_1f9b1,
                em_1f471,
                em_1f469_200d_1f9b2,
                em_1f9d3,
                em_1f473_200d_2642_fe0f,
                em_1f477_200d_2640_fe0f,
                em_1f476,
                em_1f9d1,
                em_1f469_200d_1f9b0,
                em_1f471_200d_2642_fe0f,
                em_1f9d1_200d_1f9b2,
                em_1f474,
                em_1f9d5,
                em_1f477,
                em_1f467,
                em_1f468,
                em_1f9d1_200d_1f9b0,
                em_1f469_200d_1f9b3,
                em_1f468_200d_1f9b2,
                em_1f472,
                em_1f46e_200d_2640_fe0f,
                em_1f477_200d_2642_fe0f,
                em_1f482_200d_2640_fe0f,
                em_1f575_fe0f_200d_2642_fe0f,
                em_1f9d1_200d_1f33e,
                em_1f469_200d_1f393,
                em_1f468_200d_1f3a4,
                em_1f9d1_200d_1f3ed,
                em_1f469_200d_1f4bc,
                em_1f468_200d_1f527,
                em_1f482,
                em_1f469_200d_2695_fe0f,
                em_1f468_200d_1f33e,
                em_1f9d1_200d_1f393,
                em_1f469_200d_1f3eb,
                em_1f468_200d_1f3ed,
                em_1f9d1_200d_1f4bc,
                em_1f469_200d_1f52c,
                em_1f482_200d_2642_fe0f,
                em_1f9d1_200d_2695_fe0f,
                em_1f469_200d_1f373,
                em_1f468_200d_1f393,
                em_1f9d1_200d_1f3eb,
                em_1f469_200d_1f4bb,
                em_1f468_200d_1f4bc,
                em_1f9d1_200d_1f52c,
                em_1f575_fe0f_200d_2640_fe0f,
                em_1f468_200d_2695_fe0f,
                em_1f9d1_200d_1f373,
                em_1f469_200d_1f3a4,
                em_1f468_200d_1f3eb,
                em_1f9d1_200d_1f4bb,
                em_1f469_200d_1f527,
                em_1f468_200d_1f52c,
                em_1f575_fe0f,
                em_1f469_200d_1f33e,
                em_1f468_200d_1f373,
                em_1f9d1_200d_1f3a4,
                em_1f469_200d_1f3ed,
                em_1f468_200d_1f4bb,
                em_1f9d1_200d_1f527,
                em_1f469_200d_1f3a8,
                em_1f9d1_200d_1f3a8,
                em_1f469_200d_2708_fe0f,
                em_1f468_200d_1f680,
                em_1f935_200d_2642_fe0f,
                em_1f9b8_200d_2642_fe0f,
                em_1f385,
                em_1f9dd,
                em_1f9df_200d_2640_fe0f,
                em_1f468_200d_1f3a8,
                em_1f9d1_200d_2708_fe0f,
                em_1f469_200d_2696_fe0f,
                em_1f478,
                em_1f9b9_200d_2640_fe0f,
                em_1f9d9_200d_2640_fe0f,
                em_1f9dd_200d_2642_fe0f,
                em_1f9df,
                em_1f469_200d_1f692,
                em_1f468_200d_2708_fe0f,
                em_1f9d1_200d_2696_fe0f,
                em_1f934,
                em_1f9b9,
                em_1f9d9,
                em_1f9db_200d_2640_fe0f,
                em_1f9df_200d_2642_fe0f,
                em_1f9d1_200d_1f692,
                em_1f469_200d_1f680,
                em_1f468_200d_2696_fe0f,
                em_1f9b8_200d_2640_fe0f,
                em_1f9b9_200d_2642_fe0f,
                em_1f9d9_200d_2642_fe0f,
                em_1f9db,
                em_1f9de_200d_2640_fe0f,
                em_1f468_200d_1f692,
                em_1f9d1_200d_1f680,
                em_1f470_200d_2640_fe0f,
                em_1f9b8,
                em_1f936,
                em_1f9dd_200d_2640_fe0f,
                em_1f9db_200d_2642_fe0f,
                em_1f9de,
                em_1f9de_200d_2642_fe0f,
                em_1f9da,
                em_1f647_200d_2640_fe0f,
                em_1f481_200d_2642_fe0f,
                em_1f646,
                em_1f9cf_200d_2640_fe0f,
                em_1f926_200d_2642_fe0f,
                em_1f64e,
                em_1f9dc_200d_2640_fe0f,
                em_1f9da_200d_2642_fe0f,
                em_1f647,
                em_1f645_200d_2640_fe0f,
                em_1f646_200d_2642_fe0f,
                em_1f9cf,
                em_1f937_200d_2640_fe0f,
                em_1f64e_200d_2642_fe0f,
                em_1f9dc,
                em_1f47c,
                em_1f647_200d_2642_fe0f,
                em_1f645,
                em_1f64b_200d_2640_fe0f,
                em_1f9cf_200d_2642_fe0f,
                em_1f937,
                em_1f64d_200d_2640_fe0f,
                em_1f9dc_200d_2642_fe0f,
                em_1f930,
                em_1f481_200d_2640_fe0f,
                em_1f645_200d_2642_fe0f,
                em_1f64b,
                em_1f926_200d_2640_fe0f,
                em_1f937_200d_2642_fe0f,
                em_1f64d,
                em_1f9da_200d_2640_fe0f,
                em_1f931,
                em_1f481,
                em_1f646_200d_2640_fe0f,
                em_1f64b_200d_2642_fe0f,
                em_1f926,
                em_1f64e_200d_2640_fe0f,
                em_1f64d_200d_2642_fe0f,
                em_1f487_200d_2640_fe0f,
                em_1f486_200d_2642_fe0f,
                em_1f933,
                em_1f46f_200d_2642_fe0f,
                em_1f469_200d_1f9bc,
                em_1f6b6_200d_2642_fe0f,
                em_1f9ce,
                em_1f9cd_200d_2640_fe0f,
                em_1f487,
                em_1f9d6_200d_2640_fe0f,
                em_1f483,
                em_1f574_fe0f,
                em_1f9d1_200d_1f9bc,
                em_1f469_200d_1f9af,
                em_1f9ce_200d_2642_fe0f,
                em_1f9cd,
                em_1f487_200d_2642_fe0f,
                em_1f9d6,
                em_1f57a,
                em_1f469_200d_1f9bd,
                em_1f468_200d_1f9bc,
                em_1f9d1_200d_1f9af,
                em_1f3c3_200d_2640_fe0f,
                em_1f9cd_200d_2642_fe0f,
                em_1f486_200d_2640_fe0f,
                em_1f9d6_200d_2642_fe0f,
                em_1f46f_200d_2640_fe0f,
                em_1f9d1_200d_1f9bd,
                em_1f6b6_200d_2640_fe0f,
                em_1f468_200d_1f9af,
                em_1f3c3,
                em_1f46b,
                em_1f486,
                em_1f485,
                em_1f46f_200d_2640_fe0f2,
                em_1f468_200d_1f9bd,
                em_1f6b6,
                em_1f9ce_200d_2640_fe0f,
                em_1f3c3_200d_2642_fe0f,
                em_1f46d,
                em_1f46c,
                em_1f469_200d_2764_fe0f_200d_1f48b_200d_1f469,
                em_1f468_200d_1f469_200d_1f466_200d_1f466,
                em_1f469_200d_1f469_200d_1f466_200d_1f466,
                em_1f468_200d_1f468_200d_1f466_200d_1f466,
                em_1f469_200d_1f466_200d_1f466,
                em_1f468_200d_1f466_200d_1f466,
                em_1f97c,
                em_1f469_200d_2764_fe0f_200d_1f468,
                em_1f468_200d_2764_fe0f_200d_1f48b_200d_1f468,
                em_1f468_200d_1f469_200d_1f467_200d_1f467,
                em_1f469_200d_1f469_200d_1f467_200d_1f467,
                em_1f468_200d_1f468_200d_1f467_200d_1f467,
                em_1f469_200d_1f467_200d_1f467,
                em_1f468_200d_1f467_200d_1f467,
                em_1f9ba,
                em_1f469_200d_2764_fe0f_200d_1f469,
                em_1f468_200d_1f469_200d_1f466,
                em_1f469_200d_1f469_200d_1f466,
                em_1f468_200d_1f468_200d_1f466,
                em_1f469_200d_1f466,
                em_1f468_200d_1f466,
                em_1f9f6,
                em_1f45a,
                em_1f468_200d_2764_fe0f_200d_1f468,
                em_1f468_200d_1f469_200d_1f467,
                em_1f469_200d_1f469_200d_1f467,
                em_1f468_200d_1f468_200d_1f467,
                em_1f469_200d_1f467,
                em_1f468_200d_1f467,
                em_1f9f5,
                em_1f455,
                em_1f469_200d_2764_fe0f_200d_1f48b_200d_1f468,
                em_1f468_200d_1f469_200d_1f467_200d_1f466,
                em_1f469_200d_1f469_200d_1f467_200d_1f466,
                em_1f468_200d_1f468_200d_1f467_200d_1f466,
                em_1f469_200d_1f467_200d_1f466,
                em_1f468_200d_1f467_200d_1f466,
                em_1f9e5,
                em_1f456,
                em_1fa72,
                em_1f458,
                em_1f461,
                em_1f9e6,
                em_1f452,
                em_1f45d,
                em_1f9f3,
                em_1fa73,
                em_1f97b,
                em_1f462,
                em_1f9e4,
                em_1f393,
                em_1f45b,
                em_1f453,
                em_1f454,
                em_1fa71,
                em_1f45e,
                em_1f9e3,
                em_26d1_fe0f,
                em_1f45c,
                em_1f576_fe0f,
                em_1f457,
                em_1f97f,
                em_1f45f,
                em_1f3a9,
                em_1f451,
                em_1f4bc,
                em_1f97d,
                em_1f459,
                em_1f460,
                em_1f97e,
                em_1f9e2,
                em_1f48d,
                em_1f392,
                em_1f302};

        // Returns the array built on this call; the class keeps no reference to it.
        return emoji;


    }

    // Resolves the drawable resource ids of this emoji group, in display order.
    public static int[] getDrawableIds(){
        // Every call repeats all 288 lookups by name, because nothing here stores the ids between
        // calls. A caller that needs the ids more than once should keep the returned array instead
        // of calling again.
        int em_2764_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2764_fe0f");
        int em_1f49c = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f49c");
        int em_2763_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2763_fe0f");
        int em_1f496 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f496");
        int em_271d_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_271d_fe0f");
        int em_1f52f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f52f");
        int em_26ce = com.velrodex.sms.util.AppUtils.getDrawableId("em_26ce");
        int em_264c = com.velrodex.sms.util.AppUtils.getDrawableId("em_264c");
        int em_1f9e1 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f9e1");
        int em_1f5a4 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f5a4");
        int em_1f495 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f495");
        int em_1f498 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f498");
        int em_262a_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_262a_fe0f");
        int em_1f54e = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f54e");
        int em_2648 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2648");
        int em_264d = com.velrodex.sms.util.AppUtils.getDrawableId("em_264d");
        int em_1f49b = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f49b");
        int em_1f90d = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f90d");
        int em_1f49e = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f49e");
        int em_1f49d = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f49d");
        int em_1f549_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f549_fe0f");
        int em_262f_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_262f_fe0f");
        int em_2649 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2649");
        int em_264e = com.velrodex.sms.util.AppUtils.getDrawableId("em_264e");
        int em_1f49a = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f49a");
        int em_1f90e = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f90e");
        int em_1f493 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f493");
        int em_1f49f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f49f");
        int em_2638_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2638_fe0f");
        int em_2626_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2626_fe0f");
        int em_264a = com.velrodex.sms.util.AppUtils.getDrawableId("em_264a");
        int em_264f = com.velrodex.sms.util.AppUtils.getDrawableId("em_264f");
        int em_1f499 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f499");
        int em_1f494 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f494");
        int em_1f497 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f497");
        int em_262e_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_262e_fe0f");
        int em_2721_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2721_fe0f");
        int em_1f6d0 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6d0");
        int em_264b = com.velrodex.sms.util.AppUtils.getDrawableId("em_264b");
        int em_2650 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2650");
        int em_2651 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2651");
        int em_1f251 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f251");
        int em_1f236 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f236");
        int em_2734_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2734_fe0f");
        int em_3297_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_3297_fe0f");
        int em_1f170_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f170_fe0f");
        int em_1f198 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f198");
        int em_1f4db = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4db");
        int em_2652 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2652");
        int em_2622_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2622_fe0f");
        int em_1f21a = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f21a");
        int em_1f19a = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f19a");
        int em_1f234 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f234");
        int em_1f171_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f171_fe0f");
        int em_274c = com.velrodex.sms.util.AppUtils.getDrawableId("em_274c");
        int em_1f6ab = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6ab");
        int em_2653 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2653");
        int em_2623_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2623_fe0f");
        int em_1f238 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f238");
        int em_1f4ae = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4ae");
        int em_1f235 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f235");
        int em_1f18e = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f18e");
        int em_2b55 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2b55");
        int em_1f4af = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4af");
        int em_1f194 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f194");
        int em_1f4f4 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4f4");
        int em_1f23a = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f23a");
        int em_1f250 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f250");
        int em_1f239 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f239");
        int em_1f191 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f191");
        int em_1f6d1 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6d1");
        int em_1f4a2 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4a2");
        int em_269b_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_269b_fe0f");
        int em_1f4f3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4f3");
        int em_1f237_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f237_fe0f");
        int em_3299_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_3299_fe0f");
        int em_1f232 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f232");
        int em_1f17e_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f17e_fe0f");
        int em_26d4 = com.velrodex.sms.util.AppUtils.getDrawableId("em_26d4");
        int em_2668_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2668_fe0f");
        int em_1f6b7 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6b7");
        int em_1f4f5 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4f5");
        int em_2754 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2754");
        int em_303d_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_303d_fe0f");
        int em_1f530 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f530");
        int em_2747_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2747_fe0f");
        int em_24c2_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_24c2_fe0f");
        int em_267f = com.velrodex.sms.util.AppUtils.getDrawableId("em_267f");
        int em_1f6af = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6af");
        int em_1f6ad = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6ad");
        int em_203c_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_203c_fe0f");
        int em_26a0_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_26a0_fe0f");
        int em_267b_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_267b_fe0f");
        int em_2733_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2733_fe0f");
        int em_1f300 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f300");
        int em_1f17f_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f17f_fe0f");
        int em_1f6b3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6b3");
        int em_2757 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2757");
        int em_2049_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2049_fe0f");
        int em_1f6b8 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6b8");
        int em_2705 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2705");
        int em_274e = com.velrodex.sms.util.AppUtils.getDrawableId("em_274e");
        int em_1f4a4 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4a4");
        int em_1f233 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f233");
        int em_1f6b1 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6b1");
        int em_2755 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2755");
        int em_1f505 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f505");
        int em_1f531 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f531");
        int em_1f22f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f22f");
        int em_1f310 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f310");
        int em_1f3e7 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f3e7");
        int em_1f202_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f202_fe0f");
        int em_1f51e = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f51e");
        int em_2753 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2753");
        int em_1f506 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f506");
        int em_269c_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_269c_fe0f");
        int em_1f4b9 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4b9");
        int em_1f4a0 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4a0");
        int em_1f6be = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6be");
        int em_1f6c2 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6c2");
        int em_1f6c3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6c3");
        int em_1f6bc = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6bc");
        int em_1f201 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f201");
        int em_1f520 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f520");
        int em_1f195 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f195");
        // Names in this group end with the extra segments "_fe0f_20e3", and some earlier names end
        // with "_fe0f" alone. These suffixes are part of the resource name and must match it
        // exactly. For example, "em_33_fe0f_20e3" and "em_33" would be different lookups, and only
        // the spelling that exists as a resource resolves to an image.
        int em_33_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_33_fe0f_20e3");
        int em_38_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_38_fe0f_20e3");
        int em_2a_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2a_fe0f_20e3");
        int em_1f6c4 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6c4");
        int em_1f6bb = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6bb");
        int em_1f523 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f523");
        int em_1f196 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f196");
        int em_1f193 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f193");
        int em_34_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_34_fe0f_20e3");
        int em_39_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_39_fe0f_20e3");
        int em_23cf_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_23cf_fe0f");
        int em_1f6c5 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6c5");
        int em_1f6ae = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6ae");
        int em_2139_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2139_fe0f");
        int em_1f197 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f197");
        int em_30_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_30_fe0f_20e3");
        int em_35_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_35_fe0f_20e3");
        int em_1f51f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f51f");
        // Some names in this block carry "_fe0f" and others, such as "em_23ea", do not. Keep each
        // suffix exactly as it is written. Adding or dropping it changes the name being looked up.
        int em_25b6_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_25b6_fe0f");
        int em_1f6b9 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6b9");
        int em_1f3a6 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f3a6");
        int em_1f524 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f524");
        int em_1f199 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f199");
        int em_31_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_31_fe0f_20e3");
        int em_36_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_36_fe0f_20e3");
        int em_1f522 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f522");
        int em_23f8_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_23f8_fe0f");
        int em_1f6ba = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6ba");
        int em_1f4f6 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4f6");
        int em_1f521 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f521");
        int em_1f192 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f192");
        int em_32_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_32_fe0f_20e3");
        int em_37_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_37_fe0f_20e3");
        int em_23_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_23_fe0f_20e3");
        int em_23ef_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_23ef_fe0f");
        int em_23f9_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_23f9_fe0f");
        int em_23ea = com.velrodex.sms.util.AppUtils.getDrawableId("em_23ea");
        int em_1f53d = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f53d");
        int em_2197_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2197_fe0f");
        int em_2194_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2194_fe0f");
        int em_1f500 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f500");
        int em_1f3b5 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f3b5");
        int em_2716_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2716_fe0f");
        int em_23fa_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_23fa_fe0f");
        int em_23eb = com.velrodex.sms.util.AppUtils.getDrawableId("em_23eb");
        int em_27a1_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_27a1_fe0f");
        int em_2198_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2198_fe0f");
        int em_21aa_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_21aa_fe0f");
        int em_1f501 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f501");
        int em_1f3b6 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f3b6");
        int em_267e_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_267e_fe0f");
        int em_23ed_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_23ed_fe0f");
        int em_23ec = com.velrodex.sms.util.AppUtils.getDrawableId("em_23ec");
        int em_2b05_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2b05_fe0f");
        int em_2199_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2199_fe0f");
        int em_21a9_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_21a9_fe0f");
        int em_1f502 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f502");
        int em_2795 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2795");
        int em_1f4b2 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4b2");
        int em_23ee_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_23ee_fe0f");
        int em_25c0_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_25c0_fe0f");
        int em_2b06_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2b06_fe0f");
        int em_2196_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2196_fe0f");
        int em_2934_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2934_fe0f");
        int em_1f504 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f504");
        int em_2796 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2796");
        int em_1f4b1 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4b1");
        int em_23e9 = com.velrodex.sms.util.AppUtils.getDrawableId("em_23e9");
        int em_1f53c = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f53c");
        int em_2b07_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2b07_fe0f");
        int em_2195_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2195_fe0f");
        int em_2935_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2935_fe0f");
        int em_1f503 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f503");
        int em_2797 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2797");
        int em_2122_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2122_fe0f");
        int em_a9_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_a9_fe0f");
        int em_1f51b = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f51b");
        int em_27bf = com.velrodex.sms.util.AppUtils.getDrawableId("em_27bf");
        int em_1f7e0 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7e0");
        int em_26ab = com.velrodex.sms.util.AppUtils.getDrawableId("em_26ab");
        int em_1f538 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f538");
        int em_1f532 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f532");
        int em_25fc_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_25fc_fe0f");
        int em_ae_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_ae_fe0f");
        int em_1f51d = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f51d");
        int em_2714_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2714_fe0f");
        int em_1f7e1 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7e1");
        int em_26aa = com.velrodex.sms.util.AppUtils.getDrawableId("em_26aa");
        int em_1f539 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f539");
        int em_25aa_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_25aa_fe0f");
        int em_25fb_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_25fb_fe0f");
        // This is the only name here with "_200d_" between two segments, so it is longer than the
        // others. Copy it in full: cutting it after the first segment would ask for "em_1f441",
        // which is a different name.
        int em_1f441_200d_1f5e8 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f441_200d_1f5e8");
        int em_1f51c = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f51c");
        int em_2611_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2611_fe0f");
        int em_1f7e2 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7e2");
        int em_1f7e4 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7e4");
        int em_1f536 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f536");
        int em_25ab_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_25ab_fe0f");
        int em_1f7e5 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7e5");
        int em_1f51a = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f51a");
        int em_3030_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_3030_fe0f");
        int em_1f518 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f518");
        int em_1f535 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f535");
        int em_1f53a = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f53a");
        int em_1f537 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f537");
        int em_25fe = com.velrodex.sms.util.AppUtils.getDrawableId("em_25fe");
        int em_1f7e7 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7e7");
        int em_1f519 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f519");
        int em_27b0 = com.velrodex.sms.util.AppUtils.getDrawableId("em_27b0");
        int em_1f534 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f534");
        int em_1f7e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7e3");
        int em_1f53b = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f53b");
        int em_1f533 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f533");
        int em_25fd = com.velrodex.sms.util.AppUtils.getDrawableId("em_25fd");
        int em_1f7e8 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7e8");
        int em_1f7e9 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7e9");
        int em_1f7eb = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7eb");
        int em_1f514 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f514");
        int em_1f4ad = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4ad");
        int em_2666_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2666_fe0f");
        int em_1f551 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f551");
        int em_1f556 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f556");
        int em_1f55b = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f55b");
        int em_1f7e6 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7e6");
        int em_1f508 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f508");
        int em_1f515 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f515");
        int em_1f5ef_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f5ef_fe0f");
        int em_1f0cf = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f0cf");
        int em_1f552 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f552");
        int em_1f557 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f557");
        int em_1f55c = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f55c");
        int em_1f7ea = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7ea");
        int em_1f507 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f507");
        int em_1f4e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4e3");
        int em_2660_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2660_fe0f");
        int em_1f3b4 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f3b4");
        int em_1f553 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f553");
        int em_1f558 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f558");
        int em_1f55d = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f55d");
        int em_2b1b = com.velrodex.sms.util.AppUtils.getDrawableId("em_2b1b");
        int em_1f509 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f509");
        int em_1f4e2 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4e2");
        int em_2663_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2663_fe0f");
        int em_1f004 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f004");
        int em_1f554 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f554");
        int em_1f559 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f559");
        int em_1f55e = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f55e");
        int em_2b1c = com.velrodex.sms.util.AppUtils.getDrawableId("em_2b1c");
        int em_1f50a = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f50a");
        int em_1f4ac = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4ac");
        int em_2665_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2665_fe0f");
        int em_1f550 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f550");
        int em_1f555 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f555");
        int em_1f55a = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f55a");
        int em_1f55f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f55f");
        int em_1f560 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f560");
        int em_1f565 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f565");
        int em_1f561 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f561");
        int em_1f566 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f566");
        int em_1f562 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f562");
        int em_1f567 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f567");
        int em_1f563 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f563");
        int em_1f564 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f564");

        // Display order comes from this array literal, not from the order of the lookups above.
        // When moving an emoji, move its entry here; moving only its lookup changes nothing on
        // screen. A new array is created on every call, so a caller that sorts or overwrites the
        // result does not affect what the next call returns.
        return new int[] {em_2764_fe0f, em_1f49c, em_2763_fe0f, em_1f496, em_271d_fe0f, em_1f52f, em_26ce, em_264c, em_1f9e1,
                          em_1f5a4, em_1f495, em_1f498, em_262a_fe0f, em_1f54e, em_2648, em_264d, em_1f49b, em_1f90d, em_1f49e,
                          em_1f49d, em_1f549_fe0f, em_262f_fe0f, em_2649, em_264e, em_1f49a, em_1f90e, em_1f493, em_1f49f,
                          em_2638_fe0f, em_2626_fe0f, em_264a, em_264f, em_1f499, em_1f494, em_1f497, em_262e_fe0f, em_2721_fe0f,
                          em_1f6d0, em_264b, em_2650, em_2651, em_1f251, em_1f236, em_2734_fe0f, em_3297_fe0f, em_1f170_fe0f,
                          em_1f198, em_1f4db, em_2652, em_2622_fe0f, em_1f21a, em_1f19a, em_1f234, em_1f171_fe0f, em_274c,
                          em_1f6ab, em_2653, em_2623_fe0f, em_1f238, em_1f4ae, em_1f235, em_1f18e, em_2b55, em_1f4af, em_1f194,
                          em_1f4f4, em_1f23a, em_1f250, em_1f239, em_1f191, em_1f6d1, em_1f4a2, em_269b_fe0f, em_1f4f3,
                          em_1f237_fe0f, em_3299_fe0f, em_1f232, em_1f17e_fe0f, em_26d4, em_2668_fe0f, em_1f6b7, em_1f4f5,
                          em_2754, em_303d_fe0f, em_1f530, em_2747_fe0f, em_24c2_fe0f, em_267f, em_1f6af, em_1f6ad, em_203c_fe0f,
                          em_26a0_fe0f, em_267b_fe0f, em_2733_fe0f, em_1f300, em_1f17f_fe0f, em_1f6b3, em_2757, em_2049_fe0f,
                          em_1f6b8, em_2705, em_274e, em_1f4a4, em_1f233, em_1f6b1, em_2755, em_1f505, em_1f531, em_1f22f,
                          em_1f310, em_1f3e7, em_1f202_fe0f, em_1f51e, em_2753, em_1f506, em_269c_fe0f, em_1f4b9, em_1f4a0,
                          em_1f6be, em_1f6c2, em_1f6c3, em_1f6bc, em_1f201, em_1f520, em_1f195, em_33_fe0f_20e3, em_38_fe0f_20e3,
                          em_2a_fe0f_20e3, em_1f6c4, em_1f6bb, em_1f523, em_1f196, em_1f193, em_34_fe0f_20e3, em_39_fe0f_20e3,
                          em_23cf_fe0f, em_1f6c5, em_1f6ae, em_2139_fe0f, em_1f197, em_30_fe0f_20e3, em_35_fe0f_20e3, em_1f51f,
                          em_25b6_fe0f, em_1f6b9, em_1f3a6, em_1f524, em_1f199, em_31_fe0f_20e3, em_36_fe0f_20e3, em_1f522,
                          em_23f8_fe0f, em_1f6ba, em_1f4f6, em_1f521, em_1f192, em_32_fe0f_20e3, em_37_fe0f_20e3, em_23_fe0f_20e3,
                          em_23ef_fe0f, em_23f9_fe0f, em_23ea, em_1f53d, em_2197_fe0f, em_2194_fe0f, em_1f500, em_1f3b5,
                          em_2716_fe0f, em_23fa_fe0f, em_23eb, em_27a1_fe0f, em_2198_fe0f, em_21aa_fe0f, em_1f501, em_1f3b6,
                          em_267e_fe0f, em_23ed_fe0f, em_23ec, em_2b05_fe0f, em_2199_fe0f, em_21a9_fe0f, em_1f502, em_2795,
                          em_1f4b2, em_23ee_fe0f, em_25c0_fe0f, em_2b06_fe0f, em_2196_fe0f, em_2934_fe0f, em_1f504, em_2796,
                          em_1f4b1, em_23e9, em_1f53c, em_2b07_fe0f, em_2195_fe0f, em_2935_fe0f, em_1f503, em_2797, em_2122_fe0f,
                          em_a9_fe0f, em_1f51b, em_27bf, em_1f7e0, em_26ab, em_1f538, em_1f532, em_25fc_fe0f, em_ae_fe0f,
                          em_1f51d, em_2714_fe0f, em_1f7e1, em_26aa, em_1f539, em_25aa_fe0f, em_25fb_fe0f, em_1f441_200d_1f5e8,
                          em_1f51c, em_2611_fe0f, em_1f7e2, em_1f7e4, em_1f536, em_25ab_fe0f, em_1f7e5, em_1f51a, em_3030_fe0f,
                          em_1f518, em_1f535, em_1f53a, em_1f537, em_25fe, em_1f7e7, em_1f519, em_27b0, em_1f534, em_1f7e3,
                          em_1f53b, em_1f533, em_25fd, em_1f7e8, em_1f7e9, em_1f7eb, em_1f514, em_1f4ad, em_2666_fe0f, em_1f551,
                          em_1f556, em_1f55b, em_1f7e6, em_1f508, em_1f515, em_1f5ef_fe0f, em_1f0cf, em_1f552, em_1f557,
                          em_1f55c, em_1f7ea, em_1f507, em_1f4e3, em_2660_fe0f, em_1f3b4, em_1f553, em_1f558, em_1f55d, em_2b1b,
                          em_1f509, em_1f4e2, em_2663_fe0f, em_1f004, em_1f554, em_1f559, em_1f55e, em_2b1c, em_1f50a, em_1f4ac,
                          em_2665_fe0f, em_1f550, em_1f555, em_1f55a, em_1f55f, em_1f560, em_1f565, em_1f561, em_1f566, em_1f562,
                          em_1f567, em_1f563, em_1f564};
    }

    /**
     * Created on the first call and reused after that. Because instance is a public static field,
     * anything that assigns it changes what later calls return.
     */
    public static EmojiCodes getInstance() {
        if (instance == null)
            instance = new EmojiCodes();
        return instance;
    }

    /**
     * Always returns true, so callers that branch on it always take the supported path.
     */
    public static boolean isSupported() {
        return true;
    }

    /*
     Drawable ids of the travel and places emoji
    */
    public static int[] transportCodes() {
        // Each call looks up all 125 names again and allocates a new array, so callers that need
        // the list repeatedly should keep the result. Entries come back in exactly this order, so
        // anything that relies on position depends on it. Names are looked up as strings, so the
        // compiler will not catch a misspelt or renamed drawable.
        int[] codes = {
                AppUtils.getDrawableId("em_1f697"),
                AppUtils.getDrawableId("em_1f3ce_fe0f"),
                AppUtils.getDrawableId("em_1f69a"),
                AppUtils.getDrawableId("em_1f9bc"),
                AppUtils.getDrawableId("em_1f6fa"),
                AppUtils.getDrawableId("em_1f696"),
                AppUtils.getDrawableId("em_1f68b"),
                AppUtils.getDrawableId("em_1f688"),
                AppUtils.getDrawableId("em_1f695"),
                AppUtils.getDrawableId("em_1f693"),
                AppUtils.getDrawableId("em_1f69b"),
                AppUtils.getDrawableId("em_1f6f4"),
                AppUtils.getDrawableId("em_1f6a8"),
                AppUtils.getDrawableId("em_1f6a1"),
                AppUtils.getDrawableId("em_1f69e"),
                AppUtils.getDrawableId("em_1f682"),
                AppUtils.getDrawableId("em_1f699"),
                AppUtils.getDrawableId("em_1f691"),
                AppUtils.getDrawableId("em_1f69c"),
                AppUtils.getDrawableId("em_1f6b2"),
                AppUtils.getDrawableId("em_1f694"),
                AppUtils.getDrawableId("em_1f6a0"),
                AppUtils.getDrawableId("em_1f69d"),
                AppUtils.getDrawableId("em_1f686"),
                AppUtils.getDrawableId("em_1f68c"),
                AppUtils.getDrawableId("em_1f692"),
                AppUtils.getDrawableId("em_1f9af"),
                AppUtils.getDrawableId("em_1f6f5"),
                AppUtils.getDrawableId("em_1f68d"),
                AppUtils.getDrawableId("em_1f69f"),
                AppUtils.getDrawableId("em_1f684"),
                AppUtils.getDrawableId("em_1f687"),
                AppUtils.getDrawableId("em_1f68e"),
                AppUtils.getDrawableId("em_1f690"),
                AppUtils.getDrawableId("em_1f9bd"),
                AppUtils.getDrawableId("em_1f3cd_fe0f"),
                AppUtils.getDrawableId("em_1f698"),
                AppUtils.getDrawableId("em_1f683"),
                AppUtils.getDrawableId("em_1f685"),
                AppUtils.getDrawableId("em_1f68a"),
                AppUtils.getDrawableId("em_1f689"),
                AppUtils.getDrawableId("em_1f4ba"),
                AppUtils.getDrawableId("em_1f6f6"),
                AppUtils.getDrawableId("em_26f4_fe0f"),
                AppUtils.getDrawableId("em_1f6a6"),
                AppUtils.getDrawableId("em_1f5fd"),
                AppUtils.getDrawableId("em_1f3a1"),
                AppUtils.getDrawableId("em_1f3d6_fe0f"),
                AppUtils.getDrawableId("em_2708_fe0f"),
                AppUtils.getDrawableId("em_1f6f0_fe0f"),
                AppUtils.getDrawableId("em_26f5"),
                AppUtils.getDrawableId("em_1f6a2"),
                AppUtils.getDrawableId("em_1f6a5"),
                AppUtils.getDrawableId("em_1f5fc"),
                AppUtils.getDrawableId("em_1f3a2"),
                AppUtils.getDrawableId("em_1f3dd_fe0f"),
                AppUtils.getDrawableId("em_1f6eb"),
                AppUtils.getDrawableId("em_1f680"),
                AppUtils.getDrawableId("em_1f6a4"),
                AppUtils.getDrawableId("em_2693"),
                AppUtils.getDrawableId("em_1f68f"),
                AppUtils.getDrawableId("em_1f3f0"),
                AppUtils.getDrawableId("em_1f3a0"),
                AppUtils.getDrawableId("em_1f3dc_fe0f"),
                AppUtils.getDrawableId("em_1f6ec"),
                AppUtils.getDrawableId("em_1f6f8"),
                AppUtils.getDrawableId("em_1f6e5_fe0f"),
                AppUtils.getDrawableId("em_26fd"),
                AppUtils.getDrawableId("em_1f5fa_fe0f"),
                AppUtils.getDrawableId("em_1f3ef"),
                AppUtils.getDrawableId("em_26f2"),
                AppUtils.getDrawableId("em_1f30b"),
                AppUtils.getDrawableId("em_1f6e9_fe0f"),
                AppUtils.getDrawableId("em_1f681"),
                AppUtils.getDrawableId("em_1f6f3_fe0f"),
                AppUtils.getDrawableId("em_1f6a7"),
                AppUtils.getDrawableId("em_1f5ff"),
                AppUtils.getDrawableId("em_1f3df_fe0f"),
                AppUtils.getDrawableId("em_26f1_fe0f"),
                AppUtils.getDrawableId("em_26f0_fe0f"),
                AppUtils.getDrawableId("em_1f3d4_fe0f"),
                AppUtils.getDrawableId("em_1f3e1"),
                AppUtils.getDrawableId("em_1f3e2"),
                AppUtils.getDrawableId("em_1f3e6"),
                AppUtils.getDrawableId("em_1f492"),
                AppUtils.getDrawableId("em_1f6d5"),
                AppUtils.getDrawableId("em_1f5fe"),
                AppUtils.getDrawableId("em_1f320"),
                AppUtils.getDrawableId("em_1f5fb"),
                AppUtils.getDrawableId("em_1f3d8_fe0f"),
                AppUtils.getDrawableId("em_1f3ec"),
                AppUtils.getDrawableId("em_1f3e8"),
                AppUtils.getDrawableId("em_1f3db_fe0f"),
                AppUtils.getDrawableId("em_1f54b"),
                AppUtils.getDrawableId("em_1f391"),
                AppUtils.getDrawableId("em_1f387"),
                AppUtils.getDrawableId("em_1f3d5_fe0f"),
                AppUtils.getDrawableId("em_1f3da_fe0f"),
                AppUtils.getDrawableId("em_1f3e3"),
                AppUtils.getDrawableId("em_1f3ea"),
                AppUtils.getDrawableId("em_26ea"),
                AppUtils.getDrawableId("em_26e9_fe0f"),
                AppUtils.getDrawableId("em_1f3de_fe0f"),
                AppUtils.getDrawableId("em_1f386"),
                AppUtils.getDrawableId("em_26fa"),
                AppUtils.getDrawableId("em_1f3d7_fe0f"),
                AppUtils.getDrawableId("em_1f3e4"),
                AppUtils.getDrawableId("em_1f3eb"),
                AppUtils.getDrawableId("em_1f54c"),
                AppUtils.getDrawableId("em_1f6e4_fe0f"),
                AppUtils.getDrawableId("em_1f305"),
                AppUtils.getDrawableId("em_1f307"),
                AppUtils.getDrawableId("em_1f3e0"),
                AppUtils.getDrawableId("em_1f3ed"),
                AppUtils.getDrawableId("em_1f3e5"),
                AppUtils.getDrawableId("em_1f3e9"),
                AppUtils.getDrawableId("em_1f54d"),
                AppUtils.getDrawableId("em_1f6e3_fe0f"),
                AppUtils.getDrawableId("em_1f304"),
                AppUtils.getDrawableId("em_1f306"),
                AppUtils.getDrawableId("em_1f3d9_fe0f"),
                AppUtils.getDrawableId("em_1f303"),
                AppUtils.getDrawableId("em_1f30c"),
                AppUtils.getDrawableId("em_1f309"),
                AppUtils.getDrawableId("em_1f301")
        };
        return codes;
    }

    /**
     * Looks up in two steps: from index to name through AppUtils.idToNameMap, then from name to
     * codes through codeCache. Returns null when the index has no name, when codeCache has not
     * been filled, or when the name has no entry. Callers must check for null.
     */
    public static int[] getCodesForIndex(int index) {
        String key = AppUtils.idToNameMap.get(index);
        if (codeCache != null && key != null) {
            // Returns the cached array itself, not a copy, so writing into it changes what every
            // later call for this name sees.
            return codeCache.get(key);
        }
        return null;
    }

    public static int[] getCarrierCodesA() {
        // Builds 20 ids from two naming schemes, emoji_ followed by hex digits and short letter
        // prefixes followed by digits. Both kinds are only drawable names resolved at runtime.
        // nn_3831 and nn_3837 also appear in getCarrierCodesB, and emoji_e327 and emoji_e442 also
        // appear in getCarrierCodesC, so one drawable can be in more than one list.
        int[] codes = {
                AppUtils.getDrawableId("emoji_e00e"),
                AppUtils.getDrawableId("emoji_e01d"),
                AppUtils.getDrawableId("emoji_e30b"),
                AppUtils.getDrawableId("emoji_e31d"),
                AppUtils.getDrawableId("emoji_e41d"),
                AppUtils.getDrawableId("emoji_e045"),
                AppUtils.getDrawableId("emoji_e057"),
                AppUtils.getDrawableId("emoji_e327"),
                AppUtils.getDrawableId("emoji_e411"),
                AppUtils.getDrawableId("emoji_e418"),
                AppUtils.getDrawableId("emoji_e420"),
                AppUtils.getDrawableId("emoji_e421"),
                AppUtils.getDrawableId("emoji_e442"),
                AppUtils.getDrawableId("nk_1335"),
                AppUtils.getDrawableId("nn_2526"),
                AppUtils.getDrawableId("nn_3831"),
                AppUtils.getDrawableId("nn_3837"),
                AppUtils.getDrawableId("nw_1147"),
                AppUtils.getDrawableId("nw_1336"),
                AppUtils.getDrawableId("nw_4116")};
        return codes;
    }

    public static int[] getCarrierCodesB() {
        // Builds 53 ids that mix both naming schemes in a fixed order, returned in that order. No
        // name repeats within this list, though two are shared with getCarrierCodesA.
        int[] codes = {
                AppUtils.getDrawableId("emoji_e115"),
                AppUtils.getDrawableId("emoji_e017"),
                AppUtils.getDrawableId("nn_3832"),
                AppUtils.getDrawableId("emoji_e018"),
                AppUtils.getDrawableId("nn_3825"),
                AppUtils.getDrawableId("nn_3731"),
                AppUtils.getDrawableId("emoji_e03e"),
                AppUtils.getDrawableId("nn_4515"),
                AppUtils.getDrawableId("emoji_e201"),
                AppUtils.getDrawableId("emoji_e13f"),
                AppUtils.getDrawableId("nn_3831"),
                AppUtils.getDrawableId("emoji_e42a"),
                AppUtils.getDrawableId("nn_3827"),
                AppUtils.getDrawableId("emoji_e041"),
                AppUtils.getDrawableId("emoji_e326"),
                AppUtils.getDrawableId("nn_4427"),
                AppUtils.getDrawableId("emoji_e51f"),
                AppUtils.getDrawableId("nn_3837"),
                AppUtils.getDrawableId("nn_3834"),
                AppUtils.getDrawableId("emoji_e42b"),
                AppUtils.getDrawableId("emoji_e131"),
                AppUtils.getDrawableId("nn_3732"),
                AppUtils.getDrawableId("nn_3725"),
                AppUtils.getDrawableId("emoji_e503"),
                AppUtils.getDrawableId("nn_4231"),
                AppUtils.getDrawableId("emoji_e013"),
                AppUtils.getDrawableId("emoji_e122"),
                AppUtils.getDrawableId("emoji_e016"),
                AppUtils.getDrawableId("nn_1723"),
                AppUtils.getDrawableId("emoji_e040"),
                AppUtils.getDrawableId("emoji_e30a"),
                AppUtils.getDrawableId("nn_4514"),
                AppUtils.getDrawableId("emoji_e42d"),
                AppUtils.getDrawableId("emoji_e048"),
                AppUtils.getDrawableId("nn_3913"),
                AppUtils.getDrawableId("emoji_e015"),
                AppUtils.getDrawableId("nn_3833"),
                AppUtils.getDrawableId("emoji_e042"),
                AppUtils.getDrawableId("emoji_e03c"),
                AppUtils.getDrawableId("emoji_e324"),
                AppUtils.getDrawableId("emoji_e502"),
                AppUtils.getDrawableId("nn_3814"),
                AppUtils.getDrawableId("nn_4221"),
                AppUtils.getDrawableId("emoji_e130"),
                AppUtils.getDrawableId("nn_3737"),
                AppUtils.getDrawableId("emoji_e124"),
                AppUtils.getDrawableId("emoji_e42c"),
                AppUtils.getDrawableId("nn_3812"),
                AppUtils.getDrawableId("emoji_e433"),
                AppUtils.getDrawableId("nn_3826"),
                AppUtils.getDrawableId("nn_3811"),
                AppUtils.getDrawableId("nn_4511"),
                AppUtils.getDrawableId("emoji_e12d")
        };
        return codes;
    }

    public static int[] getCarrierCodesC() {
        // Builds 39 ids with no repeated name within the list. Two of them, emoji_e327 and
        // emoji_e442, are shared with getCarrierCodesA. The first entry sits on the same line as
        // the opening brace, so counting entries by lines starts here.
        int[] codes = {AppUtils.getDrawableId("emoji_e314"),
                AppUtils.getDrawableId("nn_3132"),
                AppUtils.getDrawableId("emoji_e312"),
                AppUtils.getDrawableId("nn_1524"),
                AppUtils.getDrawableId("emoji_e442"),
                AppUtils.getDrawableId("emoji_e023"),
                AppUtils.getDrawableId("emoji_e328"),
                AppUtils.getDrawableId("emoji_e32d"),
                AppUtils.getDrawableId("emoji_e112"),
                AppUtils.getDrawableId("emoji_e436"),
                AppUtils.getDrawableId("nn_3134"),
                AppUtils.getDrawableId("nn_3115"),
                AppUtils.getDrawableId("nn_3136"),
                AppUtils.getDrawableId("nn_1826"),
                AppUtils.getDrawableId("emoji_e327"),
                AppUtils.getDrawableId("emoji_e32c"),
                AppUtils.getDrawableId("emoji_e34b"),
                AppUtils.getDrawableId("emoji_e446"),
                AppUtils.getDrawableId("emoji_e310"),
                AppUtils.getDrawableId("emoji_e10e"),
                AppUtils.getDrawableId("nn_4437"),
                AppUtils.getDrawableId("nn_1822"),
                AppUtils.getDrawableId("emoji_e329"),
                AppUtils.getDrawableId("emoji_e32b"),
                AppUtils.getDrawableId("emoji_e445"),
                AppUtils.getDrawableId("emoji_e117"),
                AppUtils.getDrawableId("nn_1523"),
                AppUtils.getDrawableId("emoji_e438"),
                AppUtils.getDrawableId("emoji_e034"),
                AppUtils.getDrawableId("nn_1824"),
                AppUtils.getDrawableId("emoji_e437"),
                AppUtils.getDrawableId("emoji_e32a"),
                AppUtils.getDrawableId("emoji_e033"),
                AppUtils.getDrawableId("emoji_e440"),
                AppUtils.getDrawableId("emoji_e32e"),
                AppUtils.getDrawableId("emoji_e43b"),
                AppUtils.getDrawableId("emoji_e022"),
                AppUtils.getDrawableId("nn_1821"),
                AppUtils.getDrawableId("emoji_e204")
        };
        return codes;
    }
    private Map<String, EmojiLastSelectInfo> lastSelectInfos;
    private List<String> keys;

    // Lazily fills the map from an emoji name to the drawable ids of its five variants.
    public static void initFrameMap() {
        // Builds the map when none is built or it holds another set's table; later calls while it
        // holds this one return at once. The order of the puts below has no effect, since a HashMap
        // keeps no insertion order.
        if (codeCache == null || codeCacheSet != 3) {
                        codeCacheSet = 3;
                        codeCache = new HashMap<>();
                        // Each key is a resource name that also appears in the list built by getEmojiIds4,
                        // spelled exactly the same, including the "emoji_" or "nn_" prefix. Index i of the
                        // value holds the drawable whose name ends in "_0" + (i + 1). For this key, index 0 is
                        // "emoji_u1f476_01" and index 4 is "emoji_u1f476_05". Keep every array at five entries
                        // and in that order, so that position matches variant number.
                        codeCache.put("emoji_e51a", new int[]{AppUtils.getDrawableId("emoji_u1f476_01"),
                                        AppUtils.getDrawableId("emoji_u1f476_02"),
                                        AppUtils.getDrawableId("emoji_u1f476_03"),
                                        AppUtils.getDrawableId("emoji_u1f476_04"),
                                        AppUtils.getDrawableId("emoji_u1f476_05")
                                        });
                        codeCache.put("emoji_e001", new int[]{AppUtils.getDrawableId("emoji_u1f466_01"),
                                        AppUtils.getDrawableId("emoji_u1f466_02"),
                                        AppUtils.getDrawableId("emoji_u1f466_03"),
                                        AppUtils.getDrawableId("emoji_u1f466_04"),
                                        AppUtils.getDrawableId("emoji_u1f466_05")
                                        });
                        codeCache.put("emoji_e002", new int[]{AppUtils.getDrawableId("emoji_u1f467_01"),
                                        AppUtils.getDrawableId("emoji_u1f467_02"),
                                        AppUtils.getDrawableId("emoji_u1f467_03"),
                                        AppUtils.getDrawableId("emoji_u1f467_04"),
                                        AppUtils.getDrawableId("emoji_u1f467_05")

                        });
                        codeCache.put("emoji_e004", new int[]{AppUtils.getDrawableId("emoji_u1f468_01"),
                                        AppUtils.getDrawableId("emoji_u1f468_02"),
                                        AppUtils.getDrawableId("emoji_u1f468_03"),
                                        AppUtils.getDrawableId("emoji_u1f468_04"),
                                        AppUtils.getDrawableId("emoji_u1f468_05")

                        });
                        codeCache.put("emoji_e005", new int[]{AppUtils.getDrawableId("emoji_u1f469_01"),
                                        AppUtils.getDrawableId("emoji_u1f469_02"),
                                        AppUtils.getDrawableId("emoji_u1f469_03"),
                                        AppUtils.getDrawableId("emoji_u1f469_04"),
                                        AppUtils.getDrawableId("emoji_u1f469_05")

                        });
                        codeCache.put("emoji_e515", new int[]{AppUtils.getDrawableId("emoji_u1f471_01"),
                                        AppUtils.getDrawableId("emoji_u1f471_02"),
                                        AppUtils.getDrawableId("emoji_u1f471_03"),
                                        AppUtils.getDrawableId("emoji_u1f471_04"),
                                        AppUtils.getDrawableId("emoji_u1f471_05")

                        });
                        codeCache.put("emoji_e152", new int[]{AppUtils.getDrawableId("emoji_u1f46e_01"),
                                        AppUtils.getDrawableId("emoji_u1f46e_02"),
                                        AppUtils.getDrawableId("emoji_u1f46e_03"),
                                        AppUtils.getDrawableId("emoji_u1f46e_04"),
                                        AppUtils.getDrawableId("emoji_u1f46e_05")

                        });
                        codeCache.put("emoji_e448", new int[]{AppUtils.getDrawableId("emoji_u1f385_01"),
                                        AppUtils.getDrawableId("emoji_u1f385_02"),
                                        AppUtils.getDrawableId("emoji_u1f385_03"),
                                        AppUtils.getDrawableId("emoji_u1f385_04"),
                                        AppUtils.getDrawableId("emoji_u1f385_05")

                        });
                        codeCache.put("emoji_e423", new int[]{AppUtils.getDrawableId("emoji_u1f645_01"),
                                        AppUtils.getDrawableId("emoji_u1f645_02"),
                                        AppUtils.getDrawableId("emoji_u1f645_03"),
                                        AppUtils.getDrawableId("emoji_u1f645_04"),
                                        AppUtils.getDrawableId("emoji_u1f645_05")

                        });
                        codeCache.put("emoji_e516", new int[]{AppUtils.getDrawableId("emoji_u1f472_01"),
                                        AppUtils.getDrawableId("emoji_u1f472_02"),
                                        AppUtils.getDrawableId("emoji_u1f472_03"),
                                        AppUtils.getDrawableId("emoji_u1f472_04"),
                                        AppUtils.getDrawableId("emoji_u1f472_05")

                        });
                        codeCache.put("emoji_e51b", new int[]{AppUtils.getDrawableId("emoji_u1f477_01"),
                                        AppUtils.getDrawableId("emoji_u1f477_02"),
                                        AppUtils.getDrawableId("emoji_u1f477_03"),
                                        AppUtils.getDrawableId("emoji_u1f477_04"),
                                        AppUtils.getDrawableId("emoji_u1f477_05")

                        });
                        codeCache.put("emoji_e424", new int[]{AppUtils.getDrawableId("emoji_u1f64c_01"),
                                        AppUtils.getDrawableId("emoji_u1f64c_02"),
                                        AppUtils.getDrawableId("emoji_u1f64c_03"),
                                        AppUtils.getDrawableId("emoji_u1f64c_04"),
                                        AppUtils.getDrawableId("emoji_u1f64c_05")

                        });

                        codeCache.put("emoji_e517", new int[]{AppUtils.getDrawableId("emoji_u1f473_01"),
                                        AppUtils.getDrawableId("emoji_u1f473_02"),
                                        AppUtils.getDrawableId("emoji_u1f473_03"),
                                        AppUtils.getDrawableId("emoji_u1f473_04"),
                                        AppUtils.getDrawableId("emoji_u1f473_05")

                        });
                        codeCache.put("emoji_e51c", new int[]{AppUtils.getDrawableId("emoji_u1f478_01"),
                                        AppUtils.getDrawableId("emoji_u1f478_02"),
                                        AppUtils.getDrawableId("emoji_u1f478_03"),
                                        AppUtils.getDrawableId("emoji_u1f478_04"),
                                        AppUtils.getDrawableId("emoji_u1f478_05")

                        });
                        // Keys with the "nn_" prefix are matched as plain strings just like the "emoji_" ones.
                        // The prefix does not mark a different kind of entry in this map.
                        codeCache.put("nn_1624", new int[]{AppUtils.getDrawableId("emoji_u1f64b_01"),
                                        AppUtils.getDrawableId("emoji_u1f64b_02"),
                                        AppUtils.getDrawableId("emoji_u1f64b_03"),
                                        AppUtils.getDrawableId("emoji_u1f64b_04"),
                                        AppUtils.getDrawableId("emoji_u1f64b_05")

                        });
                        codeCache.put("emoji_e518", new int[]{AppUtils.getDrawableId("emoji_u1f474_01"),
                                        AppUtils.getDrawableId("emoji_u1f474_02"),
                                        AppUtils.getDrawableId("emoji_u1f474_03"),
                                        AppUtils.getDrawableId("emoji_u1f474_04"),
                                        AppUtils.getDrawableId("emoji_u1f474_05")

                        });
                        codeCache.put("emoji_e51e", new int[]{AppUtils.getDrawableId("emoji_u1f482_01"),
                                        AppUtils.getDrawableId("emoji_u1f482_02"),
                                        AppUtils.getDrawableId("emoji_u1f482_03"),
                                        AppUtils.getDrawableId("emoji_u1f482_04"),
                                        AppUtils.getDrawableId("emoji_u1f482_05")

                        });
                        codeCache.put("emoji_e426", new int[]{AppUtils.getDrawableId("emoji_u1f647_01"),
                                        AppUtils.getDrawableId("emoji_u1f647_02"),
                                        AppUtils.getDrawableId("emoji_u1f647_03"),
                                        AppUtils.getDrawableId("emoji_u1f647_04"),
                                        AppUtils.getDrawableId("emoji_u1f647_05")

                        });
                        codeCache.put("nn_1632", new int[]{AppUtils.getDrawableId("emoji_u1f64e_01"),
                                        AppUtils.getDrawableId("emoji_u1f64e_02"),
                                        AppUtils.getDrawableId("emoji_u1f64e_03"),
                                        AppUtils.getDrawableId("emoji_u1f64e_04"),
                                        AppUtils.getDrawableId("emoji_u1f64e_05")

                        });
                        codeCache.put("emoji_e519", new int[]{AppUtils.getDrawableId("emoji_u1f470_01"),
                                        AppUtils.getDrawableId("emoji_u1f470_02"),
                                        AppUtils.getDrawableId("emoji_u1f470_03"),
                                        AppUtils.getDrawableId("emoji_u1f470_04"),
                                        AppUtils.getDrawableId("emoji_u1f470_05")

                        });
                        codeCache.put("emoji_e04e", new int[]{AppUtils.getDrawableId("emoji_u1f475_01"),
                                        AppUtils.getDrawableId("emoji_u1f475_02"),
                                        AppUtils.getDrawableId("emoji_u1f475_03"),
                                        AppUtils.getDrawableId("emoji_u1f475_04"),
                                        AppUtils.getDrawableId("emoji_u1f475_05")

                        });
                        // This key is itself a resource name, and its variants are that name plus "_01" to
                        // "_05"; the same holds for the key at 291. No other key follows this pattern. For
                        // example "emoji_e001" maps to variants named "emoji_u1f466_0N", so variant names
                        // cannot be derived from keys in general and each entry must list them explicitly.
                        codeCache.put("emoji_u1f47c", new int[]{AppUtils.getDrawableId("emoji_u1f47c_01"),
                                        AppUtils.getDrawableId("emoji_u1f47c_02"),
                                        AppUtils.getDrawableId("emoji_u1f47c_03"),
                                        AppUtils.getDrawableId("emoji_u1f47c_04"),
                                        AppUtils.getDrawableId("emoji_u1f47c_05")

                        });
                        codeCache.put("emoji_e253", new int[]{AppUtils.getDrawableId("emoji_u1f481_01"),
                                        AppUtils.getDrawableId("emoji_u1f481_02"),
                                        AppUtils.getDrawableId("emoji_u1f481_03"),
                                        AppUtils.getDrawableId("emoji_u1f481_04"),
                                        AppUtils.getDrawableId("emoji_u1f481_05")

                        });
                        codeCache.put("nn_16339", new int[]{AppUtils.getDrawableId("emoji_u1f64d_01"),
                                        AppUtils.getDrawableId("emoji_u1f64d_02"),
                                        AppUtils.getDrawableId("emoji_u1f64d_03"),
                                        AppUtils.getDrawableId("emoji_u1f64d_04"),
                                        AppUtils.getDrawableId("emoji_u1f64d_05")

                        });
                        codeCache.put("emoji_e31e", new int[]{AppUtils.getDrawableId("emoji_u1f486_01"),
                                        AppUtils.getDrawableId("emoji_u1f486_02"),
                                        AppUtils.getDrawableId("emoji_u1f486_03"),
                                        AppUtils.getDrawableId("emoji_u1f486_04"),
                                        AppUtils.getDrawableId("emoji_u1f486_05")

                        });
                        codeCache.put("emoji_e41b", new int[]{AppUtils.getDrawableId("emoji_u1f442_01"),
                                        AppUtils.getDrawableId("emoji_u1f442_02"),
                                        AppUtils.getDrawableId("emoji_u1f442_03"),
                                        AppUtils.getDrawableId("emoji_u1f442_04"),
                                        AppUtils.getDrawableId("emoji_u1f442_05")

                        });
                        codeCache.put("emoji_e00f", new int[]{AppUtils.getDrawableId("emoji_u261d_01"),
                                        AppUtils.getDrawableId("emoji_u261d_02"),
                                        AppUtils.getDrawableId("emoji_u261d_03"),
                                        AppUtils.getDrawableId("emoji_u261d_04"),
                                        AppUtils.getDrawableId("emoji_u261d_05")

                        });
                        codeCache.put("emoji_e420", new int[]{AppUtils.getDrawableId("emoji_u1f44c_01"),
                                        AppUtils.getDrawableId("emoji_u1f44c_02"),
                                        AppUtils.getDrawableId("emoji_u1f44c_03"),
                                        AppUtils.getDrawableId("emoji_u1f44c_04"),
                                        AppUtils.getDrawableId("emoji_u1f44c_05")

                        });
                        codeCache.put("emoji_e14c", new int[]{AppUtils.getDrawableId("emoji_u1f4aa_01"),
                                        AppUtils.getDrawableId("emoji_u1f4aa_02"),
                                        AppUtils.getDrawableId("emoji_u1f4aa_03"),
                                        AppUtils.getDrawableId("emoji_u1f4aa_04"),
                                        AppUtils.getDrawableId("emoji_u1f4aa_05")

                        });
                        codeCache.put("emoji_e31f", new int[]{AppUtils.getDrawableId("emoji_u1f487_01"),
                                        AppUtils.getDrawableId("emoji_u1f487_02"),
                                        AppUtils.getDrawableId("emoji_u1f487_03"),
                                        AppUtils.getDrawableId("emoji_u1f487_04"),
                                        AppUtils.getDrawableId("emoji_u1f487_05")

                        });
                        codeCache.put("emoji_e31d", new int[]{AppUtils.getDrawableId("emoji_u1f485_01"),
                                        AppUtils.getDrawableId("emoji_u1f485_02"),
                                        AppUtils.getDrawableId("emoji_u1f485_03"),
                                        AppUtils.getDrawableId("emoji_u1f485_04"),
                                        AppUtils.getDrawableId("emoji_u1f485_05")

                        });
                        codeCache.put("emoji_e22e", new int[]{AppUtils.getDrawableId("emoji_u1f446_01"),
                                        AppUtils.getDrawableId("emoji_u1f446_02"),
                                        AppUtils.getDrawableId("emoji_u1f446_03"),
                                        AppUtils.getDrawableId("emoji_u1f446_04"),
                                        AppUtils.getDrawableId("emoji_u1f446_05")

                        });
                        codeCache.put("emoji_e011", new int[]{AppUtils.getDrawableId("emoji_u270c_01"),
                                        AppUtils.getDrawableId("emoji_u270c_02"),
                                        AppUtils.getDrawableId("emoji_u270c_03"),
                                        AppUtils.getDrawableId("emoji_u270c_04"),
                                        AppUtils.getDrawableId("emoji_u270c_05")

                        });
                        codeCache.put("emoji_e422", new int[]{AppUtils.getDrawableId("emoji_u1f450_01"),
                                        AppUtils.getDrawableId("emoji_u1f450_02"),
                                        AppUtils.getDrawableId("emoji_u1f450_03"),
                                        AppUtils.getDrawableId("emoji_u1f450_04"),
                                        AppUtils.getDrawableId("emoji_u1f450_05")

                        });
                        codeCache.put("emoji_e41a", new int[]{AppUtils.getDrawableId("emoji_u1f443_01"),
                                        AppUtils.getDrawableId("emoji_u1f443_02"),
                                        AppUtils.getDrawableId("emoji_u1f443_03"),
                                        AppUtils.getDrawableId("emoji_u1f443_04"),
                                        AppUtils.getDrawableId("emoji_u1f443_05")

                        });
                        codeCache.put("emoji_e41e", new int[]{AppUtils.getDrawableId("emoji_u1f44b_01"),
                                        AppUtils.getDrawableId("emoji_u1f44b_02"),
                                        AppUtils.getDrawableId("emoji_u1f44b_03"),
                                        AppUtils.getDrawableId("emoji_u1f44b_04"),
                                        AppUtils.getDrawableId("emoji_u1f44b_05")

                        });
                        codeCache.put("emoji_e22f", new int[]{AppUtils.getDrawableId("emoji_u1f447_01"),
                                        AppUtils.getDrawableId("emoji_u1f447_02"),
                                        AppUtils.getDrawableId("emoji_u1f447_03"),
                                        AppUtils.getDrawableId("emoji_u1f447_04"),
                                        AppUtils.getDrawableId("emoji_u1f447_05")

                        });
                        codeCache.put("emoji_e00d", new int[]{AppUtils.getDrawableId("emoji_u1f44a_01"),
                                        AppUtils.getDrawableId("emoji_u1f44a_02"),
                                        AppUtils.getDrawableId("emoji_u1f44a_03"),
                                        AppUtils.getDrawableId("emoji_u1f44a_04"),
                                        AppUtils.getDrawableId("emoji_u1f44a_05")

                        });
                        codeCache.put("emoji_e41d", new int[]{AppUtils.getDrawableId("emoji_u1f64f_01"),
                                        AppUtils.getDrawableId("emoji_u1f64f_02"),
                                        AppUtils.getDrawableId("emoji_u1f64f_03"),
                                        AppUtils.getDrawableId("emoji_u1f64f_04"),
                                        AppUtils.getDrawableId("emoji_u1f64f_05")

                        });
                        codeCache.put("emoji_u1f646", new int[]{AppUtils.getDrawableId("emoji_u1f646_01"),
                                        AppUtils.getDrawableId("emoji_u1f646_02"),
                                        AppUtils.getDrawableId("emoji_u1f646_03"),
                                        AppUtils.getDrawableId("emoji_u1f646_04"),
                                        AppUtils.getDrawableId("emoji_u1f646_05")

                        });
                        codeCache.put("emoji_e00e", new int[]{AppUtils.getDrawableId("emoji_u1f44d_01"),
                                        AppUtils.getDrawableId("emoji_u1f44d_02"),
                                        AppUtils.getDrawableId("emoji_u1f44d_03"),
                                        AppUtils.getDrawableId("emoji_u1f44d_04"),
                                        AppUtils.getDrawableId("emoji_u1f44d_05")

                        });
                        codeCache.put("emoji_e230", new int[]{AppUtils.getDrawableId("emoji_u1f448_01"),
                                        AppUtils.getDrawableId("emoji_u1f448_02"),
                                        AppUtils.getDrawableId("emoji_u1f448_03"),
                                        AppUtils.getDrawableId("emoji_u1f448_04"),
                                        AppUtils.getDrawableId("emoji_u1f448_05")

                        });
                        codeCache.put("emoji_e010", new int[]{AppUtils.getDrawableId("emoji_u270a_01"),
                                        AppUtils.getDrawableId("emoji_u270a_02"),
                                        AppUtils.getDrawableId("emoji_u270a_03"),
                                        AppUtils.getDrawableId("emoji_u270a_04"),
                                        AppUtils.getDrawableId("emoji_u270a_05")

                        });
                        codeCache.put("emoji_e41f", new int[]{AppUtils.getDrawableId("emoji_u1f44f_01"),
                                        AppUtils.getDrawableId("emoji_u1f44f_02"),
                                        AppUtils.getDrawableId("emoji_u1f44f_03"),
                                        AppUtils.getDrawableId("emoji_u1f44f_04"),
                                        AppUtils.getDrawableId("emoji_u1f44f_05")

                        });
                        codeCache.put("emoji_e421", new int[]{AppUtils.getDrawableId("emoji_u1f44e_01"),
                                        AppUtils.getDrawableId("emoji_u1f44e_02"),
                                        AppUtils.getDrawableId("emoji_u1f44e_03"),
                                        AppUtils.getDrawableId("emoji_u1f44e_04"),
                                        AppUtils.getDrawableId("emoji_u1f44e_05")
                        });
                     codeCache.put("emoji_e231", new int[]{AppUtils.getDrawableId("emoji_u1f449_01"),
                                        AppUtils.getDrawableId("emoji_u1f449_02"),
                                        AppUtils.getDrawableId("emoji_u1f449_03"),
                                        AppUtils.getDrawableId("emoji_u1f449_04"),
                                        AppUtils.getDrawableId("emoji_u1f449_04_05")
                        });
                        codeCache.put("emoji_e012", new int[]{AppUtils.getDrawableId("emoji_u270b_01"),
                                        AppUtils.getDrawableId("emoji_u270b_02"),
                                        AppUtils.getDrawableId("emoji_u270b_03"),
                                        AppUtils.getDrawableId("emoji_u270b_04"),
                                        AppUtils.getDrawableId("emoji_u270b_05")
                        });
                        codeCache.put("emoji_e115", new int[]{AppUtils.getDrawableId("emoji_u1f3c3_01"),
                                        AppUtils.getDrawableId("emoji_u1f3c3_02"),
                                        AppUtils.getDrawableId("emoji_u1f3c3_03"),
                                        AppUtils.getDrawableId("emoji_u1f3c3_04"),
                                        AppUtils.getDrawableId("emoji_u1f3c3_05")
                        });
                        codeCache.put("emoji_e017", new int[]{AppUtils.getDrawableId("emoji_u1f3c4_01"),
                                        AppUtils.getDrawableId("emoji_u1f3c4_02"),
                                        AppUtils.getDrawableId("emoji_u1f3c4_03"),
                                        AppUtils.getDrawableId("emoji_u1f3c4_04"),
                                        AppUtils.getDrawableId("emoji_u1f3c4_05")
                        });
                        codeCache.put("nn_3832", new int[]{AppUtils.getDrawableId("emoji_u1f6b4_01"),
                                        AppUtils.getDrawableId("emoji_u1f6b4_02"),
                                        AppUtils.getDrawableId("emoji_u1f6b4_03"),
                                        AppUtils.getDrawableId("emoji_u1f6b4_04"),
                                        AppUtils.getDrawableId("emoji_u1f6b4_05")
                        });
                        codeCache.put("emoji_e201", new int[]{AppUtils.getDrawableId("emoji_u1f6b6_01"),
                                        AppUtils.getDrawableId("emoji_u1f6b6_02"),
                                        AppUtils.getDrawableId("emoji_u1f6b6_03"),
                                        AppUtils.getDrawableId("emoji_u1f6b6_04"),
                                        AppUtils.getDrawableId("emoji_u1f6b6_05")
                        });
                        codeCache.put("emoji_e13f", new int[]{AppUtils.getDrawableId("emoji_u1f6c0_01"),
                                        AppUtils.getDrawableId("emoji_u1f6c0_02"),
                                        AppUtils.getDrawableId("emoji_u1f6c0_03"),
                                        AppUtils.getDrawableId("emoji_u1f6c0_04"),
                                        AppUtils.getDrawableId("emoji_u1f6c0_05")
                        });
                        codeCache.put("nn_3831", new int[]{AppUtils.getDrawableId("emoji_u1f6b5_01"),
                                        AppUtils.getDrawableId("emoji_u1f6b5_02"),
                                        AppUtils.getDrawableId("emoji_u1f6b5_03"),
                                        AppUtils.getDrawableId("emoji_u1f6b5_04"),
                                        AppUtils.getDrawableId("emoji_u1f6b5_05")
                        });
                        codeCache.put("emoji_e51f", new int[]{AppUtils.getDrawableId("emoji_u1f483_01"),
                                        AppUtils.getDrawableId("emoji_u1f483_02"),
                                        AppUtils.getDrawableId("emoji_u1f483_03"),
                                        AppUtils.getDrawableId("emoji_u1f483_04"),
                                        AppUtils.getDrawableId("emoji_u1f483_05")
                        });
                        codeCache.put("nn_3834", new int[]{AppUtils.getDrawableId("emoji_u1f3c7_01"),
                                        AppUtils.getDrawableId("emoji_u1f3c7_02"),
                                        AppUtils.getDrawableId("emoji_u1f3c7_03"),
                                        AppUtils.getDrawableId("emoji_u1f3c7_04"),
                                        AppUtils.getDrawableId("emoji_u1f3c7_05")
                        });
                        codeCache.put("nn_4231", new int[]{AppUtils.getDrawableId("emoji_u1f6a3_01"),
                                        AppUtils.getDrawableId("emoji_u1f6a3_02"),
                                        AppUtils.getDrawableId("emoji_u1f6a3_03"),
                                        AppUtils.getDrawableId("emoji_u1f6a3_04"),
                                        AppUtils.getDrawableId("emoji_u1f6a3_05")
                        });
                        codeCache.put("emoji_e42d", new int[]{AppUtils.getDrawableId("emoji_u1f3ca_01"),
                                        AppUtils.getDrawableId("emoji_u1f3ca_02"),
                                        AppUtils.getDrawableId("emoji_u1f3ca_03"),
                                        AppUtils.getDrawableId("emoji_u1f3ca_04"),
                                        AppUtils.getDrawableId("emoji_u1f3ca_05")
                        });
        }
    }

    /**
     * Returns the drawable ids for a fixed list of resource names, in the order written. It does not
     * read codeCache and does not need initFrameMap to have run. Names that have variant entries in
     * codeCache, such as "emoji_e51a", appear here as single base ids alongside names that have no
     * variants.
     */
    public static int[] getEmojiIds4() {
        // Every call runs all of these lookups again and returns a newly allocated array. A caller may
        // change the returned array without affecting what later calls return. Position in this array
        // is the only order the result carries, so moving, adding or removing a name shifts the index
        // of every entry after it.
        int[] people = new int[] { AppUtils.getDrawableId("nn_1113"), AppUtils.getDrawableId("nn_1217"), AppUtils.getDrawableId("nn_1116"), AppUtils.getDrawableId("emoji_e106"), AppUtils.getDrawableId("emoji_e40e"), AppUtils.getDrawableId("nn_1123"), AppUtils.getDrawableId("emoji_e105"), AppUtils.getDrawableId("emoji_e416"), AppUtils.getDrawableId("emoji_e404"), AppUtils.getDrawableId("nn_1233"), AppUtils.getDrawableId("emoji_e056"), AppUtils.getDrawableId("nn_1236"), AppUtils.getDrawableId("emoji_e108"), AppUtils.getDrawableId("emoji_e418"), AppUtils.getDrawableId("emoji_e409"), AppUtils.getDrawableId("emoji_e413"), AppUtils.getDrawableId("emoji_e412"), AppUtils.getDrawableId("nn_1327"), AppUtils.getDrawableId("emoji_e414"), AppUtils.getDrawableId("emoji_e402"), AppUtils.getDrawableId("emoji_e403"), AppUtils.getDrawableId("nn_1124"), AppUtils.getDrawableId("emoji_e058"), AppUtils.getDrawableId("emoji_e406"), AppUtils.getDrawableId("emoji_e057"), AppUtils.getDrawableId("nn_1316"), AppUtils.getDrawableId("nn_1234"), AppUtils.getDrawableId("nn_1323"), AppUtils.getDrawableId("nn_1324"), AppUtils.getDrawableId("emoji_e417"), AppUtils.getDrawableId("nn_1313"), AppUtils.getDrawableId("nn_1231"), AppUtils.getDrawableId("emoji_e415"), AppUtils.getDrawableId("emoji_e11a"), AppUtils.getDrawableId("emoji_e40a"), AppUtils.getDrawableId("nn_1332"), AppUtils.getDrawableId("emoji_e407"), AppUtils.getDrawableId("nn_1127"), AppUtils.getDrawableId("emoji_e059"), AppUtils.getDrawableId("emoji_e401"), AppUtils.getDrawableId("nn_1314"), AppUtils.getDrawableId("nn_1223"), AppUtils.getDrawableId("emoji_e40f"), AppUtils.getDrawableId("nn_1311"), AppUtils.getDrawableId("nn_1424"), AppUtils.getDrawableId("nn_1433"), AppUtils.getDrawableId("emoji_e51a"), AppUtils.getDrawableId("nn_1612"), AppUtils.getDrawableId("nn_1315"), AppUtils.getDrawableId("nn_1322"), AppUtils.getDrawableId("emoji_e107"), AppUtils.getDrawableId("nn_1326"), AppUtils.getDrawableId("nn_1426"), AppUtils.getDrawableId("nn_1432"), AppUtils.getDrawableId("emoji_e001"), AppUtils.getDrawableId("emojif2_1"), AppUtils.getDrawableId("emoji_e40b"), AppUtils.getDrawableId("emoji_e411"), AppUtils.getDrawableId("emoji_e410"), AppUtils.getDrawableId("emoji_e40c"), AppUtils.getDrawableId("nn_1431"), AppUtils.getDrawableId("emoji_e536"), AppUtils.getDrawableId("emoji_e002"), AppUtils.getDrawableId("emoji_u1f46a"), AppUtils.getDrawableId("nn_1222"), AppUtils.getDrawableId("nn_1321"), AppUtils.getDrawableId("emoji_e40d"), AppUtils.getDrawableId("nn_1425"), AppUtils.getDrawableId("nn_1427"), AppUtils.getDrawableId("nn_1833"), AppUtils.getDrawableId("emoji_e004"), AppUtils.getDrawableId("emojif4_1"), AppUtils.getDrawableId("emoji_e408"), AppUtils.getDrawableId("nn_1325"), AppUtils.getDrawableId("nn_1237"), AppUtils.getDrawableId("nn_1434"), AppUtils.getDrawableId("nn_1435"), AppUtils.getDrawableId("nn_1834"), AppUtils.getDrawableId("emoji_e005"), AppUtils.getDrawableId("emojif5_1"), AppUtils.getDrawableId("emojif1_2"), AppUtils.getDrawableId("emojif1_3"), AppUtils.getDrawableId("emoji_e428"), AppUtils.getDrawableId("emoji_e515"), AppUtils.getDrawableId("emoji_e152"), AppUtils.getDrawableId("emoji_e448"), AppUtils.getDrawableId("nn_1514"), AppUtils.getDrawableId("emoji_e423"), AppUtils.getDrawableId("emojif2_2"), AppUtils.getDrawableId("emojif2_3"), AppUtils.getDrawableId("nn_1613"), AppUtils.getDrawableId("emoji_e516"), AppUtils.getDrawableId("emoji_e51b"), AppUtils.getDrawableId("emoji_e11b"), AppUtils.getDrawableId("emoji_e10c"), AppUtils.getDrawableId("emoji_e424"), AppUtils.getDrawableId("emojif3_2"), AppUtils.getDrawableId("emojif3_3"), AppUtils.getDrawableId("nn_1614"), AppUtils.getDrawableId("emoji_e517"), AppUtils.getDrawableId("emoji_e51c"), AppUtils.getDrawableId("nn_1436"), AppUtils.getDrawableId("emoji_e12b"), AppUtils.getDrawableId("nn_1624"), AppUtils.getDrawableId("emojif4_2"), AppUtils.getDrawableId("emojif4_3"), AppUtils.getDrawableId("emoji_e429"), AppUtils.getDrawableId("emoji_e518"), AppUtils.getDrawableId("emoji_e51e"), AppUtils.getDrawableId("nn_1437"), AppUtils.getDrawableId("emoji_e426"), AppUtils.getDrawableId("nn_1632"), AppUtils.getDrawableId("emojif5_2"), AppUtils.getDrawableId("emojif5_3"), AppUtils.getDrawableId("emoji_e519"), AppUtils.getDrawableId("emoji_e04e"), AppUtils.getDrawableId("emoji_u1f47c"), AppUtils.getDrawableId("emoji_e05a"), AppUtils.getDrawableId("emoji_e253"), AppUtils.getDrawableId("nn_16339"), AppUtils.getDrawableId("emoji_e31e"), AppUtils.getDrawableId("emoji_e111"), AppUtils.getDrawableId("emoji_e41b"), AppUtils.getDrawableId("nn_1536"), AppUtils.getDrawableId("emoji_e00f"), AppUtils.getDrawableId("emoji_e420"), AppUtils.getDrawableId("emoji_e14c"), AppUtils.getDrawableId("emoji_e31f"), AppUtils.getDrawableId("emoji_u1f48f_02"), AppUtils.getDrawableId("emoji_e419"), AppUtils.getDrawableId("emoji_e31d"), AppUtils.getDrawableId("emoji_e22e"), AppUtils.getDrawableId("emoji_e011"), AppUtils.getDrawableId("emoji_e422"), AppUtils.getDrawableId("emoji_e425"), AppUtils.getDrawableId("emoji_u1f48f_03"), AppUtils.getDrawableId("emoji_e41a"), AppUtils.getDrawableId("emoji_e41e"), AppUtils.getDrawableId("emoji_e22f"), AppUtils.getDrawableId("emoji_e00d"), AppUtils.getDrawableId("emoji_e41d"), AppUtils.getDrawableId("emoji_u1f46d"), AppUtils.getDrawableId("emoji_u1f646"), AppUtils.getDrawableId("emoji_e41c"), AppUtils.getDrawableId("emoji_e00e"), AppUtils.getDrawableId("emoji_e230"), AppUtils.getDrawableId("emoji_e010"), AppUtils.getDrawableId("emoji_u1f46c"), AppUtils.getDrawableId("emoji_e41f"), AppUtils.getDrawableId("nn_1827"), AppUtils.getDrawableId("emoji_e421"), AppUtils.getDrawableId("emoji_e231"), AppUtils.getDrawableId("emoji_e012") };

        return people;
    }

    /*
     * Lazily maps each emoji key to the drawable ids of its five variants.
     */
    public static void initFrameSets() {

        // Builds the map when none is built or it holds another set's table. While it holds this
        // one, later calls return at once without resolving any name again.
        if (codeCache == null || codeCacheSet != 4) {
            // The field is assigned before any entry is added. If a getDrawableId call below
            // throws partway through, codeCache stays non-null with only the earlier entries.
            // Later calls for this set then skip the fill and never add the rest.
            codeCacheSet = 4;
            codeCache = new HashMap<String, int[]>();

            // Every entry follows one pattern: a lookup key, then five ids in frame order _01 to
            // _05. For example, codeCache.get("emoji_e00e")[2] is the id of "emoji_u1f44d_03". The
            // ids are stored as getDrawableId returns them, with no check. Keys must be unique,
            // because HashMap.put with an existing key replaces the earlier array.
            codeCache.put("emoji_e00e", new int[]{AppUtils.getDrawableId("emoji_u1f44d_01"),
                    AppUtils.getDrawableId("emoji_u1f44d_02"),
                    AppUtils.getDrawableId("emoji_u1f44d_03"),
                    AppUtils.getDrawableId("emoji_u1f44d_04"),
                    AppUtils.getDrawableId("emoji_u1f44d_05")});
            codeCache.put("emoji_e420", new int[]{AppUtils.getDrawableId("emoji_u1f44c_01"),
                    AppUtils.getDrawableId("emoji_u1f44c_02"),
                    AppUtils.getDrawableId("emoji_u1f44c_03"),
                    AppUtils.getDrawableId("emoji_u1f44c_04"),
                    AppUtils.getDrawableId("emoji_u1f44c_05")});
            codeCache.put("emoji_e00f", new int[]{AppUtils.getDrawableId("emoji_u261d_01"),
                    AppUtils.getDrawableId("emoji_u261d_02"),
                    AppUtils.getDrawableId("emoji_u261d_03"),
                    AppUtils.getDrawableId("emoji_u261d_04"),
                    AppUtils.getDrawableId("emoji_u261d_05")});
            // For "nw_" keys the drawable names reuse the key with a frame suffix, so "nw_1316"
            // resolves "nw_1316_01" through "nw_1316_05". Renaming such a key means renaming its
            // five drawables too.
            codeCache.put("nw_1316", new int[]{AppUtils.getDrawableId("nw_1316_01"),
                    AppUtils.getDrawableId("nw_1316_02"),
                    AppUtils.getDrawableId("nw_1316_03"),
                    AppUtils.getDrawableId("nw_1316_04"),
                    AppUtils.getDrawableId("nw_1316_05")});
            codeCache.put("emoji_e31d", new int[]{AppUtils.getDrawableId("emoji_u1f485_01"),
                    AppUtils.getDrawableId("emoji_u1f485_02"),
                    AppUtils.getDrawableId("emoji_u1f485_03"),
                    AppUtils.getDrawableId("emoji_u1f485_04"),
                    AppUtils.getDrawableId("emoji_u1f485_05")});
            codeCache.put("emoji_e421", new int[]{AppUtils.getDrawableId("emoji_u1f44e_01"),
                    AppUtils.getDrawableId("emoji_u1f44e_02"),
                    AppUtils.getDrawableId("emoji_u1f44e_03"),
                    AppUtils.getDrawableId("emoji_u1f44e_04"),
                    AppUtils.getDrawableId("emoji_u1f44e_05")});
            codeCache.put("emoji_e012", new int[]{AppUtils.getDrawableId("emoji_u270b_01"),
                    AppUtils.getDrawableId("emoji_u270b_02"),
                    AppUtils.getDrawableId("emoji_u270b_03"),
                    AppUtils.getDrawableId("emoji_u270b_04"),
                    AppUtils.getDrawableId("emoji_u270b_05")});
            codeCache.put("emoji_e22e", new int[]{AppUtils.getDrawableId("emoji_u1f446_01"),
                    AppUtils.getDrawableId("emoji_u1f446_02"),
                    AppUtils.getDrawableId("emoji_u1f446_03"),
                    AppUtils.getDrawableId("emoji_u1f446_04"),
                    AppUtils.getDrawableId("emoji_u1f446_05")});
            codeCache.put("nw_1326", new int[]{AppUtils.getDrawableId("nw_1326_01"),
                    AppUtils.getDrawableId("nw_1326_02"),
                    AppUtils.getDrawableId("nw_1326_03"),
                    AppUtils.getDrawableId("nw_1326_04"),
                    AppUtils.getDrawableId("nw_1326_05")});
            // This key has the same name as its drawables' prefix. Other "emoji_" keys look up
            // drawables under a different "emoji_u" name, so a key alone doesn't give the resource
            // name.
            codeCache.put("emoji_u1f646", new int[]{AppUtils.getDrawableId("emoji_u1f646_01"),
                    AppUtils.getDrawableId("emoji_u1f646_02"),
                    AppUtils.getDrawableId("emoji_u1f646_03"),
                    AppUtils.getDrawableId("emoji_u1f646_04"),
                    AppUtils.getDrawableId("emoji_u1f646_05")});
            codeCache.put("emoji_e00d", new int[]{AppUtils.getDrawableId("emoji_u1f44a_01"),
                    AppUtils.getDrawableId("emoji_u1f44a_02"),
                    AppUtils.getDrawableId("emoji_u1f44a_03"),
                    AppUtils.getDrawableId("emoji_u1f44a_04"),
                    AppUtils.getDrawableId("emoji_u1f44a_05")});
            codeCache.put("emoji_e422", new int[]{AppUtils.getDrawableId("emoji_u1f450_01"),
                    AppUtils.getDrawableId("emoji_u1f450_02"),
                    AppUtils.getDrawableId("emoji_u1f450_03"),
                    AppUtils.getDrawableId("emoji_u1f450_04"),
                    AppUtils.getDrawableId("emoji_u1f450_05")});
            codeCache.put("emoji_e22f", new int[]{AppUtils.getDrawableId("emoji_u1f447_01"),
                    AppUtils.getDrawableId("emoji_u1f447_02"),
                    AppUtils.getDrawableId("emoji_u1f447_03"),
                    AppUtils.getDrawableId("emoji_u1f447_04"),
                    AppUtils.getDrawableId("emoji_u1f447_05")});
            codeCache.put("nw_1336", new int[]{AppUtils.getDrawableId("nw_1336_01"),
                    AppUtils.getDrawableId("nw_1336_02"),
                    AppUtils.getDrawableId("nw_1336_03"),
                    AppUtils.getDrawableId("nw_1336_04"),
                    AppUtils.getDrawableId("nw_1336_05")});
            codeCache.put("emoji_e41f", new int[]{AppUtils.getDrawableId("emoji_u1f44f_01"),
                    AppUtils.getDrawableId("emoji_u1f44f_02"),
                    AppUtils.getDrawableId("emoji_u1f44f_03"),
                    AppUtils.getDrawableId("emoji_u1f44f_04"),
                    AppUtils.getDrawableId("emoji_u1f44f_05")});
            codeCache.put("emoji_e010", new int[]{AppUtils.getDrawableId("emoji_u270a_01"),
                    AppUtils.getDrawableId("emoji_u270a_02"),
                    AppUtils.getDrawableId("emoji_u270a_03"),
                    AppUtils.getDrawableId("emoji_u270a_04"),
                    AppUtils.getDrawableId("emoji_u270a_05")});
            codeCache.put("emoji_e14c", new int[]{AppUtils.getDrawableId("emoji_u1f4aa_01"),
                    AppUtils.getDrawableId("emoji_u1f4aa_02"),
                    AppUtils.getDrawableId("emoji_u1f4aa_03"),
                    AppUtils.getDrawableId("emoji_u1f4aa_04"),
                    AppUtils.getDrawableId("emoji_u1f4aa_05")});
            codeCache.put("emoji_e230", new int[]{AppUtils.getDrawableId("emoji_u1f448_01"),
                    AppUtils.getDrawableId("emoji_u1f448_02"),
                    AppUtils.getDrawableId("emoji_u1f448_03"),
                    AppUtils.getDrawableId("emoji_u1f448_04"),
                    AppUtils.getDrawableId("emoji_u1f448_05")});
            codeCache.put("nw_1346", new int[]{AppUtils.getDrawableId("nw_1346_01"),
                    AppUtils.getDrawableId("nw_1346_02"),
                    AppUtils.getDrawableId("nw_1346_03"),
                    AppUtils.getDrawableId("nw_1346_04"),
                    AppUtils.getDrawableId("nw_1346_05")});
            codeCache.put("emoji_e41b", new int[]{AppUtils.getDrawableId("emoji_u1f442_01"),
                    AppUtils.getDrawableId("emoji_u1f442_02"),
                    AppUtils.getDrawableId("emoji_u1f442_03"),
                    AppUtils.getDrawableId("emoji_u1f442_04"),
                    AppUtils.getDrawableId("emoji_u1f442_05")});
            codeCache.put("emoji_e41e", new int[]{AppUtils.getDrawableId("emoji_u1f44b_01"),
                    AppUtils.getDrawableId("emoji_u1f44b_02"),
                    AppUtils.getDrawableId("emoji_u1f44b_03"),
                    AppUtils.getDrawableId("emoji_u1f44b_04"),
                    AppUtils.getDrawableId("emoji_u1f44b_05")});
            codeCache.put("emoji_e011", new int[]{AppUtils.getDrawableId("emoji_u270c_01"),
                    AppUtils.getDrawableId("emoji_u270c_02"),
                    AppUtils.getDrawableId("emoji_u270c_03"),
                    AppUtils.getDrawableId("emoji_u270c_04"),
                    AppUtils.getDrawableId("emoji_u270c_05")});
            codeCache.put("emoji_e41d", new int[]{AppUtils.getDrawableId("emoji_u1f64f_01"),
                    AppUtils.getDrawableId("emoji_u1f64f_02"),
                    AppUtils.getDrawableId("emoji_u1f64f_03"),
                    AppUtils.getDrawableId("emoji_u1f64f_04"),
                    AppUtils.getDrawableId("emoji_u1f64f_05")});
            codeCache.put("emoji_e231", new int[]{AppUtils.getDrawableId("emoji_u1f449_01"),
                    AppUtils.getDrawableId("emoji_u1f449_02"),
                    AppUtils.getDrawableId("emoji_u1f449_03"),
                    AppUtils.getDrawableId("emoji_u1f449_04"),
                    AppUtils.getDrawableId("emoji_u1f449_04_05")});
            codeCache.put("nw_1356", new int[]{AppUtils.getDrawableId("nw_1356_01"),
                    AppUtils.getDrawableId("nw_1356_02"),
                    AppUtils.getDrawableId("nw_1356_03"),
                    AppUtils.getDrawableId("nw_1356_04"),
                    AppUtils.getDrawableId("nw_1356_05")});
            codeCache.put("emoji_e41a", new int[]{AppUtils.getDrawableId("emoji_u1f443_01"),
                    AppUtils.getDrawableId("emoji_u1f443_02"),
                    AppUtils.getDrawableId("emoji_u1f443_03"),
                    AppUtils.getDrawableId("emoji_u1f443_04"),
                    AppUtils.getDrawableId("emoji_u1f443_05")});

            codeCache.put("emoji_e51a", new int[]{AppUtils.getDrawableId("emoji_u1f476_01"),
                    AppUtils.getDrawableId("emoji_u1f476_02"),
                    AppUtils.getDrawableId("emoji_u1f476_03"),
                    AppUtils.getDrawableId("emoji_u1f476_04"),
                    AppUtils.getDrawableId("emoji_u1f476_05")});
            codeCache.put("emoji_e515", new int[]{AppUtils.getDrawableId("emoji_u1f471_01"),
                    AppUtils.getDrawableId("emoji_u1f471_02"),
                    AppUtils.getDrawableId("emoji_u1f471_03"),
                    AppUtils.getDrawableId("emoji_u1f471_04"),
                    AppUtils.getDrawableId("emoji_u1f471_05")});
            codeCache.put("emoji_e152", new int[]{AppUtils.getDrawableId("emoji_u1f46e_01"),
                    AppUtils.getDrawableId("emoji_u1f46e_02"),
                    AppUtils.getDrawableId("emoji_u1f46e_03"),
                    AppUtils.getDrawableId("emoji_u1f46e_04"),
                    AppUtils.getDrawableId("emoji_u1f46e_05")});
            codeCache.put("emoji_e04e", new int[]{AppUtils.getDrawableId("emoji_u1f47c_01"),
                    AppUtils.getDrawableId("emoji_u1f47c_02"),
                    AppUtils.getDrawableId("emoji_u1f47c_03"),
                    AppUtils.getDrawableId("emoji_u1f47c_04"),
                    AppUtils.getDrawableId("emoji_u1f47c_05")});
            codeCache.put("emoji_e51f", new int[]{AppUtils.getDrawableId("emoji_u1f483_01"),
                    AppUtils.getDrawableId("emoji_u1f483_02"),
                    AppUtils.getDrawableId("emoji_u1f483_03"),
                    AppUtils.getDrawableId("emoji_u1f483_04"),
                    AppUtils.getDrawableId("emoji_u1f483_05")});
            codeCache.put("emoji_e426", new int[]{AppUtils.getDrawableId("emoji_u1f647_01"),
                    AppUtils.getDrawableId("emoji_u1f647_02"),
                    AppUtils.getDrawableId("emoji_u1f647_03"),
                    AppUtils.getDrawableId("emoji_u1f647_04"),
                    AppUtils.getDrawableId("emoji_u1f647_05")});
            // An "nn_" key whose frames come from "emoji_u" drawables: "nn_1632" resolves
            // "emoji_u1f64e_01" through "_05". Callers look up by the key; the resource name
            // appears only here.
            codeCache.put("nn_1632", new int[]{AppUtils.getDrawableId("emoji_u1f64e_01"),
                    AppUtils.getDrawableId("emoji_u1f64e_02"),
                    AppUtils.getDrawableId("emoji_u1f64e_03"),
                    AppUtils.getDrawableId("emoji_u1f64e_04"),
                    AppUtils.getDrawableId("emoji_u1f64e_05")});
            codeCache.put("emoji_e001", new int[]{AppUtils.getDrawableId("emoji_u1f466_01"),
                    AppUtils.getDrawableId("emoji_u1f466_02"),
                    AppUtils.getDrawableId("emoji_u1f466_03"),
                    AppUtils.getDrawableId("emoji_u1f466_04"),
                    AppUtils.getDrawableId("emoji_u1f466_05")});
            codeCache.put("emoji_e518", new int[]{AppUtils.getDrawableId("emoji_u1f474_01"),
                    AppUtils.getDrawableId("emoji_u1f474_02"),
                    AppUtils.getDrawableId("emoji_u1f474_03"),
                    AppUtils.getDrawableId("emoji_u1f474_04"),
                    AppUtils.getDrawableId("emoji_u1f474_05")});

            codeCache.put("emoji_e51b", new int[]{AppUtils.getDrawableId("emoji_u1f477_01"),
                    AppUtils.getDrawableId("emoji_u1f477_02"),
                    AppUtils.getDrawableId("emoji_u1f477_03"),
                    AppUtils.getDrawableId("emoji_u1f477_04"),
                    AppUtils.getDrawableId("emoji_u1f477_05")});
            codeCache.put("emoji_e51c", new int[]{AppUtils.getDrawableId("emoji_u1f478_01"),
                    AppUtils.getDrawableId("emoji_u1f478_02"),
                    AppUtils.getDrawableId("emoji_u1f478_03"),
                    AppUtils.getDrawableId("emoji_u1f478_04"),
                    AppUtils.getDrawableId("emoji_u1f478_05")});
            codeCache.put("emoji_e253", new int[]{AppUtils.getDrawableId("emoji_u1f481_01"),
                    AppUtils.getDrawableId("emoji_u1f481_02"),
                    AppUtils.getDrawableId("emoji_u1f481_03"),
                    AppUtils.getDrawableId("emoji_u1f481_04"),
                    AppUtils.getDrawableId("emoji_u1f481_05")});
            codeCache.put("nn_16339", new int[]{AppUtils.getDrawableId("emoji_u1f64d_01"),
                    AppUtils.getDrawableId("emoji_u1f64d_02"),
                    AppUtils.getDrawableId("emoji_u1f64d_03"),
                    AppUtils.getDrawableId("emoji_u1f64d_04"),
                    AppUtils.getDrawableId("emoji_u1f64d_05")});
            codeCache.put("emoji_e002", new int[]{AppUtils.getDrawableId("emoji_u1f467_01"),
                    AppUtils.getDrawableId("emoji_u1f467_02"),
                    AppUtils.getDrawableId("emoji_u1f467_03"),
                    AppUtils.getDrawableId("emoji_u1f467_04"),
                    AppUtils.getDrawableId("emoji_u1f467_05")});
            codeCache.put("emoji_e519", new int[]{AppUtils.getDrawableId("emoji_u1f475_01"),
                    AppUtils.getDrawableId("emoji_u1f475_02"),
                    AppUtils.getDrawableId("emoji_u1f475_03"),
                    AppUtils.getDrawableId("emoji_u1f475_04"),
                    AppUtils.getDrawableId("emoji_u1f475_05")});

            codeCache.put("emoji_e51e", new int[]{AppUtils.getDrawableId("emoji_u1f482_01"),
                    AppUtils.getDrawableId("emoji_u1f482_02"),
                    AppUtils.getDrawableId("emoji_u1f482_03"),
                    AppUtils.getDrawableId("emoji_u1f482_04"),
                    AppUtils.getDrawableId("emoji_u1f482_05")});
            codeCache.put("emoji_u1f47c", new int[]{AppUtils.getDrawableId("emoji_u1f470_01"),
                    AppUtils.getDrawableId("emoji_u1f470_02"),
                    AppUtils.getDrawableId("emoji_u1f470_03"),
                    AppUtils.getDrawableId("emoji_u1f470_04"),
                    AppUtils.getDrawableId("emoji_u1f470_05")});
            codeCache.put("emoji_e423", new int[]{AppUtils.getDrawableId("emoji_u1f645_01"),
                    AppUtils.getDrawableId("emoji_u1f645_02"),
                    AppUtils.getDrawableId("emoji_u1f645_03"),
                    AppUtils.getDrawableId("emoji_u1f645_04"),
                    AppUtils.getDrawableId("emoji_u1f645_05")});
            codeCache.put("emoji_e423", new int[]{AppUtils.getDrawableId("emoji_u1f645_01"),
                    AppUtils.getDrawableId("emoji_u1f645_02"),
                    AppUtils.getDrawableId("emoji_u1f645_03"),
                    AppUtils.getDrawableId("emoji_u1f645_04"),
                    AppUtils.getDrawableId("emoji_u1f645_05")});
            codeCache.put("emoji_e31f", new int[]{AppUtils.getDrawableId("emoji_u1f487_01"),
                    AppUtils.getDrawableId("emoji_u1f487_02"),
                    AppUtils.getDrawableId("emoji_u1f487_03"),
                    AppUtils.getDrawableId("emoji_u1f487_04"),
                    AppUtils.getDrawableId("emoji_u1f487_05")});
            codeCache.put("emoji_e004", new int[]{AppUtils.getDrawableId("emoji_u1f468_01"),
                    AppUtils.getDrawableId("emoji_u1f468_02"),
                    AppUtils.getDrawableId("emoji_u1f468_03"),
                    AppUtils.getDrawableId("emoji_u1f468_04"),
                    AppUtils.getDrawableId("emoji_u1f468_05")});
            codeCache.put("emoji_e516", new int[]{AppUtils.getDrawableId("emoji_u1f472_01"),
                    AppUtils.getDrawableId("emoji_u1f472_02"),
                    AppUtils.getDrawableId("emoji_u1f472_03"),
                    AppUtils.getDrawableId("emoji_u1f472_04"),
                    AppUtils.getDrawableId("emoji_u1f472_05")});
            codeCache.put("emoji_e201", new int[]{AppUtils.getDrawableId("emoji_u1f6b6_01"),
                    AppUtils.getDrawableId("emoji_u1f6b6_02"),
                    AppUtils.getDrawableId("emoji_u1f6b6_03"),
                    AppUtils.getDrawableId("emoji_u1f6b6_04"),
                    AppUtils.getDrawableId("emoji_u1f6b6_05")});
            codeCache.put("emoji_e424", new int[]{AppUtils.getDrawableId("emoji_u1f64c_01"),
                    AppUtils.getDrawableId("emoji_u1f64c_02"),
                    AppUtils.getDrawableId("emoji_u1f64c_03"),
                    AppUtils.getDrawableId("emoji_u1f64c_04"),
                    AppUtils.getDrawableId("emoji_u1f64c_05")});
            codeCache.put("emoji_e31e", new int[]{AppUtils.getDrawableId("emoji_u1f486_01"),
                    AppUtils.getDrawableId("emoji_u1f486_02"),
                    AppUtils.getDrawableId("emoji_u1f486_03"),
                    AppUtils.getDrawableId("emoji_u1f486_04"),
                    AppUtils.getDrawableId("emoji_u1f486_05")});
            codeCache.put("emoji_e005", new int[]{AppUtils.getDrawableId("emoji_u1f469_01"),
                    AppUtils.getDrawableId("emoji_u1f469_02"),
                    AppUtils.getDrawableId("emoji_u1f469_03"),
                    AppUtils.getDrawableId("emoji_u1f469_04"),
                    AppUtils.getDrawableId("emoji_u1f469_05")});
            codeCache.put("emoji_e517", new int[]{AppUtils.getDrawableId("emoji_u1f473_01"),
                    AppUtils.getDrawableId("emoji_u1f473_02"),
                    AppUtils.getDrawableId("emoji_u1f473_03"),
                    AppUtils.getDrawableId("emoji_u1f473_04"),
                    AppUtils.getDrawableId("emoji_u1f473_05")});
            codeCache.put("emoji_e448", new int[]{AppUtils.getDrawableId("emoji_u1f385_01"),
                    AppUtils.getDrawableId("emoji_u1f385_02"),
                    AppUtils.getDrawableId("emoji_u1f385_03"),
                    AppUtils.getDrawableId("emoji_u1f385_04"),
                    AppUtils.getDrawableId("emoji_u1f385_05")});
            codeCache.put("emoji_e115", new int[]{AppUtils.getDrawableId("emoji_u1f3c3_01"),
                    AppUtils.getDrawableId("emoji_u1f3c3_02"),
                    AppUtils.getDrawableId("emoji_u1f3c3_03"),
                    AppUtils.getDrawableId("emoji_u1f3c3_04"),
                    AppUtils.getDrawableId("emoji_u1f3c3_05")});
            codeCache.put("nn_1624", new int[]{AppUtils.getDrawableId("emoji_u1f64b_01"),
                    AppUtils.getDrawableId("emoji_u1f64b_02"),
                    AppUtils.getDrawableId("emoji_u1f64b_03"),
                    AppUtils.getDrawableId("emoji_u1f64b_04"),
                    AppUtils.getDrawableId("emoji_u1f64b_05")});

            // From here, "nw_" keys whose frames share the key's own name alternate with "nn_" and
            // "emoji_" keys whose frames use "emoji_u" names. Each entry still holds exactly five
            // ids in frame order.
            codeCache.put("nw_4116", new int[]{AppUtils.getDrawableId("nw_4116_01"),
                    AppUtils.getDrawableId("nw_4116_02"),
                    AppUtils.getDrawableId("nw_4116_03"),
                    AppUtils.getDrawableId("nw_4116_04"),
                    AppUtils.getDrawableId("nw_4116_05")});
            codeCache.put("nn_4231", new int[]{AppUtils.getDrawableId("emoji_u1f6a3_01"),
                    AppUtils.getDrawableId("emoji_u1f6a3_02"),
                    AppUtils.getDrawableId("emoji_u1f6a3_03"),
                    AppUtils.getDrawableId("emoji_u1f6a3_04"),
                    AppUtils.getDrawableId("emoji_u1f6a3_05")});
            codeCache.put("nw_4126", new int[]{AppUtils.getDrawableId("nw_4126_01"),
                    AppUtils.getDrawableId("nw_4126_02"),
                    AppUtils.getDrawableId("nw_4126_03"),
                    AppUtils.getDrawableId("nw_4126_04"),
                    AppUtils.getDrawableId("nw_4126_05")});
            codeCache.put("emoji_e42d", new int[]{AppUtils.getDrawableId("emoji_u1f3ca_01"),
                    AppUtils.getDrawableId("emoji_u1f3ca_02"),
                    AppUtils.getDrawableId("emoji_u1f3ca_03"),
                    AppUtils.getDrawableId("emoji_u1f3ca_04"),
                    AppUtils.getDrawableId("emoji_u1f3ca_05")});
            codeCache.put("nn_3832", new int[]{AppUtils.getDrawableId("emoji_u1f6b4_01"),
                    AppUtils.getDrawableId("emoji_u1f6b4_02"),
                    AppUtils.getDrawableId("emoji_u1f6b4_03"),
                    AppUtils.getDrawableId("emoji_u1f6b4_04"),
                    AppUtils.getDrawableId("emoji_u1f6b4_05")});
            codeCache.put("emoji_e017", new int[]{AppUtils.getDrawableId("emoji_u1f3c4_01"),
                    AppUtils.getDrawableId("emoji_u1f3c4_02"),
                    AppUtils.getDrawableId("emoji_u1f3c4_03"),
                    AppUtils.getDrawableId("emoji_u1f3c4_04"),
                    AppUtils.getDrawableId("emoji_u1f3c4_05")});
            codeCache.put("nn_3831", new int[]{AppUtils.getDrawableId("emoji_u1f6b5_01"),
                    AppUtils.getDrawableId("emoji_u1f6b5_02"),
                    AppUtils.getDrawableId("emoji_u1f6b5_03"),
                    AppUtils.getDrawableId("emoji_u1f6b5_04"),
                    AppUtils.getDrawableId("emoji_u1f6b5_05")});
            codeCache.put("emoji_e13f", new int[]{AppUtils.getDrawableId("emoji_u1f6c0_01"),
                    AppUtils.getDrawableId("emoji_u1f6c0_02"),
                    AppUtils.getDrawableId("emoji_u1f6c0_03"),
                    AppUtils.getDrawableId("emoji_u1f6c0_04"),
                    AppUtils.getDrawableId("emoji_u1f6c0_05")});
            codeCache.put("nn_3834", new int[]{AppUtils.getDrawableId("emoji_u1f3c7_01"),
                    AppUtils.getDrawableId("emoji_u1f3c7_02"),
                    AppUtils.getDrawableId("emoji_u1f3c7_03"),
                    AppUtils.getDrawableId("emoji_u1f3c7_04"),
                    AppUtils.getDrawableId("emoji_u1f3c7_05")});
        }
    }

    /*
     * Drawable ids of a fixed list of emojis.
     */
    public static int[] getEmojiIds5() {
        // A new array is built and every name resolved again on each call. Callers may change the
        // result without affecting other callers, but each call makes 58 getDrawableId lookups.
        // Position in the array is the only link between an id and its name: index 0 is
        // "emoji_e349" and index 57 is "nn_3924". Reordering or inserting names shifts every later
        // index. This method does not depend on initFrameSets and can run before it.
        return new int[]{AppUtils.getDrawableId("emoji_e349"),
                AppUtils.getDrawableId("nn_3b26"),
                AppUtils.getDrawableId("nn_3b32"),
                AppUtils.getDrawableId("nn_3b21"),
                AppUtils.getDrawableId("nn_3933"),
                AppUtils.getDrawableId("emoji_e340"),
                AppUtils.getDrawableId("emoji_e343"),
                AppUtils.getDrawableId("emoji_e43f"),
                AppUtils.getDrawableId("emoji_e34a"),
                AppUtils.getDrawableId("emoji_e348"),
                AppUtils.getDrawableId("emoji_e345"),
                AppUtils.getDrawableId("emoji_e347"),
                AppUtils.getDrawableId("emoji_e33d"),
                AppUtils.getDrawableId("emoji_e33f"),
                AppUtils.getDrawableId("emoji_e344"),
                AppUtils.getDrawableId("nn_3a32"),
                AppUtils.getDrawableId("nn_3b36"),
                AppUtils.getDrawableId("emoji_e346"),
                AppUtils.getDrawableId("nn_3b15"),
                AppUtils.getDrawableId("emoji_e120"),
                AppUtils.getDrawableId("emoji_e342"),
                AppUtils.getDrawableId("emoji_e339"),
                AppUtils.getDrawableId("nn_3937"),
                AppUtils.getDrawableId("nn_3a26"),
                AppUtils.getDrawableId("nn_3b33"),
                AppUtils.getDrawableId("nn_3b17"),
                AppUtils.getDrawableId("nn_3b31"),
                AppUtils.getDrawableId("nn_3927"),
                AppUtils.getDrawableId("emoji_e33e"),
                AppUtils.getDrawableId("emoji_e33b"),
                AppUtils.getDrawableId("nn_3a13"),
                AppUtils.getDrawableId("nn_3a36"),
                AppUtils.getDrawableId("nn_3b22"),
                AppUtils.getDrawableId("nn_3b27"),
                AppUtils.getDrawableId("nn_3b25"),
                AppUtils.getDrawableId("nn_3934"),
                AppUtils.getDrawableId("emoji_e341"),
                AppUtils.getDrawableId("emoji_e33c"),
                AppUtils.getDrawableId("emoji_e33a"),
                AppUtils.getDrawableId("nn_3a37"),
                AppUtils.getDrawableId("nn_3b11"),
                AppUtils.getDrawableId("emoji_e34c"),
                AppUtils.getDrawableId("emoji_e045"),
                AppUtils.getDrawableId("emoji_e047"),
                AppUtils.getDrawableId("nn_3b12"),
                AppUtils.getDrawableId("emoji_e34d"),
                AppUtils.getDrawableId("emoji_e30b"),
                AppUtils.getDrawableId("emoji_e30c"),
                AppUtils.getDrawableId("nn_3a27"),
                AppUtils.getDrawableId("nn_3a24"),
                AppUtils.getDrawableId("nn_3925"),
                AppUtils.getDrawableId("nn_3917"),
                AppUtils.getDrawableId("nn_3b13"),
                AppUtils.getDrawableId("emoji_e043"),
                AppUtils.getDrawableId("emoji_e044"),
                AppUtils.getDrawableId("emoji_e046"),
                AppUtils.getDrawableId("emoji_e338"),
                AppUtils.getDrawableId("nn_3924")};
    }
    /**
     * Builds codeCache on first use for this set. Each getDrawableId call turns a name into an id
     * at this point, so names are looked up once and every later reader gets the stored ints.
     * Calls while the map holds this set's table return without doing any work.
     */
    public  static void initEmojiMap2() {
    	// This check is what makes the fill run only once per switch to this set. If codeCache
    	// were set back to null, the next call would rebuild every entry.
    	if(codeCache==null || codeCacheSet!=5){
       codeCacheSet = 5;
       // HashMap keeps no insertion order, so the order of the put calls below has no effect on
       // iteration order; only the key set and the arrays matter. When the same key is put more
       // than once, the later array replaces the earlier one.
       codeCache = new HashMap<String, int[]>();
        
         
        // Every array in this map is built the same way: five drawable names that share one base
        // name, with suffixes _01 to _05 in order. Index i holds the frame with suffix _0(i+1), so
        // index 0 is "_01" and index 4 is "_05", and every array has exactly five entries. The key
        // does not have to match the drawable base name: "emoji_e00e" here points at frames named
        // "emoji_u1f44d_01" through "emoji_u1f44d_05".
        codeCache.put("emoji_e00e", new int[] {AppUtils.getDrawableId("emoji_u1f44d_01"), AppUtils.getDrawableId("emoji_u1f44d_02"), AppUtils.getDrawableId("emoji_u1f44d_03"),
		AppUtils.getDrawableId("emoji_u1f44d_04"),AppUtils.getDrawableId("emoji_u1f44d_05")});
		codeCache.put("emoji_e420",new int[] {AppUtils.getDrawableId("emoji_u1f44c_01"), AppUtils.getDrawableId("emoji_u1f44c_02"), AppUtils.getDrawableId("emoji_u1f44c_03"),
		AppUtils.getDrawableId("emoji_u1f44c_04"),AppUtils.getDrawableId("emoji_u1f44c_05")});
		codeCache.put("emoji_e00f",new int[] {AppUtils.getDrawableId("emoji_u261d_01"), AppUtils.getDrawableId("emoji_u261d_02"), AppUtils.getDrawableId("emoji_u261d_03"),
		AppUtils.getDrawableId("emoji_u261d_04"),AppUtils.getDrawableId("emoji_u261d_05")});
		// Keys starting with "nw_" use the key itself as the drawable base name, so "nw_1316"
		// resolves "nw_1316_01" to "nw_1316_05".
		codeCache.put("nw_1316",new int[] {AppUtils.getDrawableId("nw_1316_01"), AppUtils.getDrawableId("nw_1316_02"), AppUtils.getDrawableId("nw_1316_03"),
		AppUtils.getDrawableId("nw_1316_04"),AppUtils.getDrawableId("nw_1316_05")});
		codeCache.put("emoji_e31d",new int[] {AppUtils.getDrawableId("emoji_u1f485_01"), AppUtils.getDrawableId("emoji_u1f485_02"), AppUtils.getDrawableId("emoji_u1f485_03"),
		AppUtils.getDrawableId("emoji_u1f485_04"),AppUtils.getDrawableId("emoji_u1f485_05")});
		codeCache.put("emoji_e421",new int[] {AppUtils.getDrawableId("emoji_u1f44e_01"), AppUtils.getDrawableId("emoji_u1f44e_02"), AppUtils.getDrawableId("emoji_u1f44e_03"),
		AppUtils.getDrawableId("emoji_u1f44e_04"),AppUtils.getDrawableId("emoji_u1f44e_05")});
		codeCache.put("emoji_e012",new int[] {AppUtils.getDrawableId("emoji_u270b_01"), AppUtils.getDrawableId("emoji_u270b_02"), AppUtils.getDrawableId("emoji_u270b_03"),
		AppUtils.getDrawableId("emoji_u270b_04"),AppUtils.getDrawableId("emoji_u270b_05")});
		codeCache.put("emoji_e22e",new int[] {AppUtils.getDrawableId("emoji_u1f446_01"), AppUtils.getDrawableId("emoji_u1f446_02"), AppUtils.getDrawableId("emoji_u1f446_03"),
		AppUtils.getDrawableId("emoji_u1f446_04"),AppUtils.getDrawableId("emoji_u1f446_05")});
		codeCache.put("nw_1326",new int[] {AppUtils.getDrawableId("nw_1326_01"), AppUtils.getDrawableId("nw_1326_02"), AppUtils.getDrawableId("nw_1326_03"),
		AppUtils.getDrawableId("nw_1326_04"),AppUtils.getDrawableId("nw_1326_05")});
		// Some "emoji_u" keys also reuse the key as the base name: "emoji_u1f646" gives
		// "emoji_u1f646_01" to "emoji_u1f646_05".
		codeCache.put("emoji_u1f646",new int[] {AppUtils.getDrawableId("emoji_u1f646_01"), AppUtils.getDrawableId("emoji_u1f646_02"), AppUtils.getDrawableId("emoji_u1f646_03"),
		AppUtils.getDrawableId("emoji_u1f646_04"),AppUtils.getDrawableId("emoji_u1f646_05")});
		codeCache.put("emoji_e00d",new int[] {AppUtils.getDrawableId("emoji_u1f44a_01"), AppUtils.getDrawableId("emoji_u1f44a_02"), AppUtils.getDrawableId("emoji_u1f44a_03"),
		AppUtils.getDrawableId("emoji_u1f44a_04"),AppUtils.getDrawableId("emoji_u1f44a_05")});
		codeCache.put("emoji_e422",new int[] {AppUtils.getDrawableId("emoji_u1f450_01"), AppUtils.getDrawableId("emoji_u1f450_02"), AppUtils.getDrawableId("emoji_u1f450_03"),
		AppUtils.getDrawableId("emoji_u1f450_04"),AppUtils.getDrawableId("emoji_u1f450_05")});
		codeCache.put("emoji_e22f",new int[] {AppUtils.getDrawableId("emoji_u1f447_01"), AppUtils.getDrawableId("emoji_u1f447_02"), AppUtils.getDrawableId("emoji_u1f447_03"),
		AppUtils.getDrawableId("emoji_u1f447_04"),AppUtils.getDrawableId("emoji_u1f447_05")});
		codeCache.put("nw_1336",new int[] {AppUtils.getDrawableId("nw_1336_01"), AppUtils.getDrawableId("nw_1336_02"), AppUtils.getDrawableId("nw_1336_03"),
		AppUtils.getDrawableId("nw_1336_04"),AppUtils.getDrawableId("nw_1336_05")});
		codeCache.put("emoji_e41f",new int[] {AppUtils.getDrawableId("emoji_u1f44f_01"), AppUtils.getDrawableId("emoji_u1f44f_02"), AppUtils.getDrawableId("emoji_u1f44f_03"),
		AppUtils.getDrawableId("emoji_u1f44f_04"),AppUtils.getDrawableId("emoji_u1f44f_05")});
		codeCache.put("emoji_e010",new int[] {AppUtils.getDrawableId("emoji_u270a_01"), AppUtils.getDrawableId("emoji_u270a_02"), AppUtils.getDrawableId("emoji_u270a_03"),
		AppUtils.getDrawableId("emoji_u270a_04"),AppUtils.getDrawableId("emoji_u270a_05")});
		codeCache.put("emoji_e14c",new int[] {AppUtils.getDrawableId("emoji_u1f4aa_01"), AppUtils.getDrawableId("emoji_u1f4aa_02"), AppUtils.getDrawableId("emoji_u1f4aa_03"),
		AppUtils.getDrawableId("emoji_u1f4aa_04"),AppUtils.getDrawableId("emoji_u1f4aa_05")});
		codeCache.put("emoji_e230",new int[] {AppUtils.getDrawableId("emoji_u1f448_01"), AppUtils.getDrawableId("emoji_u1f448_02"), AppUtils.getDrawableId("emoji_u1f448_03"),
		AppUtils.getDrawableId("emoji_u1f448_04"),AppUtils.getDrawableId("emoji_u1f448_05")});
		codeCache.put("nw_1346",new int[] {AppUtils.getDrawableId("nw_1346_01"), AppUtils.getDrawableId("nw_1346_02"), AppUtils.getDrawableId("nw_1346_03"),
		AppUtils.getDrawableId("nw_1346_04"),AppUtils.getDrawableId("nw_1346_05")});
		codeCache.put("emoji_e41b",new int[] {AppUtils.getDrawableId("emoji_u1f442_01"), AppUtils.getDrawableId("emoji_u1f442_02"), AppUtils.getDrawableId("emoji_u1f442_03"),
		AppUtils.getDrawableId("emoji_u1f442_04"),AppUtils.getDrawableId("emoji_u1f442_05")});
		codeCache.put("emoji_e41e",new int[] {AppUtils.getDrawableId("emoji_u1f44b_01"), AppUtils.getDrawableId("emoji_u1f44b_02"), AppUtils.getDrawableId("emoji_u1f44b_03"),
		AppUtils.getDrawableId("emoji_u1f44b_04"),AppUtils.getDrawableId("emoji_u1f44b_05")});
		codeCache.put("emoji_e011",new int[] {AppUtils.getDrawableId("emoji_u270c_01"), AppUtils.getDrawableId("emoji_u270c_02"), AppUtils.getDrawableId("emoji_u270c_03"),
		AppUtils.getDrawableId("emoji_u270c_04"),AppUtils.getDrawableId("emoji_u270c_05")});
		codeCache.put("emoji_e41d",new int[] {AppUtils.getDrawableId("emoji_u1f64f_01"), AppUtils.getDrawableId("emoji_u1f64f_02"), AppUtils.getDrawableId("emoji_u1f64f_03"),
		AppUtils.getDrawableId("emoji_u1f64f_04"),AppUtils.getDrawableId("emoji_u1f64f_05")});
		codeCache.put("emoji_e231",new int[] {AppUtils.getDrawableId("emoji_u1f449_01"), AppUtils.getDrawableId("emoji_u1f449_02"), AppUtils.getDrawableId("emoji_u1f449_03"),
		AppUtils.getDrawableId("emoji_u1f449_04"),AppUtils.getDrawableId("emoji_u1f449_04_05")});
		codeCache.put("nw_1356",new int[] {AppUtils.getDrawableId("nw_1356_01"), AppUtils.getDrawableId("nw_1356_02"), AppUtils.getDrawableId("nw_1356_03"),
		AppUtils.getDrawableId("nw_1356_04"),AppUtils.getDrawableId("nw_1356_05")});
		codeCache.put("emoji_e41a",new int[] {AppUtils.getDrawableId("emoji_u1f443_01"), AppUtils.getDrawableId("emoji_u1f443_02"), AppUtils.getDrawableId("emoji_u1f443_03"),
		AppUtils.getDrawableId("emoji_u1f443_04"),AppUtils.getDrawableId("emoji_u1f443_05")});
		codeCache.put("emoji_e51a",new int[] {AppUtils.getDrawableId("emoji_u1f476_01"), AppUtils.getDrawableId("emoji_u1f476_02"), AppUtils.getDrawableId("emoji_u1f476_03"),
		AppUtils.getDrawableId("emoji_u1f476_04"),AppUtils.getDrawableId("emoji_u1f476_05")});
		codeCache.put("emoji_e515",new int[] {AppUtils.getDrawableId("emoji_u1f471_01"), AppUtils.getDrawableId("emoji_u1f471_02"), AppUtils.getDrawableId("emoji_u1f471_03"),
		AppUtils.getDrawableId("emoji_u1f471_04"),AppUtils.getDrawableId("emoji_u1f471_05")});
		codeCache.put("emoji_e152",new int[] {AppUtils.getDrawableId("emoji_u1f46e_01"), AppUtils.getDrawableId("emoji_u1f46e_02"), AppUtils.getDrawableId("emoji_u1f46e_03"),
		AppUtils.getDrawableId("emoji_u1f46e_04"),AppUtils.getDrawableId("emoji_u1f46e_05")});
		codeCache.put("emoji_e04e",new int[] {AppUtils.getDrawableId("emoji_u1f47c_01"), AppUtils.getDrawableId("emoji_u1f47c_02"), AppUtils.getDrawableId("emoji_u1f47c_03"),
		AppUtils.getDrawableId("emoji_u1f47c_04"),AppUtils.getDrawableId("emoji_u1f47c_05")});
		codeCache.put("emoji_e51f",new int[] {AppUtils.getDrawableId("emoji_u1f483_01"), AppUtils.getDrawableId("emoji_u1f483_02"), AppUtils.getDrawableId("emoji_u1f483_03"),
		AppUtils.getDrawableId("emoji_u1f483_04"),AppUtils.getDrawableId("emoji_u1f483_05")});
		codeCache.put("emoji_e426",new int[] {AppUtils.getDrawableId("emoji_u1f647_01"), AppUtils.getDrawableId("emoji_u1f647_02"), AppUtils.getDrawableId("emoji_u1f647_03"),
		AppUtils.getDrawableId("emoji_u1f647_04"),AppUtils.getDrawableId("emoji_u1f647_05")});
		// Keys starting with "nn_" do not carry the drawable name. "nn_1632" points at frames
		// based on "emoji_u1f64e", so the frame names can only be found by going through this map,
		// not by rebuilding them from the key.
		codeCache.put("nn_1632",new int[] {AppUtils.getDrawableId("emoji_u1f64e_01"), AppUtils.getDrawableId("emoji_u1f64e_02"), AppUtils.getDrawableId("emoji_u1f64e_03"),
		AppUtils.getDrawableId("emoji_u1f64e_04"),AppUtils.getDrawableId("emoji_u1f64e_05")});
		codeCache.put("emoji_e001",new int[] {AppUtils.getDrawableId("emoji_u1f466_01"), AppUtils.getDrawableId("emoji_u1f466_02"), AppUtils.getDrawableId("emoji_u1f466_03"),
		AppUtils.getDrawableId("emoji_u1f466_04"),AppUtils.getDrawableId("emoji_u1f466_05")});
		codeCache.put("emoji_e518",new int[] {AppUtils.getDrawableId("emoji_u1f474_01"), AppUtils.getDrawableId("emoji_u1f474_02"), AppUtils.getDrawableId("emoji_u1f474_03"),
		AppUtils.getDrawableId("emoji_u1f474_04"),AppUtils.getDrawableId("emoji_u1f474_05")});
		codeCache.put("emoji_e51b",new int[] {AppUtils.getDrawableId("emoji_u1f477_01"), AppUtils.getDrawableId("emoji_u1f477_02"), AppUtils.getDrawableId("emoji_u1f477_03"),
		AppUtils.getDrawableId("emoji_u1f477_04"),AppUtils.getDrawableId("emoji_u1f477_05")});
		codeCache.put("emoji_e51c",new int[] {AppUtils.getDrawableId("emoji_u1f478_01"), AppUtils.getDrawableId("emoji_u1f478_02"), AppUtils.getDrawableId("emoji_u1f478_03"),
		AppUtils.getDrawableId("emoji_u1f478_04"),AppUtils.getDrawableId("emoji_u1f478_05")});
		codeCache.put("emoji_e253",new int[] {AppUtils.getDrawableId("emoji_u1f481_01"), AppUtils.getDrawableId("emoji_u1f481_02"), AppUtils.getDrawableId("emoji_u1f481_03"),
		AppUtils.getDrawableId("emoji_u1f481_04"),AppUtils.getDrawableId("emoji_u1f481_05")});
		codeCache.put("nn_16339",new int[] {AppUtils.getDrawableId("emoji_u1f64d_01"), AppUtils.getDrawableId("emoji_u1f64d_02"), AppUtils.getDrawableId("emoji_u1f64d_03"),
		AppUtils.getDrawableId("emoji_u1f64d_04"),AppUtils.getDrawableId("emoji_u1f64d_05")});
		codeCache.put("emoji_e002",new int[] {AppUtils.getDrawableId("emoji_u1f467_01"), AppUtils.getDrawableId("emoji_u1f467_02"), AppUtils.getDrawableId("emoji_u1f467_03"),
		AppUtils.getDrawableId("emoji_u1f467_04"),AppUtils.getDrawableId("emoji_u1f467_05")});
		codeCache.put("emoji_e519",new int[] {AppUtils.getDrawableId("emoji_u1f475_01"), AppUtils.getDrawableId("emoji_u1f475_02"), AppUtils.getDrawableId("emoji_u1f475_03"),
		AppUtils.getDrawableId("emoji_u1f475_04"),AppUtils.getDrawableId("emoji_u1f475_05")});
		codeCache.put("emoji_e51e",new int[] {AppUtils.getDrawableId("emoji_u1f482_01"), AppUtils.getDrawableId("emoji_u1f482_02"), AppUtils.getDrawableId("emoji_u1f482_03"),
		AppUtils.getDrawableId("emoji_u1f482_04"),AppUtils.getDrawableId("emoji_u1f482_05")});
		codeCache.put("emoji_u1f47c",new int[] {AppUtils.getDrawableId("emoji_u1f470_01"), AppUtils.getDrawableId("emoji_u1f470_02"), AppUtils.getDrawableId("emoji_u1f470_03"),
		AppUtils.getDrawableId("emoji_u1f470_04"),AppUtils.getDrawableId("emoji_u1f470_05")});
		codeCache.put("emoji_e423",new int[] {AppUtils.getDrawableId("emoji_u1f645_01"), AppUtils.getDrawableId("emoji_u1f645_02"), AppUtils.getDrawableId("emoji_u1f645_03"),
		AppUtils.getDrawableId("emoji_u1f645_04"),AppUtils.getDrawableId("emoji_u1f645_05")});
		codeCache.put("emoji_e423",new int[] {AppUtils.getDrawableId("emoji_u1f645_01"), AppUtils.getDrawableId("emoji_u1f645_02"), AppUtils.getDrawableId("emoji_u1f645_03"),
		AppUtils.getDrawableId("emoji_u1f645_04"),AppUtils.getDrawableId("emoji_u1f645_05")});
		codeCache.put("emoji_e31f",new int[] {AppUtils.getDrawableId("emoji_u1f487_01"), AppUtils.getDrawableId("emoji_u1f487_02"), AppUtils.getDrawableId("emoji_u1f487_03"),
		AppUtils.getDrawableId("emoji_u1f487_04"),AppUtils.getDrawableId("emoji_u1f487_05")});
		codeCache.put("emoji_e004",new int[] {AppUtils.getDrawableId("emoji_u1f468_01"), AppUtils.getDrawableId("emoji_u1f468_02"), AppUtils.getDrawableId("emoji_u1f468_03"),
		AppUtils.getDrawableId("emoji_u1f468_04"),AppUtils.getDrawableId("emoji_u1f468_05")});
		codeCache.put("emoji_e516",new int[] {AppUtils.getDrawableId("emoji_u1f472_01"), AppUtils.getDrawableId("emoji_u1f472_02"), AppUtils.getDrawableId("emoji_u1f472_03"),
		AppUtils.getDrawableId("emoji_u1f472_04"),AppUtils.getDrawableId("emoji_u1f472_05")});
		codeCache.put("emoji_e201",new int[] {AppUtils.getDrawableId("emoji_u1f6b6_01"), AppUtils.getDrawableId("emoji_u1f6b6_02"), AppUtils.getDrawableId("emoji_u1f6b6_03"),
		AppUtils.getDrawableId("emoji_u1f6b6_04"),AppUtils.getDrawableId("emoji_u1f6b6_05")});
		codeCache.put("emoji_e424",new int[] {AppUtils.getDrawableId("emoji_u1f64c_01"), AppUtils.getDrawableId("emoji_u1f64c_02"), AppUtils.getDrawableId("emoji_u1f64c_03"),
		AppUtils.getDrawableId("emoji_u1f64c_04"),AppUtils.getDrawableId("emoji_u1f64c_05")});
		codeCache.put("emoji_e31e",new int[] {AppUtils.getDrawableId("emoji_u1f486_01"), AppUtils.getDrawableId("emoji_u1f486_02"), AppUtils.getDrawableId("emoji_u1f486_03"),
		AppUtils.getDrawableId("emoji_u1f486_04"),AppUtils.getDrawableId("emoji_u1f486_05")});
		codeCache.put("emoji_e005",new int[] {AppUtils.getDrawableId("emoji_u1f469_01"), AppUtils.getDrawableId("emoji_u1f469_02"), AppUtils.getDrawableId("emoji_u1f469_03"),
		AppUtils.getDrawableId("emoji_u1f469_04"),AppUtils.getDrawableId("emoji_u1f469_05")});
		codeCache.put("emoji_e517",new int[] {AppUtils.getDrawableId("emoji_u1f473_01"), AppUtils.getDrawableId("emoji_u1f473_02"), AppUtils.getDrawableId("emoji_u1f473_03"),
		AppUtils.getDrawableId("emoji_u1f473_04"),AppUtils.getDrawableId("emoji_u1f473_05")});
		codeCache.put("emoji_e448",new int[] {AppUtils.getDrawableId("emoji_u1f385_01"), AppUtils.getDrawableId("emoji_u1f385_02"), AppUtils.getDrawableId("emoji_u1f385_03"),
		AppUtils.getDrawableId("emoji_u1f385_04"),AppUtils.getDrawableId("emoji_u1f385_05")});
		codeCache.put("emoji_e115",new int[] {AppUtils.getDrawableId("emoji_u1f3c3_01"), AppUtils.getDrawableId("emoji_u1f3c3_02"), AppUtils.getDrawableId("emoji_u1f3c3_03"),
		AppUtils.getDrawableId("emoji_u1f3c3_04"),AppUtils.getDrawableId("emoji_u1f3c3_05")});
		codeCache.put("nn_1624",new int[] {AppUtils.getDrawableId("emoji_u1f64b_01"), AppUtils.getDrawableId("emoji_u1f64b_02"), AppUtils.getDrawableId("emoji_u1f64b_03"),
		AppUtils.getDrawableId("emoji_u1f64b_04"),AppUtils.getDrawableId("emoji_u1f64b_05")});
		// Entries with different key prefixes are interleaved here. Because the map has no order,
		// grouping or moving these lines changes nothing at lookup.
		codeCache.put("nw_4116",new int[] {AppUtils.getDrawableId("nw_4116_01"), AppUtils.getDrawableId("nw_4116_02"), AppUtils.getDrawableId("nw_4116_03"),
		AppUtils.getDrawableId("nw_4116_04"),AppUtils.getDrawableId("nw_4116_05")});
		codeCache.put("nn_4231",new int[] {AppUtils.getDrawableId("emoji_u1f6a3_01"), AppUtils.getDrawableId("emoji_u1f6a3_02"), AppUtils.getDrawableId("emoji_u1f6a3_03"),
		AppUtils.getDrawableId("emoji_u1f6a3_04"),AppUtils.getDrawableId("emoji_u1f6a3_05")});
		codeCache.put("nw_4126",new int[] {AppUtils.getDrawableId("nw_4126_01"), AppUtils.getDrawableId("nw_4126_02"), AppUtils.getDrawableId("nw_4126_03"),
		AppUtils.getDrawableId("nw_4126_04"),AppUtils.getDrawableId("nw_4126_05")});
		codeCache.put("emoji_e42d",new int[] {AppUtils.getDrawableId("emoji_u1f3ca_01"), AppUtils.getDrawableId("emoji_u1f3ca_02"), AppUtils.getDrawableId("emoji_u1f3ca_03"),
		AppUtils.getDrawableId("emoji_u1f3ca_04"),AppUtils.getDrawableId("emoji_u1f3ca_05")});
		codeCache.put("nn_3832",new int[] {AppUtils.getDrawableId("emoji_u1f6b4_01"), AppUtils.getDrawableId("emoji_u1f6b4_02"), AppUtils.getDrawableId("emoji_u1f6b4_03"),
		AppUtils.getDrawableId("emoji_u1f6b4_04"),AppUtils.getDrawableId("emoji_u1f6b4_05")});
		codeCache.put("emoji_e017",new int[] {AppUtils.getDrawableId("emoji_u1f3c4_01"), AppUtils.getDrawableId("emoji_u1f3c4_02"), AppUtils.getDrawableId("emoji_u1f3c4_03"),
		AppUtils.getDrawableId("emoji_u1f3c4_04"),AppUtils.getDrawableId("emoji_u1f3c4_05")});
		codeCache.put("nn_3831",new int[] {AppUtils.getDrawableId("emoji_u1f6b5_01"), AppUtils.getDrawableId("emoji_u1f6b5_02"), AppUtils.getDrawableId("emoji_u1f6b5_03"),
		AppUtils.getDrawableId("emoji_u1f6b5_04"),AppUtils.getDrawableId("emoji_u1f6b5_05")});
		codeCache.put("emoji_e13f",new int[] {AppUtils.getDrawableId("emoji_u1f6c0_01"), AppUtils.getDrawableId("emoji_u1f6c0_02"), AppUtils.getDrawableId("emoji_u1f6c0_03"),
		AppUtils.getDrawableId("emoji_u1f6c0_04"),AppUtils.getDrawableId("emoji_u1f6c0_05")});
		codeCache.put("nn_3834",new int[] {AppUtils.getDrawableId("emoji_u1f3c7_01"), AppUtils.getDrawableId("emoji_u1f3c7_02"), AppUtils.getDrawableId("emoji_u1f3c7_03"),
		AppUtils.getDrawableId("emoji_u1f3c7_04"),AppUtils.getDrawableId("emoji_u1f3c7_05")});
		// From here on the keys start with "nk_". Like "nw_" keys, they name their own frames:
		// "nk_1335" resolves "nk_1335_01" to "nk_1335_05". "nk_4126" and "nw_4126" share the
		// digits but are distinct keys with separate frame sets.
		codeCache.put("nk_1335",new int[] {AppUtils.getDrawableId("nk_1335_01"), AppUtils.getDrawableId("nk_1335_02"), AppUtils.getDrawableId("nk_1335_03"),
		AppUtils.getDrawableId("nk_1335_04"),AppUtils.getDrawableId("nk_1335_05")});
		codeCache.put("nk_1432",new int[] {AppUtils.getDrawableId("nk_1432_01"), AppUtils.getDrawableId("nk_1432_02"), AppUtils.getDrawableId("nk_1432_03"),
		AppUtils.getDrawableId("nk_1432_04"),AppUtils.getDrawableId("nk_1432_05")});
		codeCache.put("nk_1433",new int[] {AppUtils.getDrawableId("nk_1433_01"), AppUtils.getDrawableId("nk_1433_02"), AppUtils.getDrawableId("nk_1433_03"),
		AppUtils.getDrawableId("nk_1433_04"),AppUtils.getDrawableId("nk_1433_05")});
		codeCache.put("nk_1415",new int[] {AppUtils.getDrawableId("nk_1415_01"), AppUtils.getDrawableId("nk_1415_02"), AppUtils.getDrawableId("nk_1415_03"),
		AppUtils.getDrawableId("nk_1415_04"),AppUtils.getDrawableId("nk_1415_05")});
		codeCache.put("nk_1552",new int[] {AppUtils.getDrawableId("nk_1552_01"), AppUtils.getDrawableId("nk_1552_02"), AppUtils.getDrawableId("nk_1552_03"),
		AppUtils.getDrawableId("nk_1552_04"),AppUtils.getDrawableId("nk_1552_05")});
		codeCache.put("nk_1521",new int[] {AppUtils.getDrawableId("nk_1521_01"), AppUtils.getDrawableId("nk_1521_02"), AppUtils.getDrawableId("nk_1521_03"),
		AppUtils.getDrawableId("nk_1521_04"),AppUtils.getDrawableId("nk_1521_05")});
		codeCache.put("nk_1453",new int[] {AppUtils.getDrawableId("nk_1453_01"), AppUtils.getDrawableId("nk_1453_02"), AppUtils.getDrawableId("nk_1453_03"),
		AppUtils.getDrawableId("nk_1453_04"),AppUtils.getDrawableId("nk_1453_05")});
		codeCache.put("nk_1444",new int[] {AppUtils.getDrawableId("nk_1444_01"), AppUtils.getDrawableId("nk_1444_02"), AppUtils.getDrawableId("nk_1444_03"),
		AppUtils.getDrawableId("nk_1444_04"),AppUtils.getDrawableId("nk_1444_05")});
		codeCache.put("nk_1424",new int[] {AppUtils.getDrawableId("nk_1424_01"), AppUtils.getDrawableId("nk_1424_02"), AppUtils.getDrawableId("nk_1424_03"),
		AppUtils.getDrawableId("nk_1424_04"),AppUtils.getDrawableId("nk_1424_05")});
		codeCache.put("nk_1425",new int[] {AppUtils.getDrawableId("nk_1425_01"), AppUtils.getDrawableId("nk_1425_02"), AppUtils.getDrawableId("nk_1425_03"),
		AppUtils.getDrawableId("nk_1425_04"),AppUtils.getDrawableId("nk_1425_05")});
		codeCache.put("nk_1426",new int[] {AppUtils.getDrawableId("nk_1426_01"), AppUtils.getDrawableId("nk_1426_02"), AppUtils.getDrawableId("nk_1426_03"),
		AppUtils.getDrawableId("nk_1426_04"),AppUtils.getDrawableId("nk_1426_05")});
		codeCache.put("nk_1427",new int[] {AppUtils.getDrawableId("nk_1427_01"), AppUtils.getDrawableId("nk_1427_02"), AppUtils.getDrawableId("nk_1427_03"),
		AppUtils.getDrawableId("nk_1427_04"),AppUtils.getDrawableId("nk_1427_05")});
		codeCache.put("nk_1447",new int[] {AppUtils.getDrawableId("nk_1447_01"), AppUtils.getDrawableId("nk_1447_02"), AppUtils.getDrawableId("nk_1447_03"),
		AppUtils.getDrawableId("nk_1447_04"),AppUtils.getDrawableId("nk_1447_05")});
		codeCache.put("nk_1541",new int[] {AppUtils.getDrawableId("nk_1541_01"), AppUtils.getDrawableId("nk_1541_02"), AppUtils.getDrawableId("nk_1541_03"),
		AppUtils.getDrawableId("nk_1541_04"),AppUtils.getDrawableId("nk_1541_05")});
		codeCache.put("nk_1456",new int[] {AppUtils.getDrawableId("nk_1456_01"), AppUtils.getDrawableId("nk_1456_02"), AppUtils.getDrawableId("nk_1456_03"),
		AppUtils.getDrawableId("nk_1456_04"),AppUtils.getDrawableId("nk_1456_05")});
		codeCache.put("nk_1418",new int[] {AppUtils.getDrawableId("nk_1418_01"), AppUtils.getDrawableId("nk_1418_02"), AppUtils.getDrawableId("nk_1418_03"),
		AppUtils.getDrawableId("nk_1418_04"),AppUtils.getDrawableId("nk_1418_05")});
		codeCache.put("nk_1532",new int[] {AppUtils.getDrawableId("nk_1532_01"), AppUtils.getDrawableId("nk_1532_02"), AppUtils.getDrawableId("nk_1532_03"),
		AppUtils.getDrawableId("nk_1532_04"),AppUtils.getDrawableId("nk_1532_05")});
		codeCache.put("nk_1438",new int[] {AppUtils.getDrawableId("nk_1438_01"), AppUtils.getDrawableId("nk_1438_02"), AppUtils.getDrawableId("nk_1438_03"),
		AppUtils.getDrawableId("nk_1438_04"),AppUtils.getDrawableId("nk_1438_05")});
		codeCache.put("nk_1458",new int[] {AppUtils.getDrawableId("nk_1458_01"), AppUtils.getDrawableId("nk_1458_02"), AppUtils.getDrawableId("nk_1458_03"),
		AppUtils.getDrawableId("nk_1458_04"),AppUtils.getDrawableId("nk_1458_05")});
		codeCache.put("nk_4135",new int[] {AppUtils.getDrawableId("nk_4135_01"), AppUtils.getDrawableId("nk_4135_02"), AppUtils.getDrawableId("nk_4135_03"),
		AppUtils.getDrawableId("nk_4135_04"),AppUtils.getDrawableId("nk_4135_05")});
		codeCache.put("nk_4115",new int[] {AppUtils.getDrawableId("nk_4115_01"), AppUtils.getDrawableId("nk_4115_02"), AppUtils.getDrawableId("nk_4115_03"),
		AppUtils.getDrawableId("nk_4115_04"),AppUtils.getDrawableId("nk_4115_05")});
		codeCache.put("nk_4117",new int[] {AppUtils.getDrawableId("nk_4117_01"), AppUtils.getDrawableId("nk_4117_02"), AppUtils.getDrawableId("nk_4117_03"),
		AppUtils.getDrawableId("nk_4117_04"),AppUtils.getDrawableId("nk_4117_05")});
		codeCache.put("nk_4118",new int[] {AppUtils.getDrawableId("nk_4118_01"), AppUtils.getDrawableId("nk_4118_02"), AppUtils.getDrawableId("nk_4118_03"),
		AppUtils.getDrawableId("nk_4118_04"),AppUtils.getDrawableId("nk_4118_05")});
		codeCache.put("nk_4146",new int[] {AppUtils.getDrawableId("nk_4146_01"), AppUtils.getDrawableId("nk_4146_02"), AppUtils.getDrawableId("nk_4146_03"),
		AppUtils.getDrawableId("nk_4146_04"),AppUtils.getDrawableId("nk_4146_05")});
		codeCache.put("nk_4147",new int[] {AppUtils.getDrawableId("nk_4147_01"), AppUtils.getDrawableId("nk_4147_02"), AppUtils.getDrawableId("nk_4147_03"),
		AppUtils.getDrawableId("nk_4147_04"),AppUtils.getDrawableId("nk_4147_05")});
		codeCache.put("nk_4126",new int[] {AppUtils.getDrawableId("nk_4126_01"), AppUtils.getDrawableId("nk_4126_02"), AppUtils.getDrawableId("nk_4126_03"),
		AppUtils.getDrawableId("nk_4126_04"),AppUtils.getDrawableId("nk_4126_05")});

        
    	}
    }

    // Resource ids of the emoji and "nn" icons, each resolved from its name.
    public static int[] getKeyIds() {
        // Each call builds a fresh array and repeats every name lookup, so a caller that needs the
        // ids more than once should keep the result. Because the array is new each time, changing
        // one caller's copy cannot affect another's. The two name families are interleaved and not
        // sorted, so the only link between an id and its icon is its position in this list.
        // Inserting or removing a name shifts the index of every later entry, and reordering
        // changes which icon sits at each index.
        return new int[]{
                AppUtils.getDrawableId("nn_2435"),
                AppUtils.getDrawableId("emoji_e304"),
                AppUtils.getDrawableId("nn_2436"),
                AppUtils.getDrawableId("emoji_e118"),
                AppUtils.getDrawableId("nn_2311"),
                AppUtils.getDrawableId("nn_2312"),
                AppUtils.getDrawableId("emoji_e050"),
                AppUtils.getDrawableId("emoji_e134"),
                AppUtils.getDrawableId("nn_2432"),
                AppUtils.getDrawableId("emoji_e030"),
                AppUtils.getDrawableId("emoji_e306"),
                AppUtils.getDrawableId("emoji_e119"),
                AppUtils.getDrawableId("nn_2324"),
                AppUtils.getDrawableId("nn_2236"),
                AppUtils.getDrawableId("nn_2314"),
                AppUtils.getDrawableId("emoji_e01a"),
                AppUtils.getDrawableId("nn_2433"),
                AppUtils.getDrawableId("emoji_e032"),
                AppUtils.getDrawableId("emoji_e444"),
                AppUtils.getDrawableId("emoji_e447"),
                AppUtils.getDrawableId("emoji_e053"),
                AppUtils.getDrawableId("emoji_e52b"),
                AppUtils.getDrawableId("emoji_e52c"),
                AppUtils.getDrawableId("nn_2237"),
                AppUtils.getDrawableId("emoji_e307"),
                AppUtils.getDrawableId("emoji_e303"),
                AppUtils.getDrawableId("nn_2424"),
                AppUtils.getDrawableId("nn_2426"),
                AppUtils.getDrawableId("emoji_e524"),
                AppUtils.getDrawableId("nn_2313"),
                AppUtils.getDrawableId("nn_2335"),
                AppUtils.getDrawableId("emoji_e529"),
                AppUtils.getDrawableId("emoji_e308"),
                AppUtils.getDrawableId("emoji_e305"),
                AppUtils.getDrawableId("emoji_e110"),
                AppUtils.getDrawableId("nn_2434"),
                AppUtils.getDrawableId("nn_2325"),
                AppUtils.getDrawableId("nn_2334"),
                AppUtils.getDrawableId("emoji_e04f"),
                AppUtils.getDrawableId("nn_2317"),
                AppUtils.getDrawableId("nn_2321"),
                AppUtils.getDrawableId("emoji_e521"),
                AppUtils.getDrawableId("emoji_e52f"),
                AppUtils.getDrawableId("nn_2336"),
                AppUtils.getDrawableId("nn_2136"),
                AppUtils.getDrawableId("emoji_e528"),
                AppUtils.getDrawableId("nn_2217"),
                AppUtils.getDrawableId("emoji_e10a"),
                AppUtils.getDrawableId("emoji_e52e"),
                AppUtils.getDrawableId("emoji_e055"),
                AppUtils.getDrawableId("nn_2323"),
                AppUtils.getDrawableId("emoji_e052"),
                AppUtils.getDrawableId("emoji_e109"),
                AppUtils.getDrawableId("nn_2315"),
                AppUtils.getDrawableId("emoji_e531"),
                AppUtils.getDrawableId("emoji_e019"),
                AppUtils.getDrawableId("emoji_e523"),
                AppUtils.getDrawableId("emoji_e526"),
                AppUtils.getDrawableId("emoji_e10b"),
                AppUtils.getDrawableId("emoji_e52a"),
                AppUtils.getDrawableId("nn_1511"),
                AppUtils.getDrawableId("nn_2326"),
                AppUtils.getDrawableId("nn_2235"),
                AppUtils.getDrawableId("emoji_e522"),
                AppUtils.getDrawableId("nn_2214"),
                AppUtils.getDrawableId("nn_2333"),
                AppUtils.getDrawableId("nn_2125"),
                AppUtils.getDrawableId("emoji_e051"),
                AppUtils.getDrawableId("nn_1512"),
                AppUtils.getDrawableId("nn_2331"),
                AppUtils.getDrawableId("emoji_e054"),
                AppUtils.getDrawableId("nn_2327"),
                AppUtils.getDrawableId("nn_2213"),
                AppUtils.getDrawableId("emoji_e530"),
                AppUtils.getDrawableId("nn_2322"),
                AppUtils.getDrawableId("emoji_e527"),
                AppUtils.getDrawableId("nn_1513"),
                AppUtils.getDrawableId("emoji_e52d"),
                AppUtils.getDrawableId("emoji_e520"),
                AppUtils.getDrawableId("nn_2227"),
                AppUtils.getDrawableId("nn_2225"),
                AppUtils.getDrawableId("nn_2337"),
                AppUtils.getDrawableId("nn_2612"),
                AppUtils.getDrawableId("emoji_e330"),
                AppUtils.getDrawableId("emoji_e04d"),
                AppUtils.getDrawableId("nn_2535"),
                AppUtils.getDrawableId("nn_2532"),
                AppUtils.getDrawableId("nn_2517"),
                AppUtils.getDrawableId("emoji_e525"),
                AppUtils.getDrawableId("emoji_e13d"),
                AppUtils.getDrawableId("emoji_e049"),
                AppUtils.getDrawableId("nn_2616"),
                AppUtils.getDrawableId("emoji_e449"),
                AppUtils.getDrawableId("emoji_e03b"),
                AppUtils.getDrawableId("nn_2533"),
                AppUtils.getDrawableId("nn_2521"),
                AppUtils.getDrawableId("nn_2223"),
                AppUtils.getDrawableId("emoji_e11d"),
                AppUtils.getDrawableId("nn_1527"),
                AppUtils.getDrawableId("nn_1522"),
                AppUtils.getDrawableId("nn_2623"),
                AppUtils.getDrawableId("nn_4211"),
                AppUtils.getDrawableId("nn_2514"),
                AppUtils.getDrawableId("nn_2522"),
                AppUtils.getDrawableId("nn_2222"),
                AppUtils.getDrawableId("emoji_e04c"),
                AppUtils.getDrawableId("emoji_e331"),
                AppUtils.getDrawableId("emoji_e32f"),
                AppUtils.getDrawableId("nn_2624"),
                AppUtils.getDrawableId("nn_2437"),
                AppUtils.getDrawableId("nn_2515"),
                AppUtils.getDrawableId("nn_2523"),
                AppUtils.getDrawableId("nn_2224"),
                AppUtils.getDrawableId("emoji_e04a"),
                AppUtils.getDrawableId("emoji_e04b"),
                AppUtils.getDrawableId("nn_2536"),
                AppUtils.getDrawableId("nn_2534"),
                AppUtils.getDrawableId("nn_2531"),
                AppUtils.getDrawableId("nn_2516"),
                AppUtils.getDrawableId("nn_2524"),
                AppUtils.getDrawableId("nn_2513"),
                AppUtils.getDrawableId("nn_2512"),
                AppUtils.getDrawableId("nn_2526"),
                AppUtils.getDrawableId("nn_2525"),
                AppUtils.getDrawableId("nn_2511"),
        };
    }

    /**
     * Fills the cache, once per switch to this set, with the five skin tone drawable ids of each
     * emoji that has them, keyed by the base emoji's drawable name.
     */
    public static void initSkinToneVariants() {
        // The check makes the fill run when no table is built or the map holds another set's table,
        // and later calls while it holds this one return at once. The building call does all the
        // work on the calling thread: 186 entries times 5 lookups is 930 getDrawableId calls.
        if (codeCache == null || codeCacheSet != 6) {
            codeCacheSet = 6;
            // Worked sizing with the default HashMap settings: capacity 16 and load factor 0.75. Filling
            // 186 entries resizes the table as the size passes 12, 24, 48 and 96, ending at capacity 256
            // with a threshold of 192, which 186 does not reach. Adding seven more entries, to 193,
            // would force one more resize, to 512.
            codeCache = new HashMap<String, int[]>();

            // The slot order is the same in every entry. Index 0 to 4 use the suffixes 1f3fb, 1f3fc,
            // 1f3fd, 1f3fe and 1f3ff in that order, so code that picks a variant by position depends on
            // this order staying identical across all entries. For a key without "_200d_", the variant
            // name is the key plus "_" and the suffix, so "em_1f932" gives "em_1f932_1f3fb" at index 0.
            // Each slot holds the value getDrawableId returns for that name, as returned, and each array
            // is always five long. All ids are looked up here, when the map is filled, not later when a
            // variant is first shown.
            codeCache.put("em_1f932", new int[] { AppUtils.getDrawableId("em_1f932_1f3fb"), AppUtils.getDrawableId("em_1f932_1f3fc"), AppUtils.getDrawableId("em_1f932_1f3fd"), AppUtils.getDrawableId("em_1f932_1f3fe"), AppUtils.getDrawableId("em_1f932_1f3ff") });

            // HashMap.put replaces the value already stored under an equal key, so every key in this
            // list must stay distinct. A repeated key would keep only the later array without any error,
            // and the map would hold fewer entries than there are put lines. The order of the put calls
            // has no effect on lookups, and HashMap iteration does not follow insertion order, so
            // entries can be added anywhere inside the guard.
            codeCache.put("em_1f44d", new int[] { AppUtils.getDrawableId("em_1f44d_1f3fb"), AppUtils.getDrawableId("em_1f44d_1f3fc"), AppUtils.getDrawableId("em_1f44d_1f3fd"), AppUtils.getDrawableId("em_1f44d_1f3fe"), AppUtils.getDrawableId("em_1f44d_1f3ff") });
            codeCache.put("em_1f450", new int[] { AppUtils.getDrawableId("em_1f450_1f3fb"), AppUtils.getDrawableId("em_1f450_1f3fc"), AppUtils.getDrawableId("em_1f450_1f3fd"), AppUtils.getDrawableId("em_1f450_1f3fe"), AppUtils.getDrawableId("em_1f450_1f3ff") });
            codeCache.put("em_1f44e", new int[] { AppUtils.getDrawableId("em_1f44e_1f3fb"), AppUtils.getDrawableId("em_1f44e_1f3fc"), AppUtils.getDrawableId("em_1f44e_1f3fd"), AppUtils.getDrawableId("em_1f44e_1f3fe"), AppUtils.getDrawableId("em_1f44e_1f3ff") });
            codeCache.put("em_1f64c", new int[] { AppUtils.getDrawableId("em_1f64c_1f3fb"), AppUtils.getDrawableId("em_1f64c_1f3fc"), AppUtils.getDrawableId("em_1f64c_1f3fd"), AppUtils.getDrawableId("em_1f64c_1f3fe"), AppUtils.getDrawableId("em_1f64c_1f3ff") });
            codeCache.put("em_1f44a", new int[] { AppUtils.getDrawableId("em_1f44a_1f3fb"), AppUtils.getDrawableId("em_1f44a_1f3fc"), AppUtils.getDrawableId("em_1f44a_1f3fd"), AppUtils.getDrawableId("em_1f44a_1f3fe"), AppUtils.getDrawableId("em_1f44a_1f3ff") });
            codeCache.put("em_1f44f", new int[] { AppUtils.getDrawableId("em_1f44f_1f3fb"), AppUtils.getDrawableId("em_1f44f_1f3fc"), AppUtils.getDrawableId("em_1f44f_1f3fd"), AppUtils.getDrawableId("em_1f44f_1f3fe"), AppUtils.getDrawableId("em_1f44f_1f3ff") });
            codeCache.put("em_270a", new int[] { AppUtils.getDrawableId("em_270a_1f3fb"), AppUtils.getDrawableId("em_270a_1f3fc"), AppUtils.getDrawableId("em_270a_1f3fd"), AppUtils.getDrawableId("em_270a_1f3fe"), AppUtils.getDrawableId("em_270a_1f3ff") });
            codeCache.put("em_1f91b", new int[] { AppUtils.getDrawableId("em_1f91b_1f3fb"), AppUtils.getDrawableId("em_1f91b_1f3fc"), AppUtils.getDrawableId("em_1f91b_1f3fd"), AppUtils.getDrawableId("em_1f91b_1f3fe"), AppUtils.getDrawableId("em_1f91b_1f3ff") });
            codeCache.put("em_1f918", new int[] { AppUtils.getDrawableId("em_1f918_1f3fb"), AppUtils.getDrawableId("em_1f918_1f3fc"), AppUtils.getDrawableId("em_1f918_1f3fd"), AppUtils.getDrawableId("em_1f918_1f3fe"), AppUtils.getDrawableId("em_1f918_1f3ff") });
            codeCache.put("em_1f447", new int[] { AppUtils.getDrawableId("em_1f447_1f3fb"), AppUtils.getDrawableId("em_1f447_1f3fc"), AppUtils.getDrawableId("em_1f447_1f3fd"), AppUtils.getDrawableId("em_1f447_1f3fe"), AppUtils.getDrawableId("em_1f447_1f3ff") });
            codeCache.put("em_1f596", new int[] { AppUtils.getDrawableId("em_1f596_1f3fb"), AppUtils.getDrawableId("em_1f596_1f3fc"), AppUtils.getDrawableId("em_1f596_1f3fd"), AppUtils.getDrawableId("em_1f596_1f3fe"), AppUtils.getDrawableId("em_1f596_1f3ff") });
            codeCache.put("em_270d", new int[] { AppUtils.getDrawableId("em_270d_1f3fb"), AppUtils.getDrawableId("em_270d_1f3fc"), AppUtils.getDrawableId("em_270d_1f3fd"), AppUtils.getDrawableId("em_270d_1f3fe"), AppUtils.getDrawableId("em_270d_1f3ff") });
            codeCache.put("em_1f443", new int[] { AppUtils.getDrawableId("em_1f443_1f3fb"), AppUtils.getDrawableId("em_1f443_1f3fc"), AppUtils.getDrawableId("em_1f443_1f3fd"), AppUtils.getDrawableId("em_1f443_1f3fe"), AppUtils.getDrawableId("em_1f443_1f3ff") });
            codeCache.put("em_1f91c", new int[] { AppUtils.getDrawableId("em_1f91c_1f3fb"), AppUtils.getDrawableId("em_1f91c_1f3fc"), AppUtils.getDrawableId("em_1f91c_1f3fd"), AppUtils.getDrawableId("em_1f91c_1f3fe"), AppUtils.getDrawableId("em_1f91c_1f3ff") });
            codeCache.put("em_1f44c", new int[] { AppUtils.getDrawableId("em_1f44c_1f3fb"), AppUtils.getDrawableId("em_1f44c_1f3fc"), AppUtils.getDrawableId("em_1f44c_1f3fd"), AppUtils.getDrawableId("em_1f44c_1f3fe"), AppUtils.getDrawableId("em_1f44c_1f3ff") });
            codeCache.put("em_261d", new int[] { AppUtils.getDrawableId("em_261d_1f3fb"), AppUtils.getDrawableId("em_261d_1f3fc"), AppUtils.getDrawableId("em_261d_1f3fd"), AppUtils.getDrawableId("em_261d_1f3fe"), AppUtils.getDrawableId("em_261d_1f3ff") });
            codeCache.put("em_1f44b", new int[] { AppUtils.getDrawableId("em_1f44b_1f3fb"), AppUtils.getDrawableId("em_1f44b_1f3fc"), AppUtils.getDrawableId("em_1f44b_1f3fd"), AppUtils.getDrawableId("em_1f44b_1f3fe"), AppUtils.getDrawableId("em_1f44b_1f3ff") });
            codeCache.put("em_1f64f", new int[] { AppUtils.getDrawableId("em_1f64f_1f3fb"), AppUtils.getDrawableId("em_1f64f_1f3fc"), AppUtils.getDrawableId("em_1f64f_1f3fd"), AppUtils.getDrawableId("em_1f64f_1f3fe"), AppUtils.getDrawableId("em_1f64f_1f3ff") });
            codeCache.put("em_1f91e", new int[] { AppUtils.getDrawableId("em_1f91e_1f3fb"), AppUtils.getDrawableId("em_1f91e_1f3fc"), AppUtils.getDrawableId("em_1f91e_1f3fd"), AppUtils.getDrawableId("em_1f91e_1f3fe"), AppUtils.getDrawableId("em_1f91e_1f3ff") });
            codeCache.put("em_1f448", new int[] { AppUtils.getDrawableId("em_1f448_1f3fb"), AppUtils.getDrawableId("em_1f448_1f3fc"), AppUtils.getDrawableId("em_1f448_1f3fd"), AppUtils.getDrawableId("em_1f448_1f3fe"), AppUtils.getDrawableId("em_1f448_1f3ff") });
            codeCache.put("em_270b", new int[] { AppUtils.getDrawableId("em_270b_1f3fb"), AppUtils.getDrawableId("em_270b_1f3fc"), AppUtils.getDrawableId("em_270b_1f3fd"), AppUtils.getDrawableId("em_270b_1f3fe"), AppUtils.getDrawableId("em_270b_1f3ff") });
            codeCache.put("em_1f919", new int[] { AppUtils.getDrawableId("em_1f919_1f3fb"), AppUtils.getDrawableId("em_1f919_1f3fc"), AppUtils.getDrawableId("em_1f919_1f3fd"), AppUtils.getDrawableId("em_1f919_1f3fe"), AppUtils.getDrawableId("em_1f919_1f3ff") });
            codeCache.put("em_1f9b6", new int[] { AppUtils.getDrawableId("em_1f9b6_1f3fb"), AppUtils.getDrawableId("em_1f9b6_1f3fc"), AppUtils.getDrawableId("em_1f9b6_1f3fd"), AppUtils.getDrawableId("em_1f9b6_1f3fe"), AppUtils.getDrawableId("em_1f9b6_1f3ff") });
            codeCache.put("em_270c", new int[] { AppUtils.getDrawableId("em_270c_1f3fb"), AppUtils.getDrawableId("em_270c_1f3fc"), AppUtils.getDrawableId("em_270c_1f3fd"), AppUtils.getDrawableId("em_270c_1f3fe"), AppUtils.getDrawableId("em_270c_1f3ff") });
            codeCache.put("em_1f449", new int[] { AppUtils.getDrawableId("em_1f449_1f3fb"), AppUtils.getDrawableId("em_1f449_1f3fc"), AppUtils.getDrawableId("em_1f449_1f3fd"), AppUtils.getDrawableId("em_1f449_1f3fe"), AppUtils.getDrawableId("em_1f449_1f3ff") });
            codeCache.put("em_1f91a", new int[] { AppUtils.getDrawableId("em_1f91a_1f3fb"), AppUtils.getDrawableId("em_1f91a_1f3fc"), AppUtils.getDrawableId("em_1f91a_1f3fd"), AppUtils.getDrawableId("em_1f91a_1f3fe"), AppUtils.getDrawableId("em_1f91a_1f3ff") });
            codeCache.put("em_1f4aa", new int[] { AppUtils.getDrawableId("em_1f4aa_1f3fb"), AppUtils.getDrawableId("em_1f4aa_1f3fc"), AppUtils.getDrawableId("em_1f4aa_1f3fd"), AppUtils.getDrawableId("em_1f4aa_1f3fe"), AppUtils.getDrawableId("em_1f4aa_1f3ff") });
            codeCache.put("em_1f9b5", new int[] { AppUtils.getDrawableId("em_1f9b5_1f3fb"), AppUtils.getDrawableId("em_1f9b5_1f3fc"), AppUtils.getDrawableId("em_1f9b5_1f3fd"), AppUtils.getDrawableId("em_1f9b5_1f3fe"), AppUtils.getDrawableId("em_1f9b5_1f3ff") });
            codeCache.put("em_1f476", new int[] { AppUtils.getDrawableId("em_1f476_1f3fb"), AppUtils.getDrawableId("em_1f476_1f3fc"), AppUtils.getDrawableId("em_1f476_1f3fd"), AppUtils.getDrawableId("em_1f476_1f3fe"), AppUtils.getDrawableId("em_1f476_1f3ff") });
            codeCache.put("em_1f91f", new int[] { AppUtils.getDrawableId("em_1f91f_1f3fb"), AppUtils.getDrawableId("em_1f91f_1f3fc"), AppUtils.getDrawableId("em_1f91f_1f3fd"), AppUtils.getDrawableId("em_1f91f_1f3fe"), AppUtils.getDrawableId("em_1f91f_1f3ff") });
            codeCache.put("em_1f446", new int[] { AppUtils.getDrawableId("em_1f446_1f3fb"), AppUtils.getDrawableId("em_1f446_1f3fc"), AppUtils.getDrawableId("em_1f446_1f3fd"), AppUtils.getDrawableId("em_1f446_1f3fe"), AppUtils.getDrawableId("em_1f446_1f3ff") });
            codeCache.put("em_1f590", new int[] { AppUtils.getDrawableId("em_1f590_1f3fb"), AppUtils.getDrawableId("em_1f590_1f3fc"), AppUtils.getDrawableId("em_1f590_1f3fd"), AppUtils.getDrawableId("em_1f590_1f3fe"), AppUtils.getDrawableId("em_1f590_1f3ff") });
            codeCache.put("em_1f595", new int[] { AppUtils.getDrawableId("em_1f595_1f3fb"), AppUtils.getDrawableId("em_1f595_1f3fc"), AppUtils.getDrawableId("em_1f595_1f3fd"), AppUtils.getDrawableId("em_1f595_1f3fe"), AppUtils.getDrawableId("em_1f595_1f3ff") });
            codeCache.put("em_1f442", new int[] { AppUtils.getDrawableId("em_1f442_1f3fb"), AppUtils.getDrawableId("em_1f442_1f3fc"), AppUtils.getDrawableId("em_1f442_1f3fd"), AppUtils.getDrawableId("em_1f442_1f3fe"), AppUtils.getDrawableId("em_1f442_1f3ff") });
            codeCache.put("em_1f467", new int[] { AppUtils.getDrawableId("em_1f467_1f3fb"), AppUtils.getDrawableId("em_1f467_1f3fc"), AppUtils.getDrawableId("em_1f467_1f3fd"), AppUtils.getDrawableId("em_1f467_1f3fe"), AppUtils.getDrawableId("em_1f467_1f3ff") });
            codeCache.put("em_1f9d2", new int[] { AppUtils.getDrawableId("em_1f9d2_1f3fb"), AppUtils.getDrawableId("em_1f9d2_1f3fc"), AppUtils.getDrawableId("em_1f9d2_1f3fd"), AppUtils.getDrawableId("em_1f9d2_1f3fe"), AppUtils.getDrawableId("em_1f9d2_1f3ff") });
            // In a key containing "_200d_", the tone suffix goes directly after the first code point,
            // ahead of "_200d_", not at the end of the key. Worked example for this key at index 2:
            // "em_1f469" + "_1f3fd" + "_200d_1f9b1" gives "em_1f469_1f3fd_200d_1f9b1". Appending the
            // suffix to the whole key would give "em_1f469_200d_1f9b1_1f3fd", a name used nowhere here.
            // Every key of this shape below follows the same placement.
            codeCache.put("em_1f469_200d_1f9b1", new int[] { AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f9b1"), AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f9b1"), AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f9b1"), AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f9b1"), AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f9b1") });
            codeCache.put("em_1f471_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f471_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f471_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f471_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f471_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f471_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f9d4", new int[] { AppUtils.getDrawableId("em_1f9d4_1f3fb"), AppUtils.getDrawableId("em_1f9d4_1f3fc"), AppUtils.getDrawableId("em_1f9d4_1f3fd"), AppUtils.getDrawableId("em_1f9d4_1f3fe"), AppUtils.getDrawableId("em_1f9d4_1f3ff") });
            codeCache.put("em_1f473_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f473_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f473_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f473_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f473_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f473_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f477_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f477_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f477_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f477_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f477_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f477_1f3ff_200d_2640_fe0f") });
            // This key keeps "fe0f" right after its first code point, but its five variant names drop
            // that inner "fe0f" and keep only the trailing one. So index 0 here is
            // "em_1f575_1f3fb_200d_2642_fe0f", not "em_1f575_fe0f_1f3fb_200d_2642_fe0f". Eight keys in
            // this list follow this rule: the em_1f575, em_1f3cb, em_26f9 and em_1f3cc pairs. For them a
            // variant name cannot be built by inserting the tone suffix into the key as written; the
            // inner "_fe0f" has to be removed first.
            codeCache.put("em_1f575_fe0f_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f575_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f575_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f575_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f575_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f575_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f469_200d_1f373", new int[] { AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f373"), AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f373"), AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f373"), AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f373"), AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f373") });
            codeCache.put("em_1f466", new int[] { AppUtils.getDrawableId("em_1f466_1f3fb"), AppUtils.getDrawableId("em_1f466_1f3fc"), AppUtils.getDrawableId("em_1f466_1f3fd"), AppUtils.getDrawableId("em_1f466_1f3fe"), AppUtils.getDrawableId("em_1f466_1f3ff") });
            codeCache.put("em_1f468_200d_1f9b1", new int[] { AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f9b1"), AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f9b1"), AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f9b1"), AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f9b1"), AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f9b1") });
            codeCache.put("em_1f469_200d_1f9b3", new int[] { AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f9b3"), AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f9b3"), AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f9b3"), AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f9b3"), AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f9b3") });
            codeCache.put("em_1f475", new int[] { AppUtils.getDrawableId("em_1f475_1f3fb"), AppUtils.getDrawableId("em_1f475_1f3fc"), AppUtils.getDrawableId("em_1f475_1f3fd"), AppUtils.getDrawableId("em_1f475_1f3fe"), AppUtils.getDrawableId("em_1f475_1f3ff") });
            codeCache.put("em_1f473_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f473_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f473_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f473_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f473_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f473_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f477_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f477_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f477_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f477_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f477_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f477_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f469_200d_2695_fe0f", new int[] { AppUtils.getDrawableId("em_1f469_1f3fb_200d_2695_fe0f"), AppUtils.getDrawableId("em_1f469_1f3fc_200d_2695_fe0f"), AppUtils.getDrawableId("em_1f469_1f3fd_200d_2695_fe0f"), AppUtils.getDrawableId("em_1f469_1f3fe_200d_2695_fe0f"), AppUtils.getDrawableId("em_1f469_1f3ff_200d_2695_fe0f") });
            codeCache.put("em_1f468_200d_1f373", new int[] { AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f373"), AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f373"), AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f373"), AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f373"), AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f373") });
            // Keys are matched as whole strings. "em_1f469" here and the many "em_1f469_200d_..." keys
            // are separate entries with separate arrays, and a lookup of one never falls back to another
            // by prefix. A longer key therefore needs its own line, even when its base is already
            // listed.
            codeCache.put("em_1f469", new int[] { AppUtils.getDrawableId("em_1f469_1f3fb"), AppUtils.getDrawableId("em_1f469_1f3fc"), AppUtils.getDrawableId("em_1f469_1f3fd"), AppUtils.getDrawableId("em_1f469_1f3fe"), AppUtils.getDrawableId("em_1f469_1f3ff") });
            codeCache.put("em_1f469_200d_1f9b0", new int[] { AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f9b0"), AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f9b0"), AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f9b0"), AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f9b0"), AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f9b0") });
            codeCache.put("em_1f468_200d_1f9b3", new int[] { AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f9b3"), AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f9b3"), AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f9b3"), AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f9b3"), AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f9b3") });
            codeCache.put("em_1f9d3", new int[] { AppUtils.getDrawableId("em_1f9d3_1f3fb"), AppUtils.getDrawableId("em_1f9d3_1f3fc"), AppUtils.getDrawableId("em_1f9d3_1f3fd"), AppUtils.getDrawableId("em_1f9d3_1f3fe"), AppUtils.getDrawableId("em_1f9d3_1f3ff") });
            codeCache.put("em_1f9d5", new int[] { AppUtils.getDrawableId("em_1f9d5_1f3fb"), AppUtils.getDrawableId("em_1f9d5_1f3fc"), AppUtils.getDrawableId("em_1f9d5_1f3fd"), AppUtils.getDrawableId("em_1f9d5_1f3fe"), AppUtils.getDrawableId("em_1f9d5_1f3ff") });
            codeCache.put("em_1f482_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f482_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f482_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f482_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f482_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f482_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f468_200d_2695_fe0f", new int[] { AppUtils.getDrawableId("em_1f468_1f3fb_200d_2695_fe0f"), AppUtils.getDrawableId("em_1f468_1f3fc_200d_2695_fe0f"), AppUtils.getDrawableId("em_1f468_1f3fd_200d_2695_fe0f"), AppUtils.getDrawableId("em_1f468_1f3fe_200d_2695_fe0f"), AppUtils.getDrawableId("em_1f468_1f3ff_200d_2695_fe0f") });
            codeCache.put("em_1f469_200d_1f393", new int[] { AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f393"), AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f393"), AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f393"), AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f393"), AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f393") });
            codeCache.put("em_1f9d1", new int[] { AppUtils.getDrawableId("em_1f9d1_1f3fb"), AppUtils.getDrawableId("em_1f9d1_1f3fc"), AppUtils.getDrawableId("em_1f9d1_1f3fd"), AppUtils.getDrawableId("em_1f9d1_1f3fe"), AppUtils.getDrawableId("em_1f9d1_1f3ff") });
            codeCache.put("em_1f468_200d_1f9b0", new int[] { AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f9b0"), AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f9b0"), AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f9b0"), AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f9b0"), AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f9b0") });
            codeCache.put("em_1f469_200d_1f9b2", new int[] { AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f9b2"), AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f9b2"), AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f9b2"), AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f9b2"), AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f9b2") });
            codeCache.put("em_1f474", new int[] { AppUtils.getDrawableId("em_1f474_1f3fb"), AppUtils.getDrawableId("em_1f474_1f3fc"), AppUtils.getDrawableId("em_1f474_1f3fd"), AppUtils.getDrawableId("em_1f474_1f3fe"), AppUtils.getDrawableId("em_1f474_1f3ff") });
            codeCache.put("em_1f46e_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f46e_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f46e_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f46e_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f46e_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f46e_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f482_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f482_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f482_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f482_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f482_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f482_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f469_200d_1f33e", new int[] { AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f33e"), AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f33e"), AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f33e"), AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f33e"), AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f33e") });
            codeCache.put("em_1f468_200d_1f393", new int[] { AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f393"), AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f393"), AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f393"), AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f393"), AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f393") });
            codeCache.put("em_1f468", new int[] { AppUtils.getDrawableId("em_1f468_1f3fb"), AppUtils.getDrawableId("em_1f468_1f3fc"), AppUtils.getDrawableId("em_1f468_1f3fd"), AppUtils.getDrawableId("em_1f468_1f3fe"), AppUtils.getDrawableId("em_1f468_1f3ff") });
            codeCache.put("em_1f471_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f471_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f471_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f471_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f471_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f471_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f468_200d_1f9b2", new int[] { AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f9b2"), AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f9b2"), AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f9b2"), AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f9b2"), AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f9b2") });
            codeCache.put("em_1f472", new int[] { AppUtils.getDrawableId("em_1f472_1f3fb"), AppUtils.getDrawableId("em_1f472_1f3fc"), AppUtils.getDrawableId("em_1f472_1f3fd"), AppUtils.getDrawableId("em_1f472_1f3fe"), AppUtils.getDrawableId("em_1f472_1f3ff") });
            codeCache.put("em_1f46e_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f46e_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f46e_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f46e_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f46e_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f46e_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f575_fe0f_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f575_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f575_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f575_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f575_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f575_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f468_200d_1f33e", new int[] { AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f33e"), AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f33e"), AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f33e"), AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f33e"), AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f33e") });
            codeCache.put("em_1f469_200d_1f3a4", new int[] { AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f3a4"), AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f3a4"), AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f3a4"), AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f3a4"), AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f3a4") });
            codeCache.put("em_1f468_200d_1f3a4", new int[] { AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f3a4"), AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f3a4"), AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f3a4"), AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f3a4"), AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f3a4") });
            codeCache.put("em_1f469_200d_1f4bb", new int[] { AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f4bb"), AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f4bb"), AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f4bb"), AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f4bb"), AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f4bb") });
            codeCache.put("em_1f468_200d_1f527", new int[] { AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f527"), AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f527"), AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f527"), AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f527"), AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f527") });
            codeCache.put("em_1f469_200d_1f692", new int[] { AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f692"), AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f692"), AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f692"), AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f692"), AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f692") });
            codeCache.put("em_1f468_200d_1f680", new int[] { AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f680"), AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f680"), AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f680"), AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f680"), AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f680") });
            codeCache.put("em_1f478", new int[] { AppUtils.getDrawableId("em_1f478_1f3fb"), AppUtils.getDrawableId("em_1f478_1f3fc"), AppUtils.getDrawableId("em_1f478_1f3fd"), AppUtils.getDrawableId("em_1f478_1f3fe"), AppUtils.getDrawableId("em_1f478_1f3ff") });
            codeCache.put("em_1f9b9_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f9b9_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9b9_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9b9_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9b9_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9b9_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f9dd_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f9dd_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9dd_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9dd_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9dd_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9dd_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f469_200d_1f3eb", new int[] { AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f3eb"), AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f3eb"), AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f3eb"), AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f3eb"), AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f3eb") });
            codeCache.put("em_1f468_200d_1f4bb", new int[] { AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f4bb"), AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f4bb"), AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f4bb"), AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f4bb"), AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f4bb") });
            codeCache.put("em_1f469_200d_1f52c", new int[] { AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f52c"), AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f52c"), AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f52c"), AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f52c"), AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f52c") });
            codeCache.put("em_1f468_200d_1f692", new int[] { AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f692"), AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f692"), AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f692"), AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f692"), AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f692") });
            codeCache.put("em_1f469_200d_2696_fe0f", new int[] { AppUtils.getDrawableId("em_1f469_1f3fb_200d_2696_fe0f"), AppUtils.getDrawableId("em_1f469_1f3fc_200d_2696_fe0f"), AppUtils.getDrawableId("em_1f469_1f3fd_200d_2696_fe0f"), AppUtils.getDrawableId("em_1f469_1f3fe_200d_2696_fe0f"), AppUtils.getDrawableId("em_1f469_1f3ff_200d_2696_fe0f") });
            codeCache.put("em_1f934", new int[] { AppUtils.getDrawableId("em_1f934_1f3fb"), AppUtils.getDrawableId("em_1f934_1f3fc"), AppUtils.getDrawableId("em_1f934_1f3fd"), AppUtils.getDrawableId("em_1f934_1f3fe"), AppUtils.getDrawableId("em_1f934_1f3ff") });
            codeCache.put("em_1f936", new int[] { AppUtils.getDrawableId("em_1f936_1f3fb"), AppUtils.getDrawableId("em_1f936_1f3fc"), AppUtils.getDrawableId("em_1f936_1f3fd"), AppUtils.getDrawableId("em_1f936_1f3fe"), AppUtils.getDrawableId("em_1f936_1f3ff") });
            codeCache.put("em_1f9dd_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f9dd_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9dd_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9dd_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9dd_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9dd_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f468_200d_1f3eb", new int[] { AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f3eb"), AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f3eb"), AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f3eb"), AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f3eb"), AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f3eb") });
            codeCache.put("em_1f469_200d_1f4bc", new int[] { AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f4bc"), AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f4bc"), AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f4bc"), AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f4bc"), AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f4bc") });
            codeCache.put("em_1f468_200d_1f52c", new int[] { AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f52c"), AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f52c"), AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f52c"), AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f52c"), AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f52c") });
            codeCache.put("em_1f469_200d_2708_fe0f", new int[] { AppUtils.getDrawableId("em_1f469_1f3fb_200d_2708_fe0f"), AppUtils.getDrawableId("em_1f469_1f3fc_200d_2708_fe0f"), AppUtils.getDrawableId("em_1f469_1f3fd_200d_2708_fe0f"), AppUtils.getDrawableId("em_1f469_1f3fe_200d_2708_fe0f"), AppUtils.getDrawableId("em_1f469_1f3ff_200d_2708_fe0f") });
            codeCache.put("em_1f468_200d_2696_fe0f", new int[] { AppUtils.getDrawableId("em_1f468_1f3fb_200d_2696_fe0f"), AppUtils.getDrawableId("em_1f468_1f3fc_200d_2696_fe0f"), AppUtils.getDrawableId("em_1f468_1f3fd_200d_2696_fe0f"), AppUtils.getDrawableId("em_1f468_1f3fe_200d_2696_fe0f"), AppUtils.getDrawableId("em_1f468_1f3ff_200d_2696_fe0f") });
            codeCache.put("em_1f9b8_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f9b8_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9b8_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9b8_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9b8_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9b8_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f385", new int[] { AppUtils.getDrawableId("em_1f385_1f3fb"), AppUtils.getDrawableId("em_1f385_1f3fc"), AppUtils.getDrawableId("em_1f385_1f3fd"), AppUtils.getDrawableId("em_1f385_1f3fe"), AppUtils.getDrawableId("em_1f385_1f3ff") });
            codeCache.put("em_1f9db_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f9db_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9db_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9db_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9db_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9db_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f469_200d_1f3ed", new int[] { AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f3ed"), AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f3ed"), AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f3ed"), AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f3ed"), AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f3ed") });
            codeCache.put("em_1f468_200d_1f4bc", new int[] { AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f4bc"), AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f4bc"), AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f4bc"), AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f4bc"), AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f4bc") });
            codeCache.put("em_1f469_200d_1f3a8", new int[] { AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f3a8"), AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f3a8"), AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f3a8"), AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f3a8"), AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f3a8") });
            codeCache.put("em_1f468_200d_2708_fe0f", new int[] { AppUtils.getDrawableId("em_1f468_1f3fb_200d_2708_fe0f"), AppUtils.getDrawableId("em_1f468_1f3fc_200d_2708_fe0f"), AppUtils.getDrawableId("em_1f468_1f3fd_200d_2708_fe0f"), AppUtils.getDrawableId("em_1f468_1f3fe_200d_2708_fe0f"), AppUtils.getDrawableId("em_1f468_1f3ff_200d_2708_fe0f") });
            codeCache.put("em_1f470", new int[] { AppUtils.getDrawableId("em_1f470_1f3fb"), AppUtils.getDrawableId("em_1f470_1f3fc"), AppUtils.getDrawableId("em_1f470_1f3fd"), AppUtils.getDrawableId("em_1f470_1f3fe"), AppUtils.getDrawableId("em_1f470_1f3ff") });
            codeCache.put("em_1f9b8_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f9b8_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9b8_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9b8_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9b8_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9b8_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f9d9_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f9d9_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9d9_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9d9_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9d9_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9d9_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f9db_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f9db_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9db_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9db_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9db_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9db_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f468_200d_1f3ed", new int[] { AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f3ed"), AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f3ed"), AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f3ed"), AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f3ed"), AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f3ed") });
            codeCache.put("em_1f469_200d_1f527", new int[] { AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f527"), AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f527"), AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f527"), AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f527"), AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f527") });
            codeCache.put("em_1f468_200d_1f3a8", new int[] { AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f3a8"), AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f3a8"), AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f3a8"), AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f3a8"), AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f3a8") });
            codeCache.put("em_1f469_200d_1f680", new int[] { AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f680"), AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f680"), AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f680"), AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f680"), AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f680") });
            codeCache.put("em_1f935", new int[] { AppUtils.getDrawableId("em_1f935_1f3fb"), AppUtils.getDrawableId("em_1f935_1f3fc"), AppUtils.getDrawableId("em_1f935_1f3fd"), AppUtils.getDrawableId("em_1f935_1f3fe"), AppUtils.getDrawableId("em_1f935_1f3ff") });
            codeCache.put("em_1f9b9_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f9b9_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9b9_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9b9_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9b9_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9b9_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f9d9_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f9d9_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9d9_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9d9_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9d9_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9d9_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f9da_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f9da_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9da_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9da_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9da_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9da_1f3ff_200d_2640_fe0f") });
            // Some first code points appear here only as a pair of keys, one ending "_200d_2640_fe0f"
            // and one ending "_200d_2642_fe0f", each with its own array. The bare "em_1f647" is not a
            // key, so a lookup with it finds no entry; HashMap.get returns null for it. The same holds
            // for every base that is listed only in such pairs.
            codeCache.put("em_1f647_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f647_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f647_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f647_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f647_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f647_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f645_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f645_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f645_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f645_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f645_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f645_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f926_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f926_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f926_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f926_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f926_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f926_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f64e_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f64e_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f64e_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f64e_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f64e_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f64e_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f486_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f486_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f486_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f486_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f486_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f486_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f933", new int[] { AppUtils.getDrawableId("em_1f933_1f3fb"), AppUtils.getDrawableId("em_1f933_1f3fc"), AppUtils.getDrawableId("em_1f933_1f3fd"), AppUtils.getDrawableId("em_1f933_1f3fe"), AppUtils.getDrawableId("em_1f933_1f3ff") });
            codeCache.put("em_1f9da_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f9da_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9da_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9da_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9da_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9da_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f647_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f647_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f647_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f647_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f647_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f647_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f646_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f646_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f646_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f646_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f646_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f646_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f926_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f926_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f926_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f926_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f926_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f926_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f64d_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f64d_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f64d_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f64d_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f64d_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f64d_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f486_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f486_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f486_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f486_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f486_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f486_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f483", new int[] { AppUtils.getDrawableId("em_1f483_1f3fb"), AppUtils.getDrawableId("em_1f483_1f3fc"), AppUtils.getDrawableId("em_1f483_1f3fd"), AppUtils.getDrawableId("em_1f483_1f3fe"), AppUtils.getDrawableId("em_1f483_1f3ff") });
            codeCache.put("em_1f47c", new int[] { AppUtils.getDrawableId("em_1f47c_1f3fb"), AppUtils.getDrawableId("em_1f47c_1f3fc"), AppUtils.getDrawableId("em_1f47c_1f3fd"), AppUtils.getDrawableId("em_1f47c_1f3fe"), AppUtils.getDrawableId("em_1f47c_1f3ff") });
            codeCache.put("em_1f481_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f481_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f481_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f481_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f481_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f481_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f646_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f646_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f646_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f646_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f646_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f646_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f937_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f937_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f937_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f937_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f937_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f937_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f64d_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f64d_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f64d_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f64d_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f64d_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f64d_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f9d6_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f9d6_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9d6_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9d6_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9d6_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9d6_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f57a", new int[] { AppUtils.getDrawableId("em_1f57a_1f3fb"), AppUtils.getDrawableId("em_1f57a_1f3fc"), AppUtils.getDrawableId("em_1f57a_1f3fd"), AppUtils.getDrawableId("em_1f57a_1f3fe"), AppUtils.getDrawableId("em_1f57a_1f3ff") });
            codeCache.put("em_1f9dc_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f9dc_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9dc_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9dc_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9dc_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9dc_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f930", new int[] { AppUtils.getDrawableId("em_1f930_1f3fb"), AppUtils.getDrawableId("em_1f930_1f3fc"), AppUtils.getDrawableId("em_1f930_1f3fd"), AppUtils.getDrawableId("em_1f930_1f3fe"), AppUtils.getDrawableId("em_1f930_1f3ff") });
            codeCache.put("em_1f481_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f481_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f481_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f481_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f481_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f481_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f64b_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f64b_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f64b_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f64b_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f64b_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f64b_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f937_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f937_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f937_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f937_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f937_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f937_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f487_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f487_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f487_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f487_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f487_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f487_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f9d6_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f9d6_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9d6_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9d6_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9d6_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9d6_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f9dc_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f9dc_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9dc_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9dc_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9dc_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9dc_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f931", new int[] { AppUtils.getDrawableId("em_1f931_1f3fb"), AppUtils.getDrawableId("em_1f931_1f3fc"), AppUtils.getDrawableId("em_1f931_1f3fd"), AppUtils.getDrawableId("em_1f931_1f3fe"), AppUtils.getDrawableId("em_1f931_1f3ff") });
            codeCache.put("em_1f645_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f645_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f645_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f645_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f645_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f645_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f64b_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f64b_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f64b_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f64b_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f64b_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f64b_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f64e_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f64e_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f64e_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f64e_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f64e_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f64e_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f487_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f487_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f487_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f487_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f487_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f487_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f485", new int[] { AppUtils.getDrawableId("em_1f485_1f3fb"), AppUtils.getDrawableId("em_1f485_1f3fc"), AppUtils.getDrawableId("em_1f485_1f3fd"), AppUtils.getDrawableId("em_1f485_1f3fe"), AppUtils.getDrawableId("em_1f485_1f3ff") });
            codeCache.put("em_1f574", new int[] { AppUtils.getDrawableId("em_1f574_1f3fb"), AppUtils.getDrawableId("em_1f574_1f3fc"), AppUtils.getDrawableId("em_1f574_1f3fd"), AppUtils.getDrawableId("em_1f574_1f3fe"), AppUtils.getDrawableId("em_1f574_1f3ff") });
            codeCache.put("em_1f6b6_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f6b6_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f6b6_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f6b6_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f6b6_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f6b6_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f6b6_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f6b6_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f6b6_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f6b6_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f6b6_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f6b6_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f3c3_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f3c3_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f3c3_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f3c3_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f3c3_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f3c3_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f3c3_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f3c3_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f3c3_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f3c3_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f3c3_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f3c3_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f40e", new int[] { AppUtils.getDrawableId("em_1f3c7_1f3fb"), AppUtils.getDrawableId("em_1f3c7_1f3fc"), AppUtils.getDrawableId("em_1f3c7_1f3fd"), AppUtils.getDrawableId("em_1f3c7_1f3fe"), AppUtils.getDrawableId("em_1f3c7_1f3ff") });
            codeCache.put("em_1f3cb_fe0f_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f3cb_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f3cb_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f3cb_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f3cb_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f3cb_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f938_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f938_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f938_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f938_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f938_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f938_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f3cb_fe0f_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f3cb_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f3cb_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f3cb_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f3cb_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f3cb_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_26f9_fe0f_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_26f9_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_26f9_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_26f9_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_26f9_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_26f9_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_26f9_fe0f_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_26f9_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_26f9_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_26f9_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_26f9_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_26f9_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f938_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f938_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f938_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f938_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f938_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f938_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f93e_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f93e_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f93e_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f93e_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f93e_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f93e_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f93e_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f93e_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f93e_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f93e_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f93e_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f93e_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f9d8_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f9d8_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9d8_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9d8_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9d8_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9d8_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f93d_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f93d_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f93d_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f93d_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f93d_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f93d_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f9d7_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f9d7_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9d7_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9d7_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9d7_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f9d7_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f3cc_fe0f_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f3cc_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f3cc_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f3cc_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f3cc_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f3cc_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f3c4_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f3c4_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f3c4_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f3c4_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f3c4_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f3c4_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f93d_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f93d_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f93d_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f93d_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f93d_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f93d_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f6b5_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f6b5_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f6b5_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f6b5_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f6b5_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f6b5_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f939_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f939_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f939_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f939_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f939_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f939_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f3cc_fe0f_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f3cc_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f3cc_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f3cc_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f3cc_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f3cc_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f3c4_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f3c4_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f3c4_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f3c4_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f3c4_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f3c4_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f6a3_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f6a3_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f6a3_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f6a3_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f6a3_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f6a3_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f6b5_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f6b5_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f6b5_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f6b5_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f6b5_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f6b5_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f939_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f939_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f939_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f939_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f939_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f939_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f3c7", new int[] { AppUtils.getDrawableId("em_1f3c7_1f3fb"), AppUtils.getDrawableId("em_1f3c7_1f3fc"), AppUtils.getDrawableId("em_1f3c7_1f3fd"), AppUtils.getDrawableId("em_1f3c7_1f3fe"), AppUtils.getDrawableId("em_1f3c7_1f3ff") });
            codeCache.put("em_1f3ca_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f3ca_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f3ca_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f3ca_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f3ca_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f3ca_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f6a3_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f6a3_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f6a3_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f6a3_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f6a3_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f6a3_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f6b4_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f6b4_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f6b4_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f6b4_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f6b4_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f6b4_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f9d8_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f9d8_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9d8_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9d8_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9d8_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9d8_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f3ca_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f3ca_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f3ca_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f3ca_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f3ca_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f3ca_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f9d7_200d_2640_fe0f", new int[] { AppUtils.getDrawableId("em_1f9d7_1f3fb_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9d7_1f3fc_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9d7_1f3fd_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9d7_1f3fe_200d_2640_fe0f"), AppUtils.getDrawableId("em_1f9d7_1f3ff_200d_2640_fe0f") });
            codeCache.put("em_1f6b4_200d_2642_fe0f", new int[] { AppUtils.getDrawableId("em_1f6b4_1f3fb_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f6b4_1f3fc_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f6b4_1f3fd_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f6b4_1f3fe_200d_2642_fe0f"), AppUtils.getDrawableId("em_1f6b4_1f3ff_200d_2642_fe0f") });
            codeCache.put("em_1f6c0", new int[] { AppUtils.getDrawableId("em_1f6c0_1f3fb"), AppUtils.getDrawableId("em_1f6c0_1f3fc"), AppUtils.getDrawableId("em_1f6c0_1f3fd"), AppUtils.getDrawableId("em_1f6c0_1f3fe"), AppUtils.getDrawableId("em_1f6c0_1f3ff") });
        }
    }



    // Drawable resource ids for one emoji page, resolved by resource name.
    public static int[] getEmojiIds6() {
        // The array is rebuilt on every call, and each entry looks up its resource by name at that
        // moment, so the method does one lookup per entry each time it runs. A position in this
        // list is the index callers get back, so inserting or removing a name shifts every later
        // entry. Blank lines only group the names visually and do not restart the numbering.
        // "emoji_e01e" is index 0, "nn_4315" is index 1, and "emoji_e501", the first name after
        // the second gap, is index 47. The 122 names fill indexes 0 to 121. The trailing comma
        // before the closing brace is legal Java and adds no element.
        int[] shortCodeIds = {

                AppUtils.getDrawableId("emoji_e01e"),

                AppUtils.getDrawableId("nn_4315"),
                AppUtils.getDrawableId("emoji_e039"),
                AppUtils.getDrawableId("nn_4416"),
                AppUtils.getDrawableId("nn_4411"),
                AppUtils.getDrawableId("emoji_e42e"),
                AppUtils.getDrawableId("emoji_e150"),
                AppUtils.getDrawableId("emoji_e10d"),
                AppUtils.getDrawableId("nn_4313"),
                AppUtils.getDrawableId("emoji_e435"),
                AppUtils.getDrawableId("nn_4311"),
                AppUtils.getDrawableId("emoji_e431"),
                AppUtils.getDrawableId("emoji_e15a"),
                AppUtils.getDrawableId("emoji_e42f"),
                AppUtils.getDrawableId("emoji_e03a"),
                AppUtils.getDrawableId("nn_4236"),
                AppUtils.getDrawableId("nn_4237"),
                AppUtils.getDrawableId("emoji_e01f"),
                AppUtils.getDrawableId("emoji_e159"),
                AppUtils.getDrawableId("emoji_e430"),
                AppUtils.getDrawableId("nn_4335"),
                AppUtils.getDrawableId("nn_4336"),
                AppUtils.getDrawableId("emoji_e137"),
                AppUtils.getDrawableId("emoji_e01d"),
                AppUtils.getDrawableId("nn_4324"),
                AppUtils.getDrawableId("nn_4321"),
                AppUtils.getDrawableId("nn_4327"),
                AppUtils.getDrawableId("emoji_e432"),
                AppUtils.getDrawableId("emoji_e01b"),
                AppUtils.getDrawableId("nn_4424"),
                AppUtils.getDrawableId("nn_4431"),
                AppUtils.getDrawableId("emoji_e11f"),
                AppUtils.getDrawableId("nn_4322"),
                AppUtils.getDrawableId("nn_4317"),
                AppUtils.getDrawableId("nn_4325"),
                AppUtils.getDrawableId("nn_4413"),
                AppUtils.getDrawableId("nn_4332"),
                AppUtils.getDrawableId("emoji_e136"),
                AppUtils.getDrawableId("emoji_e14e"),
                AppUtils.getDrawableId("nn_4232"),
                AppUtils.getDrawableId("emoji_e202"),
                AppUtils.getDrawableId("nn_4422"),
                AppUtils.getDrawableId("nn_3432"),
                AppUtils.getDrawableId("nn_4513"),
                AppUtils.getDrawableId("emoji_e505"),
                AppUtils.getDrawableId("emoji_e036"),
                AppUtils.getDrawableId("emoji_e153"),

                AppUtils.getDrawableId("emoji_e501"),
                AppUtils.getDrawableId("emoji_e135"),
                AppUtils.getDrawableId("nn_5431"),
                AppUtils.getDrawableId("nn_3435"),
                AppUtils.getDrawableId("nn_2622"),
                AppUtils.getDrawableId("emoji_e44a"),
                AppUtils.getDrawableId("nn_4112"),
                AppUtils.getDrawableId("nn_4127"),
                AppUtils.getDrawableId("emoji_e43d"),
                AppUtils.getDrawableId("emoji_e01c"),
                AppUtils.getDrawableId("nn_5434"),
                AppUtils.getDrawableId("nn_3434"),
                AppUtils.getDrawableId("emoji_e509"),
                AppUtils.getDrawableId("emoji_e146"),
                AppUtils.getDrawableId("emoji_e038"),
                AppUtils.getDrawableId("emoji_e155"),
                AppUtils.getDrawableId("emoji_e037"),
                AppUtils.getDrawableId("nn_4421"),
                AppUtils.getDrawableId("nn_5432"),
                AppUtils.getDrawableId("nn_3433"),
                AppUtils.getDrawableId("emoji_e121"),
                AppUtils.getDrawableId("nn_4215"),
                AppUtils.getDrawableId("emoji_e504"),

                AppUtils.getDrawableId("emoji_e14d"),
                AppUtils.getDrawableId("emoji_e156"),
                AppUtils.getDrawableId("nn_4423"),
                AppUtils.getDrawableId("nn_5433"),
                AppUtils.getDrawableId("emoji_e51d"),
                AppUtils.getDrawableId("emoji_e506"),
                AppUtils.getDrawableId("nn_4217"),
                AppUtils.getDrawableId("emoji_e508"),
                AppUtils.getDrawableId("emoji_e158"),
                AppUtils.getDrawableId("emoji_e157"),
                AppUtils.getDrawableId("emoji_dde6_ddfa"),
                AppUtils.getDrawableId("emoji_dde8_ddf1"),
                AppUtils.getDrawableId("emoji_e50d"),
                AppUtils.getDrawableId("emoji_ddee_ddea"),
                AppUtils.getDrawableId("emoji_ddf3_d83c"),
                AppUtils.getDrawableId("emoji_ddf2_ddf4"),
                AppUtils.getDrawableId("emoji_e512"),
                AppUtils.getDrawableId("emoji_ddf8_ddea"),
                AppUtils.getDrawableId("emoji_dde6_ddf9"),
                AppUtils.getDrawableId("emoji_e513"),
                AppUtils.getDrawableId("emoji_e50e"),
                AppUtils.getDrawableId("emoji_d83c_ddf1"),
                AppUtils.getDrawableId("emoji_ddf2_ddfe"),
                AppUtils.getDrawableId("emoji_ddf5_dded"),
                AppUtils.getDrawableId("emoji_ddf8_dde6"),
                AppUtils.getDrawableId("emoji_dde8_dded"),

                AppUtils.getDrawableId("emoji_dde7_ddea"),
                AppUtils.getDrawableId("emoji_dde8_ddf4"),
                AppUtils.getDrawableId("emoji_dded_ddf0"),
                AppUtils.getDrawableId("emoji_e50f"),
                AppUtils.getDrawableId("emoji_ddf2_ddfd"),
                AppUtils.getDrawableId("emoji_ddf5_ddf1"),
                AppUtils.getDrawableId("emoji_ddf8_ddec"),
                AppUtils.getDrawableId("emoji_ddf9_ddf7"),
                AppUtils.getDrawableId("emoji_dde7_ddf7"),
                AppUtils.getDrawableId("emoji_dde9_ddf0"),
                AppUtils.getDrawableId("emoji_ddee_ddf3"),
                AppUtils.getDrawableId("emoji_e50b"),
                AppUtils.getDrawableId("emoji_ddf3_ddf1"),
                AppUtils.getDrawableId("emoji_ddf5_ddf9"),
                AppUtils.getDrawableId("emoji_ddff_dde6"),
                AppUtils.getDrawableId("emoji_e510"),
                AppUtils.getDrawableId("emoji_ddde8_dde6"),
                AppUtils.getDrawableId("emoji_ddeb_ddee"),
                AppUtils.getDrawableId("emoji_ddee_dde9"),
                AppUtils.getDrawableId("emoji_e514"),
                AppUtils.getDrawableId("emoji_ddf3_ddff"),
                AppUtils.getDrawableId("emoji_ddf5_ddf7"),
                AppUtils.getDrawableId("emoji_e511"),
                AppUtils.getDrawableId("emoji_e50c"),
                AppUtils.getDrawableId("emoji_dde6_ddea"),
                AppUtils.getDrawableId("emoji_ddfb_ddf3"),

        };
        // Each call hands back a newly built array, so a caller that changes its copy does not
        // affect what the next call returns.
        return shortCodeIds;
    }

    // Lazily maps each base emoji name to the drawable ids of its skin-tone variants.
    public static void initVariantCodes() {
        // Builds the map when none is built or it holds another set's table. While it holds this
        // one, every later call returns at once, whatever isSupported() would now return. The
        // building call resolves every name below, well over a thousand getDrawableId calls, so
        // that whole cost lands on whichever call reaches here first.
        if (codeCache == null || codeCacheSet != 7) {
            // The map is assigned before it is filled. If any getDrawableId call below throws,
            // codeCache stays non-null but only partly filled. The next call for this set then
            // skips this whole block, so every entry after the failing one stays absent from then on.
            codeCacheSet = 7;
            codeCache = new HashMap<String, int[]>();
            // isSupported() is consulted only here, on the call that builds the map. When it
            // returns false, the three twelve-element keys below are never put. Lookups of
            // em_1f46d, em_1f46c and em_1f46b then return null rather than an array. All the
            // five-element entries after this block are put either way.
            if (isSupported()) {
                // These three arrays hold twelve ids, not five, in two groups of six. Indexes 0 to
                // 5 share one name prefix and indexes 6 to 11 share another. Each group runs
                // through names ending 1 to 5, then one name ending in a letter. Code that indexes
                // into a value from this map must not assume length 5.
                codeCache.put("em_1f46d", new int[] {
                        AppUtils.getDrawableId("gb1"),
                        AppUtils.getDrawableId("gb2"),
                        AppUtils.getDrawableId("gb3"),
                        AppUtils.getDrawableId("gb4"),
                        AppUtils.getDrawableId("gb5"),
                        AppUtils.getDrawableId("gbb"),
                        AppUtils.getDrawableId("gr1"),
                        AppUtils.getDrawableId("gr2"),
                        AppUtils.getDrawableId("gr3"),
                        AppUtils.getDrawableId("gr4"),
                        AppUtils.getDrawableId("gr5"),
                        AppUtils.getDrawableId("grb"), });
                // This uses the same twelve-slot layout as em_1f46d, but with a different pair of
                // prefixes. Its second half, "mr1" to "mrb", is reused by em_1f46b at indexes 6 to
                // 11.
                codeCache.put("em_1f46c", new int[] {
                        AppUtils.getDrawableId("mb1"),
                        AppUtils.getDrawableId("mb2"),
                        AppUtils.getDrawableId("mb3"),
                        AppUtils.getDrawableId("mb4"),
                        AppUtils.getDrawableId("mb5"),
                        AppUtils.getDrawableId("mbb"),
                        AppUtils.getDrawableId("mr1"),
                        AppUtils.getDrawableId("mr2"),
                        AppUtils.getDrawableId("mr3"),
                        AppUtils.getDrawableId("mr4"),
                        AppUtils.getDrawableId("mr5"),
                        AppUtils.getDrawableId("mrb"), });
                // This entry is built from the other two. Indexes 0 to 5 repeat the first half of
                // em_1f46d ("gb1" to "gbb"), and indexes 6 to 11 repeat the second half of
                // em_1f46c ("mr1" to "mrb"). For example, index 0 resolves "gb1" just as
                // em_1f46d[0] does, and index 6 resolves "mr1" just as em_1f46c[6] does. Renaming
                // either source set of names has to be mirrored here as well.
                codeCache.put("em_1f46b", new int[] {
                        AppUtils.getDrawableId("gb1"),
                        AppUtils.getDrawableId("gb2"),
                        AppUtils.getDrawableId("gb3"),
                        AppUtils.getDrawableId("gb4"),
                        AppUtils.getDrawableId("gb5"),
                        AppUtils.getDrawableId("gbb"),
                        AppUtils.getDrawableId("mr1"),
                        AppUtils.getDrawableId("mr2"),
                        AppUtils.getDrawableId("mr3"),
                        AppUtils.getDrawableId("mr4"),
                        AppUtils.getDrawableId("mr5"),
                        AppUtils.getDrawableId("mrb"), });
            }
            // From here on, every array holds exactly five ids. Each is built from the key's name
            // with one of the skin-tone modifiers U+1F3FB to U+1F3FF, always in that ascending
            // order. Index i therefore stands for the same modifier in every five-element entry:
            // here index 0 is "em_1f44f_1f3fb" and index 4 is "em_1f44f_1f3ff". Valid indexes are
            // 0 to 4; index 5 throws ArrayIndexOutOfBoundsException. Reordering one array would
            // give that emoji a different tone from all the others at the same index.
            codeCache.put("em_1f44f", new int[] {
                    AppUtils.getDrawableId("em_1f44f_1f3fb"),
                    AppUtils.getDrawableId("em_1f44f_1f3fc"),
                    AppUtils.getDrawableId("em_1f44f_1f3fd"),
                    AppUtils.getDrawableId("em_1f44f_1f3fe"),
                    AppUtils.getDrawableId("em_1f44f_1f3ff"), });
            // HashMap keeps no insertion order, so the order of these puts has no effect on
            // iteration over codeCache. Only a repeated key would matter: a later put silently
            // replaces the earlier array, and the replaced value that put returns is ignored.
            codeCache.put("em_1f932", new int[] {
                    AppUtils.getDrawableId("em_1f932_1f3fb"),
                    AppUtils.getDrawableId("em_1f932_1f3fc"),
                    AppUtils.getDrawableId("em_1f932_1f3fd"),
                    AppUtils.getDrawableId("em_1f932_1f3fe"),
                    AppUtils.getDrawableId("em_1f932_1f3ff"), });
            codeCache.put("em_1f44d", new int[] {
                    AppUtils.getDrawableId("em_1f44d_1f3fb"),
                    AppUtils.getDrawableId("em_1f44d_1f3fc"),
                    AppUtils.getDrawableId("em_1f44d_1f3fd"),
                    AppUtils.getDrawableId("em_1f44d_1f3fe"),
                    AppUtils.getDrawableId("em_1f44d_1f3ff"), });
            codeCache.put("em_1f450", new int[] {
                    AppUtils.getDrawableId("em_1f450_1f3fb"),
                    AppUtils.getDrawableId("em_1f450_1f3fc"),
                    AppUtils.getDrawableId("em_1f450_1f3fd"),
                    AppUtils.getDrawableId("em_1f450_1f3fe"),
                    AppUtils.getDrawableId("em_1f450_1f3ff"), });
            codeCache.put("em_1f44e", new int[] {
                    AppUtils.getDrawableId("em_1f44e_1f3fb"),
                    AppUtils.getDrawableId("em_1f44e_1f3fc"),
                    AppUtils.getDrawableId("em_1f44e_1f3fd"),
                    AppUtils.getDrawableId("em_1f44e_1f3fe"),
                    AppUtils.getDrawableId("em_1f44e_1f3ff"), });
            codeCache.put("em_1f64c", new int[] {
                    AppUtils.getDrawableId("em_1f64c_1f3fb"),
                    AppUtils.getDrawableId("em_1f64c_1f3fc"),
                    AppUtils.getDrawableId("em_1f64c_1f3fd"),
                    AppUtils.getDrawableId("em_1f64c_1f3fe"),
                    AppUtils.getDrawableId("em_1f64c_1f3ff"), });
            codeCache.put("em_1f44a", new int[] {
                    AppUtils.getDrawableId("em_1f44a_1f3fb"),
                    AppUtils.getDrawableId("em_1f44a_1f3fc"),
                    AppUtils.getDrawableId("em_1f44a_1f3fd"),
                    AppUtils.getDrawableId("em_1f44a_1f3fe"),
                    AppUtils.getDrawableId("em_1f44a_1f3ff"), });
            // em_270a and em_270b carry no trailing fe0f, while em_270c and em_270d below do.
            // Which form a key uses has to be read from this table, because HashMap matches the
            // whole string: "em_270c" without fe0f finds nothing, and neither does "em_270a_fe0f".
            codeCache.put("em_270a", new int[] {
                    AppUtils.getDrawableId("em_270a_1f3fb"),
                    AppUtils.getDrawableId("em_270a_1f3fc"),
                    AppUtils.getDrawableId("em_270a_1f3fd"),
                    AppUtils.getDrawableId("em_270a_1f3fe"),
                    AppUtils.getDrawableId("em_270a_1f3ff"), });
            codeCache.put("em_1f91f", new int[] {
                    AppUtils.getDrawableId("em_1f91f_1f3fb"),
                    AppUtils.getDrawableId("em_1f91f_1f3fc"),
                    AppUtils.getDrawableId("em_1f91f_1f3fd"),
                    AppUtils.getDrawableId("em_1f91f_1f3fe"),
                    AppUtils.getDrawableId("em_1f91f_1f3ff"), });
            codeCache.put("em_1f449", new int[] {
                    AppUtils.getDrawableId("em_1f449_1f3fb"),
                    AppUtils.getDrawableId("em_1f449_1f3fc"),
                    AppUtils.getDrawableId("em_1f449_1f3fd"),
                    AppUtils.getDrawableId("em_1f449_1f3fe"),
                    AppUtils.getDrawableId("em_1f449_1f3ff"), });
            codeCache.put("em_1f91a", new int[] {
                    AppUtils.getDrawableId("em_1f91a_1f3fb"),
                    AppUtils.getDrawableId("em_1f91a_1f3fc"),
                    AppUtils.getDrawableId("em_1f91a_1f3fd"),
                    AppUtils.getDrawableId("em_1f91a_1f3fe"),
                    AppUtils.getDrawableId("em_1f91a_1f3ff"), });
            codeCache.put("em_1f4aa", new int[] {
                    AppUtils.getDrawableId("em_1f4aa_1f3fb"),
                    AppUtils.getDrawableId("em_1f4aa_1f3fc"),
                    AppUtils.getDrawableId("em_1f4aa_1f3fd"),
                    AppUtils.getDrawableId("em_1f4aa_1f3fe"),
                    AppUtils.getDrawableId("em_1f4aa_1f3ff"), });
            codeCache.put("em_1f9b6", new int[] {
                    AppUtils.getDrawableId("em_1f9b6_1f3fb"),
                    AppUtils.getDrawableId("em_1f9b6_1f3fc"),
                    AppUtils.getDrawableId("em_1f9b6_1f3fd"),
                    AppUtils.getDrawableId("em_1f9b6_1f3fe"),
                    AppUtils.getDrawableId("em_1f9b6_1f3ff"), });
            codeCache.put("em_1f443", new int[] {
                    AppUtils.getDrawableId("em_1f443_1f3fb"),
                    AppUtils.getDrawableId("em_1f443_1f3fc"),
                    AppUtils.getDrawableId("em_1f443_1f3fd"),
                    AppUtils.getDrawableId("em_1f443_1f3fe"),
                    AppUtils.getDrawableId("em_1f443_1f3ff"), });
            codeCache.put("em_1f91b", new int[] {
                    AppUtils.getDrawableId("em_1f91b_1f3fb"),
                    AppUtils.getDrawableId("em_1f91b_1f3fc"),
                    AppUtils.getDrawableId("em_1f91b_1f3fd"),
                    AppUtils.getDrawableId("em_1f91b_1f3fe"),
                    AppUtils.getDrawableId("em_1f91b_1f3ff"), });
            codeCache.put("em_1f918", new int[] {
                    AppUtils.getDrawableId("em_1f918_1f3fb"),
                    AppUtils.getDrawableId("em_1f918_1f3fc"),
                    AppUtils.getDrawableId("em_1f918_1f3fd"),
                    AppUtils.getDrawableId("em_1f918_1f3fe"),
                    AppUtils.getDrawableId("em_1f918_1f3ff"), });
            codeCache.put("em_1f446", new int[] {
                    AppUtils.getDrawableId("em_1f446_1f3fb"),
                    AppUtils.getDrawableId("em_1f446_1f3fc"),
                    AppUtils.getDrawableId("em_1f446_1f3fd"),
                    AppUtils.getDrawableId("em_1f446_1f3fe"),
                    AppUtils.getDrawableId("em_1f446_1f3ff"), });
            // The key keeps the trailing fe0f, but the variant names drop it, with the modifier
            // directly after the base code point. So "em_1f590_fe0f" maps to "em_1f590_1f3fb"
            // through "em_1f590_1f3ff". A lookup with "em_1f590", without the suffix, finds no
            // entry.
            codeCache.put("em_1f590_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f590_1f3fb"),
                    AppUtils.getDrawableId("em_1f590_1f3fc"),
                    AppUtils.getDrawableId("em_1f590_1f3fd"),
                    AppUtils.getDrawableId("em_1f590_1f3fe"),
                    AppUtils.getDrawableId("em_1f590_1f3ff"), });
            codeCache.put("em_1f9b5", new int[] {
                    AppUtils.getDrawableId("em_1f9b5_1f3fb"),
                    AppUtils.getDrawableId("em_1f9b5_1f3fc"),
                    AppUtils.getDrawableId("em_1f9b5_1f3fd"),
                    AppUtils.getDrawableId("em_1f9b5_1f3fe"),
                    AppUtils.getDrawableId("em_1f9b5_1f3ff"), });
            codeCache.put("em_1f91c", new int[] {
                    AppUtils.getDrawableId("em_1f91c_1f3fb"),
                    AppUtils.getDrawableId("em_1f91c_1f3fc"),
                    AppUtils.getDrawableId("em_1f91c_1f3fd"),
                    AppUtils.getDrawableId("em_1f91c_1f3fe"),
                    AppUtils.getDrawableId("em_1f91c_1f3ff"), });
            codeCache.put("em_1f44c", new int[] {
                    AppUtils.getDrawableId("em_1f44c_1f3fb"),
                    AppUtils.getDrawableId("em_1f44c_1f3fc"),
                    AppUtils.getDrawableId("em_1f44c_1f3fd"),
                    AppUtils.getDrawableId("em_1f44c_1f3fe"),
                    AppUtils.getDrawableId("em_1f44c_1f3ff"), });
            codeCache.put("em_1f447", new int[] {
                    AppUtils.getDrawableId("em_1f447_1f3fb"),
                    AppUtils.getDrawableId("em_1f447_1f3fc"),
                    AppUtils.getDrawableId("em_1f447_1f3fd"),
                    AppUtils.getDrawableId("em_1f447_1f3fe"),
                    AppUtils.getDrawableId("em_1f447_1f3ff"), });
            codeCache.put("em_1f596", new int[] {
                    AppUtils.getDrawableId("em_1f596_1f3fb"),
                    AppUtils.getDrawableId("em_1f596_1f3fc"),
                    AppUtils.getDrawableId("em_1f596_1f3fd"),
                    AppUtils.getDrawableId("em_1f596_1f3fe"),
                    AppUtils.getDrawableId("em_1f596_1f3ff"), });
            codeCache.put("em_1f595", new int[] {
                    AppUtils.getDrawableId("em_1f595_1f3fb"),
                    AppUtils.getDrawableId("em_1f595_1f3fc"),
                    AppUtils.getDrawableId("em_1f595_1f3fd"),
                    AppUtils.getDrawableId("em_1f595_1f3fe"),
                    AppUtils.getDrawableId("em_1f595_1f3ff"), });
            codeCache.put("em_1f91e", new int[] {
                    AppUtils.getDrawableId("em_1f91e_1f3fb"),
                    AppUtils.getDrawableId("em_1f91e_1f3fc"),
                    AppUtils.getDrawableId("em_1f91e_1f3fd"),
                    AppUtils.getDrawableId("em_1f91e_1f3fe"),
                    AppUtils.getDrawableId("em_1f91e_1f3ff"), });
            codeCache.put("em_1f90f", new int[] {
                    AppUtils.getDrawableId("em_1f90f_1f3fb"),
                    AppUtils.getDrawableId("em_1f90f_1f3fc"),
                    AppUtils.getDrawableId("em_1f90f_1f3fd"),
                    AppUtils.getDrawableId("em_1f90f_1f3fe"),
                    AppUtils.getDrawableId("em_1f90f_1f3ff"), });
            codeCache.put("em_261d_fe0f", new int[] {
                    AppUtils.getDrawableId("em_261d_1f3fb"),
                    AppUtils.getDrawableId("em_261d_1f3fc"),
                    AppUtils.getDrawableId("em_261d_1f3fd"),
                    AppUtils.getDrawableId("em_261d_1f3fe"),
                    AppUtils.getDrawableId("em_261d_1f3ff"), });
            codeCache.put("em_1f44b", new int[] {
                    AppUtils.getDrawableId("em_1f44b_1f3fb"),
                    AppUtils.getDrawableId("em_1f44b_1f3fc"),
                    AppUtils.getDrawableId("em_1f44b_1f3fd"),
                    AppUtils.getDrawableId("em_1f44b_1f3fe"),
                    AppUtils.getDrawableId("em_1f44b_1f3ff"), });
            codeCache.put("em_270d_fe0f", new int[] {
                    AppUtils.getDrawableId("em_270d_1f3fb"),
                    AppUtils.getDrawableId("em_270d_1f3fc"),
                    AppUtils.getDrawableId("em_270d_1f3fd"),
                    AppUtils.getDrawableId("em_270d_1f3fe"),
                    AppUtils.getDrawableId("em_270d_1f3ff"), });
            codeCache.put("em_1f442", new int[] {
                    AppUtils.getDrawableId("em_1f442_1f3fb"),
                    AppUtils.getDrawableId("em_1f442_1f3fc"),
                    AppUtils.getDrawableId("em_1f442_1f3fd"),
                    AppUtils.getDrawableId("em_1f442_1f3fe"),
                    AppUtils.getDrawableId("em_1f442_1f3ff"), });
            codeCache.put("em_270c_fe0f", new int[] {
                    AppUtils.getDrawableId("em_270c_1f3fb"),
                    AppUtils.getDrawableId("em_270c_1f3fc"),
                    AppUtils.getDrawableId("em_270c_1f3fd"),
                    AppUtils.getDrawableId("em_270c_1f3fe"),
                    AppUtils.getDrawableId("em_270c_1f3ff"), });
            codeCache.put("em_1f448", new int[] {
                    AppUtils.getDrawableId("em_1f448_1f3fb"),
                    AppUtils.getDrawableId("em_1f448_1f3fc"),
                    AppUtils.getDrawableId("em_1f448_1f3fd"),
                    AppUtils.getDrawableId("em_1f448_1f3fe"),
                    AppUtils.getDrawableId("em_1f448_1f3ff"), });
            codeCache.put("em_270b", new int[] {
                    AppUtils.getDrawableId("em_270b_1f3fb"),
                    AppUtils.getDrawableId("em_270b_1f3fc"),
                    AppUtils.getDrawableId("em_270b_1f3fd"),
                    AppUtils.getDrawableId("em_270b_1f3fe"),
                    AppUtils.getDrawableId("em_270b_1f3ff"), });
            codeCache.put("em_1f919", new int[] {
                    AppUtils.getDrawableId("em_1f919_1f3fb"),
                    AppUtils.getDrawableId("em_1f919_1f3fc"),
                    AppUtils.getDrawableId("em_1f919_1f3fd"),
                    AppUtils.getDrawableId("em_1f919_1f3fe"),
                    AppUtils.getDrawableId("em_1f919_1f3ff"), });
            codeCache.put("em_1f64f", new int[] {
                    AppUtils.getDrawableId("em_1f64f_1f3fb"),
                    AppUtils.getDrawableId("em_1f64f_1f3fc"),
                    AppUtils.getDrawableId("em_1f64f_1f3fd"),
                    AppUtils.getDrawableId("em_1f64f_1f3fe"),
                    AppUtils.getDrawableId("em_1f64f_1f3ff"), });
            codeCache.put("em_1f9bb", new int[] {
                    AppUtils.getDrawableId("em_1f9bb_1f3fb"),
                    AppUtils.getDrawableId("em_1f9bb_1f3fc"),
                    AppUtils.getDrawableId("em_1f9bb_1f3fd"),
                    AppUtils.getDrawableId("em_1f9bb_1f3fe"),
                    AppUtils.getDrawableId("em_1f9bb_1f3ff"), });
            codeCache.put("em_1f9d2", new int[] {
                    AppUtils.getDrawableId("em_1f9d2_1f3fb"),
                    AppUtils.getDrawableId("em_1f9d2_1f3fc"),
                    AppUtils.getDrawableId("em_1f9d2_1f3fd"),
                    AppUtils.getDrawableId("em_1f9d2_1f3fe"),
                    AppUtils.getDrawableId("em_1f9d2_1f3ff"), });
            codeCache.put("em_1f9d4", new int[] {
                    AppUtils.getDrawableId("em_1f9d4_1f3fb"),
                    AppUtils.getDrawableId("em_1f9d4_1f3fc"),
                    AppUtils.getDrawableId("em_1f9d4_1f3fd"),
                    AppUtils.getDrawableId("em_1f9d4_1f3fe"),
                    AppUtils.getDrawableId("em_1f9d4_1f3ff"), });
            // In a sequence joined by U+200D, the tone modifier goes straight after the first code
            // point, not at the end. So the key "em_1f473_200d_2640_fe0f" yields
            // "em_1f473_1f3fb_200d_2640_fe0f" through "em_1f473_1f3ff_200d_2640_fe0f". A variant
            // name therefore can't be made by appending a suffix to the key, and the trailing fe0f
            // after the sign stays in all five names.
            codeCache.put("em_1f473_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f473_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f473_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f473_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f473_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f473_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f46e", new int[] {
                    AppUtils.getDrawableId("em_1f46e_1f3fb"),
                    AppUtils.getDrawableId("em_1f46e_1f3fc"),
                    AppUtils.getDrawableId("em_1f46e_1f3fd"),
                    AppUtils.getDrawableId("em_1f46e_1f3fe"),
                    AppUtils.getDrawableId("em_1f46e_1f3ff"), });
            codeCache.put("em_1f466", new int[] {
                    AppUtils.getDrawableId("em_1f466_1f3fb"),
                    AppUtils.getDrawableId("em_1f466_1f3fc"),
                    AppUtils.getDrawableId("em_1f466_1f3fd"),
                    AppUtils.getDrawableId("em_1f466_1f3fe"),
                    AppUtils.getDrawableId("em_1f466_1f3ff"), });
            codeCache.put("em_1f475", new int[] {
                    AppUtils.getDrawableId("em_1f475_1f3fb"),
                    AppUtils.getDrawableId("em_1f475_1f3fc"),
                    AppUtils.getDrawableId("em_1f475_1f3fd"),
                    AppUtils.getDrawableId("em_1f475_1f3fe"),
                    AppUtils.getDrawableId("em_1f475_1f3ff"), });
            // The plain em_1f473 has its own entry, separate from its 2640 and 2642 forms around
            // it. Each of the three keys carries its own five names. A lookup by a sign-suffixed
            // key only finds its own entry and does not fall back to this one.
            codeCache.put("em_1f473", new int[] {
                    AppUtils.getDrawableId("em_1f473_1f3fb"),
                    AppUtils.getDrawableId("em_1f473_1f3fc"),
                    AppUtils.getDrawableId("em_1f473_1f3fd"),
                    AppUtils.getDrawableId("em_1f473_1f3fe"),
                    AppUtils.getDrawableId("em_1f473_1f3ff"), });
            codeCache.put("em_1f46e_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f46e_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f46e_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f46e_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f46e_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f46e_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f469", new int[] {
                    AppUtils.getDrawableId("em_1f469_1f3fb"),
                    AppUtils.getDrawableId("em_1f469_1f3fc"),
                    AppUtils.getDrawableId("em_1f469_1f3fd"),
                    AppUtils.getDrawableId("em_1f469_1f3fe"),
                    AppUtils.getDrawableId("em_1f469_1f3ff"), });
            codeCache.put("em_1f471", new int[] {
                    AppUtils.getDrawableId("em_1f471_1f3fb"),
                    AppUtils.getDrawableId("em_1f471_1f3fc"),
                    AppUtils.getDrawableId("em_1f471_1f3fd"),
                    AppUtils.getDrawableId("em_1f471_1f3fe"),
                    AppUtils.getDrawableId("em_1f471_1f3ff"), });
            codeCache.put("em_1f9d3", new int[] {
                    AppUtils.getDrawableId("em_1f9d3_1f3fb"),
                    AppUtils.getDrawableId("em_1f9d3_1f3fc"),
                    AppUtils.getDrawableId("em_1f9d3_1f3fd"),
                    AppUtils.getDrawableId("em_1f9d3_1f3fe"),
                    AppUtils.getDrawableId("em_1f9d3_1f3ff"), });
            codeCache.put("em_1f473_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f473_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f473_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f473_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f473_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f473_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f477_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f477_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f477_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f477_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f477_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f477_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f476", new int[] {
                    AppUtils.getDrawableId("em_1f476_1f3fb"),
                    AppUtils.getDrawableId("em_1f476_1f3fc"),
                    AppUtils.getDrawableId("em_1f476_1f3fd"),
                    AppUtils.getDrawableId("em_1f476_1f3fe"),
                    AppUtils.getDrawableId("em_1f476_1f3ff"), });
            codeCache.put("em_1f9d1", new int[] {
                    AppUtils.getDrawableId("em_1f9d1_1f3fb"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fc"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fd"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fe"),
                    AppUtils.getDrawableId("em_1f9d1_1f3ff"), });
            codeCache.put("em_1f474", new int[] {
                    AppUtils.getDrawableId("em_1f474_1f3fb"),
                    AppUtils.getDrawableId("em_1f474_1f3fc"),
                    AppUtils.getDrawableId("em_1f474_1f3fd"),
                    AppUtils.getDrawableId("em_1f474_1f3fe"),
                    AppUtils.getDrawableId("em_1f474_1f3ff"), });
            codeCache.put("em_1f9d5", new int[] {
                    AppUtils.getDrawableId("em_1f9d5_1f3fb"),
                    AppUtils.getDrawableId("em_1f9d5_1f3fc"),
                    AppUtils.getDrawableId("em_1f9d5_1f3fd"),
                    AppUtils.getDrawableId("em_1f9d5_1f3fe"),
                    AppUtils.getDrawableId("em_1f9d5_1f3ff"), });
            // em_1f6a7 further down lists exactly these five names. Keep the two entries in step
            // when one of them changes.
            codeCache.put("em_1f477", new int[] {
                    AppUtils.getDrawableId("em_1f477_1f3fb"),
                    AppUtils.getDrawableId("em_1f477_1f3fc"),
                    AppUtils.getDrawableId("em_1f477_1f3fd"),
                    AppUtils.getDrawableId("em_1f477_1f3fe"),
                    AppUtils.getDrawableId("em_1f477_1f3ff"), });
            codeCache.put("em_1f467", new int[] {
                    AppUtils.getDrawableId("em_1f467_1f3fb"),
                    AppUtils.getDrawableId("em_1f467_1f3fc"),
                    AppUtils.getDrawableId("em_1f467_1f3fd"),
                    AppUtils.getDrawableId("em_1f467_1f3fe"),
                    AppUtils.getDrawableId("em_1f467_1f3ff"), });
            codeCache.put("em_1f468", new int[] {
                    AppUtils.getDrawableId("em_1f468_1f3fb"),
                    AppUtils.getDrawableId("em_1f468_1f3fc"),
                    AppUtils.getDrawableId("em_1f468_1f3fd"),
                    AppUtils.getDrawableId("em_1f468_1f3fe"),
                    AppUtils.getDrawableId("em_1f468_1f3ff"), });
            codeCache.put("em_1f472", new int[] {
                    AppUtils.getDrawableId("em_1f472_1f3fb"),
                    AppUtils.getDrawableId("em_1f472_1f3fc"),
                    AppUtils.getDrawableId("em_1f472_1f3fd"),
                    AppUtils.getDrawableId("em_1f472_1f3fe"),
                    AppUtils.getDrawableId("em_1f472_1f3ff"), });
            codeCache.put("em_1f46e_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f46e_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f46e_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f46e_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f46e_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f46e_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f477_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f477_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f477_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f477_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f477_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f477_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f482_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f482_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f482_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f482_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f482_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f482_1f3ff_200d_2640_fe0f"), });
            // This key has two fe0f markers: one after the base code point and one after the
            // U+2642 sign. The variant names drop only the first. So
            // "em_1f575_fe0f_200d_2642_fe0f" yields "em_1f575_1f3fb_200d_2642_fe0f": the modifier
            // takes the first fe0f's place, and the fe0f after 2642 is kept.
            codeCache.put("em_1f575_fe0f_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f575_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f575_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f575_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f575_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f575_1f3ff_200d_2642_fe0f"), });
            // In these joined keys the second code point is in the 1f3xx to 1f9xx range, and
            // neither the key nor its names end in fe0f. The modifier is still inserted after the
            // first code point, so "em_1f9d1_200d_1f33e" yields "em_1f9d1_1f3fb_200d_1f33e". Names
            // are not built by appending a suffix.
            codeCache.put("em_1f9d1_200d_1f33e", new int[] {
                    AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f33e"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f33e"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f33e"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f33e"),
                    AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f33e"), });
            codeCache.put("em_1f469_200d_1f393", new int[] {
                    AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f393"),
                    AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f393"),
                    AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f393"),
                    AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f393"),
                    AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f393"), });
            codeCache.put("em_1f468_200d_1f3a4", new int[] {
                    AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f3a4"),
                    AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f3a4"),
                    AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f3a4"),
                    AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f3a4"),
                    AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f3a4"), });
            // em_1f3ed further down lists exactly these five names. Keep the two entries in step
            // when one of them changes.
            codeCache.put("em_1f9d1_200d_1f3ed", new int[] {
                    AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f3ed"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f3ed"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f3ed"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f3ed"),
                    AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f3ed"), });
            codeCache.put("em_1f469_200d_1f4bc", new int[] {
                    AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f4bc"),
                    AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f4bc"),
                    AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f4bc"),
                    AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f4bc"),
                    AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f4bc"), });
            codeCache.put("em_1f468_200d_1f527", new int[] {
                    AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f527"),
                    AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f527"),
                    AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f527"),
                    AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f527"),
                    AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f527"), });
            codeCache.put("em_1f482", new int[] {
                    AppUtils.getDrawableId("em_1f482_1f3fb"),
                    AppUtils.getDrawableId("em_1f482_1f3fc"),
                    AppUtils.getDrawableId("em_1f482_1f3fd"),
                    AppUtils.getDrawableId("em_1f482_1f3fe"),
                    AppUtils.getDrawableId("em_1f482_1f3ff"), });
            // When the second code point is 2695, 2708 or 2696, the key ends in fe0f and so do all
            // five names. So "em_1f469_200d_2695_fe0f" yields "em_1f469_1f3fb_200d_2695_fe0f",
            // with the modifier again after the first code point.
            codeCache.put("em_1f469_200d_2695_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f469_1f3fb_200d_2695_fe0f"),
                    AppUtils.getDrawableId("em_1f469_1f3fc_200d_2695_fe0f"),
                    AppUtils.getDrawableId("em_1f469_1f3fd_200d_2695_fe0f"),
                    AppUtils.getDrawableId("em_1f469_1f3fe_200d_2695_fe0f"),
                    AppUtils.getDrawableId("em_1f469_1f3ff_200d_2695_fe0f"), });
            codeCache.put("em_1f468_200d_1f33e", new int[] {
                    AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f33e"),
                    AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f33e"),
                    AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f33e"),
                    AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f33e"),
                    AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f33e"), });
            codeCache.put("em_1f9d1_200d_1f393", new int[] {
                    AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f393"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f393"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f393"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f393"),
                    AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f393"), });
            codeCache.put("em_1f469_200d_1f3eb", new int[] {
                    AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f3eb"),
                    AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f3eb"),
                    AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f3eb"),
                    AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f3eb"),
                    AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f3eb"), });
            codeCache.put("em_1f468_200d_1f3ed", new int[] {
                    AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f3ed"),
                    AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f3ed"),
                    AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f3ed"),
                    AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f3ed"),
                    AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f3ed"), });
            codeCache.put("em_1f9d1_200d_1f4bc", new int[] {
                    AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f4bc"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f4bc"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f4bc"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f4bc"),
                    AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f4bc"), });
            codeCache.put("em_1f469_200d_1f52c", new int[] {
                    AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f52c"),
                    AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f52c"),
                    AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f52c"),
                    AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f52c"),
                    AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f52c"), });
            codeCache.put("em_1f482_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f482_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f482_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f482_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f482_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f482_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f9d1_200d_2695_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_2695_fe0f"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_2695_fe0f"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_2695_fe0f"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_2695_fe0f"),
                    AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_2695_fe0f"), });
            codeCache.put("em_1f469_200d_1f373", new int[] {
                    AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f373"),
                    AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f373"),
                    AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f373"),
                    AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f373"),
                    AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f373"), });
            codeCache.put("em_1f468_200d_1f393", new int[] {
                    AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f393"),
                    AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f393"),
                    AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f393"),
                    AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f393"),
                    AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f393"), });
            codeCache.put("em_1f9d1_200d_1f3eb", new int[] {
                    AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f3eb"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f3eb"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f3eb"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f3eb"),
                    AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f3eb"), });
            codeCache.put("em_1f469_200d_1f4bb", new int[] {
                    AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f4bb"),
                    AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f4bb"),
                    AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f4bb"),
                    AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f4bb"),
                    AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f4bb"), });
            codeCache.put("em_1f468_200d_1f4bc", new int[] {
                    AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f4bc"),
                    AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f4bc"),
                    AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f4bc"),
                    AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f4bc"),
                    AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f4bc"), });
            codeCache.put("em_1f9d1_200d_1f52c", new int[] {
                    AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f52c"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f52c"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f52c"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f52c"),
                    AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f52c"), });
            codeCache.put("em_1f575_fe0f_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f575_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f575_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f575_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f575_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f575_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f468_200d_2695_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f468_1f3fb_200d_2695_fe0f"),
                    AppUtils.getDrawableId("em_1f468_1f3fc_200d_2695_fe0f"),
                    AppUtils.getDrawableId("em_1f468_1f3fd_200d_2695_fe0f"),
                    AppUtils.getDrawableId("em_1f468_1f3fe_200d_2695_fe0f"),
                    AppUtils.getDrawableId("em_1f468_1f3ff_200d_2695_fe0f"), });
            codeCache.put("em_1f9d1_200d_1f373", new int[] {
                    AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f373"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f373"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f373"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f373"),
                    AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f373"), });
            codeCache.put("em_1f469_200d_1f3a4", new int[] {
                    AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f3a4"),
                    AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f3a4"),
                    AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f3a4"),
                    AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f3a4"),
                    AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f3a4"), });
            codeCache.put("em_1f468_200d_1f3eb", new int[] {
                    AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f3eb"),
                    AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f3eb"),
                    AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f3eb"),
                    AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f3eb"),
                    AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f3eb"), });
            codeCache.put("em_1f9d1_200d_1f4bb", new int[] {
                    AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f4bb"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f4bb"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f4bb"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f4bb"),
                    AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f4bb"), });
            codeCache.put("em_1f469_200d_1f527", new int[] {
                    AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f527"),
                    AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f527"),
                    AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f527"),
                    AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f527"),
                    AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f527"), });
            codeCache.put("em_1f468_200d_1f52c", new int[] {
                    AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f52c"),
                    AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f52c"),
                    AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f52c"),
                    AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f52c"),
                    AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f52c"), });
            codeCache.put("em_1f575_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f575_1f3fb"),
                    AppUtils.getDrawableId("em_1f575_1f3fc"),
                    AppUtils.getDrawableId("em_1f575_1f3fd"),
                    AppUtils.getDrawableId("em_1f575_1f3fe"),
                    AppUtils.getDrawableId("em_1f575_1f3ff"), });
            codeCache.put("em_1f469_200d_1f33e", new int[] {
                    AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f33e"),
                    AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f33e"),
                    AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f33e"),
                    AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f33e"),
                    AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f33e"), });
            codeCache.put("em_1f468_200d_1f373", new int[] {
                    AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f373"),
                    AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f373"),
                    AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f373"),
                    AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f373"),
                    AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f373"), });
            codeCache.put("em_1f9d1_200d_1f3a4", new int[] {
                    AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f3a4"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f3a4"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f3a4"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f3a4"),
                    AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f3a4"), });
            codeCache.put("em_1f469_200d_1f3ed", new int[] {
                    AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f3ed"),
                    AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f3ed"),
                    AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f3ed"),
                    AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f3ed"),
                    AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f3ed"), });
            codeCache.put("em_1f468_200d_1f4bb", new int[] {
                    AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f4bb"),
                    AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f4bb"),
                    AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f4bb"),
                    AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f4bb"),
                    AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f4bb"), });
            codeCache.put("em_1f9d1_200d_1f527", new int[] {
                    AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f527"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f527"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f527"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f527"),
                    AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f527"), });
            codeCache.put("em_1f469_200d_1f3a8", new int[] {
                    AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f3a8"),
                    AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f3a8"),
                    AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f3a8"),
                    AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f3a8"),
                    AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f3a8"), });
            codeCache.put("em_1f9d1_200d_1f3a8", new int[] {
                    AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f3a8"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f3a8"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f3a8"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f3a8"),
                    AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f3a8"), });
            codeCache.put("em_1f469_200d_2708_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f469_1f3fb_200d_2708_fe0f"),
                    AppUtils.getDrawableId("em_1f469_1f3fc_200d_2708_fe0f"),
                    AppUtils.getDrawableId("em_1f469_1f3fd_200d_2708_fe0f"),
                    AppUtils.getDrawableId("em_1f469_1f3fe_200d_2708_fe0f"),
                    AppUtils.getDrawableId("em_1f469_1f3ff_200d_2708_fe0f"), });
            codeCache.put("em_1f468_200d_1f680", new int[] {
                    AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f680"),
                    AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f680"),
                    AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f680"),
                    AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f680"),
                    AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f680"), });
            codeCache.put("em_1f935_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f935_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f935_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f935_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f935_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f935_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f9b8_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9b8_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9b8_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9b8_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9b8_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9b8_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f385", new int[] {
                    AppUtils.getDrawableId("em_1f385_1f3fb"),
                    AppUtils.getDrawableId("em_1f385_1f3fc"),
                    AppUtils.getDrawableId("em_1f385_1f3fd"),
                    AppUtils.getDrawableId("em_1f385_1f3fe"),
                    AppUtils.getDrawableId("em_1f385_1f3ff"), });
            codeCache.put("em_1f9dd", new int[] {
                    AppUtils.getDrawableId("em_1f9dd_1f3fb"),
                    AppUtils.getDrawableId("em_1f9dd_1f3fc"),
                    AppUtils.getDrawableId("em_1f9dd_1f3fd"),
                    AppUtils.getDrawableId("em_1f9dd_1f3fe"),
                    AppUtils.getDrawableId("em_1f9dd_1f3ff"), });
            codeCache.put("em_1f468_200d_1f3a8", new int[] {
                    AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f3a8"),
                    AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f3a8"),
                    AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f3a8"),
                    AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f3a8"),
                    AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f3a8"), });
            codeCache.put("em_1f9d1_200d_2708_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_2708_fe0f"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_2708_fe0f"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_2708_fe0f"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_2708_fe0f"),
                    AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_2708_fe0f"), });
            codeCache.put("em_1f469_200d_2696_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f469_1f3fb_200d_2696_fe0f"),
                    AppUtils.getDrawableId("em_1f469_1f3fc_200d_2696_fe0f"),
                    AppUtils.getDrawableId("em_1f469_1f3fd_200d_2696_fe0f"),
                    AppUtils.getDrawableId("em_1f469_1f3fe_200d_2696_fe0f"),
                    AppUtils.getDrawableId("em_1f469_1f3ff_200d_2696_fe0f"), });
            codeCache.put("em_1f478", new int[] {
                    AppUtils.getDrawableId("em_1f478_1f3fb"),
                    AppUtils.getDrawableId("em_1f478_1f3fc"),
                    AppUtils.getDrawableId("em_1f478_1f3fd"),
                    AppUtils.getDrawableId("em_1f478_1f3fe"),
                    AppUtils.getDrawableId("em_1f478_1f3ff"), });
            codeCache.put("em_1f9b9_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9b9_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9b9_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9b9_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9b9_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9b9_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f9d9_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9d9_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9d9_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9d9_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9d9_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9d9_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f9dd_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9dd_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9dd_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9dd_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9dd_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9dd_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f469_200d_1f692", new int[] {
                    AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f692"),
                    AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f692"),
                    AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f692"),
                    AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f692"),
                    AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f692"), });
            codeCache.put("em_1f468_200d_2708_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f468_1f3fb_200d_2708_fe0f"),
                    AppUtils.getDrawableId("em_1f468_1f3fc_200d_2708_fe0f"),
                    AppUtils.getDrawableId("em_1f468_1f3fd_200d_2708_fe0f"),
                    AppUtils.getDrawableId("em_1f468_1f3fe_200d_2708_fe0f"),
                    AppUtils.getDrawableId("em_1f468_1f3ff_200d_2708_fe0f"), });
            codeCache.put("em_1f9d1_200d_2696_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_2696_fe0f"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_2696_fe0f"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_2696_fe0f"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_2696_fe0f"),
                    AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_2696_fe0f"), });
            codeCache.put("em_1f934", new int[] {
                    AppUtils.getDrawableId("em_1f934_1f3fb"),
                    AppUtils.getDrawableId("em_1f934_1f3fc"),
                    AppUtils.getDrawableId("em_1f934_1f3fd"),
                    AppUtils.getDrawableId("em_1f934_1f3fe"),
                    AppUtils.getDrawableId("em_1f934_1f3ff"), });
            codeCache.put("em_1f9b9", new int[] {
                    AppUtils.getDrawableId("em_1f9b9_1f3fb"),
                    AppUtils.getDrawableId("em_1f9b9_1f3fc"),
                    AppUtils.getDrawableId("em_1f9b9_1f3fd"),
                    AppUtils.getDrawableId("em_1f9b9_1f3fe"),
                    AppUtils.getDrawableId("em_1f9b9_1f3ff"), });
            codeCache.put("em_1f9d9", new int[] {
                    AppUtils.getDrawableId("em_1f9d9_1f3fb"),
                    AppUtils.getDrawableId("em_1f9d9_1f3fc"),
                    AppUtils.getDrawableId("em_1f9d9_1f3fd"),
                    AppUtils.getDrawableId("em_1f9d9_1f3fe"),
                    AppUtils.getDrawableId("em_1f9d9_1f3ff"), });
            codeCache.put("em_1f9db_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9db_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9db_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9db_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9db_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9db_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f9d1_200d_1f692", new int[] {
                    AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f692"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f692"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f692"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f692"),
                    AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f692"), });
            codeCache.put("em_1f469_200d_1f680", new int[] {
                    AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f680"),
                    AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f680"),
                    AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f680"),
                    AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f680"),
                    AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f680"), });
            codeCache.put("em_1f468_200d_2696_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f468_1f3fb_200d_2696_fe0f"),
                    AppUtils.getDrawableId("em_1f468_1f3fc_200d_2696_fe0f"),
                    AppUtils.getDrawableId("em_1f468_1f3fd_200d_2696_fe0f"),
                    AppUtils.getDrawableId("em_1f468_1f3fe_200d_2696_fe0f"),
                    AppUtils.getDrawableId("em_1f468_1f3ff_200d_2696_fe0f"), });
            codeCache.put("em_1f9b8_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9b8_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9b8_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9b8_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9b8_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9b8_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f9b9_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9b9_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9b9_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9b9_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9b9_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9b9_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f9d9_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9d9_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9d9_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9d9_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9d9_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9d9_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f9db", new int[] {
                    AppUtils.getDrawableId("em_1f9db_1f3fb"),
                    AppUtils.getDrawableId("em_1f9db_1f3fc"),
                    AppUtils.getDrawableId("em_1f9db_1f3fd"),
                    AppUtils.getDrawableId("em_1f9db_1f3fe"),
                    AppUtils.getDrawableId("em_1f9db_1f3ff"), });
            codeCache.put("em_1f468_200d_1f692", new int[] {
                    AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f692"),
                    AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f692"),
                    AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f692"),
                    AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f692"),
                    AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f692"), });
            codeCache.put("em_1f9d1_200d_1f680", new int[] {
                    AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f680"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f680"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f680"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f680"),
                    AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f680"), });
            codeCache.put("em_1f470_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f470_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f470_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f470_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f470_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f470_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f9b8", new int[] {
                    AppUtils.getDrawableId("em_1f9b8_1f3fb"),
                    AppUtils.getDrawableId("em_1f9b8_1f3fc"),
                    AppUtils.getDrawableId("em_1f9b8_1f3fd"),
                    AppUtils.getDrawableId("em_1f9b8_1f3fe"),
                    AppUtils.getDrawableId("em_1f9b8_1f3ff"), });
            codeCache.put("em_1f936", new int[] {
                    AppUtils.getDrawableId("em_1f936_1f3fb"),
                    AppUtils.getDrawableId("em_1f936_1f3fc"),
                    AppUtils.getDrawableId("em_1f936_1f3fd"),
                    AppUtils.getDrawableId("em_1f936_1f3fe"),
                    AppUtils.getDrawableId("em_1f936_1f3ff"), });
            codeCache.put("em_1f9dd_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9dd_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9dd_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9dd_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9dd_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9dd_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f9db_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9db_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9db_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9db_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9db_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9db_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f9da", new int[] {
                    AppUtils.getDrawableId("em_1f9da_1f3fb"),
                    AppUtils.getDrawableId("em_1f9da_1f3fc"),
                    AppUtils.getDrawableId("em_1f9da_1f3fd"),
                    AppUtils.getDrawableId("em_1f9da_1f3fe"),
                    AppUtils.getDrawableId("em_1f9da_1f3ff"), });
            codeCache.put("em_1f647_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f647_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f647_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f647_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f647_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f647_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f481_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f481_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f481_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f481_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f481_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f481_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f646", new int[] {
                    AppUtils.getDrawableId("em_1f646_1f3fb"),
                    AppUtils.getDrawableId("em_1f646_1f3fc"),
                    AppUtils.getDrawableId("em_1f646_1f3fd"),
                    AppUtils.getDrawableId("em_1f646_1f3fe"),
                    AppUtils.getDrawableId("em_1f646_1f3ff"), });
            codeCache.put("em_1f9cf_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9cf_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9cf_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9cf_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9cf_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9cf_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f926_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f926_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f926_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f926_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f926_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f926_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f64e", new int[] {
                    AppUtils.getDrawableId("em_1f64e_1f3fb"),
                    AppUtils.getDrawableId("em_1f64e_1f3fc"),
                    AppUtils.getDrawableId("em_1f64e_1f3fd"),
                    AppUtils.getDrawableId("em_1f64e_1f3fe"),
                    AppUtils.getDrawableId("em_1f64e_1f3ff"), });
            codeCache.put("em_1f9dc_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9dc_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9dc_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9dc_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9dc_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9dc_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f9da_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9da_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9da_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9da_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9da_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9da_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f647", new int[] {
                    AppUtils.getDrawableId("em_1f647_1f3fb"),
                    AppUtils.getDrawableId("em_1f647_1f3fc"),
                    AppUtils.getDrawableId("em_1f647_1f3fd"),
                    AppUtils.getDrawableId("em_1f647_1f3fe"),
                    AppUtils.getDrawableId("em_1f647_1f3ff"), });
            codeCache.put("em_1f645_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f645_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f645_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f645_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f645_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f645_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f646_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f646_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f646_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f646_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f646_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f646_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f9cf", new int[] {
                    AppUtils.getDrawableId("em_1f9cf_1f3fb"),
                    AppUtils.getDrawableId("em_1f9cf_1f3fc"),
                    AppUtils.getDrawableId("em_1f9cf_1f3fd"),
                    AppUtils.getDrawableId("em_1f9cf_1f3fe"),
                    AppUtils.getDrawableId("em_1f9cf_1f3ff"), });
            codeCache.put("em_1f937_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f937_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f937_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f937_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f937_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f937_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f64e_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f64e_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f64e_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f64e_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f64e_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f64e_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f9dc", new int[] {
                    AppUtils.getDrawableId("em_1f9dc_1f3fb"),
                    AppUtils.getDrawableId("em_1f9dc_1f3fc"),
                    AppUtils.getDrawableId("em_1f9dc_1f3fd"),
                    AppUtils.getDrawableId("em_1f9dc_1f3fe"),
                    AppUtils.getDrawableId("em_1f9dc_1f3ff"), });
            codeCache.put("em_1f47c", new int[] {
                    AppUtils.getDrawableId("em_1f47c_1f3fb"),
                    AppUtils.getDrawableId("em_1f47c_1f3fc"),
                    AppUtils.getDrawableId("em_1f47c_1f3fd"),
                    AppUtils.getDrawableId("em_1f47c_1f3fe"),
                    AppUtils.getDrawableId("em_1f47c_1f3ff"), });
            codeCache.put("em_1f647_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f647_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f647_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f647_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f647_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f647_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f645", new int[] {
                    AppUtils.getDrawableId("em_1f645_1f3fb"),
                    AppUtils.getDrawableId("em_1f645_1f3fc"),
                    AppUtils.getDrawableId("em_1f645_1f3fd"),
                    AppUtils.getDrawableId("em_1f645_1f3fe"),
                    AppUtils.getDrawableId("em_1f645_1f3ff"), });
            codeCache.put("em_1f64b_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f64b_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f64b_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f64b_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f64b_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f64b_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f9cf_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9cf_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9cf_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9cf_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9cf_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9cf_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f937", new int[] {
                    AppUtils.getDrawableId("em_1f937_1f3fb"),
                    AppUtils.getDrawableId("em_1f937_1f3fc"),
                    AppUtils.getDrawableId("em_1f937_1f3fd"),
                    AppUtils.getDrawableId("em_1f937_1f3fe"),
                    AppUtils.getDrawableId("em_1f937_1f3ff"), });
            codeCache.put("em_1f64d_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f64d_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f64d_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f64d_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f64d_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f64d_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f9dc_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9dc_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9dc_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9dc_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9dc_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9dc_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f930", new int[] {
                    AppUtils.getDrawableId("em_1f930_1f3fb"),
                    AppUtils.getDrawableId("em_1f930_1f3fc"),
                    AppUtils.getDrawableId("em_1f930_1f3fd"),
                    AppUtils.getDrawableId("em_1f930_1f3fe"),
                    AppUtils.getDrawableId("em_1f930_1f3ff"), });
            codeCache.put("em_1f481_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f481_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f481_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f481_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f481_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f481_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f645_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f645_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f645_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f645_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f645_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f645_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f64b", new int[] {
                    AppUtils.getDrawableId("em_1f64b_1f3fb"),
                    AppUtils.getDrawableId("em_1f64b_1f3fc"),
                    AppUtils.getDrawableId("em_1f64b_1f3fd"),
                    AppUtils.getDrawableId("em_1f64b_1f3fe"),
                    AppUtils.getDrawableId("em_1f64b_1f3ff"), });
            codeCache.put("em_1f926_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f926_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f926_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f926_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f926_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f926_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f937_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f937_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f937_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f937_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f937_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f937_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f64d", new int[] {
                    AppUtils.getDrawableId("em_1f64d_1f3fb"),
                    AppUtils.getDrawableId("em_1f64d_1f3fc"),
                    AppUtils.getDrawableId("em_1f64d_1f3fd"),
                    AppUtils.getDrawableId("em_1f64d_1f3fe"),
                    AppUtils.getDrawableId("em_1f64d_1f3ff"), });
            codeCache.put("em_1f9da_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9da_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9da_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9da_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9da_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9da_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f931", new int[] {
                    AppUtils.getDrawableId("em_1f931_1f3fb"),
                    AppUtils.getDrawableId("em_1f931_1f3fc"),
                    AppUtils.getDrawableId("em_1f931_1f3fd"),
                    AppUtils.getDrawableId("em_1f931_1f3fe"),
                    AppUtils.getDrawableId("em_1f931_1f3ff"), });
            codeCache.put("em_1f481", new int[] {
                    AppUtils.getDrawableId("em_1f481_1f3fb"),
                    AppUtils.getDrawableId("em_1f481_1f3fc"),
                    AppUtils.getDrawableId("em_1f481_1f3fd"),
                    AppUtils.getDrawableId("em_1f481_1f3fe"),
                    AppUtils.getDrawableId("em_1f481_1f3ff"), });
            codeCache.put("em_1f646_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f646_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f646_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f646_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f646_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f646_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f64b_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f64b_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f64b_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f64b_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f64b_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f64b_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f926", new int[] {
                    AppUtils.getDrawableId("em_1f926_1f3fb"),
                    AppUtils.getDrawableId("em_1f926_1f3fc"),
                    AppUtils.getDrawableId("em_1f926_1f3fd"),
                    AppUtils.getDrawableId("em_1f926_1f3fe"),
                    AppUtils.getDrawableId("em_1f926_1f3ff"), });
            codeCache.put("em_1f64e_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f64e_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f64e_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f64e_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f64e_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f64e_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f64d_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f64d_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f64d_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f64d_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f64d_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f64d_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f487_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f487_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f487_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f487_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f487_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f487_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f486_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f486_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f486_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f486_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f486_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f486_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f933", new int[] {
                    AppUtils.getDrawableId("em_1f933_1f3fb"),
                    AppUtils.getDrawableId("em_1f933_1f3fc"),
                    AppUtils.getDrawableId("em_1f933_1f3fd"),
                    AppUtils.getDrawableId("em_1f933_1f3fe"),
                    AppUtils.getDrawableId("em_1f933_1f3ff"), });
            codeCache.put("em_1f469_200d_1f9bc", new int[] {
                    AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f9bc"),
                    AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f9bc"),
                    AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f9bc"),
                    AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f9bc"),
                    AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f9bc"), });
            codeCache.put("em_1f6b6_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f6b6_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f6b6_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f6b6_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f6b6_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f6b6_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f9ce", new int[] {
                    AppUtils.getDrawableId("em_1f9ce_1f3fb"),
                    AppUtils.getDrawableId("em_1f9ce_1f3fc"),
                    AppUtils.getDrawableId("em_1f9ce_1f3fd"),
                    AppUtils.getDrawableId("em_1f9ce_1f3fe"),
                    AppUtils.getDrawableId("em_1f9ce_1f3ff"), });
            codeCache.put("em_1f9cd_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9cd_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9cd_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9cd_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9cd_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9cd_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f487", new int[] {
                    AppUtils.getDrawableId("em_1f487_1f3fb"),
                    AppUtils.getDrawableId("em_1f487_1f3fc"),
                    AppUtils.getDrawableId("em_1f487_1f3fd"),
                    AppUtils.getDrawableId("em_1f487_1f3fe"),
                    AppUtils.getDrawableId("em_1f487_1f3ff"), });
            codeCache.put("em_1f9d6_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9d6_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9d6_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9d6_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9d6_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9d6_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f483", new int[] {
                    AppUtils.getDrawableId("em_1f483_1f3fb"),
                    AppUtils.getDrawableId("em_1f483_1f3fc"),
                    AppUtils.getDrawableId("em_1f483_1f3fd"),
                    AppUtils.getDrawableId("em_1f483_1f3fe"),
                    AppUtils.getDrawableId("em_1f483_1f3ff"), });
            codeCache.put("em_1f574_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f574_1f3fb"),
                    AppUtils.getDrawableId("em_1f574_1f3fc"),
                    AppUtils.getDrawableId("em_1f574_1f3fd"),
                    AppUtils.getDrawableId("em_1f574_1f3fe"),
                    AppUtils.getDrawableId("em_1f574_1f3ff"), });
            codeCache.put("em_1f9d1_200d_1f9bc", new int[] {
                    AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f9bc"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f9bc"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f9bc"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f9bc"),
                    AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f9bc"), });
            codeCache.put("em_1f469_200d_1f9af", new int[] {
                    AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f9af"),
                    AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f9af"),
                    AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f9af"),
                    AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f9af"),
                    AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f9af"), });
            codeCache.put("em_1f9ce_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9ce_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9ce_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9ce_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9ce_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9ce_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f9cd", new int[] {
                    AppUtils.getDrawableId("em_1f9cd_1f3fb"),
                    AppUtils.getDrawableId("em_1f9cd_1f3fc"),
                    AppUtils.getDrawableId("em_1f9cd_1f3fd"),
                    AppUtils.getDrawableId("em_1f9cd_1f3fe"),
                    AppUtils.getDrawableId("em_1f9cd_1f3ff"), });
            codeCache.put("em_1f487_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f487_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f487_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f487_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f487_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f487_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f9d6", new int[] {
                    AppUtils.getDrawableId("em_1f9d6_1f3fb"),
                    AppUtils.getDrawableId("em_1f9d6_1f3fc"),
                    AppUtils.getDrawableId("em_1f9d6_1f3fd"),
                    AppUtils.getDrawableId("em_1f9d6_1f3fe"),
                    AppUtils.getDrawableId("em_1f9d6_1f3ff"), });
            codeCache.put("em_1f57a", new int[] {
                    AppUtils.getDrawableId("em_1f57a_1f3fb"),
                    AppUtils.getDrawableId("em_1f57a_1f3fc"),
                    AppUtils.getDrawableId("em_1f57a_1f3fd"),
                    AppUtils.getDrawableId("em_1f57a_1f3fe"),
                    AppUtils.getDrawableId("em_1f57a_1f3ff"), });
            codeCache.put("em_1f469_200d_1f9bd", new int[] {
                    AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f9bd"),
                    AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f9bd"),
                    AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f9bd"),
                    AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f9bd"),
                    AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f9bd"), });
            codeCache.put("em_1f468_200d_1f9bc", new int[] {
                    AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f9bc"),
                    AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f9bc"),
                    AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f9bc"),
                    AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f9bc"),
                    AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f9bc"), });
            codeCache.put("em_1f9d1_200d_1f9af", new int[] {
                    AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f9af"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f9af"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f9af"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f9af"),
                    AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f9af"), });
            codeCache.put("em_1f3c3_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f3c3_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f3c3_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f3c3_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f3c3_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f3c3_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f9cd_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9cd_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9cd_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9cd_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9cd_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9cd_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f486_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f486_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f486_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f486_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f486_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f486_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f9d6_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9d6_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9d6_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9d6_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9d6_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9d6_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f9d1_200d_1f9bd", new int[] {
                    AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f9bd"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f9bd"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f9bd"),
                    AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f9bd"),
                    AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f9bd"), });
            codeCache.put("em_1f6b6_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f6b6_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f6b6_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f6b6_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f6b6_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f6b6_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f468_200d_1f9af", new int[] {
                    AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f9af"),
                    AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f9af"),
                    AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f9af"),
                    AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f9af"),
                    AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f9af"), });
            codeCache.put("em_1f3c3", new int[] {
                    AppUtils.getDrawableId("em_1f3c3_1f3fb"),
                    AppUtils.getDrawableId("em_1f3c3_1f3fc"),
                    AppUtils.getDrawableId("em_1f3c3_1f3fd"),
                    AppUtils.getDrawableId("em_1f3c3_1f3fe"),
                    AppUtils.getDrawableId("em_1f3c3_1f3ff"), });
            codeCache.put("em_1f486", new int[] {
                    AppUtils.getDrawableId("em_1f486_1f3fb"),
                    AppUtils.getDrawableId("em_1f486_1f3fc"),
                    AppUtils.getDrawableId("em_1f486_1f3fd"),
                    AppUtils.getDrawableId("em_1f486_1f3fe"),
                    AppUtils.getDrawableId("em_1f486_1f3ff"), });
            codeCache.put("em_1f485", new int[] {
                    AppUtils.getDrawableId("em_1f485_1f3fb"),
                    AppUtils.getDrawableId("em_1f485_1f3fc"),
                    AppUtils.getDrawableId("em_1f485_1f3fd"),
                    AppUtils.getDrawableId("em_1f485_1f3fe"),
                    AppUtils.getDrawableId("em_1f485_1f3ff"), });
            codeCache.put("em_1f468_200d_1f9bd", new int[] {
                    AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f9bd"),
                    AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f9bd"),
                    AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f9bd"),
                    AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f9bd"),
                    AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f9bd"), });
            codeCache.put("em_1f6b6", new int[] {
                    AppUtils.getDrawableId("em_1f6b6_1f3fb"),
                    AppUtils.getDrawableId("em_1f6b6_1f3fc"),
                    AppUtils.getDrawableId("em_1f6b6_1f3fd"),
                    AppUtils.getDrawableId("em_1f6b6_1f3fe"),
                    AppUtils.getDrawableId("em_1f6b6_1f3ff"), });
            codeCache.put("em_1f9ce_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9ce_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9ce_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9ce_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9ce_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9ce_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f3c3_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f3c3_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f3c3_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f3c3_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f3c3_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f3c3_1f3ff_200d_2642_fe0f"), });
            // The key and its names don't share a base. em_1f40e maps to the em_1f3c7 tone names,
            // the same five names that the em_1f3c7 entry further down lists. A caller can't
            // rebuild these names from the key, and a change to those names has to be made in both
            // entries.
            codeCache.put("em_1f40e", new int[] {
                    AppUtils.getDrawableId("em_1f3c7_1f3fb"),
                    AppUtils.getDrawableId("em_1f3c7_1f3fc"),
                    AppUtils.getDrawableId("em_1f3c7_1f3fd"),
                    AppUtils.getDrawableId("em_1f3c7_1f3fe"),
                    AppUtils.getDrawableId("em_1f3c7_1f3ff"), });
            codeCache.put("em_1f3cb_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f3cb_1f3fb"),
                    AppUtils.getDrawableId("em_1f3cb_1f3fc"),
                    AppUtils.getDrawableId("em_1f3cb_1f3fd"),
                    AppUtils.getDrawableId("em_1f3cb_1f3fe"),
                    AppUtils.getDrawableId("em_1f3cb_1f3ff"), });
            codeCache.put("em_1f3cb_fe0f_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f3cb_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f3cb_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f3cb_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f3cb_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f3cb_1f3ff_200d_2642_fe0f"), });
            // This entry is laid out over more lines than its neighbours but built by the same
            // rule as the 2642 entry above it. The first fe0f is dropped, the modifier follows
            // 1f3cb, and the fe0f after 2640 is kept. For example, index 4 is
            // "em_1f3cb_1f3ff_200d_2640_fe0f".
            codeCache.put(
                    "em_1f3cb_fe0f_200d_2640_fe0f",
                    new int[] {
                            AppUtils.getDrawableId("em_1f3cb_1f3fb_200d_2640_fe0f"),
                            AppUtils.getDrawableId("em_1f3cb_1f3fc_200d_2640_fe0f"),
                            AppUtils.getDrawableId("em_1f3cb_1f3fd_200d_2640_fe0f"),
                            AppUtils.getDrawableId("em_1f3cb_1f3fe_200d_2640_fe0f"),
                            AppUtils.getDrawableId("em_1f3cb_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f938_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f938_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f938_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f938_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f938_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f938_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_26f9_fe0f_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_26f9_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_26f9_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_26f9_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_26f9_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_26f9_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f3cc_fe0f_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f3cc_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f3cc_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f3cc_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f3cc_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f3cc_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f9d8", new int[] {
                    AppUtils.getDrawableId("em_1f9d8_1f3fb"),
                    AppUtils.getDrawableId("em_1f9d8_1f3fc"),
                    AppUtils.getDrawableId("em_1f9d8_1f3fd"),
                    AppUtils.getDrawableId("em_1f9d8_1f3fe"),
                    AppUtils.getDrawableId("em_1f9d8_1f3ff"), });
            codeCache.put("em_1f3ca_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f3ca_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f3ca_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f3ca_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f3ca_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f3ca_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f93d_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f93d_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f93d_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f93d_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f93d_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f93d_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f9d7", new int[] {
                    AppUtils.getDrawableId("em_1f9d7_1f3fb"),
                    AppUtils.getDrawableId("em_1f9d7_1f3fc"),
                    AppUtils.getDrawableId("em_1f9d7_1f3fd"),
                    AppUtils.getDrawableId("em_1f9d7_1f3fe"),
                    AppUtils.getDrawableId("em_1f9d7_1f3ff"), });
            codeCache.put("em_1f6b4_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f6b4_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f6b4_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f6b4_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f6b4_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f6b4_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f938", new int[] {
                    AppUtils.getDrawableId("em_1f938_1f3fb"),
                    AppUtils.getDrawableId("em_1f938_1f3fc"),
                    AppUtils.getDrawableId("em_1f938_1f3fd"),
                    AppUtils.getDrawableId("em_1f938_1f3fe"),
                    AppUtils.getDrawableId("em_1f938_1f3ff"), });
            codeCache.put("em_1f3cc_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f3cc_1f3fb"),
                    AppUtils.getDrawableId("em_1f3cc_1f3fc"),
                    AppUtils.getDrawableId("em_1f3cc_1f3fd"),
                    AppUtils.getDrawableId("em_1f3cc_1f3fe"),
                    AppUtils.getDrawableId("em_1f3cc_1f3ff"), });
            codeCache.put("em_1f9d8_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9d8_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9d8_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9d8_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9d8_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9d8_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f3ca", new int[] {
                    AppUtils.getDrawableId("em_1f3ca_1f3fb"),
                    AppUtils.getDrawableId("em_1f3ca_1f3fc"),
                    AppUtils.getDrawableId("em_1f3ca_1f3fd"),
                    AppUtils.getDrawableId("em_1f3ca_1f3fe"),
                    AppUtils.getDrawableId("em_1f3ca_1f3ff"), });
            codeCache.put("em_1f6a3_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f6a3_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f6a3_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f6a3_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f6a3_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f6a3_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f9d7_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9d7_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9d7_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9d7_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9d7_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f9d7_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f6b4", new int[] {
                    AppUtils.getDrawableId("em_1f6b4_1f3fb"),
                    AppUtils.getDrawableId("em_1f6b4_1f3fc"),
                    AppUtils.getDrawableId("em_1f6b4_1f3fd"),
                    AppUtils.getDrawableId("em_1f6b4_1f3fe"),
                    AppUtils.getDrawableId("em_1f6b4_1f3ff"), });
            codeCache.put("em_1f938_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f938_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f938_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f938_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f938_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f938_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f93e_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f93e_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f93e_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f93e_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f93e_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f93e_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f3c4_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f3c4_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f3c4_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f3c4_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f3c4_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f3c4_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f3ca_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f3ca_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f3ca_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f3ca_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f3ca_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f3ca_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f6a3", new int[] {
                    AppUtils.getDrawableId("em_1f6a3_1f3fb"),
                    AppUtils.getDrawableId("em_1f6a3_1f3fc"),
                    AppUtils.getDrawableId("em_1f6a3_1f3fd"),
                    AppUtils.getDrawableId("em_1f6a3_1f3fe"),
                    AppUtils.getDrawableId("em_1f6a3_1f3ff"), });
            codeCache.put("em_1f6b5_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f6b5_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f6b5_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f6b5_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f6b5_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f6b5_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f6b4_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f6b4_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f6b4_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f6b4_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f6b4_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f6b4_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_26f9_fe0f_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_26f9_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_26f9_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_26f9_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_26f9_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_26f9_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f93e", new int[] {
                    AppUtils.getDrawableId("em_1f93e_1f3fb"),
                    AppUtils.getDrawableId("em_1f93e_1f3fc"),
                    AppUtils.getDrawableId("em_1f93e_1f3fd"),
                    AppUtils.getDrawableId("em_1f93e_1f3fe"),
                    AppUtils.getDrawableId("em_1f93e_1f3ff"), });
            // This entry lists the same five names as em_1f40e above, so both keys hand back ids
            // for identical names. A rename here has to be repeated there.
            codeCache.put("em_1f3c7", new int[] {
                    AppUtils.getDrawableId("em_1f3c7_1f3fb"),
                    AppUtils.getDrawableId("em_1f3c7_1f3fc"),
                    AppUtils.getDrawableId("em_1f3c7_1f3fd"),
                    AppUtils.getDrawableId("em_1f3c7_1f3fe"),
                    AppUtils.getDrawableId("em_1f3c7_1f3ff"), });
            codeCache.put("em_1f3c4", new int[] {
                    AppUtils.getDrawableId("em_1f3c4_1f3fb"),
                    AppUtils.getDrawableId("em_1f3c4_1f3fc"),
                    AppUtils.getDrawableId("em_1f3c4_1f3fd"),
                    AppUtils.getDrawableId("em_1f3c4_1f3fe"),
                    AppUtils.getDrawableId("em_1f3c4_1f3ff"), });
            codeCache.put("em_1f93d_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f93d_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f93d_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f93d_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f93d_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f93d_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f6a3_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f6a3_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f6a3_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f6a3_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f6a3_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f6a3_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f6b5", new int[] {
                    AppUtils.getDrawableId("em_1f6b5_1f3fb"),
                    AppUtils.getDrawableId("em_1f6b5_1f3fc"),
                    AppUtils.getDrawableId("em_1f6b5_1f3fd"),
                    AppUtils.getDrawableId("em_1f6b5_1f3fe"),
                    AppUtils.getDrawableId("em_1f6b5_1f3ff"), });
            codeCache.put("em_26f9_fe0f", new int[] {
                    AppUtils.getDrawableId("em_26f9_1f3fb"),
                    AppUtils.getDrawableId("em_26f9_1f3fc"),
                    AppUtils.getDrawableId("em_26f9_1f3fd"),
                    AppUtils.getDrawableId("em_26f9_1f3fe"),
                    AppUtils.getDrawableId("em_26f9_1f3ff"), });
            codeCache.put("em_1f93e_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f93e_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f93e_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f93e_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f93e_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f93e_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f9d8_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9d8_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9d8_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9d8_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9d8_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9d8_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f3c4_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f3c4_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f3c4_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f3c4_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f3c4_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f3c4_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f93d", new int[] {
                    AppUtils.getDrawableId("em_1f93d_1f3fb"),
                    AppUtils.getDrawableId("em_1f93d_1f3fc"),
                    AppUtils.getDrawableId("em_1f93d_1f3fd"),
                    AppUtils.getDrawableId("em_1f93d_1f3fe"),
                    AppUtils.getDrawableId("em_1f93d_1f3ff"), });
            codeCache.put("em_1f9d7_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f9d7_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9d7_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9d7_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9d7_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f9d7_1f3ff_200d_2640_fe0f"), });
            codeCache.put("em_1f6b5_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f6b5_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f6b5_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f6b5_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f6b5_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f6b5_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f939", new int[] {
                    AppUtils.getDrawableId("em_1f939_1f3fb"),
                    AppUtils.getDrawableId("em_1f939_1f3fc"),
                    AppUtils.getDrawableId("em_1f939_1f3fd"),
                    AppUtils.getDrawableId("em_1f939_1f3fe"),
                    AppUtils.getDrawableId("em_1f939_1f3ff"), });
            codeCache.put("em_1f939_200d_2642_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f939_1f3fb_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f939_1f3fc_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f939_1f3fd_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f939_1f3fe_200d_2642_fe0f"),
                    AppUtils.getDrawableId("em_1f939_1f3ff_200d_2642_fe0f"), });
            codeCache.put("em_1f939_200d_2640_fe0f", new int[] {
                    AppUtils.getDrawableId("em_1f939_1f3fb_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f939_1f3fc_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f939_1f3fd_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f939_1f3fe_200d_2640_fe0f"),
                    AppUtils.getDrawableId("em_1f939_1f3ff_200d_2640_fe0f"), });
            // The key and its names don't share a base. em_1f6a7 maps to the five em_1f477 tone
            // names, which the em_1f477 entry also lists.
            codeCache.put("em_1f6a7", new int[] {
                    AppUtils.getDrawableId("em_1f477_1f3fb"),
                    AppUtils.getDrawableId("em_1f477_1f3fc"),
                    AppUtils.getDrawableId("em_1f477_1f3fd"),
                    AppUtils.getDrawableId("em_1f477_1f3fe"),
                    AppUtils.getDrawableId("em_1f477_1f3ff"), });
            // The key is a single code point, but its names are full joiner sequences built on
            // 1f9d1. They are the same five names as under the em_1f9d1_200d_1f3ed entry, so the
            // two keys must be edited together.
            codeCache.put("em_1f3ed", new int[] {AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f3ed"),
                            AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f3ed"),
                            AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f3ed"),
                            AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f3ed"),
                            AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f3ed"), });
            codeCache.put("em_1f6c0", new int[] {
                    AppUtils.getDrawableId("em_1f6c0_1f3fb"),
                    AppUtils.getDrawableId("em_1f6c0_1f3fc"),
                    AppUtils.getDrawableId("em_1f6c0_1f3fd"),
                    AppUtils.getDrawableId("em_1f6c0_1f3fe"),
                    AppUtils.getDrawableId("em_1f6c0_1f3ff"), });
        }
    }

    /**
     * This builds a new array on every call, doing all 345 getDrawableId lookups each time.
     * Callers that need the ids repeatedly pay that cost again unless they keep the result.
     * Because each call returns a separate array, a caller that writes into its copy does not
     * change what later calls return. The method is static, so it cannot read the emojiNames field
     * of any instance.
     */
    public static int[] getEmojiIds7() {
        // The length is fixed by hand and has to equal the highest index written below plus one.
        // Today that is 345 slots, indices 0 to 344. Appending one entry as ids[345] needs the
        // length raised to 346, or that line throws ArrayIndexOutOfBoundsException when the method
        // runs. If the length grows but no line fills the extra slot, that slot keeps Java's
        // default int value of 0.
        int[] ids = new int[345];
        // The array position is the only thing that ties a slot to its drawable. Any code that
        // reads this result by index depends on this exact order. Insert, delete or swap entries
        // only together with every consumer of those positions, and keep the indices contiguous.
        ids[0] = AppUtils.getDrawableId("nn_3321");
        ids[1] = AppUtils.getDrawableId("nn_3315");
        ids[2] = AppUtils.getDrawableId("emoji_e12a");
        ids[3] = AppUtils.getDrawableId("emoji_e00b");
        ids[4] = AppUtils.getDrawableId("emoji_e129");
        ids[5] = AppUtils.getDrawableId("emoji_e14b");
        ids[6] = AppUtils.getDrawableId("emoji_e43c");
        ids[7] = AppUtils.getDrawableId("emoji_e43a");
        ids[8] = AppUtils.getDrawableId("emoji_e00a");
        ids[9] = AppUtils.getDrawableId("nn_3316");
        ids[10] = AppUtils.getDrawableId("emoji_e128");
        ids[11] = AppUtils.getDrawableId("emoji_e316");
        ids[12] = AppUtils.getDrawableId("nn_3336");
        ids[13] = AppUtils.getDrawableId("nn_3436");
        ids[14] = AppUtils.getDrawableId("nn_1732");
        ids[15] = AppUtils.getDrawableId("emoji_e31c");
        ids[16] = AppUtils.getDrawableId("emoji_e104");
        ids[17] = AppUtils.getDrawableId("emoji_e008");
        ids[18] = AppUtils.getDrawableId("nn_3226");
        ids[19] = AppUtils.getDrawableId("nn_3221");
        ids[20] = AppUtils.getDrawableId("nn_3335");
        ids[21] = AppUtils.getDrawableId("nn_3437");
        ids[22] = AppUtils.getDrawableId("nn_1733");
        ids[23] = AppUtils.getDrawableId("nn_1734");
        ids[24] = AppUtils.getDrawableId("emoji_e00c");
        ids[25] = AppUtils.getDrawableId("nn_3213");
        ids[26] = AppUtils.getDrawableId("nn_3225");
        ids[27] = AppUtils.getDrawableId("emoji_e126");
        ids[28] = AppUtils.getDrawableId("emoji_e10f");
        ids[29] = AppUtils.getDrawableId("emoji_e12f");
        ids[30] = AppUtils.getDrawableId("emoji_e323");
        ids[31] = AppUtils.getDrawableId("emoji_e318");
        ids[32] = AppUtils.getDrawableId("nn_3317");
        ids[33] = AppUtils.getDrawableId("emoji_e03d");
        ids[34] = AppUtils.getDrawableId("emoji_e009");
        ids[35] = AppUtils.getDrawableId("emoji_e127");
        ids[36] = AppUtils.getDrawableId("nn_3332");
        ids[37] = AppUtils.getDrawableId("emoji_e035");
        ids[38] = AppUtils.getDrawableId("emoji_e11e");
        ids[39] = AppUtils.getDrawableId("emoji_e31a");
        ids[40] = AppUtils.getDrawableId("emoji_e13e");
        ids[41] = AppUtils.getDrawableId("emoji_e319");
        ids[42] = AppUtils.getDrawableId("nn_1724");
        ids[43] = AppUtils.getDrawableId("emoji_e320");
        ids[44] = AppUtils.getDrawableId("nn_3137");
        ids[45] = AppUtils.getDrawableId("emoji_e311");
        ids[46] = AppUtils.getDrawableId("emoji_e03f");
        ids[47] = AppUtils.getDrawableId("nn_3513");
        ids[48] = AppUtils.getDrawableId("emoji_e31b");
        ids[49] = AppUtils.getDrawableId("emoji_e321");
        ids[50] = AppUtils.getDrawableId("nn_3421");
        ids[51] = AppUtils.getDrawableId("emoji_e13b");
        ids[52] = AppUtils.getDrawableId("nn_3415");
        ids[53] = AppUtils.getDrawableId("emoji_e30e");
        ids[54] = AppUtils.getDrawableId("nn_3515");
        ids[55] = AppUtils.getDrawableId("nn_3514");
        ids[56] = AppUtils.getDrawableId("emoji_e007");
        ids[57] = AppUtils.getDrawableId("nn_1721");
        ids[58] = AppUtils.getDrawableId("nn_3413");
        ids[59] = AppUtils.getDrawableId("emoji_e30f");
        ids[60] = AppUtils.getDrawableId("nn_3425");
        ids[61] = AppUtils.getDrawableId("emoji_e113");
        ids[62] = AppUtils.getDrawableId("nn_3516");
        ids[63] = AppUtils.getDrawableId("nn_3527");
        ids[64] = AppUtils.getDrawableId("nn_1711");
        ids[65] = AppUtils.getDrawableId("emoji_e006");
        ids[66] = AppUtils.getDrawableId("nn_3411");
        ids[67] = AppUtils.getDrawableId("nn_3715");
        ids[68] = AppUtils.getDrawableId("nn_3416");
        ids[69] = AppUtils.getDrawableId("nn_3713");
        ids[70] = AppUtils.getDrawableId("nn_3517");
        ids[71] = AppUtils.getDrawableId("nn_3521");
        ids[72] = AppUtils.getDrawableId("emoji_e322");
        ids[73] = AppUtils.getDrawableId("emoji_e302");
        ids[74] = AppUtils.getDrawableId("emoji_e140");
        ids[75] = AppUtils.getDrawableId("nn_3716");
        ids[76] = AppUtils.getDrawableId("nn_3417");
        ids[77] = AppUtils.getDrawableId("nn_3717");
        ids[78] = AppUtils.getDrawableId("nn_3512");
        ids[79] = AppUtils.getDrawableId("emoji_e102");
        ids[80] = AppUtils.getDrawableId("nn_3525");
        ids[81] = AppUtils.getDrawableId("nn_3533");
        ids[82] = AppUtils.getDrawableId("nn_3613");
        ids[83] = AppUtils.getDrawableId("nn_3612");
        ids[84] = AppUtils.getDrawableId("nn_3631");
        ids[85] = AppUtils.getDrawableId("nn_3615");
        ids[86] = AppUtils.getDrawableId("nn_3627");
        ids[87] = AppUtils.getDrawableId("nn_3617");
        ids[88] = AppUtils.getDrawableId("nn_3522");
        ids[89] = AppUtils.getDrawableId("nn_3534");
        ids[90] = AppUtils.getDrawableId("nn_3614");
        ids[91] = AppUtils.getDrawableId("emoji_e148");
        ids[92] = AppUtils.getDrawableId("nn_3632");
        ids[93] = AppUtils.getDrawableId("nn_5933");
        ids[94] = AppUtils.getDrawableId("nn_4516");
        ids[95] = AppUtils.getDrawableId("nn_3624");
        ids[96] = AppUtils.getDrawableId("emoji_e101");
        ids[97] = AppUtils.getDrawableId("nn_3536");
        ids[98] = AppUtils.getDrawableId("nn_3334");
        ids[99] = AppUtils.getDrawableId("nn_3635");
        ids[100] = AppUtils.getDrawableId("nn_3633");
        ids[101] = AppUtils.getDrawableId("nn_3623");
        ids[102] = AppUtils.getDrawableId("nn_3626");
        ids[103] = AppUtils.getDrawableId("nn_3625");
        ids[104] = AppUtils.getDrawableId("nn_3523");
        ids[105] = AppUtils.getDrawableId("nn_3537");
        ids[106] = AppUtils.getDrawableId("nn_3333");
        ids[107] = AppUtils.getDrawableId("nn_3636");
        ids[108] = AppUtils.getDrawableId("nn_3634");
        ids[109] = AppUtils.getDrawableId("nn_3622");
        ids[110] = AppUtils.getDrawableId("nn_4517");
        ids[111] = AppUtils.getDrawableId("emoji_e301");
        ids[112] = AppUtils.getDrawableId("nn_3532");
        ids[113] = AppUtils.getDrawableId("nn_3535");
        ids[114] = AppUtils.getDrawableId("nn_3611");
        ids[115] = AppUtils.getDrawableId("nn_3637");
        ids[116] = AppUtils.getDrawableId("nn_3711");
        ids[117] = AppUtils.getDrawableId("emoji_e313");
        ids[118] = AppUtils.getDrawableId("nn_3616");
        ids[119] = AppUtils.getDrawableId("nn_3324");
        ids[120] = AppUtils.getDrawableId("nn_3325");
        ids[121] = AppUtils.getDrawableId("emoji_e141");
        ids[122] = AppUtils.getDrawableId("emoji_e325");
        ids[123] = AppUtils.getDrawableId("emoji_e114");
        ids[124] = AppUtils.getDrawableId("nn_5523");
        ids[125] = AppUtils.getDrawableId("emoji_e207");
        ids[126] = AppUtils.getDrawableId("emoji_e30d");
        ids[127] = AppUtils.getDrawableId("emoji_e216");
        ids[128] = AppUtils.getDrawableId("emoji_e144");
        ids[129] = AppUtils.getDrawableId("nn_3235");
        ids[130] = AppUtils.getDrawableId("nn_3312");
        ids[131] = AppUtils.getDrawableId("nn_3327");
        ids[132] = AppUtils.getDrawableId("nn_5517");
        ids[133] = AppUtils.getDrawableId("nn_5435");
        ids[134] = AppUtils.getDrawableId("nn_5331");
        ids[135] = AppUtils.getDrawableId("emoji_e218");
        ids[136] = AppUtils.getDrawableId("emoji_e145");
        ids[137] = AppUtils.getDrawableId("nn_3234");
        ids[138] = AppUtils.getDrawableId("nn_1837");
        ids[139] = AppUtils.getDrawableId("nn_5514");
        ids[140] = AppUtils.getDrawableId("nn_5522");
        ids[141] = AppUtils.getDrawableId("nn_5333");
        ids[142] = AppUtils.getDrawableId("emoji_e22a");
        ids[143] = AppUtils.getDrawableId("emoji_e22d");
        ids[144] = AppUtils.getDrawableId("emoji_e317");
        ids[145] = AppUtils.getDrawableId("nn_3237");
        ids[146] = AppUtils.getDrawableId("nn_1835");
        ids[147] = AppUtils.getDrawableId("nn_5525");
        ids[148] = AppUtils.getDrawableId("nn_5521");
        ids[149] = AppUtils.getDrawableId("nn_5925");
        ids[150] = AppUtils.getDrawableId("nn_5332");
        ids[151] = AppUtils.getDrawableId("emoji_e217");
        ids[152] = AppUtils.getDrawableId("emoji_e142");
        ids[153] = AppUtils.getDrawableId("emoji_e13c");
        ids[154] = AppUtils.getDrawableId("nn_5524");
        ids[155] = AppUtils.getDrawableId("nn_3714");
        ids[156] = AppUtils.getDrawableId("nn_5516");
        ids[157] = AppUtils.getDrawableId("emoji_e315");
        ids[158] = AppUtils.getDrawableId("emoji_e215");
        ids[159] = AppUtils.getDrawableId("emoji_e227");
        ids[160] = AppUtils.getDrawableId("emoji_e22b");
        ids[161] = AppUtils.getDrawableId("nn_5527");
        ids[162] = AppUtils.getDrawableId("emoji_e250");
        ids[163] = AppUtils.getDrawableId("emoji_e534");
        ids[164] = AppUtils.getDrawableId("emoji_e14f");
        ids[165] = AppUtils.getDrawableId("nn_5321");
        ids[166] = AppUtils.getDrawableId("emoji_e240");
        ids[167] = AppUtils.getDrawableId("emoji_e245");
        ids[168] = AppUtils.getDrawableId("emoji_e228");
        ids[169] = AppUtils.getDrawableId("emoji_e206");
        ids[170] = AppUtils.getDrawableId("emoji_e251");
        ids[171] = AppUtils.getDrawableId("nn_5511");
        ids[172] = AppUtils.getDrawableId("emoji_e309");
        ids[173] = AppUtils.getDrawableId("emoji_e24d");
        ids[174] = AppUtils.getDrawableId("emoji_e241");
        ids[175] = AppUtils.getDrawableId("emoji_e246");
        ids[176] = AppUtils.getDrawableId("emoji_e203");
        ids[177] = AppUtils.getDrawableId("nn_5531");
        ids[178] = AppUtils.getDrawableId("emoji_e12e");
        ids[179] = AppUtils.getDrawableId("emoji_e535");
        ids[180] = AppUtils.getDrawableId("emoji_e214");
        ids[181] = AppUtils.getDrawableId("emoji_e213");
        ids[182] = AppUtils.getDrawableId("emoji_e242");
        ids[183] = AppUtils.getDrawableId("emoji_e247");
        ids[184] = AppUtils.getDrawableId("emoji_e22c");
        ids[185] = AppUtils.getDrawableId("nn_5532");
        ids[186] = AppUtils.getDrawableId("emoji_e532");
        ids[187] = AppUtils.getDrawableId("nn_5512");
        ids[188] = AppUtils.getDrawableId("nn_5317");
        ids[189] = AppUtils.getDrawableId("emoji_e154");
        ids[190] = AppUtils.getDrawableId("emoji_e243");
        ids[191] = AppUtils.getDrawableId("emoji_e248");
        ids[192] = AppUtils.getDrawableId("emoji_e14a");
        ids[193] = AppUtils.getDrawableId("emoji_e205");
        ids[194] = AppUtils.getDrawableId("emoji_e533");
        ids[195] = AppUtils.getDrawableId("emoji_e229");
        ids[196] = AppUtils.getDrawableId("emoji_e212");
        ids[197] = AppUtils.getDrawableId("emoji_e23f");
        ids[198] = AppUtils.getDrawableId("emoji_e244");
        ids[199] = AppUtils.getDrawableId("emoji_e249");
        ids[200] = AppUtils.getDrawableId("emoji_e24a");
        ids[201] = AppUtils.getDrawableId("emoji_e20a");
        ids[202] = AppUtils.getDrawableId("emoji_e23b");
        ids[203] = AppUtils.getDrawableId("nn_5233");
        ids[204] = AppUtils.getDrawableId("emoji_e233");
        ids[205] = AppUtils.getDrawableId("nn_5216");
        ids[206] = AppUtils.getDrawableId("nn_5236");
        ids[207] = AppUtils.getDrawableId("emoji_e210");
        ids[208] = AppUtils.getDrawableId("emoji_e151");
        ids[209] = AppUtils.getDrawableId("nn_5416");
        ids[210] = AppUtils.getDrawableId("nn_5223");
        ids[211] = AppUtils.getDrawableId("nn_5234");
        ids[212] = AppUtils.getDrawableId("emoji_e236");
        ids[213] = AppUtils.getDrawableId("nn_5215");
        ids[214] = AppUtils.getDrawableId("nn_5235");
        ids[215] = AppUtils.getDrawableId("emoji_e225");
        ids[216] = AppUtils.getDrawableId("emoji_e138");
        ids[217] = AppUtils.getDrawableId("emoji_e208");
        ids[218] = AppUtils.getDrawableId("nn_5224");
        ids[219] = AppUtils.getDrawableId("emoji_e234");
        ids[220] = AppUtils.getDrawableId("emoji_e238");
        ids[221] = AppUtils.getDrawableId("nn_5217");
        ids[222] = AppUtils.getDrawableId("nn_5311");
        ids[223] = AppUtils.getDrawableId("emoji_e21c");
        ids[224] = AppUtils.getDrawableId("emoji_e139");
        ids[225] = AppUtils.getDrawableId("nn_5417");
        ids[226] = AppUtils.getDrawableId("emoji_e23c");
        ids[227] = AppUtils.getDrawableId("emoji_e235");
        ids[228] = AppUtils.getDrawableId("emoji_e239");
        ids[229] = AppUtils.getDrawableId("nn_5226");
        ids[230] = AppUtils.getDrawableId("nn_5312");
        ids[231] = AppUtils.getDrawableId("emoji_e21d");
        ids[232] = AppUtils.getDrawableId("emoji_e13a");
        ids[233] = AppUtils.getDrawableId("emoji_e23a");
        ids[234] = AppUtils.getDrawableId("emoji_e23d");
        ids[235] = AppUtils.getDrawableId("emoji_e232");
        ids[236] = AppUtils.getDrawableId("emoji_e237");
        ids[237] = AppUtils.getDrawableId("nn_5225");
        ids[238] = AppUtils.getDrawableId("nn_5313");
        ids[239] = AppUtils.getDrawableId("emoji_e21e");
        ids[240] = AppUtils.getDrawableId("emoji_e21f");
        ids[241] = AppUtils.getDrawableId("emoji_e224");
        ids[242] = AppUtils.getDrawableId("nn_5135");
        ids[243] = AppUtils.getDrawableId("nn_5915");
        ids[244] = AppUtils.getDrawableId("nn_5927");
        ids[245] = AppUtils.getDrawableId("emoji_e149");
        ids[246] = AppUtils.getDrawableId("emoji_e021");
        ids[247] = AppUtils.getDrawableId("emoji_2049");
        ids[248] = AppUtils.getDrawableId("emoji_e220");
        ids[249] = AppUtils.getDrawableId("nn_5124");
        ids[250] = AppUtils.getDrawableId("nn_5227");
        ids[251] = AppUtils.getDrawableId("nn_5916");
        ids[252] = AppUtils.getDrawableId("nn_5737");
        ids[253] = AppUtils.getDrawableId("nn_5713");
        ids[254] = AppUtils.getDrawableId("nn_5734");
        ids[255] = AppUtils.getDrawableId("emoji_e333");
        ids[256] = AppUtils.getDrawableId("emoji_e221");
        ids[257] = AppUtils.getDrawableId("nn_5125");
        ids[258] = AppUtils.getDrawableId("emoji_e20b");
        ids[259] = AppUtils.getDrawableId("nn_5722");
        ids[260] = AppUtils.getDrawableId("emoji_e537");
        ids[261] = AppUtils.getDrawableId("nn_5934");
        ids[262] = AppUtils.getDrawableId("nn_5735");
        ids[263] = AppUtils.getDrawableId("emoji_e332");
        ids[264] = AppUtils.getDrawableId("emoji_e222");
        ids[265] = AppUtils.getDrawableId("nn_5137");
        ids[266] = AppUtils.getDrawableId("emoji_e507");
        ids[267] = AppUtils.getDrawableId("nn_5917");
        ids[268] = AppUtils.getDrawableId("emoji_e24e");
        ids[269] = AppUtils.getDrawableId("nn_5616");
        ids[270] = AppUtils.getDrawableId("nn_5736");
        ids[271] = AppUtils.getDrawableId("nn_5926");
        ids[272] = AppUtils.getDrawableId("emoji_e223");
        ids[273] = AppUtils.getDrawableId("nn_5136");
        ids[274] = AppUtils.getDrawableId("nn_5127");
        ids[275] = AppUtils.getDrawableId("nn_5914");
        ids[276] = AppUtils.getDrawableId("emoji_e24f");
        ids[277] = AppUtils.getDrawableId("emoji_e12c");
        ids[278] = AppUtils.getDrawableId("emoji_203c");
        ids[279] = AppUtils.getDrawableId("nn_5724");
        ids[280] = AppUtils.getDrawableId("nn_5725");
        ids[281] = AppUtils.getDrawableId("nn_5427");
        ids[282] = AppUtils.getDrawableId("emoji_e252");
        ids[283] = AppUtils.getDrawableId("nn_5921");
        ids[284] = AppUtils.getDrawableId("nn_5a24");
        ids[285] = AppUtils.getDrawableId("nn_5a17");
        ids[286] = AppUtils.getDrawableId("nn_5a32");
        ids[287] = AppUtils.getDrawableId("nn_5a22");
        ids[288] = AppUtils.getDrawableId("nn_5726");
        ids[289] = AppUtils.getDrawableId("emoji_e24b");
        ids[290] = AppUtils.getDrawableId("emoji_e123");
        ids[291] = AppUtils.getDrawableId("emoji_e20f");
        ids[292] = AppUtils.getDrawableId("nn_5a23");
        ids[293] = AppUtils.getDrawableId("nn_5a27");
        ids[294] = AppUtils.getDrawableId("nn_5a15");
        ids[295] = AppUtils.getDrawableId("nn_5a12");
        ids[296] = AppUtils.getDrawableId("nn_5723");
        ids[297] = AppUtils.getDrawableId("emoji_e23e");
        ids[298] = AppUtils.getDrawableId("nn_5617");
        ids[299] = AppUtils.getDrawableId("nn_5922");
        ids[300] = AppUtils.getDrawableId("nn_5932");
        ids[301] = AppUtils.getDrawableId("nn_5a33");
        ids[302] = AppUtils.getDrawableId("nn_5a16");
        ids[303] = AppUtils.getDrawableId("nn_5a13");
        ids[304] = AppUtils.getDrawableId("nn_5727");
        ids[305] = AppUtils.getDrawableId("emoji_e209");
        ids[306] = AppUtils.getDrawableId("emoji_e334");
        ids[307] = AppUtils.getDrawableId("emoji_e20d");
        ids[308] = AppUtils.getDrawableId("nn_5a25");
        ids[309] = AppUtils.getDrawableId("nn_5a34");
        ids[310] = AppUtils.getDrawableId("nn_5a11");
        ids[311] = AppUtils.getDrawableId("nn_5a14");
        ids[312] = AppUtils.getDrawableId("emoji_e443");
        ids[313] = AppUtils.getDrawableId("nn_5935");
        ids[314] = AppUtils.getDrawableId("nn_5615");
        ids[315] = AppUtils.getDrawableId("nn_5931");
        ids[316] = AppUtils.getDrawableId("nn_5a26");
        ids[317] = AppUtils.getDrawableId("nn_5a31");
        ids[318] = AppUtils.getDrawableId("nn_5a21");
        ids[319] = AppUtils.getDrawableId("nn_5936");
        ids[320] = AppUtils.getDrawableId("nn_5937");
        ids[321] = AppUtils.getDrawableId("emoji_e028");
        ids[322] = AppUtils.getDrawableId("emoji_e02d");
        ids[323] = AppUtils.getDrawableId("nn_5821");
        ids[324] = AppUtils.getDrawableId("nn_5837");
        ids[325] = AppUtils.getDrawableId("emoji_e024");
        ids[326] = AppUtils.getDrawableId("emoji_e029");
        ids[327] = AppUtils.getDrawableId("emoji_e02e");
        ids[328] = AppUtils.getDrawableId("nn_5823");
        ids[329] = AppUtils.getDrawableId("nn_5911");
        ids[330] = AppUtils.getDrawableId("emoji_e025");
        ids[331] = AppUtils.getDrawableId("emoji_e02a");
        ids[332] = AppUtils.getDrawableId("emoji_e02f");
        ids[333] = AppUtils.getDrawableId("nn_5825");
        ids[334] = AppUtils.getDrawableId("nn_5912");
        ids[335] = AppUtils.getDrawableId("emoji_e026");
        ids[336] = AppUtils.getDrawableId("emoji_e02b");
        ids[337] = AppUtils.getDrawableId("nn_5814");
        ids[338] = AppUtils.getDrawableId("nn_5835");
        ids[339] = AppUtils.getDrawableId("nn_5913");
        ids[340] = AppUtils.getDrawableId("emoji_e027");
        ids[341] = AppUtils.getDrawableId("emoji_e02c");
        ids[342] = AppUtils.getDrawableId("nn_5816");
        ids[343] = AppUtils.getDrawableId("nn_5836");
        // This is the last slot the current length allows. The next entry would be index 345 and
        // needs the length raised to match.
        ids[344] = AppUtils.getDrawableId("nn_5812");
        // The caller receives this freshly built array, not a shared one. Its length is always
        // 345, matching the number of assignments above.
        return ids;
    }

    /**
     * Builds the first table: 57 ids, one per name in the literal below, in the same order.
     * Position is the only key into the result, so inserting, removing or reordering a name shifts
     * the index of every entry after it.
     */
    public static int[] getEmojiKeysA() {
        // A new array is built and every name is looked up again on each call. Callers that need
        // the table repeatedly should keep the result rather than call this in a loop. Because
        // each caller gets its own copy, changing one returned array never affects another call's
        // result.
        return new int[] {
                AppUtils.getDrawableId("emoji_e018"),
                AppUtils.getDrawableId("nw_4112"),
                AppUtils.getDrawableId("nw_4113"),
                AppUtils.getDrawableId("emoji_e013"),
                AppUtils.getDrawableId("nn_3913"),
                AppUtils.getDrawableId("nw_4116"),
                AppUtils.getDrawableId("nw_4117"),
                AppUtils.getDrawableId("nw_4118"),
                AppUtils.getDrawableId("emoji_e42a"),
                AppUtils.getDrawableId("nn_3825"),
                AppUtils.getDrawableId("nw_4123"),
                AppUtils.getDrawableId("nw_4124"),
                AppUtils.getDrawableId("nn_4231"),
                AppUtils.getDrawableId("nw_4126"),
                AppUtils.getDrawableId("emoji_e131"),
                AppUtils.getDrawableId("nw_4128"),
                AppUtils.getDrawableId("emoji_e42b"),
                AppUtils.getDrawableId("emoji_e42c"),
                AppUtils.getDrawableId("nw_4133"),
                AppUtils.getDrawableId("nn_3837"),
                AppUtils.getDrawableId("emoji_e42d"),
                AppUtils.getDrawableId("nn_3832"),
                AppUtils.getDrawableId("nn_1723"),
                AppUtils.getDrawableId("nn_4427"),
                AppUtils.getDrawableId("emoji_e016"),
                AppUtils.getDrawableId("nn_3827"),
                AppUtils.getDrawableId("nw_4143"),
                AppUtils.getDrawableId("nw_4144"),
                AppUtils.getDrawableId("emoji_e017"),
                AppUtils.getDrawableId("nn_3831"),
                AppUtils.getDrawableId("nw_4147"),
                AppUtils.getDrawableId("nw_4148"),
                AppUtils.getDrawableId("emoji_e015"),
                AppUtils.getDrawableId("nw_4152"),
                AppUtils.getDrawableId("nw_4153"),
                AppUtils.getDrawableId("nw_4154"),
                AppUtils.getDrawableId("emoji_e13f"),
                AppUtils.getDrawableId("nn_3834"),
                AppUtils.getDrawableId("nw_4157"),
                AppUtils.getDrawableId("nn_4515"),
                AppUtils.getDrawableId("emoji_e502"),
                AppUtils.getDrawableId("nn_3731"),
                AppUtils.getDrawableId("emoji_e324"),
                AppUtils.getDrawableId("nn_4511"),
                AppUtils.getDrawableId("nn_4514"),
                AppUtils.getDrawableId("emoji_e040"),
                AppUtils.getDrawableId("nn_3737"),
                AppUtils.getDrawableId("nn_3826"),
                AppUtils.getDrawableId("emoji_e03c"),
                AppUtils.getDrawableId("emoji_e042"),
                AppUtils.getDrawableId("emoji_e12b"),
                AppUtils.getDrawableId("emoji_e30a"),
                AppUtils.getDrawableId("emoji_e041"),
                AppUtils.getDrawableId("emoji_e130"),
                AppUtils.getDrawableId("nn_3725"),
                AppUtils.getDrawableId("nn_3732"),
                AppUtils.getDrawableId("nn_3814") ,};
    }

    /**
     * Builds the second table: 147 ids, in literal order. Every name is an independent lookup, so
     * a misspelled or removed resource name is not caught at compile time. It shows up only in
     * whatever getDrawableId yields when this method runs.
     */
    public static int[] getEmojiKeysB() {
        // Names with different prefixes are interleaved on purpose of position only. The array
        // keeps exactly this sequence, and nothing here sorts or groups them.
        return new int[] {
                AppUtils.getDrawableId("emoji_e052"),
                AppUtils.getDrawableId("emoji_e051"),
                AppUtils.getDrawableId("emoji_e52b"),
                AppUtils.getDrawableId("emoji_e109"),
                AppUtils.getDrawableId("emoji_e52e"),
                AppUtils.getDrawableId("nn_2213"),
                AppUtils.getDrawableId("nn_2222"),
                AppUtils.getDrawableId("nw_2118"),
                AppUtils.getDrawableId("emoji_e04f"),
                AppUtils.getDrawableId("nn_2136"),
                AppUtils.getDrawableId("emoji_e10b"),
                AppUtils.getDrawableId("nn_1511"),
                AppUtils.getDrawableId("emoji_e055"),
                AppUtils.getDrawableId("emoji_e52a"),
                AppUtils.getDrawableId("emoji_e525"),
                AppUtils.getDrawableId("nw_2128"),
                AppUtils.getDrawableId("emoji_e053"),
                AppUtils.getDrawableId("emoji_e527"),
                AppUtils.getDrawableId("nn_2125"),
                AppUtils.getDrawableId("nn_1512"),
                AppUtils.getDrawableId("emoji_e521"),
                AppUtils.getDrawableId("emoji_e52f"),
                AppUtils.getDrawableId("nn_2225"),
                AppUtils.getDrawableId("nw_2138"),
                AppUtils.getDrawableId("emoji_e524"),
                AppUtils.getDrawableId("emoji_e050"),
                AppUtils.getDrawableId("emoji_e531"),
                AppUtils.getDrawableId("nn_1513"),
                AppUtils.getDrawableId("emoji_e523"),
                AppUtils.getDrawableId("emoji_e01a"),
                AppUtils.getDrawableId("nn_2224"),
                AppUtils.getDrawableId("emoji_e52d"),
                AppUtils.getDrawableId("emoji_e52c"),
                AppUtils.getDrawableId("nw_2152"),
                AppUtils.getDrawableId("emoji_e10a"),
                AppUtils.getDrawableId("emoji_e528"),
                AppUtils.getDrawableId("nn_2214"),
                AppUtils.getDrawableId("nw_2156"),
                AppUtils.getDrawableId("nn_2223"),
                AppUtils.getDrawableId("nn_2217"),
                AppUtils.getDrawableId("emoji_e522"),
                AppUtils.getDrawableId("nn_2235"),
                AppUtils.getDrawableId("nn_2325"),
                AppUtils.getDrawableId("nn_2317"),
                AppUtils.getDrawableId("nn_2311"),
                AppUtils.getDrawableId("nn_2322"),
                AppUtils.getDrawableId("nn_2337"),
                AppUtils.getDrawableId("nn_2432"),
                AppUtils.getDrawableId("emoji_e019"),
                AppUtils.getDrawableId("nn_2331"),
                AppUtils.getDrawableId("nn_2236"),
                AppUtils.getDrawableId("nn_2237"),
                AppUtils.getDrawableId("nn_2324"),
                AppUtils.getDrawableId("nn_2336"),
                AppUtils.getDrawableId("nn_2315"),
                AppUtils.getDrawableId("nn_2433"),
                AppUtils.getDrawableId("nn_2327"),
                AppUtils.getDrawableId("nn_2334"),
                AppUtils.getDrawableId("nn_2333"),
                AppUtils.getDrawableId("emoji_e529"),
                AppUtils.getDrawableId("nn_2321"),
                AppUtils.getDrawableId("nn_2335"),
                AppUtils.getDrawableId("nn_2326"),
                AppUtils.getDrawableId("emoji_e307"),
                AppUtils.getDrawableId("emoji_e520"),
                AppUtils.getDrawableId("nn_2313"),
                AppUtils.getDrawableId("emoji_e530"),
                AppUtils.getDrawableId("emoji_e134"),
                AppUtils.getDrawableId("nw_2245"),
                AppUtils.getDrawableId("nn_2314"),
                AppUtils.getDrawableId("emoji_e308"),
                AppUtils.getDrawableId("nn_2435"),
                AppUtils.getDrawableId("emoji_e054"),
                AppUtils.getDrawableId("nn_2312"),
                AppUtils.getDrawableId("emoji_e526"),
                AppUtils.getDrawableId("nn_2323"),
                AppUtils.getDrawableId("nw_2255"),
                AppUtils.getDrawableId("nw_2256"),
                AppUtils.getDrawableId("emoji_e033"),
                AppUtils.getDrawableId("nn_2424"),
                AppUtils.getDrawableId("nw_2311"),
                AppUtils.getDrawableId("emoji_e119"),
                AppUtils.getDrawableId("emoji_e032"),
                AppUtils.getDrawableId("nn_2426"),
                AppUtils.getDrawableId("nn_2532"),
                AppUtils.getDrawableId("nn_2523"),
                AppUtils.getDrawableId("nn_2517"),
                AppUtils.getDrawableId("nn_2511"),
                AppUtils.getDrawableId("emoji_e110"),
                AppUtils.getDrawableId("emoji_e118"),
                AppUtils.getDrawableId("emoji_e304"),
                AppUtils.getDrawableId("nn_2434"),
                AppUtils.getDrawableId("nn_2531"),
                AppUtils.getDrawableId("nn_2524"),
                AppUtils.getDrawableId("nn_2513"),
                AppUtils.getDrawableId("emoji_e04c"),
                AppUtils.getDrawableId("emoji_e436"),
                AppUtils.getDrawableId("emoji_e444"),
                AppUtils.getDrawableId("nn_2436"),
                AppUtils.getDrawableId("emoji_e445"),
                AppUtils.getDrawableId("nn_2533"),
                AppUtils.getDrawableId("nn_2514"),
                AppUtils.getDrawableId("nn_2512"),
                AppUtils.getDrawableId("emoji_e32f"),
                AppUtils.getDrawableId("nn_3132"),
                AppUtils.getDrawableId("emoji_e303"),
                AppUtils.getDrawableId("emoji_e030"),
                AppUtils.getDrawableId("nn_2227"),
                AppUtils.getDrawableId("nn_2521"),
                AppUtils.getDrawableId("nn_2515"),
                AppUtils.getDrawableId("nn_2526"),
                AppUtils.getDrawableId("nn_1522"),
                AppUtils.getDrawableId("emoji_e447"),
                AppUtils.getDrawableId("emoji_e305"),
                AppUtils.getDrawableId("emoji_e306"),
                AppUtils.getDrawableId("nw_2354"),
                AppUtils.getDrawableId("nn_2522"),
                AppUtils.getDrawableId("nn_2516"),
                AppUtils.getDrawableId("nn_2525"),
                AppUtils.getDrawableId("nn_1523"),
                AppUtils.getDrawableId("emoji_e32e"),
                AppUtils.getDrawableId("nw_2412"),
                AppUtils.getDrawableId("nw_2413"),
                AppUtils.getDrawableId("nw_2414"),
                AppUtils.getDrawableId("nw_2415"),
                AppUtils.getDrawableId("emoji_e331"),
                AppUtils.getDrawableId("nw_2421"),
                AppUtils.getDrawableId("nw_2422"),
                AppUtils.getDrawableId("emoji_e13d"),
                AppUtils.getDrawableId("nw_2424"),
                AppUtils.getDrawableId("nw_2425"),
                AppUtils.getDrawableId("nn_2624"),
                AppUtils.getDrawableId("emoji_e04a"),
                AppUtils.getDrawableId("emoji_e049"),
                AppUtils.getDrawableId("emoji_e11d"),
                AppUtils.getDrawableId("emoji_e048"),
                AppUtils.getDrawableId("nw_2435"),
                AppUtils.getDrawableId("nw_2441"),
                AppUtils.getDrawableId("nw_2442"),
                AppUtils.getDrawableId("nn_1524"),
                AppUtils.getDrawableId("nw_2444"),
                AppUtils.getDrawableId("emoji_e04b"),
                AppUtils.getDrawableId("nn_2612"),
                AppUtils.getDrawableId("nw_2452"),
                AppUtils.getDrawableId("nn_2616"),
                AppUtils.getDrawableId("emoji_e330"),
                AppUtils.getDrawableId("nn_1527") };
    }

    /**
     * Builds the third and largest table: 247 ids, in literal order. Each call performs that many
     * getDrawableId lookups, so this is the costliest of the four to call repeatedly.
     */
    public static int[] getEmojiKeysC() {
        // Names are passed through as plain strings, character for character. Entries whose name
        // does not follow the pattern of its neighbours are still looked up exactly as written
        // here.
        return new int[] {
                AppUtils.getDrawableId("nw_8111"),
                AppUtils.getDrawableId("nw_8112"),
                AppUtils.getDrawableId("emoji_ddee_ddea"),
                AppUtils.getDrawableId("nw_8114"),
                AppUtils.getDrawableId("nw_8115"),
                AppUtils.getDrawableId("nw_8116"),
                AppUtils.getDrawableId("nw_8117"),
                AppUtils.getDrawableId("emoji_ddf5_ddf7"),
                AppUtils.getDrawableId("nw_8121"),
                AppUtils.getDrawableId("nw_8122"),
                AppUtils.getDrawableId("nw_8123"),
                AppUtils.getDrawableId("emoji_dde6_ddf9"),
                AppUtils.getDrawableId("nw_8125"),
                AppUtils.getDrawableId("nw_8126"),
                AppUtils.getDrawableId("nw_8127"),
                AppUtils.getDrawableId("emoji_ddf5_ddf1"),
                AppUtils.getDrawableId("nw_8131"),
                AppUtils.getDrawableId("nw_8132"),
                AppUtils.getDrawableId("nw_8133"),
                AppUtils.getDrawableId("nw_8134"),
                AppUtils.getDrawableId("nw_8135"),
                AppUtils.getDrawableId("emoji_dde7_ddf7"),
                AppUtils.getDrawableId("nw_8137"),
                AppUtils.getDrawableId("nw_8138"),
                AppUtils.getDrawableId("nw_8141"),
                AppUtils.getDrawableId("nw_8142"),
                AppUtils.getDrawableId("nw_8143"),
                AppUtils.getDrawableId("emoji_dde6_ddfa"),
                AppUtils.getDrawableId("nw_8145"),
                AppUtils.getDrawableId("nw_8146"),
                AppUtils.getDrawableId("emoji_dde7_ddea"),
                AppUtils.getDrawableId("nw_8148"),
                AppUtils.getDrawableId("emoji_dde6_ddea"),
                AppUtils.getDrawableId("nw_8152"),
                AppUtils.getDrawableId("nw_8153"),
                AppUtils.getDrawableId("nw_8154"),
                AppUtils.getDrawableId("nw_8155"),
                AppUtils.getDrawableId("nw_8156"),
                AppUtils.getDrawableId("nw_8157"),
                AppUtils.getDrawableId("nw_8158"),
                AppUtils.getDrawableId("nw_8211"),
                AppUtils.getDrawableId("nw_8212"),
                AppUtils.getDrawableId("nw_8213"),
                AppUtils.getDrawableId("emoji_e50d"),
                AppUtils.getDrawableId("nw_8215"),
                AppUtils.getDrawableId("nw_8216"),
                AppUtils.getDrawableId("nw_8217"),
                AppUtils.getDrawableId("nw_8218"),
                AppUtils.getDrawableId("nw_8221"),
                AppUtils.getDrawableId("emoji_dde9_ddf0"),
                AppUtils.getDrawableId("nw_8223"),
                AppUtils.getDrawableId("nw_8224"),
                AppUtils.getDrawableId("emoji_ddf5_dded"),
                AppUtils.getDrawableId("nw_8226"),
                AppUtils.getDrawableId("nw_8227"),
                AppUtils.getDrawableId("nw_8228"),
                AppUtils.getDrawableId("nw_8231"),
                AppUtils.getDrawableId("emoji_e50e"),
                AppUtils.getDrawableId("emoji_e512"),
                AppUtils.getDrawableId("nw_8234"),
                AppUtils.getDrawableId("nw_8235"),
                AppUtils.getDrawableId("nw_8236"),
                AppUtils.getDrawableId("nw_8237"),
                AppUtils.getDrawableId("nw_8238"),
                AppUtils.getDrawableId("nw_8241"),
                AppUtils.getDrawableId("nw_8242"),
                AppUtils.getDrawableId("nw_8243"),
                AppUtils.getDrawableId("nw_8244"),
                AppUtils.getDrawableId("emoji_ddeb_ddee"),
                AppUtils.getDrawableId("nw_8246"),
                AppUtils.getDrawableId("nw_8247"),
                AppUtils.getDrawableId("nw_8248"),
                AppUtils.getDrawableId("nw_8251"),
                AppUtils.getDrawableId("nw_8252"),
                AppUtils.getDrawableId("nw_8253"),
                AppUtils.getDrawableId("nw_8254"),
                AppUtils.getDrawableId("nw_8255"),
                AppUtils.getDrawableId("emoji_dde8_ddf4"),
                AppUtils.getDrawableId("nw_8257"),
                AppUtils.getDrawableId("nw_8258"),
                AppUtils.getDrawableId("nw_8311"),
                AppUtils.getDrawableId("nw_8312"),
                AppUtils.getDrawableId("nw_8313"),
                AppUtils.getDrawableId("nw_8314"),
                AppUtils.getDrawableId("nw_8315"),
                AppUtils.getDrawableId("nw_8316"),
                AppUtils.getDrawableId("nw_8317"),
                AppUtils.getDrawableId("nw_8318"),
                AppUtils.getDrawableId("emoji_e514"),
                AppUtils.getDrawableId("nw_8322"),
                AppUtils.getDrawableId("nw_8323"),
                AppUtils.getDrawableId("nw_8324"),
                AppUtils.getDrawableId("nw_8325"),
                AppUtils.getDrawableId("nw_8326"),
                AppUtils.getDrawableId("nw_8327"),
                AppUtils.getDrawableId("nw_8328"),
                AppUtils.getDrawableId("emoji_ddf3_ddf1"),
                AppUtils.getDrawableId("nw_8332"),
                AppUtils.getDrawableId("emoji_ddde8_dde6"),
                AppUtils.getDrawableId("nw_8334"),
                AppUtils.getDrawableId("nw_8335"),
                AppUtils.getDrawableId("nw_8336"),
                AppUtils.getDrawableId("nw_8337"),
                AppUtils.getDrawableId("nw_8338"),
                AppUtils.getDrawableId("nw_8341"),
                AppUtils.getDrawableId("nw_8342"),
                AppUtils.getDrawableId("nw_8343"),
                AppUtils.getDrawableId("nw_8344"),
                AppUtils.getDrawableId("nw_8345"),
                AppUtils.getDrawableId("nw_8346"),
                AppUtils.getDrawableId("nw_8347"),
                AppUtils.getDrawableId("nw_8348"),
                AppUtils.getDrawableId("nw_8351"),
                AppUtils.getDrawableId("nw_8352"),
                AppUtils.getDrawableId("nw_8353"),
                AppUtils.getDrawableId("nw_8354"),
                AppUtils.getDrawableId("nw_8355"),
                AppUtils.getDrawableId("nw_8356"),
                AppUtils.getDrawableId("nw_8357"),
                AppUtils.getDrawableId("nw_8358"),
                AppUtils.getDrawableId("nw_8411"),
                AppUtils.getDrawableId("nw_8412"),
                AppUtils.getDrawableId("nw_8413"),
                AppUtils.getDrawableId("nw_8414"),
                AppUtils.getDrawableId("nw_8415"),
                AppUtils.getDrawableId("nw_8416"),
                AppUtils.getDrawableId("nw_8417"),
                AppUtils.getDrawableId("nw_8418"),
                AppUtils.getDrawableId("nw_8421"),
                AppUtils.getDrawableId("nw_8422"),
                AppUtils.getDrawableId("nw_8423"),
                AppUtils.getDrawableId("emoji_e50c"),
                AppUtils.getDrawableId("nw_8425"),
                AppUtils.getDrawableId("nw_8426"),
                AppUtils.getDrawableId("emoji_ddff_dde6"),
                AppUtils.getDrawableId("nw_8428"),
                AppUtils.getDrawableId("nw_8431"),
                AppUtils.getDrawableId("emoji_ddf2_ddfe"),
                AppUtils.getDrawableId("nw_8433"),
                AppUtils.getDrawableId("nw_8434"),
                AppUtils.getDrawableId("nw_8435"),
                AppUtils.getDrawableId("nw_8436"),
                AppUtils.getDrawableId("nw_8437"),
                AppUtils.getDrawableId("nw_8438"),
                AppUtils.getDrawableId("nw_8441"),
                AppUtils.getDrawableId("nw_8442"),
                AppUtils.getDrawableId("nw_8443"),
                AppUtils.getDrawableId("nw_8444"),
                AppUtils.getDrawableId("nw_8445"),
                AppUtils.getDrawableId("nw_8446"),
                AppUtils.getDrawableId("nw_8447"),
                AppUtils.getDrawableId("nw_8448"),
                AppUtils.getDrawableId("nw_8451"),
                AppUtils.getDrawableId("nw_8452"),
                AppUtils.getDrawableId("nw_8453"),
                AppUtils.getDrawableId("nw_8454"),
                AppUtils.getDrawableId("nw_8455"),
                AppUtils.getDrawableId("emoji_ddf2_ddfd"),
                AppUtils.getDrawableId("nw_8457"),
                AppUtils.getDrawableId("nw_8458"),
                AppUtils.getDrawableId("nw_8511"),
                AppUtils.getDrawableId("nw_8512"),
                AppUtils.getDrawableId("nw_8513"),
                AppUtils.getDrawableId("nw_8514"),
                AppUtils.getDrawableId("nw_8515"),
                AppUtils.getDrawableId("nw_8516"),
                AppUtils.getDrawableId("nw_8517"),
                AppUtils.getDrawableId("nw_8518"),
                AppUtils.getDrawableId("emoji_ddf3_d83c"),
                AppUtils.getDrawableId("emoji_ddf5_ddf9"),
                AppUtils.getDrawableId("nw_8523"),
                AppUtils.getDrawableId("nw_8524"),
                AppUtils.getDrawableId("nw_8525"),
                AppUtils.getDrawableId("nw_8526"),
                AppUtils.getDrawableId("nw_8527"),
                AppUtils.getDrawableId("nw_8528"),
                AppUtils.getDrawableId("nw_8531"),
                AppUtils.getDrawableId("emoji_e50b"),
                AppUtils.getDrawableId("nw_8533"),
                AppUtils.getDrawableId("emoji_ddf8_dde6"),
                AppUtils.getDrawableId("nw_8535"),
                AppUtils.getDrawableId("nw_8536"),
                AppUtils.getDrawableId("nw_8537"),
                AppUtils.getDrawableId("nw_8538"),
                AppUtils.getDrawableId("nw_8541"),
                AppUtils.getDrawableId("emoji_ddf8_ddea"),
                AppUtils.getDrawableId("nw_8543"),
                AppUtils.getDrawableId("nw_8544"),
                AppUtils.getDrawableId("nw_8545"),
                AppUtils.getDrawableId("nw_8546"),
                AppUtils.getDrawableId("nw_8547"),
                AppUtils.getDrawableId("nw_8548"),
                AppUtils.getDrawableId("nw_8551"),
                AppUtils.getDrawableId("emoji_dde8_dded"),
                AppUtils.getDrawableId("nw_8553"),
                AppUtils.getDrawableId("nw_8554"),
                AppUtils.getDrawableId("nw_8555"),
                AppUtils.getDrawableId("nw_8556"),
                AppUtils.getDrawableId("nw_8557"),
                AppUtils.getDrawableId("nw_8558"),
                AppUtils.getDrawableId("nw_8611"),
                AppUtils.getDrawableId("nw_8612"),
                AppUtils.getDrawableId("nw_8613"),
                AppUtils.getDrawableId("nw_8614"),
                AppUtils.getDrawableId("nw_8615"),
                AppUtils.getDrawableId("nw_8616"),
                AppUtils.getDrawableId("emoji_e50f"),
                AppUtils.getDrawableId("nw_8618"),
                AppUtils.getDrawableId("nw_8621"),
                AppUtils.getDrawableId("nw_8622"),
                AppUtils.getDrawableId("nw_8623"),
                AppUtils.getDrawableId("nw_8624"),
                AppUtils.getDrawableId("emoji_ddf3_ddff"),
                AppUtils.getDrawableId("nw_8626"),
                AppUtils.getDrawableId("emoji_ddee_ddf3"),
                AppUtils.getDrawableId("nw_8628"),
                AppUtils.getDrawableId("nw_8631"),
                AppUtils.getDrawableId("nw_8632"),
                AppUtils.getDrawableId("nw_8633"),
                AppUtils.getDrawableId("emoji_e511"),
                AppUtils.getDrawableId("nw_8635"),
                AppUtils.getDrawableId("nw_8636"),
                AppUtils.getDrawableId("emoji_ddee_dde9"),
                AppUtils.getDrawableId("emoji_ddfb_ddf3"),
                AppUtils.getDrawableId("nw_8641"),
                AppUtils.getDrawableId("nw_8642"),
                AppUtils.getDrawableId("nw_8643"),
                AppUtils.getDrawableId("nw_8644"),
                AppUtils.getDrawableId("nw_8645"),
                AppUtils.getDrawableId("nw_8646"),
                AppUtils.getDrawableId("emoji_e510"),
                AppUtils.getDrawableId("nw_8648"),
                AppUtils.getDrawableId("emoji_ddf9_ddf7"),
                AppUtils.getDrawableId("nw_8652"),
                AppUtils.getDrawableId("nw_8653"),
                AppUtils.getDrawableId("emoji_ddf8_ddec"),
                AppUtils.getDrawableId("nw_8655"),
                AppUtils.getDrawableId("emoji_d83c_ddf1"),
                AppUtils.getDrawableId("nw_8657"),
                AppUtils.getDrawableId("nw_8658"),
                AppUtils.getDrawableId("nw_8711"),
                AppUtils.getDrawableId("emoji_ddf2_ddf4"),
                AppUtils.getDrawableId("nw_8721"),
                AppUtils.getDrawableId("emoji_dded_ddf0"),
                AppUtils.getDrawableId("emoji_dde8_ddf1"),
                AppUtils.getDrawableId("nw_8741"),
                AppUtils.getDrawableId("emoji_e513") };
    }

    /**
     * Builds the fourth table: 67 ids, in literal order. Like the others, it returns a fresh array
     * on every call.
     */
    public static int[] getEmojiKeysD() {
        // The trailing comma after the last name adds no element, because Java ignores one
        // trailing comma in an array initializer. The length stays 67. The first table ends the
        // same way and stays at 57.
        return new int[] {
                AppUtils.getDrawableId("nn_3b15"),
                AppUtils.getDrawableId("nn_3b27"),
                AppUtils.getDrawableId("nn_3b21"),
                AppUtils.getDrawableId("nw_3114"),
                AppUtils.getDrawableId("nw_3115"),
                AppUtils.getDrawableId("emoji_e120"),
                AppUtils.getDrawableId("nw_3117"),
                AppUtils.getDrawableId("emoji_e344"),
                AppUtils.getDrawableId("emoji_e345"),
                AppUtils.getDrawableId("emoji_e348"),
                AppUtils.getDrawableId("nn_3b25"),
                AppUtils.getDrawableId("nn_3b36"),
                AppUtils.getDrawableId("nn_3933"),
                AppUtils.getDrawableId("emoji_e33b"),
                AppUtils.getDrawableId("nw_3127"),
                AppUtils.getDrawableId("emoji_e34c"),
                AppUtils.getDrawableId("nn_3b31"),
                AppUtils.getDrawableId("nn_3b22"),
                AppUtils.getDrawableId("nn_3b32"),
                AppUtils.getDrawableId("nn_3b33"),
                AppUtils.getDrawableId("nn_3934"),
                AppUtils.getDrawableId("nw_3136"),
                AppUtils.getDrawableId("emoji_e340"),
                AppUtils.getDrawableId("emoji_e341"),
                AppUtils.getDrawableId("emoji_e346"),
                AppUtils.getDrawableId("emoji_e347"),
                AppUtils.getDrawableId("emoji_e349"),
                AppUtils.getDrawableId("nn_3b13"),
                AppUtils.getDrawableId("emoji_e339"),
                AppUtils.getDrawableId("nn_3927"),
                AppUtils.getDrawableId("emoji_e34d"),
                AppUtils.getDrawableId("emoji_e342"),
                AppUtils.getDrawableId("nn_3b17"),
                AppUtils.getDrawableId("nn_3b26"),
                AppUtils.getDrawableId("emoji_e34a"),
                AppUtils.getDrawableId("nn_3937"),
                AppUtils.getDrawableId("nn_3a24"),
                AppUtils.getDrawableId("emoji_e33f"),
                AppUtils.getDrawableId("nn_3a13"),
                AppUtils.getDrawableId("emoji_e33e"),
                AppUtils.getDrawableId("emoji_e33d"),
                AppUtils.getDrawableId("emoji_e33a"),
                AppUtils.getDrawableId("nn_3b12"),
                AppUtils.getDrawableId("emoji_e047"),
                AppUtils.getDrawableId("nw_3215"),
                AppUtils.getDrawableId("emoji_e043"),
                AppUtils.getDrawableId("emoji_e343"),
                AppUtils.getDrawableId("emoji_e046"),
                AppUtils.getDrawableId("nn_3a37"),
                AppUtils.getDrawableId("emoji_e30b"),
                AppUtils.getDrawableId("emoji_e30c"),
                AppUtils.getDrawableId("nw_3226"),
                AppUtils.getDrawableId("emoji_e33c"),
                AppUtils.getDrawableId("emoji_e34b"),
                AppUtils.getDrawableId("nw_3233"),
                AppUtils.getDrawableId("nn_3925"),
                AppUtils.getDrawableId("emoji_e338"),
                AppUtils.getDrawableId("emoji_e43f"),
                AppUtils.getDrawableId("nn_3a27"),
                AppUtils.getDrawableId("nn_3a26"),
                AppUtils.getDrawableId("emoji_e044"),
                AppUtils.getDrawableId("emoji_e045"),
                AppUtils.getDrawableId("nn_3a32"),
                AppUtils.getDrawableId("nn_3b11"),
                AppUtils.getDrawableId("nn_3a36"),
                AppUtils.getDrawableId("nn_3924"),
                AppUtils.getDrawableId("nn_3917"),

        };
    }

        // Drawable resource ids of the emoji, looked up by resource name.
        public static int[] getFirstEmojiCodes() {
            // The array is rebuilt and every name looked up again on each call, so the lookup cost
            // repeats with every call. Each caller gets its own new array, so changing one
            // returned array has no effect on what later calls return. The order of the names is
            // the order of the ids, so inserting, removing or moving a name shifts the index of
            // every entry after it. Any code that stores or compares positions in this array has
            // to change with it. A name must match its drawable resource name exactly, because the
            // lookup is by that string alone. The same name listed twice would give the same id at
            // two positions.
            return new int[]{
                    AppUtils.getDrawableId("nn_3321"),
                    AppUtils.getDrawableId("nw_6112"),
                    AppUtils.getDrawableId("nw_6113"),
                    AppUtils.getDrawableId("emoji_e129"),
                    AppUtils.getDrawableId("nw_6115"),
                    AppUtils.getDrawableId("emoji_e00b"),
                    AppUtils.getDrawableId("nw_6117"),
                    AppUtils.getDrawableId("nn_3315"),
                    AppUtils.getDrawableId("emoji_e00a"),
                    AppUtils.getDrawableId("nw_6122"),
                    AppUtils.getDrawableId("emoji_e316"),
                    AppUtils.getDrawableId("emoji_e008"),
                    AppUtils.getDrawableId("nw_6125"),
                    AppUtils.getDrawableId("emoji_e12a"),
                    AppUtils.getDrawableId("nw_6127"),
                    AppUtils.getDrawableId("nn_3316"),
                    AppUtils.getDrawableId("emoji_e104"),
                    AppUtils.getDrawableId("nw_6132"),
                    AppUtils.getDrawableId("nn_3221"),
                    AppUtils.getDrawableId("nw_6134"),
                    AppUtils.getDrawableId("nn_3225"),
                    AppUtils.getDrawableId("emoji_e128"),
                    AppUtils.getDrawableId("nw_6137"),
                    AppUtils.getDrawableId("emoji_e14b"),
                    AppUtils.getDrawableId("emoji_e00c"),
                    AppUtils.getDrawableId("nw_6142"),
                    AppUtils.getDrawableId("emoji_e126"),
                    AppUtils.getDrawableId("nn_3213"),
                    AppUtils.getDrawableId("emoji_e009"),
                    AppUtils.getDrawableId("nw_6146"),
                    AppUtils.getDrawableId("nn_3317"),
                    AppUtils.getDrawableId("nn_3336"),
                    AppUtils.getDrawableId("nw_6151"),
                    AppUtils.getDrawableId("nw_6152"),
                    AppUtils.getDrawableId("emoji_e127"),
                    AppUtils.getDrawableId("emoji_e03d"),
                    AppUtils.getDrawableId("nn_3226"),
                    AppUtils.getDrawableId("nw_6156"),
                    AppUtils.getDrawableId("nw_6157"),
                    AppUtils.getDrawableId("nn_3335"),
                    AppUtils.getDrawableId("emoji_e10f"),
                    AppUtils.getDrawableId("nn_3437"),
                    AppUtils.getDrawableId("emoji_e12f"),
                    AppUtils.getDrawableId("nn_3417"),
                    AppUtils.getDrawableId("nw_6215"),
                    AppUtils.getDrawableId("nw_6216"),
                    AppUtils.getDrawableId("nw_6217"),
                    AppUtils.getDrawableId("emoji_e320"),
                    AppUtils.getDrawableId("nn_3332"),
                    AppUtils.getDrawableId("nn_3433"),
                    AppUtils.getDrawableId("nn_3436"),
                    AppUtils.getDrawableId("nw_6224"),
                    AppUtils.getDrawableId("nw_6225"),
                    AppUtils.getDrawableId("nw_6226"),
                    AppUtils.getDrawableId("nw_6227"),
                    AppUtils.getDrawableId("nw_6228"),
                    AppUtils.getDrawableId("nw_6231"),
                    AppUtils.getDrawableId("nn_3432"),
                    AppUtils.getDrawableId("emoji_e035"),
                    AppUtils.getDrawableId("nw_6234"),
                    AppUtils.getDrawableId("emoji_e113"),
                    AppUtils.getDrawableId("nw_6236"),
                    AppUtils.getDrawableId("nw_6237"),
                    AppUtils.getDrawableId("nn_3716"),
                    AppUtils.getDrawableId("nw_6241"),
                    AppUtils.getDrawableId("nn_3435"),
                    AppUtils.getDrawableId("nw_6243"),
                    AppUtils.getDrawableId("nw_6244"),
                    AppUtils.getDrawableId("emoji_e311"),
                    AppUtils.getDrawableId("emoji_e30e"),
                    AppUtils.getDrawableId("nn_3137"),
                    AppUtils.getDrawableId("nn_3715"),
                    AppUtils.getDrawableId("nw_6251"),
                    AppUtils.getDrawableId("nn_3434"),
                    AppUtils.getDrawableId("nn_3415"),
                    AppUtils.getDrawableId("nn_3416"),
                    AppUtils.getDrawableId("nn_3425"),
                    AppUtils.getDrawableId("nw_6256"),
                    AppUtils.getDrawableId("nw_6257"),
                    AppUtils.getDrawableId("nw_6258"),
                    AppUtils.getDrawableId("emoji_e30f"),
                    AppUtils.getDrawableId("emoji_e140"),
                    AppUtils.getDrawableId("nw_6313"),
                    AppUtils.getDrawableId("nw_6314"),
                    AppUtils.getDrawableId("emoji_e310"),
                    AppUtils.getDrawableId("emoji_e312"),
                    AppUtils.getDrawableId("nn_3515"),
                    AppUtils.getDrawableId("emoji_e102"),
                    AppUtils.getDrawableId("emoji_e13b"),
                    AppUtils.getDrawableId("nn_3413"),
                    AppUtils.getDrawableId("nw_6323"),
                    AppUtils.getDrawableId("nw_6324"),
                    AppUtils.getDrawableId("emoji_e43b"),
                    AppUtils.getDrawableId("emoji_e438"),
                    AppUtils.getDrawableId("nn_3516"),
                    AppUtils.getDrawableId("nn_3525"),
                    AppUtils.getDrawableId("nw_6331"),
                    AppUtils.getDrawableId("nn_3411"),
                    AppUtils.getDrawableId("nw_6333"),
                    AppUtils.getDrawableId("nw_6334"),
                    AppUtils.getDrawableId("emoji_e314"),
                    AppUtils.getDrawableId("emoji_e023"),
                    AppUtils.getDrawableId("nn_3517"),
                    AppUtils.getDrawableId("nn_3522"),
                    AppUtils.getDrawableId("nw_6341"),
                    AppUtils.getDrawableId("emoji_e03f"),
                    AppUtils.getDrawableId("nn_3421"),
                    AppUtils.getDrawableId("nn_4513"),
                    AppUtils.getDrawableId("emoji_e112"),
                    AppUtils.getDrawableId("nn_3136"),
                    AppUtils.getDrawableId("nn_3512"),
                    AppUtils.getDrawableId("emoji_e101"),
                    AppUtils.getDrawableId("nn_3713"),
                    AppUtils.getDrawableId("nw_6352"),
                    AppUtils.getDrawableId("nw_6353"),
                    AppUtils.getDrawableId("nw_6354"),
                    AppUtils.getDrawableId("nn_3134"),
                    AppUtils.getDrawableId("emoji_e10e"),
                    AppUtils.getDrawableId("nn_1826"),
                    AppUtils.getDrawableId("nn_3523"),
                    AppUtils.getDrawableId("nn_3527"),
                    AppUtils.getDrawableId("nn_3533"),
                    AppUtils.getDrawableId("nn_3532"),
                    AppUtils.getDrawableId("nw_6414"),
                    AppUtils.getDrawableId("nn_3616"),
                    AppUtils.getDrawableId("nn_3633"),
                    AppUtils.getDrawableId("nn_3636"),
                    AppUtils.getDrawableId("nn_3623"),
                    AppUtils.getDrawableId("nn_3521"),
                    AppUtils.getDrawableId("nn_3534"),
                    AppUtils.getDrawableId("nn_3613"),
                    AppUtils.getDrawableId("nw_6424"),
                    AppUtils.getDrawableId("nn_3617"),
                    AppUtils.getDrawableId("nn_3631"),
                    AppUtils.getDrawableId("nn_3637"),
                    AppUtils.getDrawableId("nw_6428"),
                    AppUtils.getDrawableId("nn_3513"),
                    AppUtils.getDrawableId("nn_3535"),
                    AppUtils.getDrawableId("nn_3614"),
                    AppUtils.getDrawableId("nw_6434"),
                    AppUtils.getDrawableId("nw_6435"),
                    AppUtils.getDrawableId("nn_3632"),
                    AppUtils.getDrawableId("nn_3711"),
                    AppUtils.getDrawableId("emoji_e313"),
                    AppUtils.getDrawableId("nn_3514"),
                    AppUtils.getDrawableId("nn_3536"),
                    AppUtils.getDrawableId("nw_6443"),
                    AppUtils.getDrawableId("nn_3612"),
                    AppUtils.getDrawableId("nw_6445"),
                    AppUtils.getDrawableId("nn_3635"),
                    AppUtils.getDrawableId("emoji_e148"),
                    AppUtils.getDrawableId("nn_3627"),
                    AppUtils.getDrawableId("nn_3611"),
                    AppUtils.getDrawableId("nn_3537"),
                    AppUtils.getDrawableId("nn_3615"),
                    AppUtils.getDrawableId("nw_6454"),
                    AppUtils.getDrawableId("nn_3717"),
                    AppUtils.getDrawableId("nn_3634"),
                    AppUtils.getDrawableId("nn_5933"),
                    AppUtils.getDrawableId("nn_3626"),
                    AppUtils.getDrawableId("nn_3622"),
                    AppUtils.getDrawableId("nn_3325"),
                    AppUtils.getDrawableId("nw_6513"),
                    AppUtils.getDrawableId("nw_6514"),
                    AppUtils.getDrawableId("nn_4516"),
                    AppUtils.getDrawableId("emoji_e144"),
                    AppUtils.getDrawableId("nn_3624"),
                    AppUtils.getDrawableId("emoji_e114"),
                    AppUtils.getDrawableId("nn_4517"),
                    AppUtils.getDrawableId("emoji_e145"),
                    AppUtils.getDrawableId("emoji_e301"),
                    AppUtils.getDrawableId("nn_3327"),
                    AppUtils.getDrawableId("nw_6541"),
                    AppUtils.getDrawableId("nn_3324"),
                    AppUtils.getDrawableId("nn_3625"),
                    AppUtils.getDrawableId("nw_6551"),
                    AppUtils.getDrawableId("nw_6552"),
                    AppUtils.getDrawableId("nw_6553")
            };
        }

        /**
         * Drawable resource ids for the second set of emoji, built the same way as the first set.
         * The order of the names fixes each id's index, so adding, removing or reordering a name
         * moves every later entry. A fresh array is built and all names are resolved again on
         * every call. Callers may change the returned array without affecting other callers or
         * later calls.
         */
        public static int[] getSecondEmojiCodes() {
            // Blank lines between entries add no elements; only the named lookups count toward the
            // length. The comma after the last entry is allowed in a Java array initializer and
            // does not add an empty slot. A new name can be appended after it without touching the
            // previous line. Each string is passed as written, so it must match an existing
            // drawable resource name character for character, including any suffix after an
            // underscore.
            return new int[]{
                    AppUtils.getDrawableId("nn_1113"),
                    AppUtils.getDrawableId("emoji_e415"),
                    AppUtils.getDrawableId("emoji_e056"),
                    AppUtils.getDrawableId("emoji_e40a"),
                    AppUtils.getDrawableId("emoji_e417"),
	                
                    AppUtils.getDrawableId("nw_1116"),
	                                
                    AppUtils.getDrawableId("nn_1323"),
                    AppUtils.getDrawableId("emoji_e40d"),
                    AppUtils.getDrawableId("nn_1322"),
                    AppUtils.getDrawableId("nn_1217"),
                    AppUtils.getDrawableId("nw_1123"),
                    AppUtils.getDrawableId("emoji_e106"),
                    AppUtils.getDrawableId("emoji_e105"),
                    AppUtils.getDrawableId("nn_1236"),
                    AppUtils.getDrawableId("nn_1332"),
                    AppUtils.getDrawableId("emoji_e058"),
                    AppUtils.getDrawableId("emoji_e404"),
                    AppUtils.getDrawableId("nn_1233"),
                    AppUtils.getDrawableId("nw_1133"),
                    AppUtils.getDrawableId("emoji_e418"),
                    AppUtils.getDrawableId("emoji_e409"),
                    AppUtils.getDrawableId("nw_1136"),
                    AppUtils.getDrawableId("emoji_e40e"),
                    AppUtils.getDrawableId("nn_1313"),
                    AppUtils.getDrawableId("emoji_e412"),
                    AppUtils.getDrawableId("nn_1327"),
                    AppUtils.getDrawableId("emoji_e414"),
                    AppUtils.getDrawableId("nn_1123"),
                    AppUtils.getDrawableId("nn_1127"),
                    AppUtils.getDrawableId("emoji_e402"),
                    AppUtils.getDrawableId("nw_1147"),
                    AppUtils.getDrawableId("emoji_e059"),
                    AppUtils.getDrawableId("emoji_e057"),
                    AppUtils.getDrawableId("nn_1116"),
                    AppUtils.getDrawableId("nn_1234"),
                    AppUtils.getDrawableId("nn_1124"),
                    AppUtils.getDrawableId("nw_1155"),
                    AppUtils.getDrawableId("nn_1326"),
                    AppUtils.getDrawableId("nw_1157"),
                    AppUtils.getDrawableId("emoji_e416"),
                    AppUtils.getDrawableId("emoji_e403"),
                    AppUtils.getDrawableId("emoji_e407"),
                    AppUtils.getDrawableId("emoji_e107"),
                    AppUtils.getDrawableId("nn_1315"),
                    AppUtils.getDrawableId("emoji_e411"),
                    AppUtils.getDrawableId("nw_1216"),
                    AppUtils.getDrawableId("nn_1316"),
                    AppUtils.getDrawableId("emoji_e11b"),
                    AppUtils.getDrawableId("nn_1324"),
                    AppUtils.getDrawableId("nn_1223"),
                    AppUtils.getDrawableId("emoji_e40b"),
                    AppUtils.getDrawableId("emoji_e413"),
                    AppUtils.getDrawableId("nn_1311"),
                    AppUtils.getDrawableId("nw_1226"),
                    AppUtils.getDrawableId("emoji_e11a"),
                    AppUtils.getDrawableId("emoji_e10c"),
                    AppUtils.getDrawableId("nw_1231"),
                    AppUtils.getDrawableId("nn_1222"),
                    AppUtils.getDrawableId("emoji_e40f"),
                    AppUtils.getDrawableId("emoji_e401"),
                    AppUtils.getDrawableId("emoji_e410"),
                    AppUtils.getDrawableId("nn_1237"),
                    AppUtils.getDrawableId("nn_1436"),
                    AppUtils.getDrawableId("nw_1238"),
                    AppUtils.getDrawableId("nw_1241"),
                    AppUtils.getDrawableId("nn_1231"),
                    AppUtils.getDrawableId("nn_1325"),
                    AppUtils.getDrawableId("emoji_e408"),
                    AppUtils.getDrawableId("nw_1245"),
                    AppUtils.getDrawableId("emoji_e13c"),
                    AppUtils.getDrawableId("nn_1437"),
                    AppUtils.getDrawableId("nn_1424"),
                    AppUtils.getDrawableId("emoji_e406"),
                    AppUtils.getDrawableId("nn_1321"),
                    AppUtils.getDrawableId("nn_1314"),
                    AppUtils.getDrawableId("emoji_e108"),
                    AppUtils.getDrawableId("emoji_e40c"),
                    AppUtils.getDrawableId("emoji_e05a"),
                    AppUtils.getDrawableId("nn_1514"),
                    AppUtils.getDrawableId("nn_1425"),
                    AppUtils.getDrawableId("nn_1434"),
                    AppUtils.getDrawableId("nn_1433"),
                    AppUtils.getDrawableId("emoji_e00e"),
                    AppUtils.getDrawableId("emoji_e420"),
                    AppUtils.getDrawableId("emoji_e00f"),
                    AppUtils.getDrawableId("nw_1316"),
                    AppUtils.getDrawableId("emoji_e31d"),
                    AppUtils.getDrawableId("nw_1318"),
                    AppUtils.getDrawableId("nn_1426"),
                    AppUtils.getDrawableId("nn_1435"),
                    AppUtils.getDrawableId("emoji_e421"),
                    AppUtils.getDrawableId("emoji_e012"),
                    AppUtils.getDrawableId("emoji_e22e"),
                    AppUtils.getDrawableId("nw_1326"),
                    AppUtils.getDrawableId("emoji_e41c"),
                    AppUtils.getDrawableId("emoji_e419"),
                    AppUtils.getDrawableId("nn_1431"),
                    AppUtils.getDrawableId("emoji_u1f646"),
                    AppUtils.getDrawableId("emoji_e00d"),
                    AppUtils.getDrawableId("emoji_e422"),
                    AppUtils.getDrawableId("emoji_e22f"),
                    AppUtils.getDrawableId("nw_1336"),
                    AppUtils.getDrawableId("nn_1536"),
                    AppUtils.getDrawableId("nn_1833"),
                    AppUtils.getDrawableId("nn_1427"),
                    AppUtils.getDrawableId("emoji_e41f"),
                    AppUtils.getDrawableId("emoji_e010"),
                    AppUtils.getDrawableId("emoji_e14c"),
                    AppUtils.getDrawableId("emoji_e230"),
                    AppUtils.getDrawableId("nw_1346"),
                    AppUtils.getDrawableId("emoji_e41b"),
                    AppUtils.getDrawableId("nn_1834"),
                    AppUtils.getDrawableId("nn_1432"),
                    AppUtils.getDrawableId("emoji_e41e"),
                    AppUtils.getDrawableId("emoji_e011"),
                    AppUtils.getDrawableId("emoji_e41d"),
                    AppUtils.getDrawableId("emoji_e231"),
                    AppUtils.getDrawableId("nw_1356"),
                    AppUtils.getDrawableId("emoji_e41a"),
                    AppUtils.getDrawableId("nw_1358"),
                    AppUtils.getDrawableId("emoji_e51a"),
                    AppUtils.getDrawableId("emoji_e515"),
                    AppUtils.getDrawableId("emoji_e152"),
                    AppUtils.getDrawableId("emoji_e04e"),
                    AppUtils.getDrawableId("emoji_e51f"),
                    AppUtils.getDrawableId("emoji_e426"),
                    AppUtils.getDrawableId("nn_1632"),
                    AppUtils.getDrawableId("emoji_u1f46d"),
                    AppUtils.getDrawableId("emoji_e001"),
                    AppUtils.getDrawableId("emoji_e518"),
                    AppUtils.getDrawableId("emoji_e51b"),
                    AppUtils.getDrawableId("emoji_e51c"),
                    AppUtils.getDrawableId("emoji_e429"),
                    AppUtils.getDrawableId("emoji_e253"),
                    AppUtils.getDrawableId("nn_16339"),
                    AppUtils.getDrawableId("emoji_u1f46c"),
                    AppUtils.getDrawableId("emoji_e002"),
                    AppUtils.getDrawableId("emoji_e519"),
                    AppUtils.getDrawableId("emoji_e51e"),
                    AppUtils.getDrawableId("emoji_u1f47c"),
                    AppUtils.getDrawableId("emoji_e428"),
                    AppUtils.getDrawableId("emoji_e423"),
                    AppUtils.getDrawableId("emoji_e31f"),
                    AppUtils.getDrawableId("emoji_e111"),
                    AppUtils.getDrawableId("emoji_e004"),
                    AppUtils.getDrawableId("emoji_e516"),
                    AppUtils.getDrawableId("nw_1443"),
                    AppUtils.getDrawableId("emoji_e201"),
                    AppUtils.getDrawableId("nn_1613"),
                    AppUtils.getDrawableId("emoji_e424"),
                    AppUtils.getDrawableId("emoji_e31e"),
                    AppUtils.getDrawableId("emoji_u1f48f_02"),
                    AppUtils.getDrawableId("emoji_e005"),
                    AppUtils.getDrawableId("emoji_e517"),
                    AppUtils.getDrawableId("emoji_e448"),
                    AppUtils.getDrawableId("emoji_e115"),
                    AppUtils.getDrawableId("nn_1614"),
                    AppUtils.getDrawableId("nn_1624"),
                    AppUtils.getDrawableId("emoji_e425"),
                    AppUtils.getDrawableId("emoji_u1f48f_03"),
                    AppUtils.getDrawableId("nn_1612"),
	                
                    AppUtils.getDrawableId("emojif1_2"),
                    AppUtils.getDrawableId("emojif1_3"),
                    AppUtils.getDrawableId("nn_1721"),
                    AppUtils.getDrawableId("emoji_e322"),
                    AppUtils.getDrawableId("emoji_e13e"),
                    AppUtils.getDrawableId("emoji_e318"),
                    AppUtils.getDrawableId("emoji_e43a"),
	                
                    AppUtils.getDrawableId("emojif2_1"),
                    AppUtils.getDrawableId("emojif2_2"),
                    AppUtils.getDrawableId("emojif2_3"),
                    AppUtils.getDrawableId("emoji_e006"),
                    AppUtils.getDrawableId("emoji_e321"),
                    AppUtils.getDrawableId("emoji_e31a"),
                    AppUtils.getDrawableId("emoji_e503"),
                    AppUtils.getDrawableId("nn_1732"),
                    AppUtils.getDrawableId("emoji_u1f46a"),
                    AppUtils.getDrawableId("emojif3_2"),
                    AppUtils.getDrawableId("emojif3_3"),
                    AppUtils.getDrawableId("nn_1724"),
                    AppUtils.getDrawableId("emoji_e31c"),
                    AppUtils.getDrawableId("emoji_e31b"),
                    AppUtils.getDrawableId("nn_3115"),
                    AppUtils.getDrawableId("nn_1733"),
	                
                    AppUtils.getDrawableId("emojif4_1"),
                    AppUtils.getDrawableId("emojif4_2"),
                    AppUtils.getDrawableId("emojif4_3"),
                    AppUtils.getDrawableId("emoji_e302"),
                    AppUtils.getDrawableId("nn_1827"),
                    AppUtils.getDrawableId("emoji_e007"),
                    AppUtils.getDrawableId("nn_4437"),
                    AppUtils.getDrawableId("emoji_e323"),
	                
                    AppUtils.getDrawableId("emojif5_1"),
                    AppUtils.getDrawableId("emojif5_2"),
                    AppUtils.getDrawableId("emojif5_3"),
                    AppUtils.getDrawableId("emoji_e319"),
                    AppUtils.getDrawableId("emoji_e536"),
                    AppUtils.getDrawableId("nn_1711"),
                    AppUtils.getDrawableId("nw_1557"),
                    AppUtils.getDrawableId("emoji_e11e"),
                    AppUtils.getDrawableId("nn_1734"),
                    AppUtils.getDrawableId("nw_1621"),
                    AppUtils.getDrawableId("emoji_e034"),
                    AppUtils.getDrawableId("emoji_e43c"),
	               
            };
        }


    /**
     * Resolves the resource ids of this emoji set, one per emoji name.
     */
    public static int[] getEmojiResourceIds() {


        // Nothing here is cached, so every call repeats all 269 getDrawableId lookups and builds a
        // new array. A caller that needs the ids more than once should keep the returned array
        // rather than call again. Because the array is new each time, writing into it does not
        // change what later calls return.
        final int USER_E022 = AppUtils.getDrawableId("emoji_e022");
        final int USER_E442 = AppUtils.getDrawableId("emoji_e442");
        final int USER_E328 = AppUtils.getDrawableId("emoji_e328");
        // This is the first nw_ name. The list mixes emoji_, nw_ and nn_ resources in one
        // sequence, and position alone decides where each one ends up.
        final int USER_7114 = AppUtils.getDrawableId("nw_7114");
        final int USER_7115 = AppUtils.getDrawableId("nw_7115");
        final int USER_7116 = AppUtils.getDrawableId("nw_7116");
        final int USER_E242 = AppUtils.getDrawableId("emoji_e242");
        final int USER_E247 = AppUtils.getDrawableId("emoji_e247");
        final int USER_E32C = AppUtils.getDrawableId("emoji_e32c");
        final int USER_7122 = AppUtils.getDrawableId("nw_7122");
        final int USER_E327 = AppUtils.getDrawableId("emoji_e327");
        final int USER_7124 = AppUtils.getDrawableId("nw_7124");
        final int USER_E23E = AppUtils.getDrawableId("emoji_e23e");
        final int USER_E24B = AppUtils.getDrawableId("emoji_e24b");
        final int USER_E243 = AppUtils.getDrawableId("emoji_e243");
        final int USER_E248 = AppUtils.getDrawableId("emoji_e248");
        final int USER_E32B = AppUtils.getDrawableId("emoji_e32b");
        // This is the first nn_ name. Since constants are named by suffix alone, an nn_ and an nw_
        // resource that share a suffix could not both be added under this naming scheme without
        // renaming one of them.
        final int USER_1822 = AppUtils.getDrawableId("nn_1822");
        final int USER_E329 = AppUtils.getDrawableId("emoji_e329");
        final int USER_7134 = AppUtils.getDrawableId("nw_7134");
        final int USER_7135 = AppUtils.getDrawableId("nw_7135");
        final int USER_E23F = AppUtils.getDrawableId("emoji_e23f");
        final int USER_E244 = AppUtils.getDrawableId("emoji_e244");
        final int USER_E249 = AppUtils.getDrawableId("emoji_e249");
        final int USER_E32A = AppUtils.getDrawableId("emoji_e32a");
        final int USER_1824 = AppUtils.getDrawableId("nn_1824");
        final int USER_E437 = AppUtils.getDrawableId("emoji_e437");
        final int USER_7144 = AppUtils.getDrawableId("nw_7144");
        final int USER_7145 = AppUtils.getDrawableId("nw_7145");
        final int USER_E240 = AppUtils.getDrawableId("emoji_e240");
        final int USER_E245 = AppUtils.getDrawableId("emoji_e245");
        final int USER_E24A = AppUtils.getDrawableId("emoji_e24a");
        final int USER_E32D = AppUtils.getDrawableId("emoji_e32d");
        final int USER_1821 = AppUtils.getDrawableId("nn_1821");
        final int USER_E204 = AppUtils.getDrawableId("emoji_e204");
        final int USER_7154 = AppUtils.getDrawableId("nw_7154");
        final int USER_7155 = AppUtils.getDrawableId("nw_7155");
        final int USER_E241 = AppUtils.getDrawableId("emoji_e241");
        final int USER_E246 = AppUtils.getDrawableId("emoji_e246");
        final int USER_E229 = AppUtils.getDrawableId("emoji_e229");
        final int USER_7211 = AppUtils.getDrawableId("nw_7211");
        final int USER_E251 = AppUtils.getDrawableId("emoji_e251");
        final int USER_E22D = AppUtils.getDrawableId("emoji_e22d");
        final int USER_5925 = AppUtils.getDrawableId("nn_5925");
        final int USER_E22A = AppUtils.getDrawableId("emoji_e22a");
        final int USER_5511 = AppUtils.getDrawableId("nn_5511");
        final int USER_5514 = AppUtils.getDrawableId("nn_5514");
        final int USER_5523 = AppUtils.getDrawableId("nn_5523");
        final int USER_E22B = AppUtils.getDrawableId("emoji_e22b");
        final int USER_E250 = AppUtils.getDrawableId("emoji_e250");
        final int USER_E217 = AppUtils.getDrawableId("emoji_e217");
        final int USER_5333 = AppUtils.getDrawableId("nn_5333");
        final int USER_5332 = AppUtils.getDrawableId("nn_5332");
        final int USER_E535 = AppUtils.getDrawableId("emoji_e535");
        final int USER_E333 = AppUtils.getDrawableId("emoji_e333");
        final int USER_5517 = AppUtils.getDrawableId("nn_5517");
        final int USER_E227 = AppUtils.getDrawableId("emoji_e227");
        final int USER_E215 = AppUtils.getDrawableId("emoji_e215");
        final int USER_E205 = AppUtils.getDrawableId("emoji_e205");
        final int USER_E315 = AppUtils.getDrawableId("emoji_e315");
        final int USER_E532 = AppUtils.getDrawableId("emoji_e532");
        final int USER_5512 = AppUtils.getDrawableId("nn_5512");
        final int USER_E332 = AppUtils.getDrawableId("emoji_e332");
        final int USER_5522 = AppUtils.getDrawableId("nn_5522");
        final int USER_7241 = AppUtils.getDrawableId("nw_7241");
        final int USER_E216 = AppUtils.getDrawableId("emoji_e216");
        final int USER_E12E = AppUtils.getDrawableId("emoji_e12e");
        final int USER_E30D = AppUtils.getDrawableId("emoji_e30d");
        final int USER_E533 = AppUtils.getDrawableId("emoji_e533");
        final int USER_5525 = AppUtils.getDrawableId("nn_5525");
        final int USER_E334 = AppUtils.getDrawableId("emoji_e334");
        final int USER_5521 = AppUtils.getDrawableId("nn_5521");
        final int USER_7251 = AppUtils.getDrawableId("nw_7251");
        final int USER_E218 = AppUtils.getDrawableId("emoji_e218");
        final int USER_5435 = AppUtils.getDrawableId("nn_5435");
        final int USER_5331 = AppUtils.getDrawableId("nn_5331");
        final int USER_E534 = AppUtils.getDrawableId("emoji_e534");
        final int USER_3714 = AppUtils.getDrawableId("nn_3714");
        final int USER_E123 = AppUtils.getDrawableId("emoji_e123");
        final int USER_E207 = AppUtils.getDrawableId("emoji_e207");
        final int USER_5516 = AppUtils.getDrawableId("nn_5516");
        // This uses the emoji_ prefix even though its suffix has no leading E. The string, not the
        // constant name, decides which resource is looked up.
        final int USER_203C = AppUtils.getDrawableId("emoji_203c");
        final int USER_5935 = AppUtils.getDrawableId("nn_5935");
        final int USER_E209 = AppUtils.getDrawableId("emoji_e209");
        final int USER_E206 = AppUtils.getDrawableId("emoji_e206");
        final int USER_5616 = AppUtils.getDrawableId("nn_5616");
        final int USER_5431 = AppUtils.getDrawableId("nn_5431");
        final int USER_E208 = AppUtils.getDrawableId("emoji_e208");
        final int USER_E021 = AppUtils.getDrawableId("emoji_e021");
        // This is another emoji_ name with a numeric suffix, placed between nn_ and nw_ entries.
        // Its index is fixed by where it appears in the return list.
        final int USER_2049 = AppUtils.getDrawableId("emoji_2049");
        final int USER_7323 = AppUtils.getDrawableId("nw_7323");
        final int USER_5617 = AppUtils.getDrawableId("nn_5617");
        final int USER_5531 = AppUtils.getDrawableId("nn_5531");
        // Note that this nn_ suffix begins with 2, like USER_2049 just above, yet uses a different
        // prefix. Neighbouring suffixes do not imply a shared prefix.
        final int USER_2437 = AppUtils.getDrawableId("nn_2437");
        final int USER_5434 = AppUtils.getDrawableId("nn_5434");
        final int USER_E309 = AppUtils.getDrawableId("emoji_e309");
        final int USER_5735 = AppUtils.getDrawableId("nn_5735");
        final int USER_5926 = AppUtils.getDrawableId("nn_5926");
        final int USER_E12C = AppUtils.getDrawableId("emoji_e12c");
        final int USER_E22C = AppUtils.getDrawableId("emoji_e22c");
        final int USER_5532 = AppUtils.getDrawableId("nn_5532");
        final int USER_5427 = AppUtils.getDrawableId("nn_5427");
        final int USER_5432 = AppUtils.getDrawableId("nn_5432");
        final int USER_E14F = AppUtils.getDrawableId("emoji_e14f");
        final int USER_5734 = AppUtils.getDrawableId("nn_5734");
        final int USER_3334 = AppUtils.getDrawableId("nn_3334");
        final int USER_E252 = AppUtils.getDrawableId("emoji_e252");
        final int USER_E14A = AppUtils.getDrawableId("emoji_e14a");
        final int USER_5615 = AppUtils.getDrawableId("nn_5615");
        final int USER_E154 = AppUtils.getDrawableId("emoji_e154");
        final int USER_5433 = AppUtils.getDrawableId("nn_5433");
        final int USER_5416 = AppUtils.getDrawableId("nn_5416");
        final int USER_5736 = AppUtils.getDrawableId("nn_5736");
        final int USER_3333 = AppUtils.getDrawableId("nn_3333");
        final int USER_5524 = AppUtils.getDrawableId("nn_5524");
        final int USER_5527 = AppUtils.getDrawableId("nn_5527");
        final int USER_E443 = AppUtils.getDrawableId("emoji_e443");
        final int USER_E228 = AppUtils.getDrawableId("emoji_e228");
        final int USER_E20A = AppUtils.getDrawableId("emoji_e20a");
        final int USER_E138 = AppUtils.getDrawableId("emoji_e138");
        final int USER_E139 = AppUtils.getDrawableId("emoji_e139");
        final int USER_E20B = AppUtils.getDrawableId("emoji_e20b");
        final int USER_E214 = AppUtils.getDrawableId("emoji_e214");
        final int USER_E21D = AppUtils.getDrawableId("emoji_e21d");
        final int USER_E222 = AppUtils.getDrawableId("emoji_e222");
        final int USER_E23A = AppUtils.getDrawableId("emoji_e23a");
        final int USER_7417 = AppUtils.getDrawableId("nw_7417");
        final int USER_5312 = AppUtils.getDrawableId("nn_5312");
        final int USER_E13A = AppUtils.getDrawableId("emoji_e13a");
        final int USER_E203 = AppUtils.getDrawableId("emoji_e203");
        final int USER_E212 = AppUtils.getDrawableId("emoji_e212");
        final int USER_E21E = AppUtils.getDrawableId("emoji_e21e");
        final int USER_E223 = AppUtils.getDrawableId("emoji_e223");
        final int USER_7426 = AppUtils.getDrawableId("nw_7426");
        final int USER_7427 = AppUtils.getDrawableId("nw_7427");
        final int USER_5313 = AppUtils.getDrawableId("nn_5313");
        final int USER_E151 = AppUtils.getDrawableId("emoji_e151");
        final int USER_5321 = AppUtils.getDrawableId("nn_5321");
        final int USER_5317 = AppUtils.getDrawableId("nn_5317");
        final int USER_E21F = AppUtils.getDrawableId("emoji_e21f");
        final int USER_E224 = AppUtils.getDrawableId("emoji_e224");
        final int USER_7436 = AppUtils.getDrawableId("nw_7436");
        final int USER_E23C = AppUtils.getDrawableId("emoji_e23c");
        final int USER_E23B = AppUtils.getDrawableId("emoji_e23b");
        final int USER_5417 = AppUtils.getDrawableId("nn_5417");
        final int USER_E24D = AppUtils.getDrawableId("emoji_e24d");
        final int USER_E225 = AppUtils.getDrawableId("emoji_e225");
        final int USER_E220 = AppUtils.getDrawableId("emoji_e220");
        final int USER_5124 = AppUtils.getDrawableId("nn_5124");
        final int USER_7446 = AppUtils.getDrawableId("nw_7446");
        final int USER_E23D = AppUtils.getDrawableId("emoji_e23d");
        final int USER_5223 = AppUtils.getDrawableId("nn_5223");
        final int USER_E507 = AppUtils.getDrawableId("emoji_e507");
        final int USER_E213 = AppUtils.getDrawableId("emoji_e213");
        final int USER_E21C = AppUtils.getDrawableId("emoji_e21c");
        final int USER_E221 = AppUtils.getDrawableId("emoji_e221");
        final int USER_5125 = AppUtils.getDrawableId("nn_5125");
        final int USER_7456 = AppUtils.getDrawableId("nw_7456");
        final int USER_5311 = AppUtils.getDrawableId("nn_5311");
        final int USER_5224 = AppUtils.getDrawableId("nn_5224");
        final int USER_5233 = AppUtils.getDrawableId("nn_5233");
        final int USER_E233 = AppUtils.getDrawableId("emoji_e233");
        final int USER_5216 = AppUtils.getDrawableId("nn_5216");
        final int USER_5236 = AppUtils.getDrawableId("nn_5236");
        final int USER_5137 = AppUtils.getDrawableId("nn_5137");
        final int USER_E326 = AppUtils.getDrawableId("emoji_e326");
        final int USER_5915 = AppUtils.getDrawableId("nn_5915");
        final int USER_E149 = AppUtils.getDrawableId("emoji_e149");
        final int USER_5234 = AppUtils.getDrawableId("nn_5234");
        final int USER_E236 = AppUtils.getDrawableId("emoji_e236");
        final int USER_5215 = AppUtils.getDrawableId("nn_5215");
        final int USER_5235 = AppUtils.getDrawableId("nn_5235");
        final int USER_5136 = AppUtils.getDrawableId("nn_5136");
        final int USER_5722 = AppUtils.getDrawableId("nn_5722");
        final int USER_5916 = AppUtils.getDrawableId("nn_5916");
        final int USER_E24E = AppUtils.getDrawableId("emoji_e24e");
        final int USER_E234 = AppUtils.getDrawableId("emoji_e234");
        final int USER_E238 = AppUtils.getDrawableId("emoji_e238");
        final int USER_5217 = AppUtils.getDrawableId("nn_5217");
        final int USER_E210 = AppUtils.getDrawableId("emoji_e210");
        final int USER_5135 = AppUtils.getDrawableId("nn_5135");
        final int USER_5934 = AppUtils.getDrawableId("nn_5934");
        final int USER_5917 = AppUtils.getDrawableId("nn_5917");
        final int USER_E24F = AppUtils.getDrawableId("emoji_e24f");
        final int USER_E235 = AppUtils.getDrawableId("emoji_e235");
        final int USER_E239 = AppUtils.getDrawableId("emoji_e239");
        final int USER_5226 = AppUtils.getDrawableId("nn_5226");
        final int USER_7544 = AppUtils.getDrawableId("nw_7544");
        final int USER_5127 = AppUtils.getDrawableId("nn_5127");
        final int USER_5927 = AppUtils.getDrawableId("nn_5927");
        final int USER_5914 = AppUtils.getDrawableId("nn_5914");
        final int USER_E537 = AppUtils.getDrawableId("emoji_e537");
        final int USER_E232 = AppUtils.getDrawableId("emoji_e232");
        final int USER_5225 = AppUtils.getDrawableId("nn_5225");
        final int USER_E237 = AppUtils.getDrawableId("emoji_e237");
        final int USER_5227 = AppUtils.getDrawableId("nn_5227");
        // This is an emoji_ name whose suffix starts with E0, placed here among nn_ entries. Its
        // index comes from the return list, not from any grouping by prefix or suffix.
        final int USER_E03E = AppUtils.getDrawableId("emoji_e03e");
        final int USER_5737 = AppUtils.getDrawableId("nn_5737");
        final int USER_5713 = AppUtils.getDrawableId("nn_5713");
        final int USER_5724 = AppUtils.getDrawableId("nn_5724");
        final int USER_5725 = AppUtils.getDrawableId("nn_5725");
        final int USER_5932 = AppUtils.getDrawableId("nn_5932");
        // The constant is spelled with an uppercase A, but the resource string must stay
        // lowercase, because Android resource names allow only lowercase letters, digits and
        // underscores. Every 5A constant in this block follows the same rule.
        final int USER_5A33 = AppUtils.getDrawableId("nn_5a33");
        final int USER_5A15 = AppUtils.getDrawableId("nn_5a15");
        final int USER_5A22 = AppUtils.getDrawableId("nn_5a22");
        final int USER_5937 = AppUtils.getDrawableId("nn_5937");
        final int USER_E317 = AppUtils.getDrawableId("emoji_e317");
        final int USER_E12D = AppUtils.getDrawableId("emoji_e12d");
        final int USER_5726 = AppUtils.getDrawableId("nn_5726");
        final int USER_5A24 = AppUtils.getDrawableId("nn_5a24");
        final int USER_5A34 = AppUtils.getDrawableId("nn_5a34");
        final int USER_5A16 = AppUtils.getDrawableId("nn_5a16");
        final int USER_5A12 = AppUtils.getDrawableId("nn_5a12");
        final int USER_E141 = AppUtils.getDrawableId("emoji_e141");
        final int USER_E142 = AppUtils.getDrawableId("emoji_e142");
        final int USER_5921 = AppUtils.getDrawableId("nn_5921");
        final int USER_5723 = AppUtils.getDrawableId("nn_5723");
        final int USER_5A23 = AppUtils.getDrawableId("nn_5a23");
        final int USER_5A31 = AppUtils.getDrawableId("nn_5a31");
        final int USER_5A11 = AppUtils.getDrawableId("nn_5a11");
        final int USER_5A13 = AppUtils.getDrawableId("nn_5a13");
        final int USER_3235 = AppUtils.getDrawableId("nn_3235");
        final int USER_E325 = AppUtils.getDrawableId("emoji_e325");
        final int USER_E20F = AppUtils.getDrawableId("emoji_e20f");
        final int USER_5727 = AppUtils.getDrawableId("nn_5727");
        final int USER_5A25 = AppUtils.getDrawableId("nn_5a25");
        final int USER_5A32 = AppUtils.getDrawableId("nn_5a32");
        final int USER_5A21 = AppUtils.getDrawableId("nn_5a21");
        final int USER_5A14 = AppUtils.getDrawableId("nn_5a14");
        final int USER_3234 = AppUtils.getDrawableId("nn_3234");
        final int USER_3312 = AppUtils.getDrawableId("nn_3312");
        final int USER_5922 = AppUtils.getDrawableId("nn_5922");
        final int USER_5931 = AppUtils.getDrawableId("nn_5931");
        final int USER_5A26 = AppUtils.getDrawableId("nn_5a26");
        final int USER_5A17 = AppUtils.getDrawableId("nn_5a17");
        final int USER_5A27 = AppUtils.getDrawableId("nn_5a27");
        final int USER_5936 = AppUtils.getDrawableId("nn_5936");
        final int USER_3237 = AppUtils.getDrawableId("nn_3237");
        final int USER_3811 = AppUtils.getDrawableId("nn_3811");
        final int USER_E20D = AppUtils.getDrawableId("emoji_e20d");
        final int USER_3812 = AppUtils.getDrawableId("nn_3812");
        // From here to the end, emoji_e02x names alternate with nn_ and nw_ names in a repeating
        // pattern. Keep that interleaving intact, because every position in the returned array
        // depends on it.
        final int USER_E024 = AppUtils.getDrawableId("emoji_e024");
        final int USER_E029 = AppUtils.getDrawableId("emoji_e029");
        final int USER_E02E = AppUtils.getDrawableId("emoji_e02e");
        final int USER_5823 = AppUtils.getDrawableId("nn_5823");
        final int USER_5911 = AppUtils.getDrawableId("nn_5911");
        final int USER_7721 = AppUtils.getDrawableId("nw_7721");
        final int USER_E025 = AppUtils.getDrawableId("emoji_e025");
        final int USER_E02A = AppUtils.getDrawableId("emoji_e02a");
        final int USER_E02F = AppUtils.getDrawableId("emoji_e02f");
        final int USER_5825 = AppUtils.getDrawableId("nn_5825");
        final int USER_5912 = AppUtils.getDrawableId("nn_5912");
        final int USER_1837 = AppUtils.getDrawableId("nn_1837");
        final int USER_E026 = AppUtils.getDrawableId("emoji_e026");
        final int USER_E02B = AppUtils.getDrawableId("emoji_e02b");
        final int USER_5814 = AppUtils.getDrawableId("nn_5814");
        final int USER_5835 = AppUtils.getDrawableId("nn_5835");
        final int USER_5913 = AppUtils.getDrawableId("nn_5913");
        final int USER_7741 = AppUtils.getDrawableId("nw_7741");
        final int USER_E027 = AppUtils.getDrawableId("emoji_e027");
        final int USER_E02C = AppUtils.getDrawableId("emoji_e02c");
        final int USER_5816 = AppUtils.getDrawableId("nn_5816");
        final int USER_5836 = AppUtils.getDrawableId("nn_5836");
        final int USER_5812 = AppUtils.getDrawableId("nn_5812");
        final int USER_1835 = AppUtils.getDrawableId("nn_1835");
        final int USER_E028 = AppUtils.getDrawableId("emoji_e028");
        final int USER_E02D = AppUtils.getDrawableId("emoji_e02d");
        final int USER_5821 = AppUtils.getDrawableId("nn_5821");
        final int USER_5837 = AppUtils.getDrawableId("nn_5837");

        // The order of this literal is the order callers receive, and it matches the declaration
        // order above. USER_E022 sits at index 0, USER_E442 at 1, and USER_5837 is last at index
        // 268, for 269 entries. Inserting, removing or moving one entry shifts the position of
        // every entry after it. Keep the declarations and this list in step so the two can be read
        // side by side.
        return new int[]{USER_E022, USER_E442, USER_E328,
                USER_7114, USER_7115, USER_7116, USER_E242,
                USER_E247, USER_E32C, USER_7122, USER_E327,
                USER_7124, USER_E23E, USER_E24B, USER_E243,
                USER_E248, USER_E32B, USER_1822, USER_E329,
                USER_7134, USER_7135, USER_E23F, USER_E244,
                USER_E249, USER_E32A, USER_1824, USER_E437,
                USER_7144, USER_7145, USER_E240, USER_E245,
                USER_E24A, USER_E32D, USER_1821, USER_E204,
                USER_7154, USER_7155, USER_E241, USER_E246,
                USER_E229, USER_7211, USER_E251, USER_E22D,
                USER_5925, USER_E22A, USER_5511, USER_5514,
                USER_5523, USER_E22B, USER_E250, USER_E217,
                USER_5333, USER_5332, USER_E535, USER_E333,
                USER_5517, USER_E227, USER_E215, USER_E205,
                USER_E315, USER_E532, USER_5512, USER_E332,
                USER_5522, USER_7241, USER_E216, USER_E12E,
                USER_E30D, USER_E533, USER_5525, USER_E334,
                USER_5521, USER_7251, USER_E218, USER_5435,
                USER_5331, USER_E534, USER_3714, USER_E123,
                USER_E207, USER_5516, USER_203C, USER_5935,
                USER_E209, USER_E206, USER_5616, USER_5431,
                USER_E208, USER_E021, USER_2049, USER_7323,
                USER_5617, USER_5531, USER_2437, USER_5434,
                USER_E309, USER_5735, USER_5926, USER_E12C,
                USER_E22C, USER_5532, USER_5427, USER_5432,
                USER_E14F, USER_5734, USER_3334, USER_E252,
                USER_E14A, USER_5615, USER_E154, USER_5433,
                USER_5416, USER_5736, USER_3333, USER_5524,
                USER_5527, USER_E443, USER_E228, USER_E20A,
                USER_E138, USER_E139, USER_E20B, USER_E214,
                USER_E21D, USER_E222, USER_E23A, USER_7417,
                USER_5312, USER_E13A, USER_E203, USER_E212,
                USER_E21E, USER_E223, USER_7426, USER_7427,
                USER_5313, USER_E151, USER_5321, USER_5317,
                USER_E21F, USER_E224, USER_7436, USER_E23C,
                USER_E23B, USER_5417, USER_E24D, USER_E225,
                USER_E220, USER_5124, USER_7446, USER_E23D,
                USER_5223, USER_E507, USER_E213, USER_E21C,
                USER_E221, USER_5125, USER_7456, USER_5311,
                USER_5224, USER_5233, USER_E233, USER_5216,
                USER_5236, USER_5137, USER_E326, USER_5915,
                USER_E149, USER_5234, USER_E236, USER_5215,
                USER_5235, USER_5136, USER_5722, USER_5916,
                USER_E24E, USER_E234, USER_E238, USER_5217,
                USER_E210, USER_5135, USER_5934, USER_5917,
                USER_E24F, USER_E235, USER_E239, USER_5226,
                USER_7544, USER_5127, USER_5927, USER_5914,
                USER_E537, USER_E232, USER_5225, USER_E237,
                USER_5227, USER_E03E, USER_5737, USER_5713,
                USER_5724, USER_5725, USER_5932, USER_5A33,
                USER_5A15, USER_5A22, USER_5937, USER_E317,
                USER_E12D, USER_5726, USER_5A24, USER_5A34,
                USER_5A16, USER_5A12, USER_E141, USER_E142,
                USER_5921, USER_5723, USER_5A23, USER_5A31,
                USER_5A11, USER_5A13, USER_3235, USER_E325,
                USER_E20F, USER_5727, USER_5A25, USER_5A32,
                USER_5A21, USER_5A14, USER_3234, USER_3312,
                USER_5922, USER_5931, USER_5A26, USER_5A17,
                USER_5A27, USER_5936, USER_3237, USER_3811,
                USER_E20D, USER_3812, USER_E024, USER_E029,
                USER_E02E, USER_5823, USER_5911, USER_7721,
                USER_E025, USER_E02A, USER_E02F, USER_5825,
                USER_5912, USER_1837, USER_E026, USER_E02B,
                USER_5814, USER_5835, USER_5913, USER_7741,
                USER_E027, USER_E02C, USER_5816, USER_5836,
                USER_5812, USER_1835, USER_E028, USER_E02D,
                USER_5821, USER_5837};
    }

    /**
     * Returns a newly built array on every call, so a caller may reorder or overwrite it without
     * affecting later calls. The catch is that every call repeats all 115 name lookups. Callers
     * that need the ids often should keep the array they got rather than call again.
     */
    public static int[] getPrimaryIds() {
        // Position in this array is the order the names are written, so element 0 is the id for
        // "emoji_e01b" and element 114 the id for "nw_5357". Inserting or removing a name moves
        // every later index by one, which matters to any code that stores an index instead of an
        // id. Names with different prefixes are mixed freely, and only the written order decides
        // position.
        return new int[] { AppUtils.getResId("emoji_e01b"), AppUtils.getResId("nw_5112"), AppUtils.getResId("emoji_e42f"), AppUtils.getResId("nn_4411"), AppUtils.getResId("nn_4421"),
                AppUtils.getResId("nn_4322"), AppUtils.getResId("nn_4237"), AppUtils.getResId("nn_4236"), AppUtils.getResId("emoji_e15a"), AppUtils.getResId("emoji_e432"),
                AppUtils.getResId("nn_4336"), AppUtils.getResId("nn_4413"), AppUtils.getResId("nn_4423"), AppUtils.getResId("nn_4315"), AppUtils.getResId("emoji_e01f"), AppUtils.getResId("nw_5128"),
                AppUtils.getResId("emoji_e42e"), AppUtils.getResId("emoji_e431"), AppUtils.getResId("nn_4424"), AppUtils.getResId("nn_4327"), AppUtils.getResId("nn_4422"),
                AppUtils.getResId("emoji_e435"), AppUtils.getResId("nn_4321"), AppUtils.getResId("emoji_e01d"), AppUtils.getResId("emoji_e159"), AppUtils.getResId("emoji_e430"),
                AppUtils.getResId("nw_5143"), AppUtils.getResId("nn_4332"), AppUtils.getResId("emoji_e01e"), AppUtils.getResId("nn_4317"), AppUtils.getResId("nn_4311"), AppUtils.getResId("nw_5148"),
                AppUtils.getResId("nn_4325"), AppUtils.getResId("nn_4416"), AppUtils.getResId("emoji_e136"), AppUtils.getResId("nn_4335"), AppUtils.getResId("nn_4324"), AppUtils.getResId("nn_4313"),
                AppUtils.getResId("emoji_e039"), AppUtils.getResId("nw_5158"), AppUtils.getResId("emoji_e01c"), AppUtils.getResId("emoji_e10d"), AppUtils.getResId("emoji_e03a"),
                AppUtils.getResId("emoji_e202"), AppUtils.getResId("nn_2622"), AppUtils.getResId("nw_5216"), AppUtils.getResId("nw_5217"), AppUtils.getResId("emoji_e449"),
                AppUtils.getResId("nw_5221"), AppUtils.getResId("nw_5222"), AppUtils.getResId("emoji_e150"), AppUtils.getResId("emoji_e124"), AppUtils.getResId("emoji_e509"),
                AppUtils.getResId("nw_5226"), AppUtils.getResId("emoji_e122"), AppUtils.getResId("emoji_e04d"), AppUtils.getResId("emoji_e135"), AppUtils.getResId("emoji_e11f"),
                AppUtils.getResId("nn_4431"), AppUtils.getResId("emoji_e433"), AppUtils.getResId("emoji_e508"), AppUtils.getResId("emoji_e03b"), AppUtils.getResId("nw_5237"),
                AppUtils.getResId("nw_5238"), AppUtils.getResId("nw_5241"), AppUtils.getResId("nn_4232"), AppUtils.getResId("emoji_e14e"), AppUtils.getResId("nn_4221"),
                AppUtils.getResId("emoji_e121"), AppUtils.getResId("nn_2536"), AppUtils.getResId("nw5247"), AppUtils.getResId("nw5248"), AppUtils.getResId("nw_5251"),
                AppUtils.getResId("emoji_e137"), AppUtils.getResId("nn_3833"), AppUtils.getResId("nw_5254"), AppUtils.getResId("emoji_e446"), AppUtils.getResId("nn_4211"),
                AppUtils.getResId("nw_5257"), AppUtils.getResId("nw_5258"), AppUtils.getResId("emoji_e44a"), AppUtils.getResId("nn_2535"), AppUtils.getResId("nw_5313"),
                AppUtils.getResId("emoji_e036"), AppUtils.getResId("emoji_e153"), AppUtils.getResId("emoji_e156"), AppUtils.getResId("emoji_e037"), AppUtils.getResId("emoji_e146"),
                AppUtils.getResId("nn_2534"), AppUtils.getResId("emoji_e506"), AppUtils.getResId("nn_4112"), AppUtils.getResId("nn_4127"), AppUtils.getResId("emoji_e157"),
                AppUtils.getResId("nw_5327"), AppUtils.getResId("nw_5331"), AppUtils.getResId("emoji_e440"), AppUtils.getResId("emoji_e505"), AppUtils.getResId("nw_5334"),
                AppUtils.getResId("emoji_e155"), AppUtils.getResId("emoji_e501"), AppUtils.getResId("nw_5337"), AppUtils.getResId("nn_4215"), AppUtils.getResId("emoji_e117"),
                AppUtils.getResId("nw_5343"), AppUtils.getResId("emoji_e038"), AppUtils.getResId("emoji_e14d"), AppUtils.getResId("emoji_e43d"), AppUtils.getResId("nw_5347"),
                AppUtils.getResId("nn_4217"), AppUtils.getResId("nn_2623"), AppUtils.getResId("emoji_e51d"), AppUtils.getResId("emoji_e504"), AppUtils.getResId("emoji_e158"),
                AppUtils.getResId("nw_5356"), AppUtils.getResId("nw_5357") };
	}

    /**
     * Like getPrimaryIds, this builds a fresh array and resolves each name on every call. It holds
     * 64 entries, so valid indices run from 0 to 63.
     */
    public static int[] getSecondaryIds() {
        // Order here is the order of the ids in the result. An entry added in the middle shifts
        // every later one, so append when positions already in use must stay put.
        return new int[] { AppUtils.getResId("emoji_e018"), AppUtils.getResId("nw_4112"), AppUtils.getResId("nw_4133"), AppUtils.getResId("nn_3913"), AppUtils.getResId("nk_4115"),
                AppUtils.getResId("nw_4152"), AppUtils.getResId("nk_4117"), AppUtils.getResId("nk_4118"), AppUtils.getResId("emoji_e42a"), AppUtils.getResId("nn_3825"), AppUtils.getResId("nw_4143"),
                AppUtils.getResId("nw_4144"), AppUtils.getResId("nw_4126"), AppUtils.getResId("nk_4126"), AppUtils.getResId("nn_4231"), AppUtils.getResId("nn_3831"), AppUtils.getResId("emoji_e42b"),
                AppUtils.getResId("emoji_e42c"), AppUtils.getResId("nw_4153"), AppUtils.getResId("emoji_e013"), AppUtils.getResId("nk_4135"), AppUtils.getResId("emoji_e017"),
                AppUtils.getResId("nn_3834"), AppUtils.getResId("emoji_e13f"), AppUtils.getResId("emoji_e016"), AppUtils.getResId("nw_4113"), AppUtils.getResId("nw_4154"),
                AppUtils.getResId("nw_4124"), AppUtils.getResId("nw_4116"), AppUtils.getResId("nk_4146"), AppUtils.getResId("nk_4147"), AppUtils.getResId("nw_4117"), AppUtils.getResId("emoji_e015"),
                AppUtils.getResId("nw_4123"), AppUtils.getResId("nn_3827"), AppUtils.getResId("nn_3837"), AppUtils.getResId("nk_4155"), AppUtils.getResId("emoji_e42d"), AppUtils.getResId("nn_3832"),
                AppUtils.getResId("nw_4118"), AppUtils.getResId("nn_1723"), AppUtils.getResId("emoji_e130"), AppUtils.getResId("nn_4514"), AppUtils.getResId("nn_3731"), AppUtils.getResId("nn_3737"),
                AppUtils.getResId("nw_4147"), AppUtils.getResId("nn_4427"), AppUtils.getResId("emoji_e324"), AppUtils.getResId("emoji_e040"), AppUtils.getResId("nn_4511"),
                AppUtils.getResId("nw_4157"), AppUtils.getResId("nw_4148"), AppUtils.getResId("emoji_e03c"), AppUtils.getResId("emoji_e042"), AppUtils.getResId("nn_3814"),
                AppUtils.getResId("emoji_e131"), AppUtils.getResId("nn_4515"), AppUtils.getResId("emoji_e30a"), AppUtils.getResId("emoji_e041"), AppUtils.getResId("nn_3826"),
                AppUtils.getResId("nw_4128"), AppUtils.getResId("emoji_e502"), AppUtils.getResId("nn_3725"), AppUtils.getResId("nn_3732") };
    }

    /**
     * Has no list of its own and returns whatever getEmojiKeysB returns. Whether the caller gets a
     * new array or a shared one depends on that method, so do not modify the result unless that
     * method is known to build a new one.
     */
    public static int[] getTertiaryIds() {
        // Changing the set returned here means editing getEmojiKeysB, not this method.
        return getEmojiKeysB();
    }

    /**
     * Builds a fresh array on every call, with one getResId lookup for each written name. This is
     * the longest list in the file, so it is the most costly one to call repeatedly.
     */
    public static int[] getFlagIds() {
        // Element order follows the written order exactly, including where names with different
        // prefixes are mixed in among the numbered ones. Moving a name changes its index and the
        // index of everything between its old and new place.
        return new int[]{ AppUtils.getResId("nw_8111"), AppUtils.getResId("nw_8112"), AppUtils.getResId("emoji_ddee_ddea"), AppUtils.getResId("nw_8114"), AppUtils.getResId("nw_8154"),
                AppUtils.getResId("nw_8155"), AppUtils.getResId("nw_8156"), AppUtils.getResId("nw_8157"), AppUtils.getResId("nw_8121"), AppUtils.getResId("nw_8122"), AppUtils.getResId("nw_8123"),
                AppUtils.getResId("emoji_dde6_ddf9"), AppUtils.getResId("nw_8115"), AppUtils.getResId("nw_8116"), AppUtils.getResId("nw_8117"), AppUtils.getResId("emoji_ddf5_ddf7"),
                AppUtils.getResId("nw_8131"), AppUtils.getResId("nw_8132"), AppUtils.getResId("nw_8133"), AppUtils.getResId("nw_8134"), AppUtils.getResId("nw_8125"), AppUtils.getResId("nw_8126"),
                AppUtils.getResId("nw_8127"), AppUtils.getResId("emoji_ddf5_ddf1"), AppUtils.getResId("nw_8141"), AppUtils.getResId("nw_8142"), AppUtils.getResId("nw_8143"),
                AppUtils.getResId("emoji_dde6_ddfa"), AppUtils.getResId("nw_8135"), AppUtils.getResId("emoji_dde7_ddf7"), AppUtils.getResId("nw_8137"), AppUtils.getResId("nw_8138"),
                AppUtils.getResId("emoji_dde6_ddea"), AppUtils.getResId("nw_8152"), AppUtils.getResId("nw_8153"), AppUtils.getResId("emoji_ddf2_ddf4"), AppUtils.getResId("nw_8145"),
                AppUtils.getResId("nw_8146"), AppUtils.getResId("emoji_dde7_ddea"), AppUtils.getResId("nw_8148"), AppUtils.getResId("nw_8158"), AppUtils.getResId("nw_8251"),
                AppUtils.getResId("nw_8252"), AppUtils.getResId("nw_8253"), AppUtils.getResId("nw_8254"), AppUtils.getResId("nw_8255"), AppUtils.getResId("emoji_dde8_ddf4"),
                AppUtils.getResId("nw_8257"), AppUtils.getResId("nw_8211"), AppUtils.getResId("nw_8212"), AppUtils.getResId("nw_8213"), AppUtils.getResId("emoji_e50d"), AppUtils.getResId("nw_8215"),
                AppUtils.getResId("nw_8216"), AppUtils.getResId("nw_8217"), AppUtils.getResId("nw_8218"), AppUtils.getResId("nw_8221"), AppUtils.getResId("emoji_dde9_ddf0"),
                AppUtils.getResId("nw_8223"), AppUtils.getResId("nw_8224"), AppUtils.getResId("emoji_ddf5_dded"), AppUtils.getResId("nw_8226"), AppUtils.getResId("nw_8227"),
                AppUtils.getResId("nw_8228"), AppUtils.getResId("nw_8231"), AppUtils.getResId("emoji_e50e"), AppUtils.getResId("emoji_e512"), AppUtils.getResId("nw_8234"),
                AppUtils.getResId("nw_8235"), AppUtils.getResId("nw_8236"), AppUtils.getResId("nw_8237"), AppUtils.getResId("nw_8238"), AppUtils.getResId("nw_8241"), AppUtils.getResId("nw_8242"),
                AppUtils.getResId("nw_8243"), AppUtils.getResId("nw_8244"), AppUtils.getResId("emoji_ddeb_ddee"), AppUtils.getResId("nw_8246"), AppUtils.getResId("nw_8247"),
                AppUtils.getResId("nw_8248"), AppUtils.getResId("nw_8258"), AppUtils.getResId("nw_8351"), AppUtils.getResId("nw_8352"), AppUtils.getResId("nw_8353"), AppUtils.getResId("nw_8354"),
                AppUtils.getResId("nw_8355"), AppUtils.getResId("nw_8356"), AppUtils.getResId("nw_8357"), AppUtils.getResId("nw_8311"), AppUtils.getResId("nw_8312"), AppUtils.getResId("nw_8313"),
                AppUtils.getResId("nw_8314"), AppUtils.getResId("nw_8315"), AppUtils.getResId("nw_8316"), AppUtils.getResId("nw_8317"), AppUtils.getResId("nw_8318"), AppUtils.getResId("emoji_e514"),
                AppUtils.getResId("nw_8322"), AppUtils.getResId("nw_8323"), AppUtils.getResId("nw_8324"), AppUtils.getResId("nw_8325"), AppUtils.getResId("nw_8326"), AppUtils.getResId("nw_8327"),
                AppUtils.getResId("nw_8328"), AppUtils.getResId("emoji_ddf3_ddf1"), AppUtils.getResId("nw_8332"), AppUtils.getResId("emoji_ddde8_dde6"), AppUtils.getResId("nw_8334"),
                AppUtils.getResId("nw_8335"), AppUtils.getResId("nw_8336"), AppUtils.getResId("nw_8337"), AppUtils.getResId("nw_8338"), AppUtils.getResId("nw_8341"), AppUtils.getResId("nw_8342"),
                AppUtils.getResId("nw_8343"), AppUtils.getResId("nw_8344"), AppUtils.getResId("nw_8345"), AppUtils.getResId("nw_8346"), AppUtils.getResId("nw_8347"), AppUtils.getResId("nw_8348"),
                AppUtils.getResId("nw_8358"), AppUtils.getResId("nw_8451"), AppUtils.getResId("nw_8452"), AppUtils.getResId("nw_8453"), AppUtils.getResId("nw_8454"), AppUtils.getResId("nw_8455"),
                AppUtils.getResId("emoji_ddf2_ddfd"), AppUtils.getResId("nw_8457"), AppUtils.getResId("nw_8411"), AppUtils.getResId("nw_8412"), AppUtils.getResId("nw_8413"),
                AppUtils.getResId("nw_8414"), AppUtils.getResId("nw_8415"), AppUtils.getResId("nw_8416"), AppUtils.getResId("nw_8417"), AppUtils.getResId("nw_8418"), AppUtils.getResId("nw_8421"),
                AppUtils.getResId("nw_8422"), AppUtils.getResId("nw_8423"), AppUtils.getResId("emoji_e50c"), AppUtils.getResId("nw_8425"), AppUtils.getResId("nw_8426"),
                AppUtils.getResId("emoji_ddff_dde6"), AppUtils.getResId("nw_8428"), AppUtils.getResId("nw_8431"), AppUtils.getResId("emoji_ddf2_ddfe"), AppUtils.getResId("nw_8433"),
                AppUtils.getResId("nw_8434"), AppUtils.getResId("nw_8435"), AppUtils.getResId("nw_8436"), AppUtils.getResId("nw_8437"), AppUtils.getResId("nw_8438"), AppUtils.getResId("nw_8441"),
                AppUtils.getResId("nw_8442"), AppUtils.getResId("nw_8443"), AppUtils.getResId("nw_8444"), AppUtils.getResId("nw_8445"), AppUtils.getResId("nw_8446"), AppUtils.getResId("nw_8447"),
                AppUtils.getResId("nw_8448"), AppUtils.getResId("nw_8458"), AppUtils.getResId("nw_8551"), AppUtils.getResId("emoji_dde8_dded"), AppUtils.getResId("nw_8553"),
                AppUtils.getResId("nw_8554"), AppUtils.getResId("nw_8555"), AppUtils.getResId("nw_8556"), AppUtils.getResId("nw_8557"), AppUtils.getResId("nw_8511"), AppUtils.getResId("nw_8512"),
                AppUtils.getResId("nw_8513"), AppUtils.getResId("nw_8514"), AppUtils.getResId("nw_8515"), AppUtils.getResId("nw_8516"), AppUtils.getResId("nw_8517"), AppUtils.getResId("nw_8518"),
                AppUtils.getResId("emoji_ddf3_d83c"), AppUtils.getResId("emoji_ddf5_ddf9"), AppUtils.getResId("nw_8523"), AppUtils.getResId("nw_8524"), AppUtils.getResId("nw_8525"),
                AppUtils.getResId("nw_8526"), AppUtils.getResId("nw_8527"), AppUtils.getResId("nw_8538"), AppUtils.getResId("nw_8531"), AppUtils.getResId("emoji_e50b"), AppUtils.getResId("nw_8533"),
                AppUtils.getResId("emoji_ddf8_dde6"), AppUtils.getResId("nw_8535"), AppUtils.getResId("nw_8536"), AppUtils.getResId("nw_8537"), AppUtils.getResId("nw_8548"),
                AppUtils.getResId("nw_8541"), AppUtils.getResId("emoji_ddf8_ddea"), AppUtils.getResId("nw_8543"), AppUtils.getResId("nw_8544"), AppUtils.getResId("nw_8545"),
                AppUtils.getResId("nw_8546"), AppUtils.getResId("nw_8547"), AppUtils.getResId("nw_8558"), AppUtils.getResId("nw_8611"), AppUtils.getResId("nw_8612"), AppUtils.getResId("nw_8613"),
                AppUtils.getResId("nw_8614"), AppUtils.getResId("emoji_ddf8_ddec"), AppUtils.getResId("nw_8655"), AppUtils.getResId("emoji_d83c_ddf1"), AppUtils.getResId("nw_8657"),
                AppUtils.getResId("nw_8621"), AppUtils.getResId("nw_8622"), AppUtils.getResId("nw_8623"), AppUtils.getResId("nw_8624"), AppUtils.getResId("nw_8615"), AppUtils.getResId("nw_8616"),
                AppUtils.getResId("emoji_e50f"), AppUtils.getResId("nw_8618"), AppUtils.getResId("nw_8631"), AppUtils.getResId("nw_8632"), AppUtils.getResId("nw_8633"),
                AppUtils.getResId("emoji_e511"), AppUtils.getResId("emoji_ddf3_ddff"), AppUtils.getResId("nw_8626"), AppUtils.getResId("emoji_ddee_ddf3"), AppUtils.getResId("nw_8628"),
                AppUtils.getResId("nw_8641"), AppUtils.getResId("nw_8642"), AppUtils.getResId("nw_8643"), AppUtils.getResId("nw_8644"), AppUtils.getResId("nw_8635"), AppUtils.getResId("nw_8636"),
                AppUtils.getResId("emoji_ddee_dde9"), AppUtils.getResId("emoji_ddfb_ddf3"), AppUtils.getResId("emoji_ddf9_ddf7"), AppUtils.getResId("nw_8652"),
                AppUtils.getResId("nw_8653"), AppUtils.getResId("emoji_dded_ddf0"), AppUtils.getResId("nw_8645"), AppUtils.getResId("nw_8646"), AppUtils.getResId("emoji_e510"),
                AppUtils.getResId("nw_8648"), AppUtils.getResId("nw_8658"), AppUtils.getResId("emoji_e513"), AppUtils.getResId("nw_8711"), AppUtils.getResId("nw_8721"),
                AppUtils.getResId("emoji_dde8_ddf1"), AppUtils.getResId("nw_8741") };
    }

    /**
     * Has no list of its own and returns whatever getEmojiKeysD returns. Whether the array is new
     * or shared is decided there, so treat the result as read-only unless that is known.
     */
    public static int[] getAltIds() {
        // Edit getEmojiKeysD to change the ids this returns.
        return getEmojiKeysD();
    }

    /**
     * Builds a new array on every call, resolving each name as it goes. Changes a caller makes to
     * the result are not seen by other calls.
     */
    public static int[] getNumberedIds() {
        // Order is the written order, and it is kept as is even where the numeric parts of the
        // names do not run in sequence. A name can appear here and also in another getter's list.
        // Each list is resolved on its own, so the same id can come back from both.
        return new int[] { AppUtils.getResId("nn_3321"), AppUtils.getResId("nw_6112"), AppUtils.getResId("nw_6113"), AppUtils.getResId("emoji_e129"), AppUtils.getResId("nw_6115"),
                AppUtils.getResId("emoji_e00b"), AppUtils.getResId("nw_6117"), AppUtils.getResId("nn_3315"), AppUtils.getResId("emoji_e00a"), AppUtils.getResId("nw_6122"),
                AppUtils.getResId("emoji_e316"), AppUtils.getResId("emoji_e008"), AppUtils.getResId("nw_6125"), AppUtils.getResId("emoji_e12a"), AppUtils.getResId("nw_6127"),
                AppUtils.getResId("nn_3316"), AppUtils.getResId("emoji_e104"), AppUtils.getResId("nw_6132"), AppUtils.getResId("nn_3221"), AppUtils.getResId("nw_6134"), AppUtils.getResId("nn_3225"),
                AppUtils.getResId("emoji_e128"), AppUtils.getResId("nw_6137"), AppUtils.getResId("emoji_e14b"), AppUtils.getResId("emoji_e00c"), AppUtils.getResId("nw_6142"),
                AppUtils.getResId("emoji_e126"), AppUtils.getResId("nn_3213"), AppUtils.getResId("emoji_e009"), AppUtils.getResId("nw_6146"), AppUtils.getResId("nn_3317"),
                AppUtils.getResId("nn_3336"), AppUtils.getResId("nw_6151"), AppUtils.getResId("nw_6152"), AppUtils.getResId("emoji_e127"), AppUtils.getResId("emoji_e03d"),
                AppUtils.getResId("nn_3226"), AppUtils.getResId("nw_6156"), AppUtils.getResId("nw_6157"), AppUtils.getResId("nn_3335"), AppUtils.getResId("emoji_e10f"), AppUtils.getResId("nn_3437"),
                AppUtils.getResId("emoji_e12f"), AppUtils.getResId("nn_3417"), AppUtils.getResId("nw_6215"), AppUtils.getResId("nw_6216"), AppUtils.getResId("nw_6227"), AppUtils.getResId("nw_6228"),
                AppUtils.getResId("nn_3332"), AppUtils.getResId("nn_3433"), AppUtils.getResId("nn_3436"), AppUtils.getResId("nw_6224"), AppUtils.getResId("nw_6225"), AppUtils.getResId("nw_6226"),
                AppUtils.getResId("nw_6237"), AppUtils.getResId("nn_3716"), AppUtils.getResId("nw_6231"), AppUtils.getResId("nn_3432"), AppUtils.getResId("emoji_e035"), AppUtils.getResId("nw_6234"),
                AppUtils.getResId("emoji_e113"), AppUtils.getResId("nw_6236"), AppUtils.getResId("nn_3137"), AppUtils.getResId("nn_3715"), AppUtils.getResId("nw_6241"), AppUtils.getResId("nn_3435"),
                AppUtils.getResId("nw_6243"), AppUtils.getResId("nw_6244"), AppUtils.getResId("emoji_e311"), AppUtils.getResId("emoji_e30e"), AppUtils.getResId("nw_6257"),
                AppUtils.getResId("nw_6258"), AppUtils.getResId("nw_6251"), AppUtils.getResId("nn_3434"), AppUtils.getResId("nn_3415"), AppUtils.getResId("nn_3416"), AppUtils.getResId("nn_3425"),
                AppUtils.getResId("nw_6217"), AppUtils.getResId("emoji_e320"), AppUtils.getResId("emoji_e30f"), AppUtils.getResId("emoji_e13b"), AppUtils.getResId("nw_6353"),
                AppUtils.getResId("nw_6323"), AppUtils.getResId("nw_6354"), AppUtils.getResId("nn_3134"), AppUtils.getResId("nn_3515"), AppUtils.getResId("nn_3513"), AppUtils.getResId("nn_3525"),
                AppUtils.getResId("nw_6331"), AppUtils.getResId("emoji_e03f"), AppUtils.getResId("nw_6333"), AppUtils.getResId("emoji_e112"), AppUtils.getResId("emoji_e312"),
                AppUtils.getResId("nn_3516"), AppUtils.getResId("nn_3514"), AppUtils.getResId("nn_3522"), AppUtils.getResId("emoji_e140"), AppUtils.getResId("nw_6352"), AppUtils.getResId("nw_6314"),
                AppUtils.getResId("emoji_e310"), AppUtils.getResId("emoji_e023"), AppUtils.getResId("nn_3517"), AppUtils.getResId("nn_3527"), AppUtils.getResId("emoji_e101"),
                AppUtils.getResId("nn_3413"), AppUtils.getResId("nn_3421"), AppUtils.getResId("nw_6334"), AppUtils.getResId("emoji_e43b"), AppUtils.getResId("emoji_e10e"),
                AppUtils.getResId("nn_3512"), AppUtils.getResId("nw_6341"), AppUtils.getResId("nn_3523"), AppUtils.getResId("nn_3411"), AppUtils.getResId("nw_6313"), AppUtils.getResId("nn_4513"),
                AppUtils.getResId("emoji_e314"), AppUtils.getResId("emoji_e438"), AppUtils.getResId("nn_1826"), AppUtils.getResId("nn_3713"), AppUtils.getResId("emoji_e102"),
                AppUtils.getResId("nn_3521"), AppUtils.getResId("nn_3535"), AppUtils.getResId("nn_3614"), AppUtils.getResId("nw_6434"), AppUtils.getResId("nw_6445"), AppUtils.getResId("nn_3631"),
                AppUtils.getResId("emoji_e148"), AppUtils.getResId("nn_3626"), AppUtils.getResId("nn_3611"), AppUtils.getResId("nn_3536"), AppUtils.getResId("nn_3613"), AppUtils.getResId("nn_3612"),
                AppUtils.getResId("nn_3717"), AppUtils.getResId("nn_3632"), AppUtils.getResId("nn_5933"), AppUtils.getResId("emoji_e313"), AppUtils.getResId("nn_3533"), AppUtils.getResId("nn_3537"),
                AppUtils.getResId("nn_3615"), AppUtils.getResId("nn_3616"), AppUtils.getResId("nn_3633"), AppUtils.getResId("nn_3635"), AppUtils.getResId("nn_3623"), AppUtils.getResId("nn_3622"),
                AppUtils.getResId("nn_3532"), AppUtils.getResId("nw_6454"), AppUtils.getResId("nw_6414"), AppUtils.getResId("nn_3617"), AppUtils.getResId("nn_3636"), AppUtils.getResId("nn_3634"),
                AppUtils.getResId("nw_6428"), AppUtils.getResId("nn_4516"), AppUtils.getResId("nn_3534"), AppUtils.getResId("nw_6443"), AppUtils.getResId("nw_6424"), AppUtils.getResId("nw_6435"),
                AppUtils.getResId("nn_3637"), AppUtils.getResId("nn_3711"), AppUtils.getResId("nn_3627"), AppUtils.getResId("nn_4517"), AppUtils.getResId("nn_3136"), AppUtils.getResId("nw_6514"),
                AppUtils.getResId("emoji_e301"), AppUtils.getResId("emoji_e145"), AppUtils.getResId("nw_6541"), AppUtils.getResId("nw_6553"), AppUtils.getResId("nn_3625"),
                AppUtils.getResId("emoji_e114"), AppUtils.getResId("nw_6551"), AppUtils.getResId("nw_6552"), AppUtils.getResId("nn_3324"), AppUtils.getResId("nn_3327"), AppUtils.getResId("nn_3833"),
                AppUtils.getResId("nw_6513"), AppUtils.getResId("nn_3325"), AppUtils.getResId("nk_6551"), AppUtils.getResId("nn_3624"), AppUtils.getResId("emoji_e144") };
    }


    /**
     * Moves id to the front of the recent list, caps the list at 32 entries and saves it to the
     * default preferences. recentIds must be non-null on entry, because the first loop reads it
     * before any null check.
     */
    public void addRecent(int id, Context context) {
        for (int i = 0; i < recentIds.size(); i++) {
            // get(i) returns an Integer that is unboxed for the comparison with the int id, so
            // this compares values, not object identity.
            if (recentIds.get(i) == id) {
                // remove(i) gets an int here, so it removes by position rather than searching for
                // an Integer equal to i. Only the first match is removed, and the break stops the
                // loop right after that removal shifts the next element into slot i.
                recentIds.remove(i);
                break;
            }
        }
        // Inserting at index 0 keeps the list most recent first, and the removal above keeps each
        // id in it at most once. For example, [5, 9, 2] with id 9 becomes [9, 5, 2], and with id 7
        // it becomes [7, 5, 9, 2].
        recentIds.add(0, id);

        // keep only the 32 most recent entries
        for (int i = recentIds.size() - 1; i >= 32; i--) {
            // Removing from the tail keeps the indices below i stable while the loop runs. A full
            // list of 32 plus one new id gives 33 entries, and only index 32, the oldest, is
            // dropped.
            recentIds.remove(i);
        }

        SharedPreferences preferences = CommonUtils.getDefaultPreferences(context.getApplicationContext());
        if (recentIds == null || recentIds.size() <= 0) {
            return;
        }
        // Joins the ids with commas in list order, most recent first.
        StringBuffer stringBuilder = new StringBuffer();
        for (int i = 0; i < recentIds.size(); i++) {
            stringBuilder.append(recentIds.get(i) + ",");
        }
        // Drops the trailing comma left by the join. The list is non-empty here, so the string is
        // at least two characters long and the substring bounds stay valid. For example, [9, 5, 2]
        // gives "9,5,2," and then "9,5,2".
        String regex = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
        // The stored value is the output of AppUtils.addPrefix, not the bare comma list, so
        // anything reading AppUtils.ENCRYPTED_NAME gets the prefixed form.
        String result = AppUtils.addPrefix(regex);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(AppUtils.ENCRYPTED_NAME, result);
        // commit() writes to storage synchronously on the calling thread, unlike apply().
        editor.commit();
    }

    /**
     * Returns null when nameMap is unset, the key is absent or isSupported() is false. A stored
     * value is returned only while all three checks pass.
     */
    public String getMappedName(String key) {
        if (nameMap != null && nameMap.containsKey(key) && isSupported()) {
            return nameMap.get(key);
        }
        return null;
    }

    /**
     * Follows the same rules as getMappedName, applied to codeMap.
     */
    public String getMappedCode(String key) {
        if (codeMap != null && codeMap.containsKey(key) && isSupported()) {
            return codeMap.get(key);
        }
        return null;
    }

    public int getEmojiId(String name) {
        // TextUtils.isEmpty also returns true for null, so a null name never reaches
        // Hashtable.containsKey, which throws NullPointerException on a null key. Null, empty and
        // unknown names all come back as -1, so callers cannot tell them apart.
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        Hashtable<String, Integer> table = AppUtils.EMOJI_ID_TABLE;
        if (table != null && table.containsKey(name)) {
            return AppUtils.EMOJI_ID_TABLE.get(name);
        }
        return -1;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Returns the field itself rather than a copy, so changes made by the caller show up in this
     * instance. The result may be null.
     */
    public Map<String, EmojiLastSelectInfo> getEmojiInfoMap() {
        return emojiByName;
    }

    /**
     * Returns null when the map is unset or the name is absent. A name mapped to a null value also
     * yields null.
     */
    public EmojiLastSelectInfo getEmojiInfo(String name) {
        if (emojiByName != null && emojiByName.containsKey(name)) {
            return emojiByName.get(name);
        }
        return null;
    }

    /**
     * Returns a new unboxed array in most-recent-first order, so changing it does not touch
     * recentIds. The result is null when the list is unset and an empty array when the list holds
     * no ids.
     */
    public int[] getRecentIds() {
        if (recentIds != null) {
            int[] ids = new int[recentIds.size()];
            for (int i = 0; i < recentIds.size(); i++) {
                ids[i] = recentIds.get(i);
            }
            return ids;
        }
        return null;
    }


    public static int[] getPrimaryEmojiIds() {
        return getEmojiResourceIds();
    }

    public static int[] getSecondaryEmojiIds() {
        return EmojiCodes.getPrimaryIds();
    }

    /**
     * Builds a new array on every call and resolves each drawable name through
     * AppUtils.getDrawableId. The ids follow the order of the names listed, and callers may change
     * the returned array without affecting later calls. Every call repeats all the lookups, so a
     * caller that needs the array often should keep its own reference.
     */
    public static int[] getAnimalNatureEmojiIds() {
        return new int[]{
                AppUtils.getDrawableId("em_1f436"),
                AppUtils.getDrawableId("em_1f98a"),
                AppUtils.getDrawableId("em_1f981"),
                AppUtils.getDrawableId("em_1f435"),
                AppUtils.getDrawableId("em_1f414"),
                AppUtils.getDrawableId("em_1f425"),
                AppUtils.getDrawableId("em_1f43a"),
                AppUtils.getDrawableId("em_1f41b"),
                AppUtils.getDrawableId("em_1f431"),
                AppUtils.getDrawableId("em_1f43b"),
                AppUtils.getDrawableId("em_1f42e"),
                AppUtils.getDrawableId("em_1f648"),
                AppUtils.getDrawableId("em_1f427"),
                AppUtils.getDrawableId("em_1f986"),
                AppUtils.getDrawableId("em_1f417"),
                AppUtils.getDrawableId("em_1f98b"),
                AppUtils.getDrawableId("em_1f42d"),
                AppUtils.getDrawableId("em_1f43c"),
                AppUtils.getDrawableId("em_1f437"),
                AppUtils.getDrawableId("em_1f649"),
                AppUtils.getDrawableId("em_1f426"),
                AppUtils.getDrawableId("em_1f985"),
                AppUtils.getDrawableId("em_1f434"),
                AppUtils.getDrawableId("em_1f40c"),
                AppUtils.getDrawableId("em_1f439"),
                AppUtils.getDrawableId("em_1f428"),
                AppUtils.getDrawableId("em_1f43d"),
                AppUtils.getDrawableId("em_1f64a"),
                AppUtils.getDrawableId("em_1f424"),
                AppUtils.getDrawableId("em_1f989"),
                AppUtils.getDrawableId("em_1f984"),
                AppUtils.getDrawableId("em_1f41e"),
                AppUtils.getDrawableId("em_1f430"),
                AppUtils.getDrawableId("em_1f42f"),
                AppUtils.getDrawableId("em_1f438"),
                AppUtils.getDrawableId("em_1f412"),
                AppUtils.getDrawableId("em_1f423"),
                AppUtils.getDrawableId("em_1f987"),
                AppUtils.getDrawableId("em_1f41d"),
                AppUtils.getDrawableId("em_1f41c"),
                AppUtils.getDrawableId("em_1f99f"),
                AppUtils.getDrawableId("em_1f422"),
                AppUtils.getDrawableId("em_1f419"),
                AppUtils.getDrawableId("em_1f421"),
                AppUtils.getDrawableId("em_1f40b"),
                AppUtils.getDrawableId("em_1f993"),
                AppUtils.getDrawableId("em_1f42a"),
                AppUtils.getDrawableId("em_1f402"),
                AppUtils.getDrawableId("em_1f997"),
                AppUtils.getDrawableId("em_1f40d"),
                AppUtils.getDrawableId("em_1f991"),
                AppUtils.getDrawableId("em_1f420"),
                AppUtils.getDrawableId("em_1f988"),
                AppUtils.getDrawableId("em_1f98d"),
                AppUtils.getDrawableId("em_1f42b"),
                AppUtils.getDrawableId("em_1f404"),
                AppUtils.getDrawableId("em_1f577"),
                AppUtils.getDrawableId("em_1f98e"),
                AppUtils.getDrawableId("em_1f990"),
                AppUtils.getDrawableId("em_1f41f"),
                AppUtils.getDrawableId("em_1f40a"),
                AppUtils.getDrawableId("em_1f418"),
                AppUtils.getDrawableId("em_1f992"),
                AppUtils.getDrawableId("em_1f40e"),
                AppUtils.getDrawableId("em_1f578"),
                AppUtils.getDrawableId("em_1f996"),
                AppUtils.getDrawableId("em_1f99e"),
                AppUtils.getDrawableId("em_1f42c"),
                AppUtils.getDrawableId("em_1f405"),
                AppUtils.getDrawableId("em_1f99b"),
                AppUtils.getDrawableId("em_1f998"),
                AppUtils.getDrawableId("em_1f416"),
                AppUtils.getDrawableId("em_1f982"),
                AppUtils.getDrawableId("em_1f995"),
                AppUtils.getDrawableId("em_1f980"),
                AppUtils.getDrawableId("em_1f433"),
                AppUtils.getDrawableId("em_1f406"),
                AppUtils.getDrawableId("em_1f98f"),
                AppUtils.getDrawableId("em_1f403"),
                AppUtils.getDrawableId("em_1f40f"),
                AppUtils.getDrawableId("em_1f411"),
                AppUtils.getDrawableId("em_1f429"),
                AppUtils.getDrawableId("em_1f99c"),
                AppUtils.getDrawableId("em_1f9a1"),
                AppUtils.getDrawableId("em_1f43e"),
                AppUtils.getDrawableId("em_1f332"),
                AppUtils.getDrawableId("em_2618"),
                AppUtils.getDrawableId("em_1f342"),
                AppUtils.getDrawableId("em_1f999"),
                AppUtils.getDrawableId("em_1f408"),
                AppUtils.getDrawableId("em_1f9a2"),
                AppUtils.getDrawableId("em_1f401"),
                AppUtils.getDrawableId("em_1f409"),
                AppUtils.getDrawableId("em_1f333"),
                AppUtils.getDrawableId("em_1f340"),
                AppUtils.getDrawableId("em_1f341"),
                AppUtils.getDrawableId("em_1f410"),
                AppUtils.getDrawableId("em_1f413"),
                AppUtils.getDrawableId("em_1f54a"),
                AppUtils.getDrawableId("em_1f400"),
                AppUtils.getDrawableId("em_1f432"),
                AppUtils.getDrawableId("em_1f334"),
                AppUtils.getDrawableId("em_1f38d"),
                AppUtils.getDrawableId("em_1f344"),
                AppUtils.getDrawableId("em_1f98c"),
                AppUtils.getDrawableId("em_1f983"),
                AppUtils.getDrawableId("em_1f407"),
                AppUtils.getDrawableId("em_1f43f"),
                AppUtils.getDrawableId("em_1f335"),
                AppUtils.getDrawableId("em_1f331"),
                AppUtils.getDrawableId("em_1f38b"),
                AppUtils.getDrawableId("em_1f41a"),
                AppUtils.getDrawableId("em_1f415"),
                AppUtils.getDrawableId("em_1f99a"),
                AppUtils.getDrawableId("em_1f99d"),
                AppUtils.getDrawableId("em_1f994"),
                AppUtils.getDrawableId("em_1f384"),
                AppUtils.getDrawableId("em_1f33f"),
                AppUtils.getDrawableId("em_1f343"),
                AppUtils.getDrawableId("em_1f33e"),
                AppUtils.getDrawableId("em_1f490"),
                AppUtils.getDrawableId("em_1f338"),
                AppUtils.getDrawableId("em_1f31b"),
                AppUtils.getDrawableId("em_1f317"),
                AppUtils.getDrawableId("em_1f314"),
                AppUtils.getDrawableId("em_1f4ab"),
                AppUtils.getDrawableId("em_2604"),
                AppUtils.getDrawableId("em_2600"),
                AppUtils.getDrawableId("em_1f337"),
                AppUtils.getDrawableId("em_1f33c"),
                AppUtils.getDrawableId("em_1f31c"),
                AppUtils.getDrawableId("em_1f318"),
                AppUtils.getDrawableId("em_1f319"),
                AppUtils.getDrawableId("em_2b50"),
                AppUtils.getDrawableId("em_1f4a5"),
                AppUtils.getDrawableId("em_1f324"),
                AppUtils.getDrawableId("em_1f339"),
                AppUtils.getDrawableId("em_1f33b"),
                AppUtils.getDrawableId("em_1f31a"),
                AppUtils.getDrawableId("em_1f311"),
                AppUtils.getDrawableId("em_1f30e"),
                AppUtils.getDrawableId("em_1f31f"),
                AppUtils.getDrawableId("em_1f525"),
                AppUtils.getDrawableId("em_26c5"),
                AppUtils.getDrawableId("em_1f940"),
                AppUtils.getDrawableId("em_1f31e"),
                AppUtils.getDrawableId("em_1f315"),
                AppUtils.getDrawableId("em_1f312"),
                AppUtils.getDrawableId("em_1f30d"),
                AppUtils.getDrawableId("em_2728"),
                AppUtils.getDrawableId("em_1f32a"),
                AppUtils.getDrawableId("em_1f325"),
                AppUtils.getDrawableId("em_1f33a"),
                AppUtils.getDrawableId("em_1f31d"),
                AppUtils.getDrawableId("em_1f316"),
                AppUtils.getDrawableId("em_1f313"),
                AppUtils.getDrawableId("em_1f30f"),
                AppUtils.getDrawableId("em_26a1"),
                AppUtils.getDrawableId("em_1f308"),
                AppUtils.getDrawableId("em_2601"),
                AppUtils.getDrawableId("em_1f326"),
                AppUtils.getDrawableId("em_2744"),
                AppUtils.getDrawableId("em_1f4a7"),
                AppUtils.getDrawableId("em_1f32b"),
                AppUtils.getDrawableId("em_1f327"),
                AppUtils.getDrawableId("em_2603"),
                AppUtils.getDrawableId("em_1f4a6"),
                AppUtils.getDrawableId("em_26c8"),
                AppUtils.getDrawableId("em_26c4"),
                AppUtils.getDrawableId("em_2614"),
                AppUtils.getDrawableId("em_1f329"),
                AppUtils.getDrawableId("em_1f32c"),
                AppUtils.getDrawableId("em_2602"),
                AppUtils.getDrawableId("em_1f328"),
                AppUtils.getDrawableId("em_1f4a8"),
                AppUtils.getDrawableId("em_1f30a"),
        };
    }

    /**
     * Built the same way as getAnimalNatureEmojiIds, with one id per entry. Names that join
     * several hex segments with underscores are still looked up as a single drawable name.
     */
    public static int[] getSportsEmojiIds() {
        return new int[]{
                AppUtils.getDrawableId("em_26bd"),
                AppUtils.getDrawableId("em_1f3be"),
                AppUtils.getDrawableId("em_1f3d3"),
                AppUtils.getDrawableId("em_1f3cf"),
                AppUtils.getDrawableId("em_1f94a"),
                AppUtils.getDrawableId("em_26f8"),
                AppUtils.getDrawableId("em_1f3cb_fe0f_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f938_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f3c0"),
                AppUtils.getDrawableId("em_1f3d0"),
                AppUtils.getDrawableId("em_1f3f8"),
                AppUtils.getDrawableId("em_1f945"),
                AppUtils.getDrawableId("em_1f94b"),
                AppUtils.getDrawableId("em_1f94c"),
                AppUtils.getDrawableId("em_1f3cb_fe0f_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_26f9_fe0f_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f3c8"),
                AppUtils.getDrawableId("em_1f3c9"),
                AppUtils.getDrawableId("em_1f3d2"),
                AppUtils.getDrawableId("em_26f3"),
                AppUtils.getDrawableId("em_1f3bd"),
                AppUtils.getDrawableId("em_1f3bf"),
                AppUtils.getDrawableId("em_1f93c_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_26f9_fe0f_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_26be"),
                AppUtils.getDrawableId("em_1f94f"),
                AppUtils.getDrawableId("em_1f3d1"),
                AppUtils.getDrawableId("em_1f3f9"),
                AppUtils.getDrawableId("em_1f6f9"),
                AppUtils.getDrawableId("em_26f7"),
                AppUtils.getDrawableId("em_1f93c_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f93a"),
                AppUtils.getDrawableId("em_1f94e"),
                AppUtils.getDrawableId("em_1f3b1"),
                AppUtils.getDrawableId("em_1f94d"),
                AppUtils.getDrawableId("em_1f3a3"),
                AppUtils.getDrawableId("em_1f6f7"),
                AppUtils.getDrawableId("em_1f3c2"),
                AppUtils.getDrawableId("em_1f938_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f93e_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f93e_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f9d8_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f93d_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f9d7_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f3c6"),
                AppUtils.getDrawableId("em_1f396"),
                AppUtils.getDrawableId("em_1f3aa"),
                AppUtils.getDrawableId("em_1f3ac"),
                AppUtils.getDrawableId("em_1f3cc_fe0f_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f3c4_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f93d_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f6b5_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f947"),
                AppUtils.getDrawableId("em_1f3f5"),
                AppUtils.getDrawableId("em_1f939_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f3a4"),
                AppUtils.getDrawableId("em_1f3cc_fe0f_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f3c4_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f6a3_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f6b5_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f948"),
                AppUtils.getDrawableId("em_1f397"),
                AppUtils.getDrawableId("em_1f939_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f3a7"),
                AppUtils.getDrawableId("em_1f3c7"),
                AppUtils.getDrawableId("em_1f3ca_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f6a3_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f6b4_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f949"),
                AppUtils.getDrawableId("em_1f3ab"),
                AppUtils.getDrawableId("em_1f3ad"),
                AppUtils.getDrawableId("em_1f3bc"),
                AppUtils.getDrawableId("em_1f9d8_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f3ca_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f9d7_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f6b4_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f3c5"),
                AppUtils.getDrawableId("em_1f39f"),
                AppUtils.getDrawableId("em_1f3a8"),
                AppUtils.getDrawableId("em_1f3b9"),
                AppUtils.getDrawableId("em_1f941"),
                AppUtils.getDrawableId("em_1f3b2"),
                AppUtils.getDrawableId("em_1f3b0"),
                AppUtils.getDrawableId("em_1f3b7"),
                AppUtils.getDrawableId("em_265f"),
                AppUtils.getDrawableId("em_1f9e9"),
                AppUtils.getDrawableId("em_1f3ba"),
                AppUtils.getDrawableId("em_1f3af"),
                AppUtils.getDrawableId("em_1f3b8"),
                AppUtils.getDrawableId("em_1f3b3"),
                AppUtils.getDrawableId("em_1f3bb"),
                AppUtils.getDrawableId("em_1f3ae"),
        };
    }

    /**
     * Built the same way as the other category arrays. The names use several different prefixes,
     * and each one is looked up exactly as written, still giving one id per entry.
     */
    public static int[] getFaceEmojiIds() {
        return new int[]{
                AppUtils.getDrawableId("nn_1113"),
                AppUtils.getDrawableId("emoji_e415"),
                AppUtils.getDrawableId("emoji_e056"),
                AppUtils.getDrawableId("emoji_e40a"),
                AppUtils.getDrawableId("emoji_e417"),
                AppUtils.getDrawableId("nw_1116"),
                AppUtils.getDrawableId("nn_1323"),
                AppUtils.getDrawableId("emoji_e40d"),
                AppUtils.getDrawableId("nn_1322"),
                AppUtils.getDrawableId("nn_1217"),
                AppUtils.getDrawableId("nw_1123"),
                AppUtils.getDrawableId("emoji_e106"),
                AppUtils.getDrawableId("emoji_e105"),
                AppUtils.getDrawableId("nn_1236"),
                AppUtils.getDrawableId("nn_1332"),
                AppUtils.getDrawableId("emoji_e058"),
                AppUtils.getDrawableId("emoji_e404"),
                AppUtils.getDrawableId("nn_1233"),
                AppUtils.getDrawableId("nw_1133"),
                AppUtils.getDrawableId("emoji_e418"),
                AppUtils.getDrawableId("emoji_e409"),
                AppUtils.getDrawableId("nw_1136"),
                AppUtils.getDrawableId("emoji_e40e"),
                AppUtils.getDrawableId("nn_1313"),
                AppUtils.getDrawableId("emoji_e412"),
                AppUtils.getDrawableId("nn_1327"),
                AppUtils.getDrawableId("emoji_e414"),
                AppUtils.getDrawableId("nn_1123"),
                AppUtils.getDrawableId("nn_1127"),
                AppUtils.getDrawableId("emoji_e402"),
                AppUtils.getDrawableId("nw_1147"),
                AppUtils.getDrawableId("emoji_e059"),
                AppUtils.getDrawableId("emoji_e057"),
                AppUtils.getDrawableId("nn_1116"),
                AppUtils.getDrawableId("nn_1234"),
                AppUtils.getDrawableId("nn_1124"),
                AppUtils.getDrawableId("nw_1155"),
                AppUtils.getDrawableId("nn_1326"),
                AppUtils.getDrawableId("nw_1157"),
                AppUtils.getDrawableId("emoji_e416"),
                AppUtils.getDrawableId("emoji_e403"),
                AppUtils.getDrawableId("emoji_e407"),
                AppUtils.getDrawableId("emoji_e107"),
                AppUtils.getDrawableId("nn_1315"),
                AppUtils.getDrawableId("emoji_e411"),
                AppUtils.getDrawableId("nw_1216"),
                AppUtils.getDrawableId("nn_1316"),
                AppUtils.getDrawableId("nn_1514"),
                AppUtils.getDrawableId("nn_1324"),
                AppUtils.getDrawableId("nn_1223"),
                AppUtils.getDrawableId("emoji_e40b"),
                AppUtils.getDrawableId("emoji_e413"),
                AppUtils.getDrawableId("nn_1311"),
                AppUtils.getDrawableId("nw_1226"),
                AppUtils.getDrawableId("emoji_e11a"),
                AppUtils.getDrawableId("nw_6256"),
                AppUtils.getDrawableId("nw_1231"),
                AppUtils.getDrawableId("nn_1222"),
                AppUtils.getDrawableId("emoji_e40f"),
                AppUtils.getDrawableId("emoji_e401"),
                AppUtils.getDrawableId("emoji_e410"),
                AppUtils.getDrawableId("nn_1237"),
                AppUtils.getDrawableId("nn_1436"),
                AppUtils.getDrawableId("emoji_e10c"),
                AppUtils.getDrawableId("nw_1241"),
                AppUtils.getDrawableId("nn_1231"),
                AppUtils.getDrawableId("nn_1325"),
                AppUtils.getDrawableId("emoji_e408"),
                AppUtils.getDrawableId("nw_1245"),
                AppUtils.getDrawableId("emoji_e13c"),
                AppUtils.getDrawableId("nn_1437"),
                AppUtils.getDrawableId("emoji_e12b"),
                AppUtils.getDrawableId("emoji_e406"),
                AppUtils.getDrawableId("nn_1321"),
                AppUtils.getDrawableId("nn_1314"),
                AppUtils.getDrawableId("emoji_e108"),
                AppUtils.getDrawableId("emoji_e40c"),
                AppUtils.getDrawableId("emoji_e05a"),
                AppUtils.getDrawableId("emoji_e11b"),
                AppUtils.getDrawableId("nw_1238"),
                AppUtils.getDrawableId("nn_1424"),
                AppUtils.getDrawableId("nn_1427"),
                AppUtils.getDrawableId("emoji_e41f"),
                AppUtils.getDrawableId("emoji_e41e"),
                AppUtils.getDrawableId("emoji_e420"),
                AppUtils.getDrawableId("emoji_e422"),
                AppUtils.getDrawableId("nw_1316"),
                AppUtils.getDrawableId("emoji_e41b"),
                AppUtils.getDrawableId("nn_1425"),
                AppUtils.getDrawableId("nn_1432"),
                AppUtils.getDrawableId("emoji_e00e"),
                AppUtils.getDrawableId("emoji_e230"),
                AppUtils.getDrawableId("emoji_e00f"),
                AppUtils.getDrawableId("emoji_e14c"),
                AppUtils.getDrawableId("nw_1356"),
                AppUtils.getDrawableId("emoji_e41a"),
                AppUtils.getDrawableId("nn_1434"),
                AppUtils.getDrawableId("nn_1433"),
                AppUtils.getDrawableId("emoji_e421"),
                AppUtils.getDrawableId("emoji_e231"),
                AppUtils.getDrawableId("nk_1335"),
                AppUtils.getDrawableId("emoji_e41d"),
                AppUtils.getDrawableId("emoji_e31d"),
                AppUtils.getDrawableId("nw_1318"),
                AppUtils.getDrawableId("nn_1426"),
                AppUtils.getDrawableId("nn_1435"),
                AppUtils.getDrawableId("emoji_e00d"),
                AppUtils.getDrawableId("emoji_e22e"),
                AppUtils.getDrawableId("emoji_e012"),
                AppUtils.getDrawableId("nw_1346"),
                AppUtils.getDrawableId("emoji_e41c"),
                AppUtils.getDrawableId("emoji_e419"),
                AppUtils.getDrawableId("nn_1431"),
                AppUtils.getDrawableId("emoji_u1f646"),
                AppUtils.getDrawableId("emoji_e010"),
                AppUtils.getDrawableId("emoji_e22f"),
                AppUtils.getDrawableId("nw_1326"),
                AppUtils.getDrawableId("nw_1336"),
                AppUtils.getDrawableId("nn_1536"),
                AppUtils.getDrawableId("nw_1358"),
                AppUtils.getDrawableId("nn_1833"),
                AppUtils.getDrawableId("emoji_e004"),
                AppUtils.getDrawableId("emoji_e519"),
                AppUtils.getDrawableId("emoji_e152"),
                AppUtils.getDrawableId("nk_1415"),
                AppUtils.getDrawableId("emoji_e04e"),
                AppUtils.getDrawableId("emoji_e423"),
                AppUtils.getDrawableId("nk_1418"),
                AppUtils.getDrawableId("nn_1834"),
                AppUtils.getDrawableId("emoji_e005"),
                AppUtils.getDrawableId("emoji_e516"),
                AppUtils.getDrawableId("nk_1424"),
                AppUtils.getDrawableId("nw_1443"),
                AppUtils.getDrawableId("nk_1426"),
                AppUtils.getDrawableId("nk_1427"),
                AppUtils.getDrawableId("nn_1632"),
                AppUtils.getDrawableId("emoji_e51a"),
                AppUtils.getDrawableId("nk_1432"),
                AppUtils.getDrawableId("nk_1433"),
                AppUtils.getDrawableId("emoji_e51b"),
                AppUtils.getDrawableId("emoji_e448"),
                AppUtils.getDrawableId("emoji_e426"),
                AppUtils.getDrawableId("emoji_e424"),
                AppUtils.getDrawableId("nk_1438"),
                AppUtils.getDrawableId("emoji_e001"),
                AppUtils.getDrawableId("emoji_e515"),
                AppUtils.getDrawableId("emoji_e517"),
                AppUtils.getDrawableId("nk_1444"),
                AppUtils.getDrawableId("emoji_e51c"),
                AppUtils.getDrawableId("emoji_e253"),
                AppUtils.getDrawableId("nk_1447"),
                AppUtils.getDrawableId("nn_16339"),
                AppUtils.getDrawableId("emoji_e002"),
                AppUtils.getDrawableId("emoji_e518"),
                AppUtils.getDrawableId("nk_1453"),
                AppUtils.getDrawableId("emoji_e51e"),
                AppUtils.getDrawableId("emoji_u1f47c"),
                AppUtils.getDrawableId("nk_1456"),
                AppUtils.getDrawableId("nn_1624"),
                AppUtils.getDrawableId("nk_1458"),
                AppUtils.getDrawableId("emoji_e31f"),
                AppUtils.getDrawableId("emoji_e429"),
                AppUtils.getDrawableId("emoji_e115"),
                AppUtils.getDrawableId("emoji_u1f46d"),
                AppUtils.getDrawableId("nn_1612"),
                AppUtils.getDrawableId("emojif1_2"),
                AppUtils.getDrawableId("emojif1_3"),
                AppUtils.getDrawableId("nk_1518"),
                AppUtils.getDrawableId("nk_1521"),
                AppUtils.getDrawableId("nk_1522"),
                AppUtils.getDrawableId("emoji_e428"),
                AppUtils.getDrawableId("emoji_u1f46c"),
                AppUtils.getDrawableId("emojif2_1"),
                AppUtils.getDrawableId("emojif2_2"),
                AppUtils.getDrawableId("emojif2_3"),
                AppUtils.getDrawableId("nk_1528"),
                AppUtils.getDrawableId("emoji_e31e"),
                AppUtils.getDrawableId("nk_1532"),
                AppUtils.getDrawableId("nn_1614"),
                AppUtils.getDrawableId("emoji_e111"),
                AppUtils.getDrawableId("emoji_u1f46a"),
                AppUtils.getDrawableId("emojif3_2"),
                AppUtils.getDrawableId("emojif3_3"),
                AppUtils.getDrawableId("nk_1538"),
                AppUtils.getDrawableId("nk_1541"),
                AppUtils.getDrawableId("emoji_e201"),
                AppUtils.getDrawableId("nn_1613"),
                AppUtils.getDrawableId("emoji_u1f48f_02"),
                AppUtils.getDrawableId("emojif4_1"),
                AppUtils.getDrawableId("emojif4_2"),
                AppUtils.getDrawableId("emojif4_3"),
                AppUtils.getDrawableId("nk_1548"),
                AppUtils.getDrawableId("emoji_e51f"),
                AppUtils.getDrawableId("nk_1552"),
                AppUtils.getDrawableId("emoji_e425"),
                AppUtils.getDrawableId("emoji_u1f48f_03"),
                AppUtils.getDrawableId("emojif5_1"),
                AppUtils.getDrawableId("emojif5_2"),
                AppUtils.getDrawableId("emojif5_3"),
                AppUtils.getDrawableId("nk_1558"),
                AppUtils.getDrawableId("nk_1611"),
                AppUtils.getDrawableId("nn_1721"),
                AppUtils.getDrawableId("emoji_e322"),
                AppUtils.getDrawableId("emoji_e13e"),
                AppUtils.getDrawableId("emoji_e318"),
                AppUtils.getDrawableId("emoji_e43a"),
                AppUtils.getDrawableId("nn_1734"),
                AppUtils.getDrawableId("nk_1621"),
                AppUtils.getDrawableId("emoji_e006"),
                AppUtils.getDrawableId("emoji_e321"),
                AppUtils.getDrawableId("emoji_e31a"),
                AppUtils.getDrawableId("emoji_e503"),
                AppUtils.getDrawableId("nn_1732"),
                AppUtils.getDrawableId("nw_1621"),
                AppUtils.getDrawableId("nk_1631"),
                AppUtils.getDrawableId("nn_1724"),
                AppUtils.getDrawableId("emoji_e31c"),
                AppUtils.getDrawableId("emoji_e31b"),
                AppUtils.getDrawableId("nn_3115"),
                AppUtils.getDrawableId("nn_1733"),
                AppUtils.getDrawableId("emoji_e034"),
                AppUtils.getDrawableId("nk_1641"),
                AppUtils.getDrawableId("emoji_e302"),
                AppUtils.getDrawableId("nn_1827"),
                AppUtils.getDrawableId("emoji_e007"),
                AppUtils.getDrawableId("nn_4437"),
                AppUtils.getDrawableId("emoji_e323"),
                AppUtils.getDrawableId("emoji_e43c"),
                AppUtils.getDrawableId("nk_1651"),
                AppUtils.getDrawableId("emoji_e319"),
                AppUtils.getDrawableId("emoji_e536"),
                AppUtils.getDrawableId("nn_1711"),
                AppUtils.getDrawableId("nw_1557"),
                AppUtils.getDrawableId("emoji_e11e"),
        };


    }

    // Maps holding-hands pair keys (one skin tone per person) to emoji resource names.
    public void initEmojiMap() {
        // Later calls return without rebuilding, so entries are only ever added on the first call.
        if (nameMap == null) {
            nameMap = new HashMap<String, String>();

            // When both digits match, the name is the short two-part form with a single tone code,
            // not the joined sequence used elsewhere. Building names from the digits alone would
            // give the wrong resource for these five keys in each block.
            nameMap.put("gb1gr1", "em_1f46d_1f3fb");
            // Digit n selects tone code 1f3fa+n, and the first half's digit sets the first
            // person's tone. For example, "gb1gr2" takes 1f3fb, then 1f3fc. Swapping the digits,
            // as in "gb2gr1", gives a different name, so both orders are stored.
            nameMap.put("gb1gr2", "em_1f469_1f3fb_200d_1f91d_200d_1f469_1f3fc");
            nameMap.put("gb1gr3", "em_1f469_1f3fb_200d_1f91d_200d_1f469_1f3fd");
            nameMap.put("gb1gr4", "em_1f469_1f3fb_200d_1f91d_200d_1f469_1f3fe");
            nameMap.put("gb1gr5", "em_1f469_1f3fb_200d_1f91d_200d_1f469_1f3ff");

            nameMap.put("gb2gr1", "em_1f469_1f3fc_200d_1f91d_200d_1f469_1f3fb");
            nameMap.put("gb2gr2", "em_1f46d_1f3fc");
            nameMap.put("gb2gr3", "em_1f469_1f3fc_200d_1f91d_200d_1f469_1f3fd");
            nameMap.put("gb2gr4", "em_1f469_1f3fc_200d_1f91d_200d_1f469_1f3fe");
            nameMap.put("gb2gr5", "em_1f469_1f3fc_200d_1f91d_200d_1f469_1f3ff");

            nameMap.put("gb3gr1", "em_1f469_1f3fd_200d_1f91d_200d_1f469_1f3fb");
            nameMap.put("gb3gr2", "em_1f469_1f3fd_200d_1f91d_200d_1f469_1f3fc");
            nameMap.put("gb3gr3", "em_1f46d_1f3fd");
            nameMap.put("gb3gr4", "em_1f469_1f3fd_200d_1f91d_200d_1f469_1f3fe");
            nameMap.put("gb3gr5", "em_1f469_1f3fd_200d_1f91d_200d_1f469_1f3ff");

            nameMap.put("gb4gr1", "em_1f469_1f3fe_200d_1f91d_200d_1f469_1f3fb");
            nameMap.put("gb4gr2", "em_1f469_1f3fe_200d_1f91d_200d_1f469_1f3fc");
            nameMap.put("gb4gr3", "em_1f469_1f3fe_200d_1f91d_200d_1f469_1f3fd");
            nameMap.put("gb4gr4", "em_1f46d_1f3fe");
            nameMap.put("gb4gr5", "em_1f469_1f3fe_200d_1f91d_200d_1f469_1f3ff");

            nameMap.put("gb5gr1", "em_1f469_1f3ff_200d_1f91d_200d_1f469_1f3fb");
            nameMap.put("gb5gr2", "em_1f469_1f3ff_200d_1f91d_200d_1f469_1f3fc");
            nameMap.put("gb5gr3", "em_1f469_1f3ff_200d_1f91d_200d_1f469_1f3fd");
            nameMap.put("gb5gr4", "em_1f469_1f3ff_200d_1f91d_200d_1f469_1f3fe");
            nameMap.put("gb5gr5", "em_1f46d_1f3ff");

            // The "mb" block follows the same layout, with 1f468 for both people and 1f46c for the
            // same-tone form.
            nameMap.put("mb1mr1", "em_1f46c_1f3fb");
            nameMap.put("mb1mr2", "em_1f468_1f3fb_200d_1f91d_200d_1f468_1f3fc");
            nameMap.put("mb1mr3", "em_1f468_1f3fb_200d_1f91d_200d_1f468_1f3fd");
            nameMap.put("mb1mr4", "em_1f468_1f3fb_200d_1f91d_200d_1f468_1f3fe");
            nameMap.put("mb1mr5", "em_1f468_1f3fb_200d_1f91d_200d_1f468_1f3ff");

            nameMap.put("mb2mr1", "em_1f468_1f3fc_200d_1f91d_200d_1f468_1f3fb");
            nameMap.put("mb2mr2", "em_1f46c_1f3fc");
            nameMap.put("mb2mr3", "em_1f468_1f3fc_200d_1f91d_200d_1f468_1f3fd");
            nameMap.put("mb2mr4", "em_1f468_1f3fc_200d_1f91d_200d_1f468_1f3fe");
            nameMap.put("mb2mr5", "em_1f468_1f3fc_200d_1f91d_200d_1f468_1f3ff");

            nameMap.put("mb3mr1", "em_1f468_1f3fd_200d_1f91d_200d_1f468_1f3fb");
            nameMap.put("mb3mr2", "em_1f468_1f3fd_200d_1f91d_200d_1f468_1f3fc");
            nameMap.put("mb3mr3", "em_1f46c_1f3fd");
            nameMap.put("mb3mr4", "em_1f468_1f3fd_200d_1f91d_200d_1f468_1f3fe");
            nameMap.put("mb3mr5", "em_1f468_1f3fd_200d_1f91d_200d_1f468_1f3ff");

            nameMap.put("mb4mr1", "em_1f468_1f3fe_200d_1f91d_200d_1f468_1f3fb");
            nameMap.put("mb4mr2", "em_1f468_1f3fe_200d_1f91d_200d_1f468_1f3fc");
            nameMap.put("mb4mr3", "em_1f468_1f3fe_200d_1f91d_200d_1f468_1f3fd");
            nameMap.put("mb4mr4", "em_1f46c_1f3fe");
            nameMap.put("mb4mr5", "em_1f468_1f3fe_200d_1f91d_200d_1f468_1f3ff");

            nameMap.put("mb5mr1", "em_1f468_1f3ff_200d_1f91d_200d_1f468_1f3fb");
            nameMap.put("mb5mr2", "em_1f468_1f3ff_200d_1f91d_200d_1f468_1f3fc");
            nameMap.put("mb5mr3", "em_1f468_1f3ff_200d_1f91d_200d_1f468_1f3fd");
            nameMap.put("mb5mr4", "em_1f468_1f3ff_200d_1f91d_200d_1f468_1f3fe");
            nameMap.put("mb5mr5", "em_1f46c_1f3ff");

            // Mixed keys exist only with the "gb" half first. The name always puts 1f469 before
            // 1f468, and the same-tone form is 1f46b.
            nameMap.put("gb1mr1", "em_1f46b_1f3fb");
            nameMap.put("gb1mr2", "em_1f469_1f3fb_200d_1f91d_200d_1f468_1f3fc");
            nameMap.put("gb1mr3", "em_1f469_1f3fb_200d_1f91d_200d_1f468_1f3fd");
            nameMap.put("gb1mr4", "em_1f469_1f3fb_200d_1f91d_200d_1f468_1f3fe");
            nameMap.put("gb1mr5", "em_1f469_1f3fb_200d_1f91d_200d_1f468_1f3ff");

            nameMap.put("gb2mr1", "em_1f469_1f3fc_200d_1f91d_200d_1f468_1f3fb");
            nameMap.put("gb2mr2", "em_1f46b_1f3fc");
            nameMap.put("gb2mr3", "em_1f469_1f3fc_200d_1f91d_200d_1f468_1f3fd");
            nameMap.put("gb2mr4", "em_1f469_1f3fc_200d_1f91d_200d_1f468_1f3fe");
            nameMap.put("gb2mr5", "em_1f469_1f3fc_200d_1f91d_200d_1f468_1f3ff");

            nameMap.put("gb3mr1", "em_1f469_1f3fd_200d_1f91d_200d_1f468_1f3fb");
            nameMap.put("gb3mr2", "em_1f469_1f3fd_200d_1f91d_200d_1f468_1f3fc");
            nameMap.put("gb3mr3", "em_1f46b_1f3fd");
            nameMap.put("gb3mr4", "em_1f469_1f3fd_200d_1f91d_200d_1f468_1f3fe");
            nameMap.put("gb3mr5", "em_1f469_1f3fd_200d_1f91d_200d_1f468_1f3ff");

            nameMap.put("gb4mr1", "em_1f469_1f3fe_200d_1f91d_200d_1f468_1f3fb");
            nameMap.put("gb4mr2", "em_1f469_1f3fe_200d_1f91d_200d_1f468_1f3fc");
            nameMap.put("gb4mr3", "em_1f469_1f3fe_200d_1f91d_200d_1f468_1f3fd");
            nameMap.put("gb4mr4", "em_1f46b_1f3fe");
            nameMap.put("gb4mr5", "em_1f469_1f3fe_200d_1f91d_200d_1f468_1f3ff");

            nameMap.put("gb5mr1", "em_1f469_1f3ff_200d_1f91d_200d_1f468_1f3fb");
            nameMap.put("gb5mr2", "em_1f469_1f3ff_200d_1f91d_200d_1f468_1f3fc");
            nameMap.put("gb5mr3", "em_1f469_1f3ff_200d_1f91d_200d_1f468_1f3fd");
            nameMap.put("gb5mr4", "em_1f469_1f3ff_200d_1f91d_200d_1f468_1f3fe");
            nameMap.put("gb5mr5", "em_1f46b_1f3ff");
        }
    }

    // Looks up the resource of every holding-hands pair emoji.
    public void registerEmojis() {

        // Each return value is discarded, so nothing from these lookups is kept in this class. The
        // names mirror the values of nameMap entry for entry and in the same order, so keep both
        // lists in step when a resource is added or renamed.
        AppUtils.getDrawableId("em_1f46d_1f3fb");
        AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f91d_200d_1f469_1f3fc");
        AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f91d_200d_1f469_1f3fd");
        AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f91d_200d_1f469_1f3fe");
        AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f91d_200d_1f469_1f3ff");

        AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f91d_200d_1f469_1f3fb");
        AppUtils.getDrawableId("em_1f46d_1f3fc");
        AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f91d_200d_1f469_1f3fd");
        AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f91d_200d_1f469_1f3fe");
        AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f91d_200d_1f469_1f3ff");

        AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f91d_200d_1f469_1f3fb");
        AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f91d_200d_1f469_1f3fc");
        AppUtils.getDrawableId("em_1f46d_1f3fd");
        AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f91d_200d_1f469_1f3fe");
        AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f91d_200d_1f469_1f3ff");

        AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f91d_200d_1f469_1f3fb");
        AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f91d_200d_1f469_1f3fc");
        AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f91d_200d_1f469_1f3fd");
        AppUtils.getDrawableId("em_1f46d_1f3fe");
        AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f91d_200d_1f469_1f3ff");

        AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f91d_200d_1f469_1f3fb");
        AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f91d_200d_1f469_1f3fc");
        AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f91d_200d_1f469_1f3fd");
        AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f91d_200d_1f469_1f3fe");
        AppUtils.getDrawableId("em_1f46d_1f3ff");


        // This block matches nameMap's "mb" entries, with the first tone in the outer order and
        // the second tone in the inner order.
        AppUtils.getDrawableId("em_1f46c_1f3fb");
        AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f91d_200d_1f468_1f3fc");
        AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f91d_200d_1f468_1f3fd");
        AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f91d_200d_1f468_1f3fe");
        AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f91d_200d_1f468_1f3ff");

        AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f91d_200d_1f468_1f3fb");
        AppUtils.getDrawableId("em_1f46c_1f3fc");
        AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f91d_200d_1f468_1f3fd");
        AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f91d_200d_1f468_1f3fe");
        AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f91d_200d_1f468_1f3ff");

        AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f91d_200d_1f468_1f3fb");
        AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f91d_200d_1f468_1f3fc");
        AppUtils.getDrawableId("em_1f46c_1f3fd");
        AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f91d_200d_1f468_1f3fe");
        AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f91d_200d_1f468_1f3ff");

        AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f91d_200d_1f468_1f3fb");
        AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f91d_200d_1f468_1f3fc");
        AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f91d_200d_1f468_1f3fd");
        AppUtils.getDrawableId("em_1f46c_1f3fe");
        AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f91d_200d_1f468_1f3ff");

        AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f91d_200d_1f468_1f3fb");
        AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f91d_200d_1f468_1f3fc");
        AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f91d_200d_1f468_1f3fd");
        AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f91d_200d_1f468_1f3fe");
        AppUtils.getDrawableId("em_1f46c_1f3ff");


        // This block matches nameMap's mixed "gb" and "mr" entries in the same outer and inner
        // tone order.
        AppUtils.getDrawableId("em_1f46b_1f3fb");
        AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f91d_200d_1f468_1f3fc");
        AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f91d_200d_1f468_1f3fd");
        AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f91d_200d_1f468_1f3fe");
        AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f91d_200d_1f468_1f3ff");

        AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f91d_200d_1f468_1f3fb");
        AppUtils.getDrawableId("em_1f46b_1f3fc");
        AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f91d_200d_1f468_1f3fd");
        AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f91d_200d_1f468_1f3fe");
        AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f91d_200d_1f468_1f3ff");

        AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f91d_200d_1f468_1f3fb");
        AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f91d_200d_1f468_1f3fc");
        AppUtils.getDrawableId("em_1f46b_1f3fd");
        AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f91d_200d_1f468_1f3fe");
        AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f91d_200d_1f468_1f3ff");

        AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f91d_200d_1f468_1f3fb");
        AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f91d_200d_1f468_1f3fc");
        AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f91d_200d_1f468_1f3fd");
        AppUtils.getDrawableId("em_1f46b_1f3fe");
        AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f91d_200d_1f468_1f3ff");

        AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f91d_200d_1f468_1f3fb");
        AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f91d_200d_1f468_1f3fc");
        AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f91d_200d_1f468_1f3fd");
        AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f91d_200d_1f468_1f3fe");
        AppUtils.getDrawableId("em_1f46b_1f3ff");
    }

    // Maps the names of the two-person skin tone emoji to their short tone codes.
    public void initNameMap() {
        // Builds the table only on the first call. Later calls keep the existing map and never
        // rebuild or reset it.
        if (codeMap == null) {
            String[][] trip_cols_samples = new String[][] {
                    { "em_1f46d_1f3fb", "gb1gr1" },
                    { "em_1f469_1f3fb_200d_1f91d_200d_1f469_1f3fc", "gb1gr2" },
                    { "em_1f469_1f3fb_200d_1f91d_200d_1f469_1f3fd", "gb1gr3" },
                    { "em_1f469_1f3fb_200d_1f91d_200d_1f469_1f3fe", "gb1gr4" },
                    { "em_1f469_1f3fb_200d_1f91d_200d_1f469_1f3ff", "gb1gr5" },
                    { "em_1f469_1f3fc_200d_1f91d_200d_1f469_1f3fb", "gb2gr1" },
                    { "em_1f46d_1f3fc", "gb2gr2" },
                    { "em_1f469_1f3fc_200d_1f91d_200d_1f469_1f3fd", "gb2gr3" },
                    { "em_1f469_1f3fc_200d_1f91d_200d_1f469_1f3fe", "gb2gr4" },
                    { "em_1f469_1f3fc_200d_1f91d_200d_1f469_1f3ff", "gb2gr5" },
                    { "em_1f469_1f3fd_200d_1f91d_200d_1f469_1f3fb", "gb3gr1" },
                    { "em_1f469_1f3fd_200d_1f91d_200d_1f469_1f3fc", "gb3gr2" },
                    { "em_1f46d_1f3fd", "gb3gr3" },
                    { "em_1f469_1f3fd_200d_1f91d_200d_1f469_1f3fe", "gb3gr4" },
                    { "em_1f469_1f3fd_200d_1f91d_200d_1f469_1f3ff", "gb3gr5" },
                    { "em_1f469_1f3fe_200d_1f91d_200d_1f469_1f3fb", "gb4gr1" },
                    { "em_1f469_1f3fe_200d_1f91d_200d_1f469_1f3fc", "gb4gr2" },
                    { "em_1f469_1f3fe_200d_1f91d_200d_1f469_1f3fd", "gb4gr3" },
                    { "em_1f46d_1f3fe", "gb4gr4" },
                    { "em_1f469_1f3fe_200d_1f91d_200d_1f469_1f3ff", "gb4gr5" },
                    { "em_1f469_1f3ff_200d_1f91d_200d_1f469_1f3fb", "gb5gr1" },
                    { "em_1f469_1f3ff_200d_1f91d_200d_1f469_1f3fc", "gb5gr2" },
                    { "em_1f469_1f3ff_200d_1f91d_200d_1f469_1f3fd", "gb5gr3" },
                    { "em_1f469_1f3ff_200d_1f91d_200d_1f469_1f3fe", "gb5gr4" },
                    { "em_1f46d_1f3ff", "gb5gr5" },
                    { "em_1f46c_1f3fb", "mb1mr1" },
                    { "em_1f468_1f3fb_200d_1f91d_200d_1f468_1f3fc", "mb1mr2" },
                    { "em_1f468_1f3fb_200d_1f91d_200d_1f468_1f3fd", "mb1mr3" },
                    { "em_1f468_1f3fb_200d_1f91d_200d_1f468_1f3fe", "mb1mr4" },
                    { "em_1f468_1f3fb_200d_1f91d_200d_1f468_1f3ff", "mb1mr5" },
                    { "em_1f468_1f3fc_200d_1f91d_200d_1f468_1f3fb", "mb2mr1" },
                    { "em_1f46c_1f3fc", "mb2mr2" },
                    { "em_1f468_1f3fc_200d_1f91d_200d_1f468_1f3fd", "mb2mr3" },
                    { "em_1f468_1f3fc_200d_1f91d_200d_1f468_1f3fe", "mb2mr4" },
                    { "em_1f468_1f3fc_200d_1f91d_200d_1f468_1f3ff", "mb2mr5" },
                    { "em_1f468_1f3fd_200d_1f91d_200d_1f468_1f3fb", "mb3mr1" },
                    { "em_1f468_1f3fd_200d_1f91d_200d_1f468_1f3fc", "mb3mr2" },
                    { "em_1f46c_1f3fd", "mb3mr3" },
                    { "em_1f468_1f3fd_200d_1f91d_200d_1f468_1f3fe", "mb3mr4" },
                    { "em_1f468_1f3fd_200d_1f91d_200d_1f468_1f3ff", "mb3mr5" },
                    { "em_1f468_1f3fe_200d_1f91d_200d_1f468_1f3fb", "mb4mr1" },
                    { "em_1f468_1f3fe_200d_1f91d_200d_1f468_1f3fc", "mb4mr2" },
                    { "em_1f468_1f3fe_200d_1f91d_200d_1f468_1f3fd", "mb4mr3" },
                    { "em_1f46c_1f3fe", "mb4mr4" },
                    { "em_1f468_1f3fe_200d_1f91d_200d_1f468_1f3ff", "mb4mr5" },
                    { "em_1f468_1f3ff_200d_1f91d_200d_1f468_1f3fb", "mb5mr1" },
                    { "em_1f468_1f3ff_200d_1f91d_200d_1f468_1f3fc", "mb5mr2" },
                    { "em_1f468_1f3ff_200d_1f91d_200d_1f468_1f3fd", "mb5mr3" },
                    { "em_1f468_1f3ff_200d_1f91d_200d_1f468_1f3fe", "mb5mr4" },
                    { "em_1f46c_1f3ff", "mb5mr5" },
                    { "em_1f46b_1f3fb", "gb1mr1" },
                    { "em_1f469_1f3fb_200d_1f91d_200d_1f468_1f3fc", "gb1mr2" },
                    { "em_1f469_1f3fb_200d_1f91d_200d_1f468_1f3fd", "gb1mr3" },
                    { "em_1f469_1f3fb_200d_1f91d_200d_1f468_1f3fe", "gb1mr4" },
                    { "em_1f469_1f3fb_200d_1f91d_200d_1f468_1f3ff", "gb1mr5" },
                    { "em_1f469_1f3fc_200d_1f91d_200d_1f468_1f3fb", "gb2mr1" },
                    { "em_1f46b_1f3fc", "gb2mr2" },
                    { "em_1f469_1f3fc_200d_1f91d_200d_1f468_1f3fd", "gb2mr3" },
                    { "em_1f469_1f3fc_200d_1f91d_200d_1f468_1f3fe", "gb2mr4" },
                    { "em_1f469_1f3fc_200d_1f91d_200d_1f468_1f3ff", "gb2mr5" },
                    { "em_1f469_1f3fd_200d_1f91d_200d_1f468_1f3fb", "gb3mr1" },
                    { "em_1f469_1f3fd_200d_1f91d_200d_1f468_1f3fc", "gb3mr2" },
                    { "em_1f46b_1f3fd", "gb3mr3" },
                    { "em_1f469_1f3fd_200d_1f91d_200d_1f468_1f3fe", "gb3mr4" },
                    { "em_1f469_1f3fd_200d_1f91d_200d_1f468_1f3ff", "gb3mr5" },
                    { "em_1f469_1f3fe_200d_1f91d_200d_1f468_1f3fb", "gb4mr1" },
                    { "em_1f469_1f3fe_200d_1f91d_200d_1f468_1f3fc", "gb4mr2" },
                    { "em_1f469_1f3fe_200d_1f91d_200d_1f468_1f3fd", "gb4mr3" },
                    { "em_1f46b_1f3fe", "gb4mr4" },
                    { "em_1f469_1f3fe_200d_1f91d_200d_1f468_1f3ff", "gb4mr5" },
                    { "em_1f469_1f3ff_200d_1f91d_200d_1f468_1f3fb", "gb5mr1" },
                    { "em_1f469_1f3ff_200d_1f91d_200d_1f468_1f3fc", "gb5mr2" },
                    { "em_1f469_1f3ff_200d_1f91d_200d_1f468_1f3fd", "gb5mr3" },
                    { "em_1f469_1f3ff_200d_1f91d_200d_1f468_1f3fe", "gb5mr4" },
                    { "em_1f46b_1f3ff", "gb5mr5" },

            };
            codeMap = new HashMap<>();
            for (String[] trip_cols_sample : trip_cols_samples) {
                // Every name in the table is distinct, so no entry overwrites another. Names with
                // one modifier, such as "em_1f46d_1f3fb", map to the equal-digit codes like
                // "gb1gr1". The longer joined names map to the mixed codes like "gb1gr2".
                codeMap.put(trip_cols_sample[0], trip_cols_sample[1]);
            }
        }


    }
    public boolean containsName(String name) {
        // A null or empty name always gives false.
        if (!TextUtils.isEmpty(name)) {
            // Returns false while emojiNames is null or isSupported() is false, even if the name
            // would be listed.
            if (emojiNames != null && isSupported()) {
                // List.contains scans the whole list, so the cost grows with the number of names.
                return emojiNames.contains(name);
            }
        }
        return false;
    }

    public void removeEntry(String name) {
        // Saves only when an entry was actually removed, so removing an absent name writes
        // nothing. emojiByName must be set before this is called.
        if (emojiByName.containsKey(name)) {
            emojiByName.remove(name);
            StickerUtils.saveLastEmojiList();
        }
    }

    public void setIndexes(ArrayList<Integer> indexes) {
        // Keeps the caller's list itself, not a copy, so later changes the caller makes to it show
        // up here.
        recentIds = indexes;
    }


    public void putEntry(String name, EmojiLastSelectInfo mEmojiLastSelectInfo) {
        // Always saves, even when the same value is stored again. emojiByName must be set before
        // this is called.
        emojiByName.put(name, mEmojiLastSelectInfo);
        StickerUtils.saveLastEmojiList();
    }


}
