package unnamed;

/**
 * Checks and clean-up for the text of configuration files.
 */
public final class TextUtils {

	private TextUtils() {
	}

	/**
	 * A configuration file path must be a file URL that names a file, not a folder.
	 */
	public static boolean isValidPath(String path) {
		return path != null && path.startsWith("file:///") && !path.endsWith("/");
	}

	/**
	 * Gives every line break the form "\n": "\r\n" and a lone "\r" both become "\n".
	 */
	public static String normalize(String text) {
		// "\r\n" must be replaced first, or its "\r" would become a second line break.
		return StringUtil.replaceAll(StringUtil.replaceAll(text, "\r\n", "\n"), "\r", "\n");
	}
}
