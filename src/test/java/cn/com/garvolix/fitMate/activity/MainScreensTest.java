/*
 * Robolectric tests of MainActivity's screens that need no device: tab switching, the weekly chart
 * and the daily view built from saved rows, the data reset dialog, music playback, the back key
 * and the options menu. Rows are written straight into the database with saveRow. They are then
 * checked as screen text or, for the chart, through LineChart's private values field read by
 * reflection. The OneTrack provider supplies media content for the music test.
 */
package cn.com.garvolix.fitMate.activity;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import cn.com.garvolix.fitMate.preference.PreferencesService;
import cn.com.garvolix.fitMate.roundProgressBar.RoundProgressBar;

public class MainScreensTest extends AppTestCase {

	@Test
	public void bottomTabsShowTheirPanel() {
		int[] panels = { R.id.setingid, R.id.pedometerid, R.id.historyid };
		int[] tabs = { R.id.btn_setting, R.id.btn_pedometer, R.id.btn_history };
		for (int tab = 0; tab < tabs.length; tab++) {
			click(tabs[tab]);
			for (int panel = 0; panel < panels.length; panel++) {
				// Each tab shows exactly its own panel, and the daily view stays hidden on all of
				// them.
				assertEquals(panel == tab ? VISIBLE : INVISIBLE, view(panels[panel]).getVisibility());
			}
			assertEquals(INVISIBLE, view(R.id.relayout_history_daily).getVisibility());
		}
	}

	@Test
	public void historyShowsThisWeeksChart() {
		Calendar sunday = Calendar.getInstance();
		// DAY_OF_WEEK is 1 on Sunday, so adding 1 minus it moves back to this week's Sunday; on a
		// Wednesday (4) that is 3 days back.
		sunday.add(Calendar.DAY_OF_MONTH, 1 - sunday.get(Calendar.DAY_OF_WEEK));
		Calendar day = (Calendar) sunday.clone();
		StringBuilder days = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			// Builds the expected row of days of the month, two digits each and separated by
			// spaces.
			days.append(i > 0 ? " " : "").append(String.format("%02d", day.get(Calendar.DAY_OF_MONTH)));
			if (i == 3) {
				saveRow(dayKey(day), 3725000, 1000, 0.715, 84.2);
			}
			// day is not advanced on the last pass, so it ends on the Saturday that closes the
			// shown range.
			if (i < 6) {
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		// Sunday is saved after the loop under its own day key, so it does not clash with
		// Wednesday's row.
		saveRow(dayKey(sunday), 150000, 200, 0.143, 16.8);

		click(R.id.btn_history);
		SimpleDateFormat ddMM = new SimpleDateFormat("dd/MM");
		assertEquals(ddMM.format(sunday.getTime()) + " - " + ddMM.format(day.getTime()),
				text(R.id.time_begin_end));
		assertTrue(text(R.id.week_of_year).matches(
				Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) + "(st|nd|rd|th) week"));
		assertEquals(days.toString(), text(R.id.fromSunToStur));
		// The chart shows whole minutes: 150000 ms is 2.5 min and shows 2, and 3725000 ms is 62.08
		// min and shows 62. Days with no row hold -1.
		assertArrayEquals(new float[] { 2, -1, -1, 62, -1, -1, -1 }, chart(), 0);

		click(R.id.btn_calories);
		assertEquals("kcal", text(R.id.textView_chartUnit));
		// The tolerance allows for the stored double kcal and km values becoming float chart
		// values.
		assertArrayEquals(new float[] { 16.8f, -1, -1, 84.2f, -1, -1, -1 }, chart(), 1e-5f);
		click(R.id.btn_distance);
		assertEquals("km", text(R.id.textView_chartUnit));
		assertArrayEquals(new float[] { 0.143f, -1, -1, 0.715f, -1, -1, -1 }, chart(), 1e-5f);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void roundProgressBarMadeInCodeDrawsItsArc() {
		// NATIVE graphics mode makes the canvas really paint pixels. Built in code with no
		// attributes and given reLoad(5), the bar is still expected to paint the arc colour at the
		// top and leave the bottom clear.
		RoundProgressBar bar = new RoundProgressBar(activity);
		bar.layout(0, 0, 100, 100);
		bar.reLoad(5);
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(bitmap));
		assertEquals(0xff226600, bitmap.getPixel(50, 5));
		assertEquals(0, bitmap.getPixel(50, 95));
	}

	@Test
	public void distanceChartIsInMilesWithUsUnits() {
		new PreferencesService(activity).savePreferencesUnits(1);
		// The units are saved without the activity seeing it, so it is paused and resumed before
		// the history chart is opened.
		controller.pause().resume();
		click(R.id.btn_history);
		click(R.id.btn_distance);
		assertEquals("mile", text(R.id.textView_chartUnit));
	}

	private float[] chart() {
		// Reads LineChart's private values array, the data last passed to reLoad.
		return ReflectionHelpers.getField(view(R.id.time_calories_distanceID), "values");
	}

	@Test
	public void dailyDataShowsTheSelectedDayAndMovesByDays() {
		saveRow(today(), 3725000, 1000, 0.715, 84.2);
		click(R.id.btn_history);
		click(R.id.btn_dailyData);
		assertEquals(VISIBLE, view(R.id.relayout_history_daily).getVisibility());
		assertEquals(INVISIBLE, view(R.id.historyid).getVisibility());
		// Expected text for the saved row: 0.715 km rounds to 0.72, kcal keeps one decimal, and
		// 3725000 ms is 62 min 5 s, shown as 62"05.
		String[] todays = { "1000", "  0.72", "  84.2", "62\"05" };
		assertArrayEquals(todays, daily());

		click(R.id.btn_previousDay);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(yesterday.getTime()),
				text(R.id.textView_todayDate));
		// A day with no row shows zeros in the same widths.
		assertArrayEquals(new String[] { "0", "  0.00", "   0.0", "00\"00" }, daily());
		click(R.id.btn_nextDay);
		assertArrayEquals(todays, daily());

		click(R.id.btn_Weeklychart);
		assertEquals(VISIBLE, view(R.id.historyid).getVisibility());
		assertEquals(INVISIBLE, view(R.id.relayout_history_daily).getVisibility());

		// A week back by days shows that week's number and range on the weekly chart.
		click(R.id.btn_dailyData);
		for (int i = 0; i < 7; i++) {
			click(R.id.btn_previousDay);
		}
		click(R.id.btn_Weeklychart);
		Calendar sunday = Calendar.getInstance();
		// Seven days back lands in last week, whose Sunday is today - 7 - (DAY_OF_WEEK - 1), i.e.
		// -6 - DAY_OF_WEEK days from today.
		sunday.add(Calendar.DAY_OF_MONTH, -6 - sunday.get(Calendar.DAY_OF_WEEK));
		assertTrue(text(R.id.week_of_year).matches(
				sunday.get(Calendar.WEEK_OF_YEAR) + "(st|nd|rd|th) week"));
		assertTrue(text(R.id.time_begin_end).startsWith(
				new SimpleDateFormat("dd/MM").format(sunday.getTime())));
	}

	private String[] daily() {
		return new String[] { text(R.id.daily_step_value), text(R.id.daily_Distance_value),
				text(R.id.daily_Calorie_value), text(R.id.daily_Time_value) };
	}

	@Test
	public void dataResetAsksThenClearsRecordsAndSettings() {
		saveRow(today(), 3725000, 1000, 0.715, 84.2);
		PreferencesService preferences = new PreferencesService(activity);
		preferences.savePreferences("170", "65.0", "60.0");
		preferences.savePreferencesAlarm("3", "8000");

		click(R.id.btn_dataReset);
		// The negative button leaves both the row and the settings as they were.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertNotNull(row(today()));
		assertEquals("170", preferences.getPersonPreferences().get("height"));

		click(R.id.btn_dataReset);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(row(today()));
		// Confirming deletes the row and puts the settings back at 185 cm, 71.5 cm and 75.0 kg,
		// with alarm kind 4 and cycle 0.
		assertEquals(StartTest.map("height", "185", "stride", "71.5", "weight", "75.0"),
				preferences.getPersonPreferences());
		assertEquals(StartTest.map("nSelectPer", "4", "dAlarmCycle", "0"),
				preferences.getPersonPreferencesAlarm());
	}

	/** The device's music: one track. */
	public static class OneTrack extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Answers every query with the same one row, whatever the selection. The two values, a
		 * name and a file path, expect the query to ask for two columns.
		 */
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { "Song", "/sdcard/Music/song.mp3" });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void musicPlaysTheFirstTrackThenStops() {
		// OneTrack is registered under the media authority before start(), so the new activity
		// finds the track when it looks for music.
		Robolectric.setupContentProvider(OneTrack.class, MediaStore.AUTHORITY);
		// Every source reports a length of 1000 ms and no prepare delay, so playback can begin at
		// once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		start();

		touchUp(R.id.btn_musicOFF);
		// mediaPlayer is private, so it is read by reflection to check its state.
		MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
		assertTrue(player.isPlaying());
		// While music plays, the button offers to turn it off and shows the pause image.
		assertEquals("Music off", text(R.id.btn_musicOFF));
		assertEquals(R.drawable.pause_musicoff, musicImage());

		touchUp(R.id.btn_musicOFF);
		assertFalse(player.isPlaying());
		assertEquals("Music on", text(R.id.btn_musicOFF));
		assertEquals(R.drawable.play_musicon, musicImage());
	}

	@Test
	public void musicWithNoTracksPlaysNothing() {
		// With no provider registered no track is found, so the touch leaves the player stopped
		// and the label unchanged.
		touchUp(R.id.btn_musicOFF);
		MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
		assertFalse(player.isPlaying());
		assertEquals("Music on", text(R.id.btn_musicOFF));
	}

	private int musicImage() {
		// getCreatedFromResId gives the drawable resource that the view's image came from.
		return shadowOf(((ImageView) view(R.id.img_musicOnOrOFF)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void backKeepsTheActivityAndTheMenuHoldsSettings() {
		// dispatchKeyEvent returns true when the back press is handled, and the activity stays
		// open.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
	}
}
