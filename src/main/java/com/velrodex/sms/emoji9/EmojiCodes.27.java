package com.velrodex.sms.emoji9;

import android.text.TextUtils;

import com.velrodex.sms.emoji4.EmojiLastSelectInfo;
import com.velrodex.sms.emoji6.StickerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiCodes {

	/**
	 * Stays null until setIndexes is called.
	 */
	private ArrayList<Integer> recentIds = null;
	private List<String> emojiNames;
	private Map<String, EmojiLastSelectInfo> emojiByName;
	private Map<String, String> codeMap;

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
