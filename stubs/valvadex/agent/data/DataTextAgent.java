package valvadex.agent.data;

import java.util.HashMap;

/**
 * Stand-in for the agent's texts by hash.
 */
public class DataTextAgent extends HashMap<Integer, String> {

	public static final DataTextAgent MESSAGE = new DataTextAgent();

	public void add(int hash, String text) {
		put(hash, text);
	}
}
