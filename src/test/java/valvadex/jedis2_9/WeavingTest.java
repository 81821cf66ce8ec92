/*
 * Exercises the woven Jedis client against a Redis server on localhost:6379 and checks what each
 * call leaves in the current thread's trace. The helper reads the newest step as a TxSql and joins
 * db, sql, param and error with spaces for comparison.
 */
package valvadex.jedis2_9;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import redis.clients.jedis.Jedis;
import valvadex.agent.api.trace.TxSql;
import valvadex.agent.data.DataTextAgent;
import valvadex.agent.trace.TraceContext;
import valvadex.agent.trace.TraceContextManager;
import valvadex.lang.conf.ConfObserver;
import valvadex.lang.step.MessageStep;

public class WeavingTest {

	Jedis jedis = new Jedis("localhost", 6379);
	/**
	 * JUnit 4 builds a new instance for each test, so each test starts a fresh trace on its
	 * thread.
	 */
	TraceContext ctx = TraceContextManager.begin();

	String sql() {
		// A non-TxSql newest step makes this cast throw.
		TxSql step = (TxSql) ctx.profile.get(ctx.profile.size() - 1);
		return step.db + " " + step.sql + " " + step.param + " " + step.error;
	}

	@Test
	public void recordsBothVariantsInTraceOnly() {
		assertEquals("OK", jedis.set("k", "v"));
		assertEquals("localhost:6379 SET ?,? k,v null", sql());
		jedis.ping();
		assertEquals("localhost:6379 PING null null", sql());
		TraceContextManager.end();
		// After end() no trace is current, so this SET records nothing and the newest step stays
		// PING.
		assertEquals("OK", jedis.set("k", "v"));
		assertEquals("localhost:6379 PING null null", sql());
	}

	@Test
	public void recordsFailureAndRethrows() {
		try {
			new Jedis("localhost", 1).set("k", "v");
			// An AssertionError is not a RuntimeException, so it escapes the catch and fails the
			// test if SET succeeds.
			throw new AssertionError();
		} catch (RuntimeException e) {
			assertEquals("localhost:1 SET ?,? k,v " + e, sql());
		}
	}

	@Test
	public void rereadsSettingsWhenConfigurationChanges() {
		assertEquals("jedis-2.9.0", DataTextAgent.MESSAGE.get(WeaveConf.JEDIS));
		// With parameter tracing off, the expected SET step below has sql "SET" and a null param.
		System.setProperty("trace_redis_jedis_param_enabled", "false");
		ConfObserver.run();
		jedis.set("k", "v");
		System.setProperty("trace_redis_jedis_param_enabled", "true");
		// This restores param tracing for later tests, but the already recorded step keeps its
		// null param.
		ConfObserver.run();
		assertEquals("localhost:6379 SET null null", sql());
	}

	@Test
	public void addsMessageStep() {
		WeaveConf.message("hi", 12);
		// Index 0 holds as long as this message is the first step of this test's fresh trace.
		MessageStep step = (MessageStep) ctx.profile.get(0);
		assertEquals(WeaveConf.JEDIS + " 12 hi", step.hash + " " + step.time + " " + step.desc);
	}
}
