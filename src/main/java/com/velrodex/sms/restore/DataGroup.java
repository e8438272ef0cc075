/*
 * Holds one titled group of RestoreItem entries identified by a key; the package-private
 * constructor sets key and title, and the item list stays null until setDatas is called.
 */
package com.velrodex.sms.restore;

import com.velrodex.annotation.KM;

import java.util.List;

@KM
public class DataGroup {
	private List<RestoreItem> datas;
	private String titleName;
	private String key;

	DataGroup(String key, String titleName) {
		this.key = key;
		this.titleName = titleName;
	}

	public List<RestoreItem> getDatas() {
		return datas;
	}

	public String getKey() {
		return key;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setDatas(List<RestoreItem> datas) {
		this.datas = datas;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

}
