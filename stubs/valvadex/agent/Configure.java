package valvadex.agent;

/**
 * Stand-in for the agent's configuration: the system properties.
 */
public class Configure {

	public static Configure getInstance() {
		return new Configure();
	}

	public String getValue(String key, String def) {
		return System.getProperty(key, def);
	}

	public int getInt(String key, int def) {
		return Integer.parseInt(getValue(key, "" + def));
	}

	public boolean getBoolean(String key, boolean def) {
		return Boolean.parseBoolean(getValue(key, "" + def));
	}
}
