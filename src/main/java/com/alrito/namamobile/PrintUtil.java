package com.alrito.namamobile;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alrito.namamobile.enums.ALIGN_MODE;
import com.alrito.namamobile.enums.MODE_ENLARGE;
import com.alrito.namamobile.printer.PicFromPrintUtils;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.Encoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The device's serial printer: commands go out on the serial port, and a reader thread hands the
 * printer's answers to the listener on the main thread.
 */
public class PrintUtil {
	/**
	 * The device's printer port. The system property namamobile.printer.port names another one.
	 */
	private static final String PORT = "/dev/ttyS1";
	private static final String PORT_PROPERTY = "namamobile.printer.port";
	private static final int BAUD_RATE = 115200;
	/**
	 * 58 mm paper: 384 dots, 32 characters of 12 dots in a line.
	 */
	private static final int CHARS_PER_LINE = 32;

	private static final byte ESC = 0x1B;
	private static final byte GS = 0x1D;
	private static final byte DLE = 0x10;
	private static final byte EOT = 0x04;
	private static final byte US = 0x1F;
	private static final byte LF = 0x0A;

	// ESC/POS
	private static final byte[] INIT = {ESC, '@'};
	private static final byte[] ALIGN = {ESC, 'a'};                        // + 0 left, 1 centre, 2 right
	private static final byte[] BOLD = {ESC, 'E'};                         // + 1 on, 0 off
	private static final byte[] CHARACTER_SIZE = {GS, '!'};                // + size
	private static final byte[] PAPER_STATUS = {DLE, EOT, 4};              // answered with one status byte
	private static final byte[] BARCODE_HEIGHT = {GS, 'h'};                // + dots
	private static final byte[] BARCODE_WIDTH = {GS, 'w'};                 // + module width
	private static final byte[] BARCODE_CODE128 = {GS, 'k', 73};           // + length, "{B" and the data
	private static final byte[] QR_MODEL = {GS, '(', 'k', 4, 0, 49, 65};   // + 49 model 1 or 50 model 2, 0
	private static final byte[] QR_SIZE = {GS, '(', 'k', 3, 0, 49, 67};    // + module size in dots
	private static final byte[] QR_LEVEL = {GS, '(', 'k', 3, 0, 49, 69};   // + 48 L, 49 M, 50 Q, 51 H
	private static final byte[] QR_STORE = {GS, '(', 'k'};                 // + length + 3 (2 bytes), 49, 80, 48, data
	private static final byte[] QR_PRINT = {GS, '(', 'k', 3, 0, 49, 81, 48};

	// The printer's own commands: US ESC US and a command letter, then its argument if any
	private static final byte[] CERTIFICATE = {US, ESC, US, 'C'};          // + 1 on, 0 off
	private static final byte[] MARK_MODE = {US, ESC, US, 'M'};            // + 1 on, 0 off
	private static final byte[] NEXT_MARK = {US, ESC, US, 'N'};
	private static final byte[] JOB_START = {US, ESC, US, 'S'};            // + label number, 4 bytes, low first
	private static final byte[] JOB_END = {US, ESC, US, 'E'};              // answered with the job's status
	private static final byte[] LANGUAGE = {US, ESC, US, 'L'};             // + language
	private static final byte[] ENCODING = {US, ESC, US, 'K'};             // + code page
	private static final byte[] CONCENTRATION = {US, ESC, US, 'D'};        // + print density
	private static final byte[] FEATURE_LIST = {US, ESC, US, 'F'};
	private static final byte[] EXIT_UNICODE = {US, ESC, US, 'U'};
	private static final byte[] VERSION = {US, ESC, US, 'V'};              // answered with the version text

	// The printer's answers: US and a letter, then the status byte (0 printed, 1 out of paper,
	// 2 error) or the version text ending in 0
	private static final int ANSWER_JOB_STATUS = 'E';
	private static final int ANSWER_VERSION = 'V';

	private static final SerialPortTool serialPortTool = new SerialPortTool();
	private static PrintUtil client;

	public interface OnPrintEventListener {
		void onPrintStatus(int state);
		void onVersion(String version);
	}

	private final OutputStream mOutputStream;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnPrintEventListener listener;
	private String encoding = "GB2312";

	private PrintUtil(SerialPort serialPort) {
		mOutputStream = serialPort.getOutputStream();
		InputStream inputStream = serialPort.getInputStream();
		Thread reader = new Thread(() -> readAnswers(inputStream), "printer-answers");
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * One client, on the port opened the first time; closeDev drops it.
	 */
	public static PrintUtil getClient() throws IOException {
		if (client == null) {
			try {
				client = new PrintUtil(serialPortTool.getSerialPort(System.getProperty(PORT_PROPERTY, PORT), BAUD_RATE));
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
		return client;
	}

	/**
	 * The charset of the text that goes out, a Java name such as "GB2312"; printEncode sets the
	 * printer's own.
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setPrintEventListener(OnPrintEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs until the port closes. Anything but a framed answer is the status byte that answers
	 * printState; nothing waits for it.
	 */
	private void readAnswers(InputStream in) {
		try {
			int b;
			while ((b = in.read()) != -1) {
				if (b != US) {
					continue;
				}
				int answer = in.read();
				if (answer == ANSWER_JOB_STATUS) {
					int state = in.read();
					mainHandler.post(() -> {
						if (listener != null) listener.onPrintStatus(state);
					});
				} else if (answer == ANSWER_VERSION) {
					ByteArrayOutputStream text = new ByteArrayOutputStream();
					while ((b = in.read()) > 0) {
						text.write(b);
					}
					String version = text.toString(encoding);
					mainHandler.post(() -> {
						if (listener != null) listener.onVersion(version);
					});
				}
			}
		} catch (IOException e) {
			// The port was closed.
		}
	}

	private void write(byte[] command, int... arguments) throws IOException {
		mOutputStream.write(command);
		for (int argument : arguments) {
			mOutputStream.write(argument);
		}
	}

	public void printEnableCertificate(boolean enable) throws IOException {
		write(CERTIFICATE, enable ? 1 : 0);
	}

	public void printEnableMark(boolean enable) throws IOException {
		write(MARK_MODE, enable ? 1 : 0);
	}

	public void printLanguage(int language) throws IOException {
		write(LANGUAGE, language);
	}

	public void printEncode(int encode) throws IOException {
		write(ENCODING, encode);
	}

	/**
	 * The printer answers with its version text, handed to onVersion.
	 */
	public void getVersion() throws IOException {
		write(VERSION);
	}

	public void printState() throws IOException {
		write(PAPER_STATUS);
	}

	/**
	 * Starts a job. Its end (printEndNumber) is answered with the job's status, handed to
	 * onPrintStatus.
	 */
	public void printStartNumber(int number) throws IOException {
		write(JOB_START, number, number >> 8, number >> 16, number >> 24);
	}

	public void printEndNumber() throws IOException {
		write(JOB_END);
	}

	public void printConcentration(int concentration) throws IOException {
		write(CONCENTRATION, concentration);
	}

	public void printAlignment(ALIGN_MODE mode) throws IOException {
		write(ALIGN, mode.Get());
	}

	public void printTextBold(boolean bold) throws IOException {
		write(BOLD, bold ? 1 : 0);
	}

	public void printFontSize(MODE_ENLARGE mode) throws IOException {
		write(CHARACTER_SIZE, mode.Get());
	}

	/**
	 * The text without a line feed.
	 */
	public void printText(String text) throws IOException {
		mOutputStream.write(text.getBytes(encoding));
	}

	public void printLine() throws IOException {
		printLine(1);
	}

	public void printLine(int lines) throws IOException {
		for (int i = 0; i < lines; i++) {
			mOutputStream.write(LF);
		}
	}

	public void printDashLine() throws IOException {
		printText("-".repeat(CHARS_PER_LINE));
		printLine();
	}

	public void printTwoColumn(String left, String right) throws IOException {
		printText(columns(left, right));
	}

	public void printThreeColumn(String left, String middle, String right) throws IOException {
		printText(columns(left, middle, right));
	}

	public void printFourColumn(String first, String second, String third, String fourth) throws IOException {
		printText(columns(first, second, third, fourth));
	}

	/**
	 * One line of equal columns, without a line feed: each text starts its column and the last
	 * one ends the line. A text wider than its column is kept whole, with one space after it.
	 */
	private String columns(String... texts) throws IOException {
		int column = CHARS_PER_LINE / texts.length;
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < texts.length - 1; i++) {
			line.append(texts[i]).append(" ".repeat(Math.max(1, column - width(texts[i]))));
		}
		String last = texts[texts.length - 1];
		line.append(" ".repeat(Math.max(0, CHARS_PER_LINE - width(line.toString()) - width(last))));
		return line.append(last).toString();
	}

	/**
	 * Character cells the text takes: on the printer's code pages a character of two bytes (a
	 * Chinese one in GB2312) is two cells wide.
	 */
	private int width(String text) throws IOException {
		return text.getBytes(encoding).length;
	}

	/**
	 * A CODE128 barcode of height dots with bars of width dots, drawn by the printer.
	 */
	public void printBarcode(String content, int height, int width) throws IOException {
		byte[] data = ("{B" + content).getBytes(encoding);
		write(BARCODE_HEIGHT, height);
		write(BARCODE_WIDTH, width);
		write(BARCODE_CODE128, data.length);
		mOutputStream.write(data);
	}

	/**
	 * A barcode already drawn, sent as an image.
	 */
	public void printBarcode2(Bitmap bitmap) throws IOException {
		printBitmap(bitmap);
	}

	/**
	 * A centred QR code that the printer draws, with the largest module size whose code fits in
	 * width x height dots.
	 */
	public void printQR(String content, int width, int height) throws IOException {
		int modules;
		try {
			modules = Encoder.encode(content, ErrorCorrectionLevel.M).getMatrix().getWidth();
		} catch (WriterException e) {
			throw new IOException(e);
		}
		printQR2(Math.min(width, height) / modules, 2, 50, ALIGN_MODE.ALIGN_CENTER, content);
	}

	/**
	 * size: module size in dots; level: 1 (L) to 4 (H); model: 49 (model 1) or 50 (model 2).
	 */
	public void printQR2(int size, int level, int model, ALIGN_MODE mode, String content) throws IOException {
		byte[] data = content.getBytes(encoding);
		int length = data.length + 3;
		printAlignment(mode);
		write(QR_MODEL, model, 0);
		write(QR_SIZE, size);
		write(QR_LEVEL, 47 + level);
		write(QR_STORE, length, length >> 8, 49, 80, 48);
		mOutputStream.write(data);
		write(QR_PRINT);
	}

	/**
	 * The bitmap as one raster image (GS v 0), one dot per pixel.
	 */
	public void printBitmap(Bitmap bitmap) throws IOException {
		mOutputStream.write(PicFromPrintUtils.parseBmpToByte1(bitmap));
	}

	/**
	 * Feeds the paper to the next mark; the printer does so in mark mode only.
	 */
	public void printGoToNextMark() throws IOException {
		write(NEXT_MARK);
	}

	/**
	 * The printer prints its settings.
	 */
	public void printFeatureList() throws IOException {
		write(FEATURE_LIST);
	}

	/**
	 * ESC @: the printer drops the text not yet printed and sets its modes back.
	 */
	public void resetPrint() throws IOException {
		write(INIT);
	}

	public void exitUnicode() throws IOException {
		write(EXIT_UNICODE);
	}

	/**
	 * Closes the port, which ends the reader thread; the next getClient opens it again.
	 */
	public static void closeDev() {
		serialPortTool.closeSerialPort();
		client = null;
	}
}
