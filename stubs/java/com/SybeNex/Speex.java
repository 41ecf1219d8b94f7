// Stand-in for the maker's native voice and file library: plain Java file access. Voice files hold
// raw 16-bit little-endian samples instead of encoded speech; resource files are written as given.
package com.SybeNex;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class Speex {
	private static final Map<Integer, RandomAccessFile> files = new HashMap<>();
	private static int nextHandle = 1;

	private Speex() {
	}

	/** Nothing to load: the library is plain Java. */
	public static void load() {
	}

	public static void init() {
	}

	/**
	 * Writes buf[off, off + len) to path, replacing any file there; when len runs past the end of
	 * buf, only the bytes up to the end are written. The type code is not stored: the files are
	 * read back as plain media and data. Answers 1 when written, -1 when the file cannot be
	 * created, -3 when off lies outside buf.
	 */
	public static int CreateRFile(String path, int type, byte[] buf, int off, int len) {
		if (buf == null || off < 0 || off > buf.length || len < 0) {
			return -3;
		}
		try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
			file.setLength(0);
			file.write(buf, off, Math.min(len, buf.length - off));
			return 1;
		} catch (IOException e) {
			return -1;
		}
	}

	/** 0 when the file's MD5 digest equals the 16 bytes given, 1 when not, -1 when unreadable. */
	public static int CheckFileMD5(String path, byte[] md5) {
		try (InputStream in = new FileInputStream(path)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] chunk = new byte[8192];
			for (int n; (n = in.read(chunk)) > 0;) {
				digest.update(chunk, 0, n);
			}
			return Arrays.equals(digest.digest(), md5) ? 0 : 1;
		} catch (IOException | NoSuchAlgorithmException e) {
			return -1;
		}
	}

	/**
	 * Opens a file; flags as in POSIX open: 0 reads, 1 (write) with 64 (create) writes a new,
	 * empty file. Answers a positive handle, or -1 when the file cannot be opened.
	 */
	public static synchronized int NativeFileOpen(String path, int flags) {
		try {
			RandomAccessFile file = new RandomAccessFile(path, (flags & 3) == 0 ? "r" : "rw");
			if ((flags & 64) != 0) {
				file.setLength(0);
			}
			files.put(nextHandle, file);
			return nextHandle++;
		} catch (IOException e) {
			return -1;
		}
	}

	/** Reads up to count samples; answers how many were read, 0 at the end or on a bad handle. */
	public static synchronized int NativeFileRead(int handle, short[] buffer, int count) {
		RandomAccessFile file = files.get(handle);
		if (file == null) {
			return 0;
		}
		try {
			byte[] bytes = new byte[Math.min(count, buffer.length) * 2];
			int n = Math.max(0, file.read(bytes)) / 2;
			for (int i = 0; i < n; i++) {
				buffer[i] = (short) (bytes[2 * i] & 0xFF | bytes[2 * i + 1] << 8);
			}
			return n;
		} catch (IOException e) {
			return 0;
		}
	}

	/** Writes count samples; answers how many were written. */
	public static synchronized int NativeFileWrite(int handle, short[] samples, int count) {
		RandomAccessFile file = files.get(handle);
		if (file == null) {
			return 0;
		}
		byte[] bytes = new byte[count * 2];
		for (int i = 0; i < count; i++) {
			bytes[2 * i] = (byte) samples[i];
			bytes[2 * i + 1] = (byte) (samples[i] >> 8);
		}
		try {
			file.write(bytes);
			return count;
		} catch (IOException e) {
			return 0;
		}
	}

	public static synchronized void NativeFileClose(int handle) {
		RandomAccessFile file = files.remove(handle);
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				// nothing to do: the handle is gone either way
			}
		}
	}
}
