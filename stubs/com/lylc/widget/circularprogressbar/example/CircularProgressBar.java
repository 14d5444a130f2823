/*
 * Stand-in for an outside circular progress widget that no package registry serves. It is a plain
 * ProgressBar: MainActivity only calls setProgress(int) and getMax(), which ProgressBar has.
 */
package com.lylc.widget.circularprogressbar.example;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgressBar extends ProgressBar {

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
