package com.velrodex.sms.emoji9;

import com.velrodex.sms.util.AppUtils;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the emoji id sets. Each getter turns a fixed list of resource names into ids through
 * AppUtils.getResId. Because every entry is looked up by a string, a misspelled name compiles
 * without complaint and only shows up in the id returned at runtime.
 */
public class EmojiCodes {
	/**
	 * Static, so one map is shared by every instance and by the static getters. HashMap is not
	 * synchronized, so any access from more than one thread needs a lock held outside the map.
	 */
	private static HashMap<String, int[]> codeCache;
	/**
	 * Per-instance list, unlike the static fields beside it. An instance created without assigning
	 * it holds null here.
	 */
	private List<String> emojiNames;
	/**
	 * Plain static field with no initializer. It reads null until some code assigns it, so a
	 * caller must not assume it is set.
	 */
	public static EmojiCodes instance;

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
}
