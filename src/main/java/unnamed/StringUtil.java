package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * String helpers that CLDC does not have.
 */
public final class StringUtil {

	/**
	 * Control characters below space are rejected separately, in isSafeFileName.
	 */
	private static final String UNSAFE_CHARS = "\\/:*?\"<>|";

	/** Begins each comment segment of a template JPEG that carries data. */
	private static final String JPEG_FILE_TAG = "PowerMobile file";

	private StringUtil() {
	}

	/**
	 * Splits on the separator and drops empty parts, so "ATV31;ATV61" gives two entries and ""
	 * gives an empty Vector.
	 */
	public static Vector split(String s, char separator) {
		Vector parts = new Vector();
		int start = 0;
		int idx;
		// Consecutive separators give empty parts, which are skipped, so "a;;b" gives "a" and "b".
		while ((idx = s.indexOf(separator, start)) != -1) {
			if (idx > start) {
				parts.addElement(s.substring(start, idx));
			}
			start = idx + 1;
		}
		if (start < s.length()) {
			parts.addElement(s.substring(start));
		}
		return parts;
	}

	/**
	 * Replaces every occurrence of the plain text pattern, e.g. the two characters "\n" written in
	 * the diagnostic file with a real line break.
	 */
	public static String replaceAll(String s, String pattern, String replacement) {
		StringBuffer result = new StringBuffer();
		int start = 0;
		int idx;
		// The pattern must not be empty, because an empty pattern is found again at the same index
		// every time.
		while ((idx = s.indexOf(pattern, start)) != -1) {
			result.append(s.substring(start, idx)).append(replacement);
			// The search restarts after the match, so replaced text is not searched again:
			// replacing "aa" with "b" in "aaa" gives "ba".
			start = idx + pattern.length();
		}
		result.append(s.substring(start));
		return result.toString();
	}

	/**
	 * A name typed by the user is safe when it is not blank, is not "." or "..", and holds none of
	 * the characters that file systems reserve.
	 */
	public static boolean isSafeFileName(String name) {
		if (name == null || name.trim().length() == 0 || name.equals(".") || name.equals("..")) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c < ' ' || UNSAFE_CHARS.indexOf(c) != -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Pads the digits with '0' to the given width and splits them into groups of four, one per hex
	 * digit: groupHex(16, "101") gives "0000 0000 0000 0101".
	 */
	public static String groupHex(int width, String digits) {
		String padded = padLeft(digits, '0', width);
		StringBuffer result = new StringBuffer();
		// The first group takes what is left over, so the last group always has four digits.
		int first = padded.length() % 4;
		if (first == 0) {
			first = 4;
		}
		result.append(padded.substring(0, first));
		// What follows the first group is a multiple of four long, so substring(i, i + 4) stays in
		// bounds.
		for (int i = first; i < padded.length(); i += 4) {
			result.append(' ').append(padded.substring(i, i + 4));
		}
		return result.toString();
	}

	/**
	 * Puts the fill character in front until the text is the given length; a longer text is
	 * returned as it is.
	 */
	public static String padLeft(String s, char fill, int length) {
		StringBuffer result = new StringBuffer();
		for (int i = s.length(); i < length; i++) {
			result.append(fill);
		}
		return result.append(s).toString();
	}

	/**
	 * The text after the last dot: "a.cfg" and ".cfg" give "cfg". A text without a dot is taken
	 * as the extension itself.
	 */
	public static String getExtension(String name) {
		// A name ending in a dot gives the empty string.
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/**
	 * The blank picture /template.jpg carrying the data, cut into comment segments (COM, which
	 * picture viewers skip) that each begin with JPEG_FILE_TAG, right after the picture's JFIF
	 * header.
	 */
	public static byte[] buildTemplateJpeg(byte[] payload) {
		try {
			InputStream in = StringUtil.class.getResourceAsStream("/template.jpg");
			ByteArrayOutputStream template = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				template.write(b);
			}
			in.close();
			byte[] picture = template.toByteArray();
			byte[] tag = JPEG_FILE_TAG.getBytes();

			// The start of image, then the APP0 (JFIF) segment when the picture begins with one.
			int head = 2;
			// Bytes 2 and 3 are the first marker after FF D8. APP0's length counts itself but not
			// its marker: a length of 16 puts head at 2 + 2 + 16 = 20.
			if ((picture[3] & 0xFF) == 0xE0) {
				head += 2 + (((picture[4] & 0xFF) << 8) | (picture[5] & 0xFF));
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(picture, 0, head);
			// A segment holds at most 65535 bytes, its length field included.
			int chunk = 0xFFFF - 2 - tag.length;
			// With the 16-byte tag, chunk is 65517, so 100000 bytes take two segments of 65517 and
			// 34483. An empty payload adds none.
			for (int pos = 0; pos < payload.length; pos += chunk) {
				int length = Math.min(chunk, payload.length - pos);
				out.write(0xFF);
				out.write(0xFE);
				// Big-endian length that counts its own two bytes and the tag but not the marker;
				// write keeps only the low 8 bits.
				out.write((2 + tag.length + length) >> 8);
				out.write(2 + tag.length + length);
				out.write(tag);
				out.write(payload, pos, length);
			}
			// The rest of the picture follows unchanged, so it still shows the same image.
			out.write(picture, head, picture.length - head);
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			throw new StorageException();
		}
	}

	/**
	 * The data a picture made by buildTemplateJpeg carries, or null for a file that is not a JPEG
	 * or carries none. The segments before the image data are walked from the start of image on.
	 */
	public static byte[] readTemplateJpeg(byte[] picture) {
		if (picture.length < 2 || (picture[0] & 0xFF) != 0xFF || (picture[1] & 0xFF) != 0xD8) {
			return null;
		}
		byte[] tag = JPEG_FILE_TAG.getBytes();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int pos = 2;
		// Each step needs a marker and a length field, four bytes in all; a byte other than 0xFF
		// there ends the walk.
		while (pos + 4 <= picture.length && (picture[pos] & 0xFF) == 0xFF) {
			int marker = picture[pos + 1] & 0xFF;
			// The start of scan (image data) or the end of image
			if (marker == 0xDA || marker == 0xD9) {
				break;
			}
			int length = ((picture[pos + 2] & 0xFF) << 8) | (picture[pos + 3] & 0xFF);
			// Only tagged comments are taken, in file order, so the chunks join back in the order
			// they were written.
			if (marker == 0xFE && length >= 2 + tag.length && startsWith(picture, pos + 4, tag)) {
				data.write(picture, pos + 4 + tag.length, length - 2 - tag.length);
			}
			// The length counts its own two bytes, so the next marker starts 2 + length further
			// on.
			pos += 2 + length;
		}
		return data.size() == 0 ? null : data.toByteArray();
	}

	private static boolean startsWith(byte[] data, int offset, byte[] prefix) {
		for (int i = 0; i < prefix.length; i++) {
			// A prefix that runs past the end of the array is a mismatch, not an exception.
			if (offset + i >= data.length || data[offset + i] != prefix[i]) {
				return false;
			}
		}
		return true;
	}
}
