package valvadex.agent.trace;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the agent's trace.
 */
public class TraceContext {

	public final List<Object> profile = new ArrayList<Object>();
	public String sql;
	private final long start = System.currentTimeMillis();

	public int getElapsedTime() {
		return (int) (System.currentTimeMillis() - start);
	}
}
