package valvadex.agent.api.weaving;

/**
 * Stand-in for the agent's call of the original method, which the weaving replaces.
 */
public class OriginMethod {

	public static Object call() {
		throw new IllegalStateException("not woven");
	}
}
