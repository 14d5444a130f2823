/*
 * Edits the four exercise targets and picks which one is the alarm kind, saving both through
 * PreferencesService. The targets load as whole numbers onto single-digit NumberPicker rows using
 * PhysicalActivaty's setDigits. The stored kind, 1 to 4, highlights one button through chooseKind.
 * Each button sets alarmKind. On save all four targets are stored, and the alarm cycle is the
 * value on the pickers of the chosen kind.
 */
package cn.com.garvolix.fitMate.activity;

import static cn.com.garvolix.fitMate.activity.PhysicalActivaty.readDigits;
import static cn.com.garvolix.fitMate.activity.PhysicalActivaty.setDigits;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.Map;

import cn.com.garvolix.fitMate.preference.PreferencesService;

/**
 * The four targets, whole numbers one NumberPicker a digit, and which one the pedometer measures:
 * alarm kind 1 calories, 2 distance (km), 3 steps, 4 minutes.
 */
public class TargetActivaty extends Activity {

	/**
	 * The digit counts cap the values: steps up to 99999, distance up to 99, calories up to 9999
	 * and minutes up to 999.
	 */
	private static final int[] PACE_COUNT = { R.id.targetw_1, R.id.targetw_2, R.id.targetw_3,
			R.id.targetw_4, R.id.targetw_5 };
	private static final int[] DISTANCE = { R.id.targetw_1_distance, R.id.targetw_2_distance };
	private static final int[] CALORIES = { R.id.targetw_1_calorise, R.id.targetw_2_calorise,
			R.id.targetw_3_calorise, R.id.targetw_4_calorise };
	private static final int[] MINUTES = { R.id.targetw_1_minutes, R.id.targetw_2_minutes,
			R.id.targetw_3_minutes };
	/** Index kind - 1: the button and the digits of each alarm kind. */
	private static final int[] KIND_BUTTONS = { R.id.btn_calorise, R.id.btn_distance,
			R.id.btn_pacecount, R.id.btn_minutes };
	/**
	 * Same order as KIND_BUTTONS, so KIND_DIGITS[kind - 1] is the picker row of the highlighted
	 * kind; kind 3, for example, reads PACE_COUNT.
	 */
	private static final int[][] KIND_DIGITS = { CALORIES, DISTANCE, PACE_COUNT, MINUTES };

	private PreferencesService preferencesService;
	/**
	 * Holds 1 to 4 as set by chooseKind. Save uses alarmKind - 1 as an index, so it must be set
	 * before any save; onCreate sets it.
	 */
	private int alarmKind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.target);
		preferencesService = new PreferencesService(this);
		Map<String, String> targets = preferencesService.getPreferencesTargets();
		setDigits(this, PACE_COUNT, Integer.parseInt(targets.get("paceCount")));
		setDigits(this, DISTANCE, Integer.parseInt(targets.get("distance")));
		setDigits(this, CALORIES, Integer.parseInt(targets.get("calories")));
		setDigits(this, MINUTES, Integer.parseInt(targets.get("minutes")));
		chooseKind(Integer.parseInt(preferencesService.getPersonPreferencesAlarm().get("nSelectPer")));

		for (int i = 0; i < KIND_BUTTONS.length; i++) {
			// Copied into a final local because the listener captures it, while i keeps changing
			// in the loop.
			final int kind = i + 1;
			findViewById(KIND_BUTTONS[i]).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					chooseKind(kind);
				}
			});
		}
		findViewById(R.id.btn_target_save).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				preferencesService.saveTargets(digits(PACE_COUNT), digits(DISTANCE),
						digits(CALORIES), digits(MINUTES));
				// The cycle is read from the pickers at save time. With kind 3 and 8000 on the
				// step pickers, for example, this stores nSelectPer "3" and dAlarmCycle "8000".
				preferencesService.savePreferencesAlarm(String.valueOf(alarmKind),
						digits(KIND_DIGITS[alarmKind - 1]));
				setResult(RESULT_OK);
				finish();
			}
		});
		findViewById(R.id.btn_target_cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void chooseKind(int kind) {
		alarmKind = kind;
		// Every button is repainted on each call, so only the chosen kind stays yellow and the
		// previous choice goes back to light gray.
		for (int i = 0; i < KIND_BUTTONS.length; i++) {
			findViewById(KIND_BUTTONS[i]).setBackgroundColor(
					i == kind - 1 ? Color.YELLOW : Color.LTGRAY);
		}
	}

	private String digits(int[] ids) {
		// Joins a picker row into its text form without leading zeros, so 0, 8, 0, 0, 0 on the
		// step pickers gives "8000".
		return String.valueOf(readDigits(this, ids));
	}
}
