package valvadex.lang.conf;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the agent's observers of its configuration.
 */
public class ConfObserver {

	private static final List<Runnable> observers = new ArrayList<Runnable>();

	public static void add(String name, Runnable observer) {
		observers.add(observer);
	}

	/** The agent's side: the configuration has changed. */
	public static void run() {
		for (Runnable observer : observers) {
			observer.run();
		}
	}
}
