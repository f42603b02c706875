package android.printer.sdk.bean.enums;

/**
 * Character size; Get() is the parameter of GS ! (width in the high nibble, height in the low).
 */
public enum MODE_ENLARGE {
    NORMAL(0x00), HEIGHT_DOUBLE(0x01), HEIGHT_WIDTH_DOUBLE(0x11);

    private final int value;

    MODE_ENLARGE(int value) {
        this.value = value;
    }

    public int Get() {
        return value;
    }
}
