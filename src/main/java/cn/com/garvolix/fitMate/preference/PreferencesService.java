/*
 * Wraps one private SharedPreferences file holding three string groups (person, targets, alarm)
 * and an int units setting. Each save writes its whole group through one editor and commits it
 * synchronously. Each group getter reads its group back into a fresh HashMap through read. The
 * units getter is the one read with a default, 0.
 */
package cn.com.garvolix.fitMate.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The person's settings, kept as strings in the "preferences" SharedPreferences file. Each get*
 * method returns null while its group has never been saved.
 */
public class PreferencesService {

	private final SharedPreferences preferences;

	public PreferencesService(Context context) {
		preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
	}

	public void savePreferences(String height, String stride, String weight) {
		// commit() writes before it returns, so code that reads right after, such as an activity
		// that has just finished, sees the new values.
		preferences.edit().putString("height", height).putString("stride", stride)
				.putString("weight", weight).commit();
	}

	public Map<String, String> getPersonPreferences() {
		return read("height", "stride", "weight");
	}

	public void saveTargets(String paceCount, String distance, String calories, String minutes) {
		preferences.edit().putString("paceCount", paceCount).putString("distance", distance)
				.putString("calories", calories).putString("minutes", minutes).commit();
	}

	public Map<String, String> getPreferencesTargets() {
		return read("paceCount", "distance", "calories", "minutes");
	}

	public void savePreferencesAlarm(String nSelectPer, String dAlarmCycle) {
		preferences.edit().putString("nSelectPer", nSelectPer)
				.putString("dAlarmCycle", dAlarmCycle).commit();
	}

	public Map<String, String> getPersonPreferencesAlarm() {
		return read("nSelectPer", "dAlarmCycle");
	}

	/** 0 for SI units, 1 for US units. */
	public void savePreferencesUnits(int units) {
		preferences.edit().putInt("units", units).commit();
	}

	public int getPersonPreferencesUnits() {
		// With no saved value this gives 0, the SI setting.
		return preferences.getInt("units", 0);
	}

	private Map<String, String> read(String... keys) {
		// Only the first key is checked: a group counts as saved once that key exists, and any
		// other missing key then maps to null.
		if (!preferences.contains(keys[0])) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		for (String key : keys) {
			map.put(key, preferences.getString(key, null));
		}
		return map;
	}
}
