package valvadex.agent.trace;

/**
 * Stand-in for the agent's trace of each thread.
 */
public class TraceContextManager {

	private static final ThreadLocal<TraceContext> local = new ThreadLocal<TraceContext>();

	public static TraceContext getLocalContext() {
		return local.get();
	}

	public static TraceContext begin() {
		local.set(new TraceContext());
		return local.get();
	}

	public static void end() {
		local.remove();
	}
}
