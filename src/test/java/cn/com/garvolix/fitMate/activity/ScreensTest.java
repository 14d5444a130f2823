package cn.com.garvolix.fitMate.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.os.Environment;
import android.widget.CalendarView;
import android.widget.NumberPicker;

import java.io.File;
import java.text.SimpleDateFormat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import cn.com.garvolix.fitMate.preference.PreferencesService;

public class ScreensTest extends AppTestCase {

	/** Opens the screen MainActivity started for requestCode. */
	private <T extends Activity> T open(Class<T> screen, int requestCode) {
		// Peeking leaves the entry queued, so the matching returnFrom can still take it. The
		// screen is built from the same intent, so it sees whatever extras MainActivity attached.
		IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return Robolectric.buildActivity(screen, started.intent).setup().get();
	}

	/** Hands the screen's result back to MainActivity. */
	private void returnFrom(Activity screen) {
		// Both save and cancel must have called finish; a screen that stays open fails here before
		// any result is delivered.
		assertTrue(screen.isFinishing());
		// Taking the entry off the queue lets the next open see the next launch rather than this
		// one.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		idle();
	}

	/**
	 * Digits pair with picker ids by position, most significant first; for example, height 1, 8, 0
	 * reads as 180. Fewer digits than ids throws ArrayIndexOutOfBoundsException.
	 */
	private static void pick(Activity screen, int[] ids, int... digits) {
		for (int i = 0; i < ids.length; i++) {
			((NumberPicker) screen.findViewById(ids[i])).setValue(digits[i]);
		}
	}

	@Test
	public void pickingADateShowsItsWeekAndDay() throws Exception {
		saveRow(20261202, 3725000, 1000, 0.715, 84.2);
		click(R.id.btn_history);
		click(R.id.btn_settingweek);
		CalenderActivaty calendar = open(CalenderActivaty.class, 200);
		((CalendarView) calendar.findViewById(R.id.calenerlaout)).setDate(
				new SimpleDateFormat("yyyy/MM/dd").parse("2026/12/02").getTime());
		calendar.findViewById(R.id.btn_save).performClick();
		returnFrom(calendar);

		// 2026/12/02 is a Wednesday, so its Sunday-to-Saturday week runs from 29/11 to 05/12 and
		// crosses the month end.
		assertEquals("29/11 - 05/12", text(R.id.time_begin_end));
		assertEquals("49th week", text(R.id.week_of_year));
		assertEquals("29 30 01 02 03 04 05", text(R.id.fromSunToStur));
		// The chart values are read by reflection. Only index 3, the Wednesday of the shown week,
		// holds the saved row; the six days without a row read -1.
		assertArrayEquals(new float[] { -1, -1, -1, 62, -1, -1, -1 },
				(float[]) ReflectionHelpers.getField(view(R.id.time_calories_distanceID), "values"), 0);
		assertEquals("02/12/2026", text(R.id.textView_todayDate));
		// The third saveRow argument, 1000, is what appears as the day's steps.
		assertEquals("1000", text(R.id.daily_step_value));

		click(R.id.btn_Settingdate);
		calendar = open(CalenderActivaty.class, 200);
		// Cancelling must leave the week chosen earlier on screen.
		calendar.findViewById(R.id.btn_cancel).performClick();
		returnFrom(calendar);
		assertEquals("29/11 - 05/12", text(R.id.time_begin_end));
	}

	@Test
	public void physicalProfileIsSavedAndSentToTheDevice() {
		int[] height = { R.id.passw_1, R.id.passw_2, R.id.passw_3 };
		int[] stride = { R.id.passw_1_stride, R.id.passw_2_stride, R.id.passw_3_stride };
		int[] weight = { R.id.passw_1_weight, R.id.passw_2_weight, R.id.passw_3_weight,
				R.id.passw_4_weight };
		connect("0102");
		click(R.id.btn_physical);
		PhysicalActivaty physical = open(PhysicalActivaty.class, 201);
		// The height picker opens on the stored default of 185, whose middle digit is 8.
		assertEquals(8, ((NumberPicker) physical.findViewById(R.id.passw_2)).getValue());
		pick(physical, height, 1, 8, 0);
		pick(physical, stride, 7, 0, 5);
		pick(physical, weight, 0, 8, 2, 5);
		physical.findViewById(R.id.btn_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(physical).getResultCode());
		returnFrom(physical);

		PreferencesService preferences = new PreferencesService(activity);
		assertEquals(StartTest.map("height", "180", "stride", "70.5", "weight", "82.5"),
				preferences.getPersonPreferences());
		int sent = pedo.sent.size();
		// The same profile reaches the device with height and stride in metres: 180 becomes 1.8
		// and 70.5 becomes 0.705. setParameter must be followed by getAccumulationData as the last
		// two commands.
		assertEquals("setParameter 0 1.8 82.5 0.705 4 0 0 0 0", pedo.sent.get(sent - 2));
		assertEquals("getAccumulationData", pedo.sent.get(sent - 1));

		click(R.id.btn_physical);
		physical = open(PhysicalActivaty.class, 201);
		pick(physical, height, 1, 5, 0);
		// Cancel discards the 150 just picked, so the stored height stays 180.
		physical.findViewById(R.id.btn_cancel).performClick();
		returnFrom(physical);
		assertEquals("180", preferences.getPersonPreferences().get("height"));
	}

	@Test
	public void stepTargetIsSavedAndMeasured() {
		saveRow(today(), 0, 2000, 1.43, 168.4);
		start();
		click(R.id.btn_target_shezhi);
		TargetActivaty target = open(TargetActivaty.class, 202);
		// The minutes button starts highlighted; pressing the pace-count button selects a step
		// target instead.
		assertEquals(Color.YELLOW,
				((ColorDrawable) target.findViewById(R.id.btn_minutes).getBackground()).getColor());
		target.findViewById(R.id.btn_pacecount).performClick();
		pick(target, new int[] { R.id.targetw_1, R.id.targetw_2, R.id.targetw_3, R.id.targetw_4,
				R.id.targetw_5 }, 0, 8, 0, 0, 0);
		pick(target, new int[] { R.id.targetw_1_minutes, R.id.targetw_2_minutes,
				R.id.targetw_3_minutes }, 0, 3, 0);
		target.findViewById(R.id.btn_target_save).performClick();
		returnFrom(target);

		PreferencesService preferences = new PreferencesService(activity);
		assertEquals(StartTest.map("paceCount", "8000", "distance", "0", "calories", "0",
				"minutes", "30"), preferences.getPreferencesTargets());
		// Choosing pace count stores alarm kind 3 with the 8000-step target as its cycle,
		// replacing the defaults of 4 and 0.
		assertEquals(StartTest.map("nSelectPer", "3", "dAlarmCycle", "8000"),
				preferences.getPersonPreferencesAlarm());
		click(R.id.btn_pedometer);
		// Today's saved row has 2000 steps, and 2000 / 8000 gives 25.0%.
		assertEquals("25.0%", text(R.id.targetPercentage));
	}

	@Test
	public void deviceOpensSnapsAndClosesTheCamera() {
		// The device's open-camera report must both set the static flag and start MyCamera with
		// request code 300.
		pedo.callback.pedoOpenCamera();
		assertTrue(MainActivity.isOpenCamera);
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(300, started.requestCode);
		ActivityController<MyCamera> camera = Robolectric.buildActivity(MyCamera.class,
				started.intent).setup();

		pedo.callback.pedoSnap();
		File pictures = camera.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// One snap writes exactly one .jpg into the app's external pictures directory.
		assertEquals(1, pictures.listFiles((dir, name) -> name.endsWith(".jpg")).length);

		pedo.callback.pedoCloseCamera();
		assertTrue(camera.get().isFinishing());
		camera.pause().stop().destroy();
		// Destroying the camera screen clears its static instance. The flag on MainActivity is
		// cleared only once the cancelled result is delivered.
		assertNull(MyCamera.instance);
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertFalse(MainActivity.isOpenCamera);
	}
}
