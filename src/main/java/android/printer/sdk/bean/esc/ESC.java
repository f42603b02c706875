package android.printer.sdk.bean.esc;

import android.printer.sdk.bean.enums.ALIGN_MODE;
import android.printer.sdk.bean.enums.MODE_ENLARGE;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * @noinspection ALL
 */

public class ESC {
    /**
     * The capacity given at construction doubles whenever a command needs more room; mEscLength is
     * both the next write position and the count of bytes written.
     */
    private byte[] mEscBuf = null;
    private int mEscLength = 0;

    public ESC(int length) {
        this.mEscBuf = new byte[length];
        mEscLength = 0;
    }

    private void ensureCapacity(int count) {
        if (mEscLength + count > mEscBuf.length)
            mEscBuf = Arrays.copyOf(mEscBuf, Math.max(mEscBuf.length * 2, mEscLength + count));
    }

    /**
     * 设置打印浓度
     *
     * @param concentration 浓度值
     * @return 当前缓冲区长度
     */
    public synchronized int esc_set_concentration(int concentration) {
        // Writes a fixed seven-byte prefix plus one value byte; synchronized so another thread's
        // command cannot land between them.
        ensureCapacity(8);
        mEscBuf[mEscLength++] = 0x1B;
        mEscBuf[mEscLength++] = 0x23;
        mEscBuf[mEscLength++] = 0x23;
        mEscBuf[mEscLength++] = 0x53;
        mEscBuf[mEscLength++] = 0x54;
        mEscBuf[mEscLength++] = 0x44;
        mEscBuf[mEscLength++] = 0x50;
        // Only the low 8 bits survive the cast, so 300 is written as 44.
        mEscBuf[mEscLength++] = (byte) concentration;

        return mEscLength;
    }


    /**
     * 设置打印内容，以 UTF-8 编码写入缓冲区
     *
     * @param printStr 打印内容
     * @return 当前缓冲区长度
     */
    public synchronized int esc_text_print(String printStr) {
        byte[] text_buf = null;

        try {
            // UTF-8 takes three bytes per Chinese character, so "打印" appends 6 bytes; len and the
            // log count bytes, not characters.
            text_buf = printStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int len = text_buf.length;
        Log.e("ESC", "esc_text_print: " + len);
        ensureCapacity(len);

        System.arraycopy(text_buf, 0, mEscBuf, mEscLength, len);
        mEscLength += len;

        return mEscLength;
    }

    /**
     * 字符放⼤
     *
     * @param mode 放大模式
     * @return 当前缓冲区长度
     */
    public synchronized int esc_char_enlarge(MODE_ENLARGE mode) {
        // Like the bold and align setters, this writes two fixed bytes then one mode byte,
        // advancing mEscLength by exactly 3.
        ensureCapacity(3);
        mEscBuf[mEscLength++] = 0x1D;
        mEscBuf[mEscLength++] = 0x21;

        mEscBuf[mEscLength++] = (byte) mode.Get();
        return mEscLength;
    }

    /**
     * 字体加粗
     *
     * @param IsBoldOn 加粗模式
     * @return 当前缓冲区长度
     */
    public synchronized int esc_char_bold(boolean IsBoldOn) {
        ensureCapacity(3);
        mEscBuf[mEscLength++] = 0x1B;
        mEscBuf[mEscLength++] = 0x45;

        if (IsBoldOn) {
            mEscBuf[mEscLength++] = 0x01;
        } else {
            mEscBuf[mEscLength++] = 0x00;
        }
        return mEscLength;
    }


    /**
     * 设置打印对⻬⽅式
     *
     * @param mode 对齐方式
     * @return 当前缓冲区长度
     */
    public synchronized int esc_print_align(ALIGN_MODE mode) {
        ensureCapacity(3);
        mEscBuf[mEscLength++] = 0x1B;
        mEscBuf[mEscLength++] = 0x61;

        mEscBuf[mEscLength++] = (byte) mode.Get();
        return mEscLength;
    }

}
