/*
 * Builds a static message table from three properties resources. loadBundles opens a
 * locale-suffixed copy of each path, falls back to the plain path, and parses every stream into
 * one shared Hashtable through loadStream, readLine, isLineContinued and unescape. format then
 * looks a key up and replaces each outermost {n} with params[n] via formatArgument, returning
 * "???" for a missing key, a bad argument or a failed load. All state is static and shared: the
 * table, initError, the locale in language and the afterCr flag that readLine carries between
 * calls.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public final class Messages {

	/**
	 * Read by initialize and by the lazy load in format; setLanguage only affects loads made after
	 * it.
	 */
	private static String language = "en";
	private static final String[] resourcePaths = { 
		"/com/welvibex/common/messages.properties", 
		"/com/welvibex/common/images.properties", 
		"/com/welvibex/common/labels.properties" 
	};

	/**
	 * Set when a load throws and never cleared, so once it is non-null every later loadBundles
	 * returns false.
	 */
	private static String initError = null;

	/**
	 * Null until the first loadBundles; format loads lazily only while it is null, and it stays
	 * assigned even when a stream fails, keeping whatever lines were read before the failure.
	 */
	private static Hashtable messages = null;

	public static boolean initialize() {
		return Messages.loadBundles(language);	
	}

	private static boolean loadBundles(String locale) {
		InputStream[] resources = new InputStream[resourcePaths.length];
		// The paths begin with /, so getResourceAsStream resolves them from the resource root
		// rather than relative to a package.
		Class resourceClass = Runtime.getRuntime().getClass();
		try {
			// The locale needs at least two characters; each path gets _locale before its
			// extension, so messages.properties with "de-CH" becomes messages_de_CH.properties.
			if (locale != null && locale.length() > 1) {
				for (int i = 0; i < resourcePaths.length; i++) {	
					int idx = resourcePaths[i].lastIndexOf('.');
					String start = resourcePaths[i].substring(0, idx);
					String end = resourcePaths[i].substring(idx);
					locale = locale.replace('-', '_');
					String name = start + "_" + locale + end;
					resources[i] = resourceClass.getResourceAsStream(name);
				}
			}
			
			// Any path with no localized copy falls back to the unsuffixed resource name.
			for (int i = 0; i < resourcePaths.length; i++) {
				if (resources[i] == null) {
					resources[i] = resourceClass.getResourceAsStream(resourcePaths[i]);
				}
			}
			
			// On duplicate keys a later stream overwrites an earlier one, so labels win over
			// images, and images over messages.
			messages = new Hashtable();
			for (int i = 0; i < resourcePaths.length; i++) {
				loadStream(resources[i]);
			}

		} catch (Exception e) {
			initError = Messages.formatArgument(
					"Error when initializing localization support, reason: {0}",
					new Object[] { e.getMessage() });			
		}
		if (initError != null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Formats with no params, so any {n} in the value comes out as "???".
	 */
	public static final String getString(String key) {
		return Messages.format(key.trim(), null);
	}

	public static final String format(String key, Object[] params) {
		if (messages == null) {
			if (!loadBundles(language)) {
				return "???";
			}
		}
		StringBuffer result = new StringBuffer();
		String value;
		// A key absent from every loaded file yields "???" rather than null.
		if ((value = (String) messages.get(key)) == null) {
			return "???";
		}

		// Only the outermost brace pair counts: braceCount tracks nesting, braceIdx marks the
		// opening brace at depth one, and tokenStart marks where literal text resumes. For "Saved
		// {0} of {1}" with params {"3","5"}, the text before each brace is copied and each token
		// replaced, giving "Saved 3 of 5".
		int len, braceCount, braceIdx, tokenStart;
		len = value.length();
		braceCount = 0;
		braceIdx = -1;
		tokenStart = 0;
		for (int i = 0; i < len; i++) {
			if (value.charAt(i) == '{') {
				braceCount++;
				if (braceCount == 1) {
					braceIdx = i;
					result.append(value.substring(tokenStart, i));
					tokenStart = i;
				}
			}
			if (value.charAt(i) == '}') {
				if (braceCount == 1) {
					// Nested braces stay inside one token: "{a{b}c}" gives token "a{b}c", which is
					// not a number and so formats as "???".
					String token = value.substring(braceIdx + 1, i);
					result.append(formatArgument(token, params));
					braceIdx = -1;
					tokenStart = i + 1;
				}
				braceCount--;
			}
		}
		// An unclosed brace turns the rest of the value into one token, so "Hi {0" with params
		// {"x"} gives "Hi x".
		if (braceCount > 0) {
			String token = value.substring(braceIdx + 1);
			result.append(formatArgument(token, params));
		} else {
			result.append(value.substring(tokenStart));
		}

		return result.toString();
	}

	/**
	 * Parses one stream into the shared table; resetting afterCr keeps a \r that ended the
	 * previous stream from swallowing this stream's first \n.
	 */
	private static synchronized void loadStream(InputStream in)
			throws IOException {

		String line, key, element;
		
		InputStreamReader reader = new InputStreamReader(in, "UTF-8");
		afterCr = false;
		while ((line = Messages.readLine(reader)) != null) {
			// skip empty lines
			if (line.length() <= 0) {
				continue;
			}
			int len = line.length();
			int keyStart = 0;
			int keyEnd;
			int elementStart;
			int elementEnd;

			while (keyStart < len
					&& " \t\r\n\f".indexOf(line.charAt(keyStart)) != -1) {
				keyStart++;
			}
			// skip lines consisting of whitespace only
			if (keyStart == len) {
				continue;
			}
			// skip comments
			char c;
			// A # or ! after leading whitespace marks a comment, tested before continuation so a
			// comment ending in a backslash does not absorb the next line.
			if ((c = line.charAt(keyStart)) == '#' || c == '!') {
				continue;
			}

			// check for line contiunation at end of line, continue as long as
			// there are multiple lines
			while (Messages.isLineContinued(line)) {
				// At end of input the line is joined with an empty string; dropping one backslash
				// flips the trailing count to even, so the loop ends.
				String nextLine = Messages.readLine(reader);
				if (nextLine == null) {
					nextLine = "";
				}
				// take all but the last \ char
				String precursor = line.substring(0, len - 1);
				// Leading whitespace of the continuation line is dropped, so "a=b\" followed by "
				// c" gives "a=bc".
				int additionalSpaceStart = 0;
				// find start of additional whitespace on next line
				while (additionalSpaceStart < nextLine.length()
						&& " \t\r\n\f".indexOf(nextLine.charAt(additionalSpaceStart)) != -1) {
					additionalSpaceStart++;
				}
				String additional = nextLine.substring(additionalSpaceStart, nextLine
						.length());
				// construct new string of precursor + additional element
				line = new String(precursor + additional);
				// update len for next iteration
				len = line.length();
			}

			keyEnd = keyStart;
			// The key ends at the first unescaped =, :, or whitespace; a backslash skips the
			// following character, so "a\=b=c" has raw key "a\=b", unescaped to "a=b".
			while (keyEnd < len) {
				c = line.charAt(keyEnd);
				if (c == '\\') {
					keyEnd++;
				} else if ("=: \t\r\n\f".indexOf(c) != -1) {
					break;
				}
				keyEnd++;
			}

			// Whitespace, at most one = or :, then more whitespace are skipped, so "name = Bob",
			// "name:Bob" and "name Bob" all give element "Bob".
			elementStart = keyEnd;
			while (elementStart < len
					&& " \t\r\n\f".indexOf(line.charAt(elementStart)) != -1) {
				elementStart++;
			}
			if (elementStart < len
					&& "=:".indexOf(line.charAt(elementStart)) != -1) {
				elementStart++;
			}
			// beginning of element value can have additional spaces
			while (elementStart < len
					&& " \t\r\n\f".indexOf(line.charAt(elementStart)) != -1) {
				elementStart++;
			}

			String rawKey = line.substring(keyStart, keyEnd);
			// A line holding only a key maps that key to an empty string.
			String rawElement = keyEnd < len ? line.substring(elementStart,
					len) : "";

			key = Messages.unescape(rawKey);
			element = Messages.unescape(rawElement);

			messages.put(key, element);
		}

	}

	// whether the last character read was \r
	private static boolean afterCr = false;

	/**
	 * Splits on \r, \n or a \r\n pair. Returns null only at end of input with nothing buffered.
	 */
	private static String readLine(InputStreamReader in) throws IOException {
		StringBuffer line = new StringBuffer("");
		int ch;

		while ((ch = in.read()) != -1) {
			// the \n of a \r\n pair ends no line of its own
			boolean pair = afterCr && (char) ch == '\n';
			// The flag is static, so a \r ending one call still marks a \n that starts the next
			// call as the second half of the pair.
			afterCr = (char) ch == '\r';
			if (pair) {
				continue;
			}
			// eol check
			if ((char) ch == '\r' || (char) ch == '\n') {
				return line.toString();
			}
			// append character
			line.append((char) ch);
		}
		if (line.length() > 0) {
			return line.toString();
		}
		return null;

	}

	// checks for line continuation by looking at the end of line
	private static boolean isLineContinued(String line) {
		// Counts trailing backslashes: an odd count, as in a\, continues the line; an even count,
		// as in a\\, is an escaped backslash and does not.
		int slashCnt = 0;
		for (int i = line.length() - 1; i >= 0; i--) {
			if (line.charAt(i) != '\\') {
				break;
			}
			slashCnt++;
		}

		if (slashCnt % 2 == 1) {
			return true;
		}
		return false;
	}

	private static String unescape(String in) {
		int len = in.length();
		int col = 0;
		StringBuffer out = new StringBuffer(len);
		char c;

		while (col < len) {
			c = in.charAt(col++);
			if (c == '\\') {
				c = in.charAt(col++);
				if (c == 'u') {
					int value = 0;
					// Each hex digit adds four bits: "0041" steps through 0, 0, 4 and 0x41, giving
					// 65.
					for (int i = 0; i < 4; i++) {
						c = in.charAt(col++);
						switch (c) {
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							value = (value << 4) + c - '0';
							break;
						case 'a':
						case 'b':
						case 'c':
						case 'd':
						case 'e':
						case 'f':
							value = (value << 4) + 10 + c - 'a';
							break;
						case 'A':
						case 'B':
						case 'C':
						case 'D':
						case 'E':
						case 'F':
							value = (value << 4) + 10 + c - 'A';
							break;
						default:
							// One non-hex digit discards the whole string, which then reads as
							// "???".
							return "???";
						}
					}
					out.append((char) value);
				} else {
					if (c == 't')
						c = '\t';
					else if (c == 'r')
						c = '\r';
					else if (c == 'n')
						c = '\n';
					else if (c == 'f')
						c = '\f';
					out.append(c);
				}
			} else {
				out.append(c);
			}
		}
		return out.toString();

	}

	private static String formatArgument(String argument, Object[] params) {
		try {
			// Only a decimal index inside params with a non-null entry selects an argument; text,
			// negative or out-of-range indices and null entries all give "???".
			int index = Integer.parseInt(argument);
			if (params == null || index < 0 || index >= params.length
					|| params[index] == null) {
				return "???";
			}
			return params[index].toString();
		} catch (NumberFormatException e) {
			return "???";
		}
	}
	
	public static String getLanguage() {
		return language;
	}

	/**
	 * Loaded messages are kept, so a new language takes effect only when initialize is called
	 * again.
	 */
	public static void setLanguage(String language) {
		Messages.language = language;
	}
}
