/*
 * Robolectric tests of MainActivity working with the pedometer device: activation, hardware
 * version, sessions, offline records, reset, lock, battery, calls, units and the background check.
 * Most tests connect through connect(), play device events on pedo.callback and run the main
 * looper. They then check screen text, saved daily rows and the command strings in pedo.sent,
 * newest last. A version of "0102" marks a new device, while "0201" or no version marks an old
 * one. An old device's counts become session steps, and a new device's reports replace the day's
 * row.
 */
package cn.com.garvolix.fitMate.activity;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import cn.com.garvolix.fitMate.preference.PreferencesService;

public class PedoDeviceTest extends AppTestCase {

	/**
	 * Settings command built from the stored values: a units field (0 for SI), height 185 cm as
	 * 1.85, weight 75.0, stride 71.5 cm as 0.715, then further fields. The units test expects the
	 * first field to become 1.
	 */
	private static final String DEFAULT_SETTINGS = "setParameter 0 1.85 75.0 0.715 4 0 0 0 0";

	@Test
	public void activateConnectsTheFirstDeviceFound() {
		click(R.id.btn_activate);

		// Once the bonded device is found, the activate panel hides and the activated panel shows.
		assertEquals(INVISIBLE, view(R.id.activityid).getVisibility());
		assertEquals(VISIBLE, view(R.id.aready_activate_id).getVisibility());
		assertTrue(pedo.sent.contains("enableCamera true"));
		assertTrue(pedo.sent.contains("enableOfflineData true"));
	}

	@Test
	public void activateWithNoDeviceScansThreeMoreTimesThenGivesUp() {
		// With no bonded devices, no device is ever found.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
		click(R.id.btn_activate);

		// scanCount is private. It stops at 3, the activate button is usable again and the
		// activate panel stays in view.
		assertEquals(3, (int) ReflectionHelpers.getField(activity, "scanCount"));
		assertTrue(view(R.id.btn_activate).isEnabled());
		assertEquals(VISIBLE, view(R.id.activityid).getVisibility());
	}

	@Test
	public void hardwareVersionTellsNewDevicesFromOld() {
		connect("0102");
		assertFalse(MainActivity.isOld);
		assertEquals(VISIBLE, view(R.id.relativeLayout_baterry).getVisibility());
		assertEquals("0102", text(R.id.textView_HardWareVer));
		assertTrue(pedo.sent.contains("enableBatteryLevel true"));
		assertEquals(DEFAULT_SETTINGS, last());

		// Each round disconnects first and clears sent, so the next checks see only the new
		// connection's commands.
		pedo.callback.pedoDisconnected();
		idle();
		pedo.sent.clear();
		connect("0201");
		assertTrue(MainActivity.isOld);
		// An old device shows no version text.
		assertEquals("", text(R.id.textView_HardWareVer));

		pedo.callback.pedoDisconnected();
		idle();
		pedo.sent.clear();
		connect(null);
		assertTrue(MainActivity.isOld);
		// With no version at all, the shown time reads zero, the battery row stays hidden and no
		// settings command is sent.
		assertEquals("00'00''00", ReflectionHelpers.getField(activity, "curDisplayTime"));
		assertEquals(INVISIBLE, view(R.id.relativeLayout_baterry).getVisibility());
		assertFalse(pedo.sent.contains(DEFAULT_SETTINGS));
	}

	@Test
	public void oldDeviceSessionCountsStepsAndSavesTodayOnStop() {
		connect(null);
		touchUp(R.id.btn_start);
		assertEquals("enablePedometer true", last());
		assertEquals("Stop", text(R.id.btn_start));

		pedo.callback.pedoCountUpdated(120);
		idle();
		// The display goes from 5 to 1000, up by the 995 between the two counts (1115 - 120).
		assertEquals("00005", text(R.id.countid));
		pedo.callback.pedoCountUpdated(1115);
		idle();
		assertEquals("01000", text(R.id.countid));

		// Start locks start and reset; the lock button frees them.
		touchUp(R.id.btn_lock);
		touchUp(R.id.btn_start);
		assertEquals("Start", text(R.id.btn_start));
		assertEquals("enablePedometer false", last());
		// 1000 steps at a 71.5 cm stride make 0.715 km. kcal is checked to within 0.05 of 84.2.
		double[] row = row(today());
		assertEquals(1000, row[1], 0);
		assertEquals(0.715, row[2], 1e-9);
		assertEquals(84.2, row[3], 0.05);

		// A minute after the session, the device comes back showing only the saved time.
		long minuteAgo = System.currentTimeMillis() - 60000;
		ReflectionHelpers.setField(activity, "beginDate", minuteAgo);
		ReflectionHelpers.setField(activity, "endDate", minuteAgo);
		pedo.callback.pedoDisconnected();
		idle();
		connect(null);
		// On reconnect the shown time is the row's saved milliseconds in convertMs_To_HMS form.
		assertEquals(activity.convertMs_To_HMS((int) row[0]),
				ReflectionHelpers.getField(activity, "curDisplayTime"));
	}

	@Test
	public void stepsOutsideASessionAreNotCounted() {
		connect(null);
		pedo.callback.pedoCountUpdated(120);
		idle();
		// Without Start the counts leave the display at zero.
		assertEquals("00000", text(R.id.countid));
	}

	@Test
	public void newDeviceSessionTakesTheDevicesTotals() {
		connect("0102");
		touchUp(R.id.btn_start);

		// The arguments are steps, seconds, kcal and km. 300 s is stored as 300000 ms, and the row
		// takes the reported values as they are.
		pedo.callback.pedoCountUpdated(500, 300, 40.0, 0.35);
		idle();
		assertArrayEquals(new double[] { 300000, 500, 0.35, 40.0 }, row(today()), 1e-9);
		assertEquals("00500", text(R.id.countid));

		// A later report replaces the figures, giving 520 steps and not 500 + 520.
		pedo.callback.pedoCountUpdated(520, 360, 42.0, 0.37);
		idle();
		assertEquals("00520", text(R.id.countid));

		touchUp(R.id.btn_lock);
		touchUp(R.id.btn_start);
		assertArrayEquals(new double[] { 360000, 520, 0.37, 42.0 }, row(today()), 1e-9);
	}

	@Test
	public void stepTargetShowsPercentageSpeedAndNeedle() {
		// Alarm kind 3 with a cycle of 1000 steps; pausing and resuming lets the activity load it.
		new PreferencesService(activity).savePreferencesAlarm("3", "1000");
		controller.pause().resume();
		connect(null);
		touchUp(R.id.btn_start);

		pedo.callback.pedoCountUpdated(100);
		pedo.callback.pedoCountUpdated(345);
		idle();

		// The display goes from 5 to 250 (5 + 345 - 100), and 250 of 1000 is 25.0%.
		assertEquals("25.0%", text(R.id.targetPercentage));
		assertEquals(25f, (float) ReflectionHelpers.getField(view(R.id.round_bar), "current"), 0);
		// 11 steps between two speed updates at 71.5 cm: 14.2 km/h, 127 of 180 degrees.
		assertEquals("14.2", text(R.id.speedId));
		// 127 / 180 of the dial is 70.5, so progress shows 70.
		assertEquals(70, ((ProgressBar) view(R.id.circularbar)).getProgress());
	}

	@Test
	public void resetDeletesTodayAndClearsANewDevice() {
		connect("0102");
		pedo.callback.pedoCountUpdated(500, 300, 40.0, 0.35);
		idle();
		assertEquals("00500", text(R.id.countid));

		touchUp(R.id.btn_reset);
		// The reset's device commands run after a delay, and 200 ms lets them all run.
		advance(200);
		assertNull(row(today()));
		assertEquals("00000", text(R.id.countid));
		assertTrue(pedo.sent.contains("clearPedoData"));
		// After clearing, setting the device clock is the last command.
		assertEquals("setCurrentTime", last());
	}

	@Test
	public void lockDisablesStartAndResetUntilTouchedAgain() {
		connect(null);
		assertTrue(view(R.id.btn_start).isEnabled());
		touchUp(R.id.btn_lock);
		assertFalse(view(R.id.btn_start).isEnabled());
		assertFalse(view(R.id.btn_reset).isEnabled());
		touchUp(R.id.btn_start);
		assertEquals("Start", text(R.id.btn_start));

		touchUp(R.id.btn_lock);
		assertTrue(view(R.id.btn_start).isEnabled());
		assertTrue(view(R.id.btn_reset).isEnabled());
	}

	@Test
	public void batteryLevelsSetTheirImage() {
		connect("0102");
		int[] images = { R.drawable.battery_empty_2x, R.drawable.battery_30percent_2x,
				R.drawable.battery_60percent_2x, R.drawable.battery_full_2x };
		for (int i = 0; i < images.length; i++) {
			// Levels 0x90 to 0x93 select the four images in order.
			pedo.callback.pedoBatteryLevel(0x90 + i);
			idle();
			assertEquals(images[i], batteryImage());
		}
		// A level past the four keeps the full image.
		pedo.callback.pedoBatteryLevel(0x94);
		idle();
		assertEquals(R.drawable.battery_full_2x, batteryImage());
	}

	private int batteryImage() {
		return shadowOf(view(R.id.imageView_battery).getBackground()).getCreatedFromResId();
	}

	@Test
	public void disconnectStopsTheSessionAndShowsActivation() {
		connect(null);
		touchUp(R.id.btn_start);
		pedo.callback.pedoCountUpdated(120);
		idle();

		pedo.callback.pedoDisconnected();
		idle();
		assertEquals(VISIBLE, view(R.id.activityid).getVisibility());
		assertEquals(INVISIBLE, view(R.id.aready_activate_id).getVisibility());
		// The 5 steps counted before the disconnect are saved to today's row.
		assertEquals(5, row(today())[1], 0);
		assertTrue(pedo.sent.contains("disconnectPedoBLEDevice"));

		// The device's disconnect report can come after the activity is gone.
		connect(null);
		controller.pause().stop().destroy();
		// The test passes as long as this report after destroy throws nothing.
		pedo.callback.pedoDisconnected();
		idle();
	}

	@Test
	public void oldDeviceOfflineRecordsAddToTheirDay() {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		saveRow(dayKey(yesterday), 60000, 100, 0.0715, 8.4);
		connect(null);

		// Old-device records carry a day, seconds and steps. Yesterday's 60 s and 1000 steps add
		// to its saved 60000 ms and 100 steps, giving 120000 ms and 1100 steps.
		pedo.callback.pedoReceiveOfflineData(yesterday.getTime(), 60, 1000);
		// Five empty records follow; six records in all do not yet clear the device's store.
		for (int i = 0; i < 5; i++) {
			pedo.callback.pedoReceiveOfflineData(new Date(), 0, 0);
		}
		idle();
		assertEquals(1100, row(dayKey(yesterday))[1], 0);
		assertEquals(120000, row(dayKey(yesterday))[0], 0);
		assertFalse(pedo.sent.contains("clearOfflineData"));

		// The seventh record clears the device's offline store and then sets its clock.
		pedo.callback.pedoReceiveOfflineData(new Date(), 0, 0);
		idle();
		assertEquals("clearOfflineData", pedo.sent.get(pedo.sent.size() - 2));
		assertEquals("setCurrentTime", last());
	}

	@Test
	public void newDeviceOfflineRecordsReplaceTheirDayAfterSeven() {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		saveRow(dayKey(yesterday), 60000, 100, 0.0715, 8.4);
		connect("0102");

		// New-device records also carry kcal and km. After six records the old row is still in
		// place.
		pedo.callback.pedoReceiveOfflineData(yesterday.getTime(), 600, 1000, 84.2, 0.715);
		for (int i = 0; i < 5; i++) {
			pedo.callback.pedoReceiveOfflineData(new Date(), 0, 0, 0, 0);
		}
		idle();
		assertEquals(100, row(dayKey(yesterday))[1], 0);

		// With the seventh, the record replaces yesterday's row outright: 600 s becomes 600000 ms
		// and the steps are 1000, not 1100.
		pedo.callback.pedoReceiveOfflineData(new Date(), 0, 0, 0, 0);
		idle();
		assertArrayEquals(new double[] { 600000, 1000, 0.715, 84.2 }, row(dayKey(yesterday)), 1e-9);
		// clearOfflineData comes right before setCurrentTime, and the last command asks for
		// accumulated data.
		assertEquals(-1, pedo.sent.indexOf("clearOfflineData") - pedo.sent.indexOf("setCurrentTime"));
		assertEquals("getAccumulationData", last());
	}

	@Test
	public void incomingCallsReachANewDevice() {
		TelephonyManager telephony = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		Intent phoneState = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// The call state is set on the shadow, and the broadcast makes the activity read it.
		activity.sendBroadcast(phoneState);
		idle();
		assertFalse("not connected: ignored", pedo.sent.contains("comingCall false"));

		connect("0102");
		activity.sendBroadcast(phoneState);
		idle();
		// Ringing sends "comingCall false" and sets the flag, and off hook then sends "comingCall
		// true".
		assertEquals("comingCall false", last());
		assertTrue(MainActivity.isComingCall);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		activity.sendBroadcast(phoneState);
		idle();
		assertEquals("comingCall true", last());
		// sent is cleared so the idle state's command is seen on its own; it is "comingCall true"
		// again, and the flag goes off.
		pedo.sent.clear();
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		activity.sendBroadcast(phoneState);
		idle();
		assertEquals("comingCall true", last());
		assertFalse(MainActivity.isComingCall);
	}

	@Test
	public void unitsSwitchToMilesAndTellANewDevice() {
		connect("0102");
		ToggleButton units = view(R.id.switch_unit);
		// The toggle saves units 1, relabels the speed as mph and resends the settings with the
		// units field set to 1.
		units.performClick();
		assertEquals("mph", text(R.id.textView_speed));
		assertEquals(1, new PreferencesService(activity).getPersonPreferencesUnits());
		assertEquals(DEFAULT_SETTINGS.replace("setParameter 0", "setParameter 1"), last());

		// A second click goes back to km/h and saves 0.
		units.performClick();
		assertEquals("km/h", text(R.id.textView_speed));
		assertEquals(0, new PreferencesService(activity).getPersonPreferencesUnits());
	}

	@Test
	public void backgroundDisconnectsAnIdleDevice() throws InterruptedException {
		connect(null);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				"cn.com.garvolix.activity", 1, null);
		// One process entry marked cached makes the app count as in the background for the check.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		ActivityManager activityManager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(activityManager).setProcesses(Collections.singletonList(process));
		touchUp(R.id.btn_start);
		waitForBackgroundCheck();
		assertEquals("a running session keeps the connection", INVISIBLE,
				view(R.id.activityid).getVisibility());

		touchUp(R.id.btn_lock);
		// Once the session stops, the next check disconnects the idle device.
		touchUp(R.id.btn_start);
		waitForBackgroundCheck();
		assertEquals(VISIBLE, view(R.id.activityid).getVisibility());
		assertEquals("disconnectPedoBLEDevice", last());

		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		connect(null);
		KeyguardManager keyguard = (KeyguardManager) activity
				.getSystemService(Context.KEYGUARD_SERVICE);
		// Back in the foreground but with the keyguard in restricted input mode, the check also
		// disconnects.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		waitForBackgroundCheck();
		assertEquals(VISIBLE, view(R.id.activityid).getVisibility());

		// A destroyed activity's check touches nothing and ends.
		connect(null);
		// After destroy the thread ends on its own, and no MainActivity thread remains.
		controller.pause().stop().destroy();
		waitForBackgroundCheck();
		assertTrue(backgroundChecks().isEmpty());
	}

	private void waitForBackgroundCheck() throws InterruptedException {
		// The checks run on their own threads, so real time must pass: 25 rounds of 100 ms give
		// 2.5 s, room for at least two once-a-second checks, and each round runs the UI work they
		// post.
		for (int i = 0; i < 25; i++) {
			Thread.sleep(100);
			idle();
		}
	}

	private String last() {
		// The most recent command; sent keeps commands in the order they were sent.
		return pedo.sent.get(pedo.sent.size() - 1);
	}
}
