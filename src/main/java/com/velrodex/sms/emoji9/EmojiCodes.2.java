package com.velrodex.sms.emoji9;

import com.velrodex.sms.emoji4.EmojiLastSelectInfo;
import com.velrodex.sms.emoji6.StickerUtils;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds drawable resource ids for the face, travel, nature and symbol groups as arrays, plus a
 * name list and a saved-selection map read at construction. The arrays are instance fields, so
 * every new instance calls getDrawableId again for every listed name.
 */
public class EmojiCodes {

	/**
	 * A compile-time constant: other classes that read it get the value copied in when they are
	 * compiled. A change takes effect there only after they are rebuilt too.
	 */
	public static final int VERSION = 2;

	/**
	 * The constructor overwrites this null before any other code of this class can read it. After
	 * construction the field is a non-null list, empty at first.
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
	 * Keeps insertion order and allows repeats. The constructor puts three names in it before the
	 * init steps run.
	 */
	private List<String> emojiNames;
	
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
		// assignments.
		initFrameMap();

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

}
