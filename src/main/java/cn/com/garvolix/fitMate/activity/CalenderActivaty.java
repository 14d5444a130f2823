/*
 * Shows a CalendarView set to the day passed in and, on save, hands the picked day back to the
 * caller as the result. Cancel finishes without setting a result, so the caller gets the
 * platform's default canceled code.
 */
package cn.com.garvolix.fitMate.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Picks a day for the history panels: it opens on the extra "selectedDate" ("yyyy/MM/dd") and
 * btn_save returns the day picked under the same extra.
 */
public class CalenderActivaty extends Activity {

	/**
	 * One formatter both reads the incoming extra and writes the result, so the returned text
	 * keeps the same yyyy/MM/dd form.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	private CalendarView calendarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_main);
		calendarView = (CalendarView) findViewById(R.id.calenerlaout);
		try {
			// CalendarView takes epoch milliseconds. A text that does not match the pattern is
			// only logged, and the view keeps the day it already shows.
			calendarView.setDate(dateFormat.parse(getIntent().getStringExtra("selectedDate"))
					.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				// getDate() reads the day the view currently shows, and the formatter turns it
				// back into text in the same pattern.
				data.putExtra("selectedDate", dateFormat.format(new Date(calendarView.getDate())));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
