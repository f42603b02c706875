/*
 * Runs a JSON print formula against an IPosApi. The constructor repairs and parses the array, then
 * execute walks it, and each key either opens a new print object or sets a property on the one
 * being built. A single field, current, holds that object. Opening a new object, or reaching the
 * end of execute, hands the previous one to the printer with addToPrinter, and printStart is sent
 * last. Settings keys apply to the most recent initializer before them, so the order of keys in
 * the input decides the output.
 */
package com.alrito.namamobile.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.printer.sdk.interfaces.IPosApi;
import android.util.Base64;
import android.util.Log;

import com.alrito.namamobile.complex.ObjectChecker;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintJSONExecuter {

    /**
     * Keys read by handle: these three and mpaddpic start a new print object, and the other keys
     * in the switch adjust the current one.
     */
    public static final String NEW_TEXT = "mptext";
    public static final String NEW_BARCODE = "mpbarcode";
    public static final String NEW_QR = "mpqr";
    public static final String ADD_CONCENTRATION = "mpconcentration";
    public static final String ADD_TEXT = "mpaddtext";
    public static final String ADD_BarCode = "mpaddbarcode";
    public static final String ADD_QR = "mpaddqrtext";
    public static final String ADD_PIC = "mpaddpic";
    public static final String ALIGN_Left = "mpalignleft";
    public static final String ALIGN_Right = "mpalignright";
    public static final String ALIGN_Center = "mpaligncenter";
    public static final String BOLD_TEXT = "mpboldtext";
    public static final String LEFT_MARGIN = "mpleftmargin";
    public static final String SMALL_FONT = "mpsmallfont";
    public static final String BIG_FONT = "mpbigfont";
    public static final String BAR_UPCA = "mpbarUPCA";
    public static final String BAR_UPCE = "mpbarUPCE";
    public static final String BAR_HEIGHT = "mpbarheight";
    public static final String BAR_WIDTH = "mpbarwidth";
    public static final String PIC_Width = "mppicwidth";
    public static final String PIC_Height = "mppicheight";
    public static final String QR_PIX = "mpqrpix";
    public static final String QR_UNIT = "mpqrunit";
    public static final String QR_LEVEL = "mpqrlevel";
    private final JSONArray data;
    private IPosApi mPosApi;
    private PrintObject current;
    public static final String ENTER = "mpenter";

    /**
     * Repairs wrapping slips before parsing, in this order. For {"mptext":1},{"mpaddtext":"hi"},
     * the trailing comma is cut, then [ is prepended and ] appended, giving a two-element array. A
     * trailing ,] becomes ]. A null string throws NullPointerException, and JSON that is still
     * malformed throws JSONException.
     */
    public PrintJSONExecuter(String jsonArrayStr, IPosApi mPosApi) throws JSONException {
        if (jsonArrayStr.endsWith(","))
            jsonArrayStr = jsonArrayStr.substring(0, jsonArrayStr.length() - 1);
        if (jsonArrayStr.endsWith(",]"))
            jsonArrayStr = jsonArrayStr.substring(0, jsonArrayStr.length() - 2) + "]";
        if (!jsonArrayStr.startsWith("["))
            jsonArrayStr = "[" + jsonArrayStr;
        if (!jsonArrayStr.endsWith("]"))
            jsonArrayStr = jsonArrayStr + "]";
        this.data = new JSONArray(jsonArrayStr);
        this.mPosApi = mPosApi;
        // A bare PrintObject until the first initializer; settings keys sent to it ask for one.
        current = new PrintObject(mPosApi);
    }

    /**
     * Flushes the last object unless current is still the bare starting PrintObject, then starts
     * printing; printStart is sent even when the formula had no initializer.
     */
    public void execute() throws JSONException {
        handle(data);
        if (ObjectChecker.areNotEqual(current.getClass().getSimpleName(), PrintObject.class.getSimpleName())) {
            current.addToPrinter();
        }
        mPosApi.printStart();
    }

    /**
     * Nested arrays are walked depth-first, so elements are handled in document order. Elements
     * that are neither arrays nor objects, such as bare strings or numbers, are skipped. Keys
     * inside one object are handled in the order json.keys() yields them.
     */
    private void handle(Object j) throws JSONException {
        if (j instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) j).length(); i++) {
                handle(((JSONArray) j).get(i));
            }
        } else if (j instanceof JSONObject) {
            JSONObject json = (JSONObject) j;
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                handle(key, json.get(key));
            }
        }
    }

    /**
     * Every key acts on current. The values of the initializer keys are ignored, except for
     * mpaddpic.
     */
    private void handle(String key, Object val) {
        switch (key) {
            case NEW_TEXT:
                updateCurrent(new TextPrintObject(mPosApi));
                break;
            case NEW_BARCODE:
                updateCurrent(new BarcodePrintObject(mPosApi));
                break;
            case NEW_QR:
                updateCurrent(new QRPrintObject(mPosApi));
                break;
            case ADD_CONCENTRATION:
                // The value must be a JSON integer within int range. A quoted number, a decimal or
                // a larger number makes the (Integer) cast throw ClassCastException, and the same
                // holds for the casts below.
                current.addConcentration((Integer) val);
                break;
            case ADD_TEXT:
            // Barcode and QR text keys share this path; which object takes the text depends only
            // on the class of current, not on the key used.
            case ADD_BarCode:
            case ADD_QR:
                current.addText(ObjectChecker.toStringOrEmpty(val));
                break;
            case ALIGN_Left:
                // Alignment is passed as a code string: left is "1", center "2", right "3".
                current.alignText("1");
                break;
            case ALIGN_Right:
                current.alignText("3");
                break;
            case ALIGN_Center:
                current.alignText("2");
                break;
            case BOLD_TEXT:
                current.textBold(true);
                break;
            case LEFT_MARGIN:
                current.addLeftMargin((Integer) val);
                break;
            case SMALL_FONT:
                // Font size is passed as a code string as well: small is "1" and big is "3".
                current.textFont("1");
                break;
            case BIG_FONT:
                current.textFont("3");
                break;
            case BAR_UPCA:
                current.barType("UPCA");
                break;
            case BAR_UPCE:
                current.barType("UPCE");
                break;
            case BAR_HEIGHT:
            // Bar and picture dimensions share objHeight and objWidth, again routed by the class
            // of current.
            case PIC_Height:
                current.objHeight((Integer) val);
                break;
            case BAR_WIDTH:
            case PIC_Width:
                current.objWidth((Integer) val);
                break;
            case QR_PIX:
                current.qrPix((Integer) val);
                break;
            case QR_UNIT:
                current.qrUnit((Integer) val);
                break;
            case QR_LEVEL:
                current.qrLevel((Integer) val);
                break;
            case ADD_PIC:
                // This key both opens a PicPrintObject and fills it, so any settings keys that
                // follow go to this picture.
                updateCurrent(new PicPrintObject(mPosApi));
                String b64 = ObjectChecker.toStringOrEmpty(val);
                // Strips only the 22-character PNG data-URL prefix; any other prefix reaches the
                // decoder unchanged.
                if (b64.startsWith("data:image/png;base64,"))
                    b64 = b64.substring(22);
                // Base64.decode throws IllegalArgumentException on malformed input, and
                // decodeByteArray returns null when the bytes are not an image, so addBMP can
                // receive null.
                byte[] decodedString = Base64.decode(b64, Base64.NO_WRAP);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                current.addBMP(decodedByte);
                break;
            default:
                // Unknown keys are only logged, so a misspelled key drops that step and processing
                // goes on.
                Log.e("", "The key " + key + " is not a standard key, please review with technical support");
        }
    }

    /**
     * Hands the outgoing object to the printer before replacing it, except for the bare starting
     * PrintObject, whose addToPrinter would throw.
     */
    private void updateCurrent(PrintObject newOj) {
        if (ObjectChecker.areNotEqual(current.getClass().getSimpleName(), PrintObject.class.getSimpleName()))
            current.addToPrinter();
        current = newOj;
    }
}
