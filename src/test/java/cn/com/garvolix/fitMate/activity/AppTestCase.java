/*
 * Base for the Robolectric tests of MainActivity. Before each test it resets the activity's static
 * flags, sets up a bonded Bluetooth device and starts the activity through its full lifecycle.
 * After each test it interrupts the threads declared inside MainActivity. Helpers drive the main
 * looper (idle runs queued work, advance also moves the clock), act on views by id, and read or
 * write daily rows through DatabaseUtil using yyyyMMdd day keys. Subclasses play device events
 * through pedo.callback and check the command strings gathered in pedo.sent.
 */
package cn.com.garvolix.fitMate.activity;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.BLE.bledevice.Pedo;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.com.garvolix.fitMate.sqlmanager.DatabaseUtil;

/**
 * Starts MainActivity as the app does, with a bonded device named "fitMate-1", and plays the device
 * through the Pedo stand-in's callback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	protected Pedo pedo;

	@Before
	public void startApp() {
		// These flags are static, so without this reset their values would carry from one test
		// into the next in the same JVM.
		MainActivity.isOld = false;
		MainActivity.isComingCall = false;
		MainActivity.isOpenCamera = false;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The address only has to be well formed. The shadow then gives the device its name and
		// makes it the adapter's only bonded device.
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName("fitMate-1");
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		start();
	}

	protected void start() {
		// setup() runs create, start, postCreate, resume and visible, so the activity is on screen
		// when this returns. Calling start() again replaces activity and pedo with those of a new
		// MainActivity.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// mPedo is static on MainActivity, and it is read after setup so it is the one present
		// once the new activity has started.
		pedo = MainActivity.mPedo;
	}

	/** Ends the once-a-second background checks that each started MainActivity leaves running. */
	@After
	public void stopBackgroundChecks() {
		for (Thread thread : backgroundChecks()) {
			thread.interrupt();
		}
	}

	protected static List<Thread> backgroundChecks() {
		List<Thread> checks = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Nested and anonymous classes of MainActivity have binary names of the form
			// MainActivity$..., so this picks out only threads whose class is declared inside
			// MainActivity.
			if (thread.getClass().getName().startsWith(MainActivity.class.getName() + "$")) {
				checks.add(thread);
			}
		}
		return checks;
	}

	protected static void idle() {
		// Runs every task already due on the main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void advance(long millis) {
		// Moves the looper clock forward and runs the tasks that fall due in that time, such as
		// the delays up to 1500 ms that connect waits for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	protected void click(int id) {
		view(id).performClick();
		idle();
	}

	protected void touchUp(int id) {
		View button = view(id);
		// Sends a press and a release at (1, 1) inside the view as raw touch events, not through
		// performClick, and then runs the queued work.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** Activates, reports the hardware version (none when null) and waits out the version check. */
	protected void connect(String version) {
		click(R.id.btn_activate);
		if (version != null) {
			pedo.callback.pedoHardwareVersion(version);
			idle();
		}
		// Runs everything posted within 1.5 s of activation, so a test starts from the state
		// reached after connecting.
		advance(1500);
	}

	protected static int dayKey(Calendar day) {
		// Encodes a day as the int yyyyMMdd; the 5th of March of year Y, for example, gives Y *
		// 10000 + 305.
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
	}

	protected static int today() {
		return dayKey(Calendar.getInstance());
	}

	protected void saveRow(int day, int millis, int steps, double km, double kcal) {
		// Each helper opens and closes its own DatabaseUtil, so no connection stays open between
		// calls.
		DatabaseUtil db = new DatabaseUtil(activity).open();
		db.insertRecords(day, millis, steps, km, kcal);
		db.close();
	}

	/** The day's row as {milliseconds, steps, km, kcal}, or null. */
	protected double[] row(int day) {
		DatabaseUtil db = new DatabaseUtil(activity).open();
		Cursor cursor = db.fetchRecords(day);
		// Column 0 is skipped, columns 1 to 4 are read in the order milliseconds, steps, km, kcal,
		// and an empty cursor gives null.
		double[] row = cursor.moveToFirst() ? new double[] { cursor.getInt(1), cursor.getInt(2),
				cursor.getDouble(3), cursor.getDouble(4) } : null;
		cursor.close();
		db.close();
		return row;
	}
}
