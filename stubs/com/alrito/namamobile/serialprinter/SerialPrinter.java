// Stand-in for the device's serial receipt printer at the other end of PrintUtil's serial line: a
// socat pseudo-terminal pair plays the line; this end reads the commands, prints into a list and answers.
package com.alrito.namamobile.serialprinter;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What it prints is kept as lines: "text:...", "image:384x400" (with " " and the contents when the
 * image reads as a barcode or QR code), "barcode:...", "qr:...", and "mark" for a feed to the next
 * mark. While the paper is out or the cover open, what comes in is held, and a job's end is
 * answered 1 or 2; the held job prints, and is answered 0, once the printer is ready again.
 */
public class SerialPrinter {
    public static final String VERSION = "1.0.4";
    /** Code page number of UTF-8, left with the exit-unicode command. */
    public static final int UNICODE = 4;
    private static final Map<Integer, String> CODE_PAGES = Map.of(0, "Cp437", 3, "GB2312");
    private static final int LF = 0x0A, ESC = 0x1B, GS = 0x1D, DLE = 0x10, US = 0x1F;

    private final Path dir;
    private final Process socat;
    private final FileInputStream input;
    private final DataInputStream in;
    private final OutputStream out;

    private final List<String> printed = new ArrayList<>();
    private final List<String> held = new ArrayList<>();
    private final List<String> jobs = new ArrayList<>();
    private boolean paper = true;
    private boolean coverOpen;
    private boolean jobHeld;

    // Read and changed by the reading thread only
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();
    private boolean markMode;
    private boolean certificate;
    private boolean unicode;
    private int codePage;
    private int language;
    private int concentration;
    private int label;
    private String qrData = "";

    /** Starts socat and reads from its second end; the app opens appPort(). */
    public SerialPrinter() throws IOException {
        dir = Files.createTempDirectory("serial-printer");
        Path log = dir.resolve("socat.log");
        socat = new ProcessBuilder("socat", "-d", "-d",
                "pty,raw,echo=0,link=" + dir.resolve("app"), "pty,raw,echo=0,link=" + dir.resolve("printer"))
                .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        long deadline = System.currentTimeMillis() + 10_000;
        while (!Files.readString(log).contains("starting data transfer loop")) {
            if (!socat.isAlive() || System.currentTimeMillis() > deadline) {
                socat.destroy();
                throw new IOException("socat did not start: " + Files.readString(log));
            }
            pause(10);
        }
        input = new FileInputStream(dir.resolve("printer").toFile());
        in = new DataInputStream(new BufferedInputStream(input));
        out = new FileOutputStream(dir.resolve("printer").toFile());
        Thread reader = new Thread(this::read, "serial-printer");
        reader.setDaemon(true);
        reader.start();
    }

    /** The end of the line the app opens. */
    public String appPort() {
        return dir.resolve("app").toString();
    }

    public synchronized List<String> printed() {
        return new ArrayList<>(printed);
    }

    /** Every job end answered, as "label status". */
    public synchronized List<String> jobs() {
        return new ArrayList<>(jobs);
    }

    public synchronized void setPaper(boolean paper) throws IOException {
        int before = status();
        this.paper = paper;
        changed(before);
    }

    public synchronized void setCoverOpen(boolean coverOpen) throws IOException {
        int before = status();
        this.coverOpen = coverOpen;
        changed(before);
    }

    /** Ends socat by its process id, which ends the reading too, and closes its end. */
    public void stop() {
        socat.destroy();
        try {
            socat.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            input.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (File file : dir.toFile().listFiles()) {
            file.delete();
        }
        dir.toFile().delete();
    }

    private int status() {
        return coverOpen ? 2 : paper ? 0 : 1;
    }

    private void changed(int before) throws IOException {
        int status = status();
        if (status == before) {
            return;
        }
        if (status == 0) {
            printed.addAll(held);
            held.clear();
        }
        if (jobHeld) {
            answerJob(status);
        }
    }

    private synchronized void print(String what) {
        (status() == 0 ? printed : held).add(what);
    }

    private synchronized void jobEnd() throws IOException {
        answerJob(status());
    }

    private void answerJob(int status) throws IOException {
        jobs.add(label + " " + status);
        jobHeld = status != 0;
        out.write(new byte[]{US, 'E', (byte) status});
    }

    private synchronized void answerPaper() throws IOException {
        out.write(paper ? 0x12 : 0x72);
    }

    private synchronized void answerVersion() throws IOException {
        out.write(new byte[]{US, 'V'});
        out.write(VERSION.getBytes(StandardCharsets.US_ASCII));
        out.write(0);
    }

    private void read() {
        try {
            while (true) {
                command(in.readUnsignedByte());
            }
        } catch (IOException e) {
            // The line was closed.
        }
    }

    private void command(int b) throws IOException {
        switch (b) {
            case LF:
                print("text:" + new String(line.toByteArray(), charset()));
                line.reset();
                break;
            case ESC:
                esc(in.readUnsignedByte());
                break;
            case GS:
                gs(in.readUnsignedByte());
                break;
            case DLE:
                skip(2); // EOT n
                answerPaper();
                break;
            case US:
                skip(2); // ESC US
                own(in.readUnsignedByte());
                break;
            default:
                line.write(b);
        }
    }

    private void esc(int command) throws IOException {
        if (command == '@') {
            line.reset();
            markMode = false;
        } else {
            in.readUnsignedByte(); // a (alignment), E (bold)
        }
    }

    private void gs(int command) throws IOException {
        if (command == 'v') {
            skip(2); // 0 m
            int widthBytes = word();
            int height = word();
            byte[] data = new byte[widthBytes * height];
            in.readFully(data);
            flushLine();
            print("image:" + widthBytes * 8 + "x" + height + contents(data, widthBytes * 8, height));
        } else if (command == 'k') {
            in.readUnsignedByte(); // m: 73, CODE128
            byte[] data = new byte[in.readUnsignedByte()];
            in.readFully(data);
            flushLine();
            print("barcode:" + new String(data, 2, data.length - 2, charset())); // after "{B"
        } else if (command == '(') {
            in.readUnsignedByte(); // k
            byte[] data = new byte[word()];
            in.readFully(data); // 49, function, parameters
            if (data[1] == 80) {
                qrData = new String(data, 3, data.length - 3, charset());
            } else if (data[1] == 81) {
                flushLine();
                print("qr:" + qrData);
            }
        } else {
            in.readUnsignedByte(); // ! (size), h (barcode height), w (barcode width)
        }
    }

    private void own(int command) throws IOException {
        switch (command) {
            case 'C' -> certificate = in.readUnsignedByte() == 1;
            case 'M' -> markMode = in.readUnsignedByte() == 1;
            case 'N' -> {
                flushLine();
                if (markMode) print("mark");
            }
            case 'S' -> label = Integer.reverseBytes(in.readInt());
            case 'E' -> {
                flushLine();
                jobEnd();
            }
            case 'L' -> language = in.readUnsignedByte();
            case 'K' -> {
                int page = in.readUnsignedByte();
                unicode = page == UNICODE;
                if (!unicode) codePage = page;
            }
            case 'D' -> concentration = in.readUnsignedByte();
            case 'F' -> {
                flushLine();
                print("text:Version " + VERSION);
                print("text:Language " + language);
                print("text:Code page " + (unicode ? "unicode" : codePage));
                print("text:Concentration " + concentration);
                print("text:Mark mode " + (markMode ? "on" : "off"));
                print("text:Certificate " + (certificate ? "on" : "off"));
            }
            case 'U' -> unicode = false;
            case 'V' -> answerVersion();
        }
    }

    private void flushLine() throws IOException {
        if (line.size() > 0) {
            command(LF);
        }
    }

    private void skip(int count) throws IOException {
        for (int i = 0; i < count; i++) {
            in.readUnsignedByte();
        }
    }

    private int word() throws IOException {
        return in.readUnsignedByte() | in.readUnsignedByte() << 8;
    }

    private Charset charset() {
        return unicode ? StandardCharsets.UTF_8 : Charset.forName(CODE_PAGES.getOrDefault(codePage, "Cp437"));
    }

    /** " " and the contents when the raster reads as a barcode or QR code, else "". */
    private static String contents(byte[] data, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (data[i / 8] >> (7 - i % 8) & 1) == 1 ? 0xFF000000 : 0xFFFFFFFF;
        }
        try {
            return " " + new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return "";
        }
    }

    private static void pause(long millis) throws IOException {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }
}
