/*
 * Stand-in for the pedometer maker's Bluetooth LE SDK, which no package registry serves, and the
 * device itself, which can't be had here. No radio and no protocol: scanning lists the bonded
 * Bluetooth devices, connecting reports at once, and every command to the device is written as one
 * line, its name and arguments, to the list sent. The device's reports go through callback.
 */
package com.BLE.bledevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Pedo {

	public final PedoCallback callback;
	public final List<String> sent = new ArrayList<String>();
	private final List<BluetoothDevice> pedoList = new ArrayList<BluetoothDevice>();

	public Pedo(Context context, PedoCallback callback) {
		this.callback = callback;
	}

	/** The bonded devices whose name starts with name become the list; then scanPedoFinished. */
	public void scanPedoBLEDevice(String name) {
		pedoList.clear();
		for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
			if (device.getName() != null && device.getName().startsWith(name)) {
				pedoList.add(device);
			}
		}
		callback.scanPedoFinished();
	}

	public List<BluetoothDevice> getPedoList() {
		return pedoList;
	}

	public void connectPedoBLEDevice(BluetoothDevice device) {
		callback.pedoConnected();
		callback.pedoServiceDiscovered();
	}

	public void initializePedo() {
		send("initializePedo");
	}

	public void getHardwareVersion() {
		send("getHardwareVersion");
	}

	public void enableCamera(boolean enable) {
		send("enableCamera", enable);
	}

	public void enableBatteryLevel(boolean enable) {
		send("enableBatteryLevel", enable);
	}

	public void enableOfflineData(boolean enable) {
		send("enableOfflineData", enable);
	}

	public void clearOfflineData() {
		send("clearOfflineData");
	}

	public void setCurrentTime() {
		send("setCurrentTime");
	}

	public void getAccumulationData() {
		send("getAccumulationData");
	}

	public void enablePedometer(boolean enable) {
		send("enablePedometer", enable);
	}

	public void setParameter(int units, double height, double weight, double stride,
			int alarmKind, int calories, int distance, int paceCount, int minutes) {
		send("setParameter", units, height, weight, stride, alarmKind, calories, distance,
				paceCount, minutes);
	}

	public void clearPedoData() {
		send("clearPedoData");
	}

	public void comingCall(boolean end) {
		send("comingCall", end);
	}

	public void disconnectPedoBLEDevice() {
		send("disconnectPedoBLEDevice");
	}

	private void send(String name, Object... args) {
		StringBuilder line = new StringBuilder(name);
		for (Object arg : args) {
			line.append(' ').append(arg);
		}
		sent.add(line.toString());
	}
}
