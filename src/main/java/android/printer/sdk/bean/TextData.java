/*
 * Builds a text print job by turning simple string codes and flags into printer command bytes
 * appended to one ESC buffer. Callers set density, alignment, size and bold, then add text, and
 * each call writes at once.
 */
package android.printer.sdk.bean;

import android.printer.sdk.bean.enums.ALIGN_MODE;
import android.printer.sdk.bean.enums.MODE_ENLARGE;
import android.printer.sdk.bean.esc.ESC;
import android.util.Log;

/** @noinspection ALL*/

public class TextData {
    private static final String TAG = TextData.class.getName();
    private ESC sendCmd = null;

    public TextData() {
        // Every add call appends to this one command buffer (4096 bytes, growing as needed) in call
        // order, so alignment, size and bold must be added before the text they should affect.
        sendCmd = new ESC(1024 * 4);
    }

    /**
     * The density is sent as its low byte only, so 260 becomes 4.
     */
    public void addConcentration(int concentration) {
        sendCmd.esc_set_concentration(concentration);
    }

    /**
     * Codes "1", "2" and "3" map to left, center and right; any other string adds no bytes, and a
     * null argument throws NullPointerException.
     */
    public void addTextAlign(String textAlign) {
        if (textAlign.equals("1"))
            sendCmd.esc_print_align(ALIGN_MODE.ALIGN_LEFT);
        else if (textAlign.equals("2"))
            sendCmd.esc_print_align(ALIGN_MODE.ALIGN_CENTER);
        else if (textAlign.equals("3"))
            sendCmd.esc_print_align(ALIGN_MODE.ALIGN_RIGHT);
    }

    /**
     * Code "1" is normal, "2" double height, "3" double height and width; other codes add nothing.
     */
    public void addFontSize(String fontSize) {
        if (fontSize.equals("1"))
            sendCmd.esc_char_enlarge(MODE_ENLARGE.NORMAL);
        else if (fontSize.equals("2"))
            sendCmd.esc_char_enlarge(MODE_ENLARGE.HEIGHT_DOUBLE);
        else if (fontSize.equals("3"))
            sendCmd.esc_char_enlarge(MODE_ENLARGE.HEIGHT_WIDTH_DOUBLE);
    }

    public void addCharBold(boolean bold) {
        sendCmd.esc_char_bold(bold);
    }

    public void addText(String text) {
        // Empty text is skipped, and any exception from encoding or copying is logged rather than
        // thrown, keeping the commands already added.
        if (!text.isEmpty()) {
            try {
                sendCmd.esc_text_print(text);
            } catch (Exception e) {
                Log.i(TAG, "Exception: " + e.getMessage());
            }
        }
    }

}
