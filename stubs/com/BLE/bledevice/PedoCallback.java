/*
 * Stand-in for the pedometer maker's Bluetooth LE SDK, which no package registry serves: the
 * reports the device sends to the app. Whatever plays the device (a test, a run) calls these
 * through Pedo.callback.
 */
package com.BLE.bledevice;

import java.util.Date;

public interface PedoCallback {

	void scanPedoFinished();

	void pedoConnected();

	void pedoServiceDiscovered();

	void pedoDisconnected();

	void pedoHardwareVersion(String ver);

	void pedoGetCurrentTime(Date currentTime);

	void pedoBatteryLevel(int level);

	/** Old device: the step count only. */
	void pedoCountUpdated(int pedoCount);

	/** New device: the day's steps, seconds, kcal and km. */
	void pedoCountUpdated(int pedoCount, int time, double calorie, double distance);

	/** Old device: one day's record of seconds and steps. */
	void pedoReceiveOfflineData(Date offlineDate, int time, int pedoCount);

	/** New device: one day's record of seconds, steps, kcal and km. */
	void pedoReceiveOfflineData(Date offlineDate, int time, int pedoCount, double calorie,
			double distance);

	void pedoOpenCamera();

	void pedoSnap();

	void pedoCloseCamera();
}
