package com.alrito.namamobile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;

/**
 * The serial line to the printer, through the device file that stands for it. Reading and writing
 * go through separate channels, so a read that waits for the printer never holds up a write, and
 * close() wakes a read that is still waiting. The line has no size or position, so the input
 * stream's available() fails: read it without a BufferedInputStream.
 */
public class SerialPort {
	private final FileChannel mReadChannel;
	private final FileChannel mWriteChannel;
	private final InputStream mInputStream;
	private final OutputStream mOutputStream;

	public SerialPort(File device, int baudrate, int flags) throws IOException {
		// Java cannot set the line's speed (or any other terminal setting): baudrate and flags
		// are taken here but not applied, so the line must already run at baudrate, as the
		// device's printer port does from boot.
		mReadChannel = FileChannel.open(device.toPath(), StandardOpenOption.READ);
		mWriteChannel = FileChannel.open(device.toPath(), StandardOpenOption.WRITE);
		mInputStream = Channels.newInputStream(mReadChannel);
		mOutputStream = Channels.newOutputStream(mWriteChannel);
	}

	public InputStream getInputStream() {
		return mInputStream;
	}

	public OutputStream getOutputStream() {
		return mOutputStream;
	}

	public void close() {
		try {
			mReadChannel.close();
			mWriteChannel.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
