package valvadex.util;

/**
 * Stand-in for the agent's clock.
 */
public class DateUtil {

	public static long nanoToMillis() {
		return System.nanoTime() / 1000000L;
	}
}
