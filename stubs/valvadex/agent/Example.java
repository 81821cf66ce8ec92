package valvadex.agent;

import redis.clients.jedis.Jedis;
import valvadex.agent.trace.TraceContext;
import valvadex.agent.trace.TraceContextManager;

/**
 * Stand-in for a traced application: PING, then SET and GET of each key=value, in one trace.
 */
public class Example {

	public static void main(String[] args) {
		Jedis jedis = new Jedis("localhost", Configure.getInstance().getInt("redis_port", 6379));
		TraceContext ctx = TraceContextManager.begin();
		jedis.ping();
		for (String arg : args) {
			String[] kv = arg.split("=", 2);
			jedis.set(kv[0], kv[1]);
			jedis.get(kv[0]);
		}
		TraceContextManager.end();
		for (Object step : ctx.profile) {
			System.out.println(step);
		}
	}
}
