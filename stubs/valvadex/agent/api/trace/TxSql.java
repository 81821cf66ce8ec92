package valvadex.agent.api.trace;

import valvadex.agent.trace.TraceContext;

/**
 * Stand-in for the agent's SQL step.
 */
public class TxSql {

	public String db, sql, param;
	public int elapsed;
	public Throwable error;

	public static void sql(TraceContext ctx, String db, String sql, String param, int elapsed, Throwable error) {
		TxSql step = new TxSql();
		step.db = db;
		step.sql = sql;
		step.param = param;
		step.elapsed = elapsed;
		step.error = error;
		ctx.profile.add(step);
	}

	public String toString() {
		return db + " " + sql + " [" + param + "] " + elapsed + " ms " + error;
	}
}
