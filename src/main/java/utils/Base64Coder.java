package utils;

import java.util.Base64;

/**
 * Base64 with '_' in place of the standard '/', so the encoded text can be used in file names.
 * Output keeps the '=' padding and has no line breaks.
 */
public final class Base64Coder {

	private Base64Coder() {}

	/** Encodes the bytes, e.g. 16 bytes give 22 characters plus "==". */
	public static char[] encode(byte[] in) {
		// Only '/' is swapped; '+' stays as in standard Base64, so this is not the URL-safe
		// alphabet.
		return Base64.getEncoder().encodeToString(in).replace('/', '_').toCharArray();
	}

	/**
	 * Decodes characters made by {@link #encode(byte[])}.
	 * @throws IllegalArgumentException if the characters are not valid (modified) Base64
	 */
	public static byte[] decodeCharArrayToByteArray(char[] in) {
		final String s = new String(in);
		// A '/' is refused like any other character outside the modified alphabet.
		if (s.indexOf('/') >= 0) {
			throw new IllegalArgumentException("Illegal base64 character '/'");
		}
		// '_' is mapped back to '/' for the standard decoder. The check above is needed because,
		// after this replace, an input '/' could not be told from a converted '_'.
		return Base64.getDecoder().decode(s.replace('_', '/'));
	}
}
