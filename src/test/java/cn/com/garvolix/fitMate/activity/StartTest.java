/*
 * Checks MainActivity's first launch: the pedometer and activation layers are visible, the others
 * are hidden, the counters read zero, and PreferencesService returns its default profile, target
 * and alarm maps. The map helper builds the expected maps here and in ScreensTest.
 */
package cn.com.garvolix.fitMate.activity;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import cn.com.garvolix.fitMate.preference.PreferencesService;

public class StartTest extends AppTestCase {

	@Test
	public void mainActivityStartsOnTheActivationLayerWithDefaultSettings() {
		assertEquals(VISIBLE, view(R.id.pedometerid).getVisibility());
		assertEquals(INVISIBLE, view(R.id.setingid).getVisibility());
		assertEquals(INVISIBLE, view(R.id.historyid).getVisibility());
		assertEquals(VISIBLE, view(R.id.activityid).getVisibility());
		assertEquals(INVISIBLE, view(R.id.aready_activate_id).getVisibility());
		// The step count is shown zero-padded to five digits.
		assertEquals("00000", text(R.id.countid));
		assertEquals("0.0%", text(R.id.targetPercentage));

		PreferencesService preferences = new PreferencesService(activity);
		assertEquals(map("height", "185", "stride", "71.5", "weight", "75.0"),
				preferences.getPersonPreferences());
		assertEquals(map("paceCount", "0", "distance", "0", "calories", "0", "minutes", "0"),
				preferences.getPreferencesTargets());
		assertEquals(map("nSelectPer", "4", "dAlarmCycle", "0"),
				preferences.getPersonPreferencesAlarm());
	}

	/**
	 * Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException on the
	 * last key, and a repeated key keeps its later value.
	 */
	static Map<String, String> map(String... keysAndValues) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}
}
