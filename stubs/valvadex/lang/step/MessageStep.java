package valvadex.lang.step;

/**
 * Stand-in for the agent's message step.
 */
public class MessageStep {

	public int start_time, hash, time;
	public String desc;
}
