/*
 * Edits the person's height, stride and weight on rows of single-digit NumberPickers and saves
 * them through PreferencesService. The stored texts become whole numbers, in units or in tenths,
 * and setDigits spreads each one across its pickers. On save, readDigits joins the pickers back
 * into a number, and tenths puts the decimal point back. TargetActivaty also uses setDigits and
 * readDigits.
 */
package cn.com.garvolix.fitMate.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.NumberPicker;

import java.util.Map;

import cn.com.garvolix.fitMate.preference.PreferencesService;

/**
 * The person's height (whole cm), stride (cm) and weight (kg), one NumberPicker a digit; stride and
 * weight have one decimal.
 */
public class PhysicalActivaty extends Activity {

	/**
	 * Each array lists picker ids from the most significant digit to the units, and its length is
	 * the digit count. Height therefore goes up to 999, and weight, kept in tenths on four
	 * pickers, up to 999.9.
	 */
	private static final int[] HEIGHT = { R.id.passw_1, R.id.passw_2, R.id.passw_3 };
	private static final int[] STRIDE = { R.id.passw_1_stride, R.id.passw_2_stride,
			R.id.passw_3_stride };
	private static final int[] WEIGHT = { R.id.passw_1_weight, R.id.passw_2_weight,
			R.id.passw_3_weight, R.id.passw_4_weight };

	private PreferencesService preferencesService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.physical);
		preferencesService = new PreferencesService(this);
		Map<String, String> person = preferencesService.getPersonPreferences();
		setDigits(this, HEIGHT, Integer.parseInt(person.get("height")));
		// Stride and weight are scaled to tenths and rounded, so "71.5" becomes 715 and sits as 7,
		// 1, 5 on the three stride pickers.
		setDigits(this, STRIDE, (int) Math.round(Double.parseDouble(person.get("stride")) * 10));
		setDigits(this, WEIGHT, (int) Math.round(Double.parseDouble(person.get("weight")) * 10));

		findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The strings MainActivity parses: "185", "71.5", "75.0".
				preferencesService.savePreferences(
						String.valueOf(readDigits(PhysicalActivaty.this, HEIGHT)),
						tenths(readDigits(PhysicalActivaty.this, STRIDE)),
						tenths(readDigits(PhysicalActivaty.this, WEIGHT)));
				setResult(RESULT_OK);
				finish();
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private static String tenths(int value) {
		// Turns tenths back into text: 715 gives "71" + "." + "5", i.e. "71.5", and 750 gives
		// "75.0". The fraction always has one digit.
		return value / 10 + "." + value % 10;
	}

	/** Shows value on the digit pickers ids, the last one taking the units. */
	static void setDigits(Activity activity, int[] ids, int value) {
		// Walks from the last picker back, taking value % 10 each time, so 185 on three pickers
		// shows 1, 8, 5. A value with more digits than pickers loses its leading digits.
		for (int i = ids.length - 1; i >= 0; i--) {
			NumberPicker picker = (NumberPicker) activity.findViewById(ids[i]);
			// The 0..9 range is set before setValue, so the value is not clamped to an earlier
			// range.
			picker.setMinValue(0);
			picker.setMaxValue(9);
			picker.setValue(value % 10);
			value /= 10;
		}
	}

	static int readDigits(Activity activity, int[] ids) {
		int value = 0;
		for (int id : ids) {
			// Reads the pickers left to right and shifts the total one decimal place each time, so
			// 1, 8, 5 gives 185.
			value = value * 10 + ((NumberPicker) activity.findViewById(id)).getValue();
		}
		return value;
	}
}
