/*
 * Checks SerialPortTool's single open port against a serial printer host. Invalid arguments are
 * refused only while no port is open. Once open, the same port is returned whatever the arguments.
 * Closing makes writes fail, and the next open yields a new port that delivers bytes to the
 * printer.
 */
package com.alrito.namamobile;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.alrito.namamobile.host.Host;
import com.alrito.namamobile.host.SerialPrinterHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SerialPortToolTest {

    @Test
    public void opensOncePerCloseAndRefusesAnEmptyPathOrBaudMinusOne() throws Exception {
        try (SerialPrinterHost serial = SerialPrinterHost.start()) {
            Host host = Host.launch(Map.of());
            String path = serial.printer.appPort();
            SerialPortTool tool = new SerialPortTool();
            // An empty path and a baud rate of -1 each throw InvalidParameterException while
            // nothing is open.
            assertThrows(InvalidParameterException.class, () -> tool.getSerialPort("", 115200));
            assertThrows(InvalidParameterException.class, () -> tool.getSerialPort(path, -1));
            SerialPort port = tool.getSerialPort(path, 115200);
            // With a port already open, even these invalid arguments return it unchanged.
            assertSame(port, tool.getSerialPort("", -1));
            tool.closeSerialPort();
            assertThrows(IOException.class, () -> port.getOutputStream().write('x'));
            SerialPort reopened = tool.getSerialPort(path, 115200);
            assertNotSame(port, reopened);
            reopened.getOutputStream().write("open\n".getBytes());
            // The printer reports the line as text:open; await waits for it while letting the host
            // run.
            serial.await(host, () -> serial.printer.printed().equals(List.of("text:open")));
            tool.closeSerialPort();
        }
    }
}
