package com.velrodex.sms.emoji9;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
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


}
