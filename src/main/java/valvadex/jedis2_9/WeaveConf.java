/*
 * Holds the jedis plugin's settings as static fields. They are loaded from the agent Configure
 * when the class initializes, and config() is registered with ConfObserver under the plugin title
 * so it can run again later. Connection reads the parameter flag on every command. message appends
 * a timed text step to the current thread's trace profile.
 */
package valvadex.jedis2_9;

import valvadex.agent.Configure;
import valvadex.agent.data.DataTextAgent;
import valvadex.agent.trace.TraceContext;
import valvadex.agent.trace.TraceContextManager;
import valvadex.lang.conf.ConfObserver;
import valvadex.lang.step.MessageStep;
import valvadex.util.HashUtil;

public class WeaveConf {

	public static String weaving_plugin_title = "weaving@jedis-2.9.0";

	public static int trace_jedis_basetime = 100;
	public static boolean trace_redis_jedis_param_enabled = false;

	public static int JEDIS;

	public static String jedis_pool_category;
	public static boolean debug_jedis_enabled = false;
	
	static {
		// Any failure during setup is swallowed, which leaves the field defaults in place and can
		// leave JEDIS at zero.
		try {
			config();
			JEDIS = HashUtil.hash("jedis-2.9.0");
			DataTextAgent.MESSAGE.add(JEDIS, "jedis-2.9.0");
			ConfObserver.add(weaving_plugin_title, new Runnable() {
				public void run() {
					WeaveConf.config();
				}
			});
		} catch (Throwable e) {
		}
	}

	protected static void config() {
		Configure conf = Configure.getInstance();

		trace_jedis_basetime = conf.getInt("trace_jedis_basetime", 100);
		trace_redis_jedis_param_enabled = conf.getBoolean("trace_redis_jedis_param_enabled", false);

		jedis_pool_category = conf.getValue("jedis_pool_category", "redis_jedis_pool");

		debug_jedis_enabled = conf.getBoolean("debug_jedis_enabled", false);

	}

	public static void message(String message, long elapsed) {
		TraceContext ctx = TraceContextManager.getLocalContext();
		// Without a trace context on this thread, the message is dropped.
		if (ctx != null) {
			MessageStep step = new MessageStep();
			step.start_time = ctx.getElapsedTime();
			step.hash = JEDIS;
			// start_time is the trace's elapsed time when message is called. The caller-supplied
			// elapsed value is narrowed to int.
			step.time = (int) elapsed;
			step.desc = message;
			ctx.profile.add(step);
		}
	}
}
