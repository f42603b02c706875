// Stand-in for the ESC/POS printer library's exception (not served): the printer could not be reached.
package com.dantsu.escposprinter.exceptions;

public class EscPosConnectionException extends Exception {
    public EscPosConnectionException(String message) {
        super(message);
    }
}
