/*
 * Declares Bluetooth device connection as a RouteService: init with a Context, scan, connect by
 * device index, then exchange raw byte messages. connectBluetooth and sendMessage report their
 * outcome as a boolean.
 */
package com.common.route.bluetooth;

import android.content.Context;
import android.content.Intent;
import route.RouteService;

/**
 * Bluetooth device connection.
 */
public interface BlueToothProvider extends RouteService {
    void disconnect();
    void scanDevicesCancle();
    void createBluetoothConnect();
    void init(Context context);
    boolean connectBluetooth(int devicesIndex);
    String getBluetoothName();
    void scanDevices();
    boolean sendMessage(byte[] order);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    byte[] getMessage(int type);
    String getConnectionDevices();
}
