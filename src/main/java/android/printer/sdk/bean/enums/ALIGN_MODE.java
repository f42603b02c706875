package android.printer.sdk.bean.enums;

/**
 * Alignment; Get() is the parameter of ESC a.
 */
public enum ALIGN_MODE {
    ALIGN_LEFT(0), ALIGN_CENTER(1), ALIGN_RIGHT(2);

    private final int value;

    ALIGN_MODE(int value) {
        this.value = value;
    }

    public int Get() {
        return value;
    }
}
