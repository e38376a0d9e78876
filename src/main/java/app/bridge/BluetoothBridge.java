/*
 * Static Bluetooth facade that fetches BlueToothProvider from ServiceLocator on every call and
 * forwards to it. Without a provider, action calls do nothing, connect and sendMessage report
 * false, name and device queries return an empty string, and getMessage returns an empty byte
 * array.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;

import com.common.route.bluetooth.BlueToothProvider;

import app.router.ServiceLocator;

/**
 * 蓝牙接口桥接
 */
public class BluetoothBridge {

    public static void disconnect() {
        BlueToothProvider blueToothProvider = ServiceLocator.getInstance().getService(BlueToothProvider.class);
        if (blueToothProvider != null) {
            blueToothProvider.disconnect();
        }
    }
    public static void cancelScan() {
        BlueToothProvider blueToothProvider = ServiceLocator.getInstance().getService(BlueToothProvider.class);
        if (blueToothProvider != null) {
            // The provider method spelled scanDevicesCancle is the one this cancel call maps to.
            blueToothProvider.scanDevicesCancle();
        }
    }
    public static void createConnection() {
        BlueToothProvider blueToothProvider = ServiceLocator.getInstance().getService(BlueToothProvider.class);
        if (blueToothProvider != null) {
            blueToothProvider.createBluetoothConnect();
        }
    }
    public static void init(Context context) {
        BlueToothProvider blueToothProvider = ServiceLocator.getInstance().getService(BlueToothProvider.class);
        if (blueToothProvider != null) {
            blueToothProvider.init(context);
        }
    }
    /**
     * devicesIndex is passed as is; the bridge does no range check, so its valid values are
     * whatever the provider accepts.
     */
    public static boolean connect(int devicesIndex) {
        BlueToothProvider blueToothProvider = ServiceLocator.getInstance().getService(BlueToothProvider.class);
        if (blueToothProvider != null) {
            return blueToothProvider.connectBluetooth(devicesIndex);
        }
        return false;
    }
    public static String getDeviceName() {
        BlueToothProvider blueToothProvider = ServiceLocator.getInstance().getService(BlueToothProvider.class);
        if (blueToothProvider != null) {
            return blueToothProvider.getBluetoothName();
        }
        return "";
    }
    public static void scanDevices() {
        BlueToothProvider blueToothProvider = ServiceLocator.getInstance().getService(BlueToothProvider.class);
        if (blueToothProvider != null) {
            blueToothProvider.scanDevices();
        }
    }
    /**
     * The order bytes go to the provider unchanged; a false result covers both a missing provider
     * and whatever failure the provider reports.
     */
    public static boolean sendMessage(byte[] order) {
        BlueToothProvider blueToothProvider = ServiceLocator.getInstance().getService(BlueToothProvider.class);
        if (blueToothProvider != null) {
            return blueToothProvider.sendMessage(order);
        }
        return false;
    }
    /**
     * Activity results are forwarded unchanged so the provider sees them; they are dropped when no
     * provider exists.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        BlueToothProvider blueToothProvider = ServiceLocator.getInstance().getService(BlueToothProvider.class);
        if (blueToothProvider != null) {
            blueToothProvider.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * A new zero-length array is returned when there is no provider, so callers can test the
     * length instead of checking for null in that case.
     */
    public static byte[] getMessage(int type) {
        BlueToothProvider blueToothProvider = ServiceLocator.getInstance().getService(BlueToothProvider.class);
        if (blueToothProvider != null) {
            return blueToothProvider.getMessage(type);
        }
        return new byte[0];
    }
    /**
     * The provider's connection list is returned as a single string, or an empty string when no
     * provider is found.
     */
    public static String getConnectedDevices() {
        BlueToothProvider blueToothProvider = ServiceLocator.getInstance().getService(BlueToothProvider.class);
        if (blueToothProvider != null) {
            return blueToothProvider.getConnectionDevices();
        }
        return "";
    }
}
