package valvadex.agent.api.weaving;

/**
 * Stand-in for the agent's mark of a template to weave.
 */
public @interface Weaving {
}
