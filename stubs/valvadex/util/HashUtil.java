package valvadex.util;

/**
 * Stand-in for the agent's text hash.
 */
public class HashUtil {

	public static int hash(String text) {
		return text.hashCode();
	}
}
