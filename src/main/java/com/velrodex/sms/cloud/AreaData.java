/*
 * Holds a two-level area list read from JSON: zones in the order they arrive, and for each zone id
 * a list of districts with numeric ids and short names. parseJson fills zones, districtsByZone and
 * currentArea. The getters then turn list indexes into names and ids, either for the zone held in
 * currentArea or for a zone given by index. currentArea is a zone id string, read by the
 * current-zone getters and set by either setCurrentArea overload.
 */
package com.velrodex.sms.cloud;

import android.text.TextUtils;

import com.velrodex.sms.ui.base.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaData {
	public List<Zone> zones;
	public HashMap<String, List<District>> districtsByZone;
	public String currentArea;
	
	private class  Zone {
		public String zoneId;
		public String zoneName;
		public Zone(String zi,String zn){
			zoneId = zi;
			zoneName = zn;
		}
	}
	
	private class District {
		public int districtId;
		public String shortName;
		public District() {};
		public District(int di,String sn){
			districtId = di;
			shortName = sn;
		}
	}
	
	public String getZoneId(int index) {
		return zones.get(index).zoneId;
	}
	
	public String[] getZoneNames() {
		String[] result = new String[zones.size()];
		for (int i=0;i<zones.size();i++) {
			result[i] = zones.get(i).zoneName;
		}
		return result;
	}
	
	/**
	 * Only a missing map is turned into this Exception, and currentArea must be a key in it, since
	 * an unmatched id gives a null list.
	 */
	public String[] getCurrentDistrictNames() throws Exception {
		if (districtsByZone == null) throw new Exception("get categories error!");
		List<District> districts = districtsByZone.get(currentArea);
		String[] result = new String[districts.size()];
		for (int i=0;i<districts.size();i++) {
			result[i] = districts.get(i).shortName;
		}
		return result;
	}
	
	/**
	 * The index follows the order of getZoneNames, which is the order zones first appeared in the
	 * JSON.
	 */
	public String[] getDistrictNames(int index) {
		String zoneId = zones.get(index).zoneId;
		List<District> districts = districtsByZone.get(zoneId);
		String[] result = new String[districts.size()];
		for (int i=0;i<districts.size();i++) {
			result[i] = districts.get(i).shortName;
		}
		return result;
	}
	
	public int getDistrictId(int index) {
		return districtsByZone.get(currentArea).get(index).districtId;
	}
	
	public int getDistrictId(String zoneId,int index) {
		return districtsByZone.get(zoneId).get(index).districtId;
	}
	
	/**
	 * Falls back to 0, the first zone, when currentArea matches no zone id.
	 */
	public int getCurrentAreaIndex() {
		int result = 0;
		for (int i=0;i<zones.size();i++) {
			if (currentArea.equals(zones.get(i).zoneId)) {
				result = i; break;
			}
		}
		return result;
	}
	
	public void parseJson(String json) {
		if (TextUtils.isEmpty(json)) return;
		try {
			// zones is replaced before parsing, so a JSONException partway leaves only the zones
			// read so far.
			zones = new ArrayList<Zone>();
			JSONObject response = new JSONObject(json);
			// The "area" value must be a JSON string for this cast to succeed.
			currentArea = (String) response.get("area");
			AppLog.logMessage("", "default area:"+currentArea);
			JSONArray arr = response.getJSONArray("list");
			if (arr != null) {
				AppLog.logMessage("", "arr length:"+arr.length());
				districtsByZone = new HashMap<String, List<District>>();
				List<District> districts = new ArrayList<District>();
				String lastZoneId = null;
				for (int i=0;i<arr.length();i++) {
					JSONObject districtObj = arr.getJSONObject(i);
					AppLog.logMessage("", "i="+i+" obj:"+districtObj.toString());
					String mid = (String)districtObj.get("areaZone");
					String midname = (String)districtObj.get("areaZoneName");
					
					// entries arrive grouped by zone; a new zone id closes the previous group
					if (lastZoneId == null || !lastZoneId.equals(mid)) {
						// The finished group is stored and a fresh list started, so the clear
						// below cannot empty the stored one; for zones A, A, B, entry 2 stores A's
						// two districts.
						if (lastZoneId != null) {
							districtsByZone.put(lastZoneId, districts);
							districts = new ArrayList<District>();
						}
						districts.clear();
						zones.add(new Zone(mid,midname));
						lastZoneId = mid;
					}
					// "id" must parse as an Integer; a longer or fractional number fails this
					// cast.
					int id = ((Integer) districtObj.get("id")).intValue();
					String name = (String)districtObj.get("shortName");
					districts.add(new District(id,name));
					
					// The last group has no later zone change to close it, so it is stored after
					// its final entry.
					if (i == arr.length() -1) {
						districtsByZone.put(lastZoneId, districts);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void printAreas() {
		Iterator<Zone> zoneIterator = zones.iterator();
		while (zoneIterator.hasNext()) {
			Zone zone = zoneIterator.next();
			AppLog.logMessage("", "zone:"+zone.zoneId+" name:"+zone.zoneName);
			Iterator<District> districtIterator = districtsByZone.get(zone.zoneId).iterator();
			while (districtIterator.hasNext()) {
				District district = districtIterator.next();
				AppLog.logMessage("", "mid:"+district.districtId+" name:"+district.shortName);
			}
		}
	}

	/**
	 * Uses the same index order as getZoneNames.
	 */
	public void setCurrentArea(int areaIndex) {
		currentArea = zones.get(areaIndex).zoneId;
	}
	
	public void setCurrentArea(String areaZoneId) {
		currentArea = areaZoneId;
	}
}
