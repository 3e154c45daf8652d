package utils;

import java.nio.charset.StandardCharsets;

/**
 * Static conversions between bytes, hex text, UTF-8 strings and longs.
 */
public final class ByteUtils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private ByteUtils() {}

	/**
	 * Two lowercase hex digits per byte with no separators, e.g. {0x0f, (byte)0xa0} gives "0fa0",
	 * the same form as md5sum prints.
	 */
	public static String byteArrayToHexString(byte[] bytes) {
		final char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// >> keeps the sign of a negative byte, and & 0xf keeps just the high nibble. For
			// (byte)0xa0 (-96), >> 4 gives -6, and & 0xf gives 0xa.
			out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
			out[2 * i + 1] = HEX[bytes[i] & 0xf];
		}
		return new String(out);
	}

	/**
	 * Inverse of {@link #byteArrayToHexString(byte[])}; either case of hex digit is accepted.
	 * @return the bytes, or null if the text has an odd length or a character that is not a hex
	 *         digit
	 */
	public static byte[] hexStringToByteArray(String hex) {
		// A null input also gives null; an empty string gives an empty array.
		if (hex == null || hex.length() % 2 != 0) return null;
		final byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			final int hi = Character.digit(hex.charAt(2 * i), 16);
			final int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) return null;
			// The cast wraps values 128 to 255 to negative bytes, e.g. "ff" gives -1.
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}

	/** UTF-8 bytes of the string; inverse of {@link #byteArrToString(byte[])}. */
	public static byte[] stringToByteArray(String str) {
		return str.getBytes(StandardCharsets.UTF_8);
	}

	/** String decoded from UTF-8 bytes; inverse of {@link #stringToByteArray(String)}. */
	public static String byteArrToString(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/** The 8 bytes of the long, most significant first (big-endian). */
	public static byte[] longToByteAr(long value) {
		final byte[] out = new byte[8];
		for (int i = 7; i >= 0; i--) {
			// The cast keeps the low 8 bits and >>> shifts zeros in. For example, 258 gives 00 00
			// 00 00 00 00 01 02.
			out[i] = (byte) value;
			value >>>= 8;
		}
		return out;
	}

	/** One new array holding the given arrays one after another, in argument order. */
	public static byte[] concat(byte[]... arrays) {
		int len = 0;
		// Calling with no arrays gives an empty array; a null element throws NullPointerException.
		for (byte[] a : arrays) len += a.length;
		final byte[] out = new byte[len];
		int pos = 0;
		for (byte[] a : arrays) {
			System.arraycopy(a, 0, out, pos, a.length);
			pos += a.length;
		}
		return out;
	}
}
