// Stand-in for the ESC/POS printer library's list of Bluetooth printers (not served): the paired devices.
package com.dantsu.escposprinter.connection.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Set;

public class BluetoothPrintersConnections {

    /**
     * A connection for each paired device, or null when there is no Bluetooth adapter, it is off, or
     * nothing is paired.
     */
    public BluetoothConnection[] getList() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return null;
        }
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices == null || pairedDevices.isEmpty()) {
            return null;
        }
        BluetoothConnection[] connections = new BluetoothConnection[pairedDevices.size()];
        int i = 0;
        for (BluetoothDevice device : pairedDevices) {
            connections[i++] = new BluetoothConnection(device);
        }
        return connections;
    }
}
