/*
 * Wraps both sendCommand overloads so that each Redis command sent while a trace context is bound
 * to the current thread is timed and recorded as a SQL-like step against host:port. The command
 * name becomes the statement text. When WeaveConf enables parameter tracing, the arguments are
 * decoded and joined with commas, and the statement gains one placeholder per argument. Failures
 * while preparing or recording the step are only logged, so they do not stop the command. Runtime
 * exceptions from the command are recorded and then rethrown.
 */
package redis.clients.jedis;

import redis.clients.util.SafeEncoder;

import valvadex.agent.Logger;
import valvadex.agent.api.trace.TxSql;
import valvadex.agent.api.weaving.OriginMethod;
import valvadex.agent.api.weaving.Weaving;
import valvadex.agent.trace.TraceContext;
import valvadex.agent.trace.TraceContextManager;
import valvadex.jedis2_9.WeaveConf;
import valvadex.util.DateUtil;

@Weaving
public abstract class Connection {

	protected Connection sendCommand(Protocol.Command cmd, final byte[]... args) {
		long stime = DateUtil.nanoToMillis();

		String sql = null;

		String param = null;
		TraceContext ctx = null;
		Throwable thr = null;
		try {
			ctx = TraceContextManager.getLocalContext();
			if (ctx != null) {
				sql = cmd.name();

				boolean paramEnabled = WeaveConf.trace_redis_jedis_param_enabled;
				try {
					// Example: SET with args key and value gives param "key,value" and sql "SET
					// ?,?". A null args array leaves param null and sql as the bare command name.
					if (paramEnabled && args != null) {
						StringBuilder sqlparamBuilder = new StringBuilder();
						StringBuilder paramBuilder = new StringBuilder();
						for (int i = 0; i < args.length; i++) {
							if (i == 0) {
								paramBuilder.append(SafeEncoder.encode(args[i]));
								sqlparamBuilder.append(" ").append("?");
							} else {
								paramBuilder.append(",").append(SafeEncoder.encode(args[i]));
								sqlparamBuilder.append(",").append("?");
							}
						}
						param = paramBuilder.toString();
						sql += sqlparamBuilder.toString();
					}
				} catch (Throwable t) {
					// If decoding fails partway, param stays null and sql stays the bare name,
					// because both are assigned only after the loop completes.
					Logger.println("jedis-2.9.0", t.getMessage());
				}
			}
		} catch (Throwable t) {
			Logger.println("jedis-2.9.0", t.getMessage());
		}

		Object retval = null;

		try {
			// runs the original sendCommand body
			retval = OriginMethod.call();

		} catch (RuntimeException t) {
			// Only a RuntimeException is captured for the record. Any other throwable still
			// propagates, but its step is recorded with a null error.
			thr = t;
			throw t;
		} finally {
			try {
				if (ctx != null) {
					long etime = DateUtil.nanoToMillis();
					// Elapsed is milliseconds measured from before the context lookup to after the
					// call, narrowed to int.
					int elapsed = (int) (etime - stime);

					StringBuilder dbStr = new StringBuilder();
					dbStr.append(getHost()).append(":").append(getPort());

					TxSql.sql(ctx, dbStr.toString(), sql, param, elapsed, thr);
					ctx.sql = null;
				}
			} catch (Throwable t) {
				Logger.println("jedis-2.9.0", t.getMessage());
			}
		}

		return (Connection) retval;
	}

	/**
	 * Does the same tracing as the variadic overload, but with no arguments the recorded statement
	 * is just the command name and param is always null.
	 */
	protected Connection sendCommand(Protocol.Command cmd) {
		long stime = DateUtil.nanoToMillis();

		String sql = null;
		String param = null;
		TraceContext ctx = null;
		Throwable thr = null;
		try {
			ctx = TraceContextManager.getLocalContext();
			if (ctx != null) {
				sql = cmd.name();
			}
		} catch (Throwable t) {
			Logger.println("jedis-2.9.0", t.getMessage());
		}

		Object retval = null;

		try {
			// runs the original sendCommand body
			retval = OriginMethod.call();

		} catch (RuntimeException t) {
			thr = t;
			throw t;
		} finally {
			try {
				if (ctx != null) {
					long etime = DateUtil.nanoToMillis();
					int elapsed = (int) (etime - stime);

					StringBuilder dbStr = new StringBuilder();
					dbStr.append(getHost()).append(":").append(getPort());

					TxSql.sql(ctx, dbStr.toString(), sql, param, elapsed, thr);
					ctx.sql = null;
				}
			} catch (Throwable t) {
				Logger.println("jedis-2.9.0", t.getMessage());
			}
		}

		return (Connection) retval;
	}

	public abstract String getHost();

	public abstract int getPort();

}
