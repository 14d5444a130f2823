/*
 * Checks the language dialog: choosing an item relabels MainActivity's buttons and chart day names
 * at once, and the choice survives a fresh start. chooseLanguage opens the dialog, picks an item
 * by position and confirms with the positive button. Position 3 gives Spanish and position 0 gives
 * English.
 */
package cn.com.garvolix.fitMate.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LanguageTest extends AppTestCase {

	private void chooseLanguage(int index) {
		click(R.id.btn_changeLanguage);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(index);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void spanishShowsAtOnceAndOnTheNextStart() {
		chooseLanguage(3);
		assertEquals("Iniciar", text(R.id.btn_start));
		assertEquals("Perfil físico", text(R.id.btn_physical));
		assertEquals("Dom", activity.xValues[0].trim());

		// start() builds a new MainActivity, so these labels come from the stored choice and not
		// from the old screen.
		start();
		assertEquals("Iniciar", text(R.id.btn_start));
		assertEquals("Datos del día", text(R.id.btn_dailyData));

		chooseLanguage(0);
		assertEquals("Start", text(R.id.btn_start));
		assertEquals("Sun", activity.xValues[0].trim());
	}
}
