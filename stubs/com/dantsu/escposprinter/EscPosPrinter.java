// Stand-in for the ESC/POS printer library's printer (not served): formatted text turned into ESC/POS bytes.
package com.dantsu.escposprinter;

import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.nio.charset.StandardCharsets;

public class EscPosPrinter {
    /** [L], [C] and [R] in the order of ESC a's argument: 0 left, 1 centre, 2 right. */
    private static final String ALIGNMENTS = "LCR";

    private final BluetoothConnection printerConnection;

    public EscPosPrinter(BluetoothConnection printerConnection) {
        this.printerConnection = printerConnection;
    }

    /**
     * Prints line by line. A line may start with [L], [C] or [R], sent as ESC a. A line that is
     * then one img tag sends the raster bytes its hexadecimal holds; any other line is sent as
     * UTF-8 text with a line feed.
     */
    public EscPosPrinter printFormattedText(String text) throws EscPosConnectionException {
        for (String line : text.split("\n")) {
            if (line.length() >= 3 && line.charAt(0) == '[' && line.charAt(2) == ']'
                    && ALIGNMENTS.indexOf(line.charAt(1)) >= 0) {
                printerConnection.write(new byte[]{0x1B, 0x61, (byte) ALIGNMENTS.indexOf(line.charAt(1))});
                line = line.substring(3);
            }
            if (line.startsWith("<img>") && line.endsWith("</img>")) {
                printerConnection.write(hexadecimalStringToBytes(line.substring(5, line.length() - 6)));
            } else {
                printerConnection.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        return this;
    }

    private static byte[] hexadecimalStringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
