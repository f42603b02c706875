package com.alrito.namamobile;

// Finds the device's serial ports; SerialPortTool keeps one, but the app asks it for nothing.
public class SerialPortFinder {
}
