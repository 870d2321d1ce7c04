/*
 * Shared test setup for Robolectric: it clears the app's static singletons between tests, writes
 * login and zone preferences the way the app reads them, and starts or stops StandInServer on the
 * backend port. waitFor drives the main looper so that Volley answers arriving on background
 * threads get delivered before assertions run.
 */
package com.alrono.YunGJ;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alrono.YunGJ.utils.PublicMethod;
import com.alrono.YunGJ.utils.SingleRequestQueue;
import com.alrono.YunGJ.utils.StaticData;
import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;

/**
 * What the tests share: user state as a login would leave it, the stand-in server, and waiting
 * for Volley's answers on the main looper.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Each test has a new Application, so the app's singletons, which keep the one of the test
	 * that made them, start again; the one-shot flags too.
	 */
	public static void resetApp() throws Exception {
		// Reaches the private static fields by name, so renaming either field breaks every test
		// with NoSuchFieldException.
		Field queue = SingleRequestQueue.class.getDeclaredField("queue");
		queue.setAccessible(true);
		// Stopping the old queue ends its dispatcher threads, so they cannot deliver late answers
		// into the next test.
		if (queue.get(null) != null) {
			((RequestQueue) queue.get(null)).stop();
		}
		queue.set(null, null);
		Field instance = PublicMethod.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		StaticData.sign = false;
		StaticData.spcart = false;
	}

	/** For each test: the app's singletons start again and the stand-in server runs. */
	public static class Backend extends ExternalResource {
		public StandInServer server;

		@Override
		protected void before() throws Exception {
			// Reset comes first, so requests from the new test go through a fresh queue to the
			// server started next.
			resetApp();
			server = startServer();
		}

		@Override
		protected void after() {
			// ExternalResource runs after even when the test fails, so the port is freed for the
			// next test.
			server.stop();
		}
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** What a login leaves: the user's token and id, and whether the user is registered. */
	public static void login(String token, String uid, boolean regist) {
		// Uses the same file and keys as PublicMethod, and commit makes them readable at once.
		app().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("token", token)
				.putString("uid", uid).putBoolean("regist", regist).commit();
	}

	/** The chosen zone, and its property server: here the same stand-in. */
	public static void zone(String zid, String address) {
		// p_entry points property requests at the same backend as everything else.
		app().getSharedPreferences("mypropertis", Context.MODE_PRIVATE).edit().putString("curZid", zid)
				.putString("curZaddress", address).putString("p_entry", StaticData.entry).commit();
	}

	/** The stand-in server, on the port of the app's backend setting. */
	public static StandInServer startServer() throws Exception {
		// With the default entry the port is 18080. An entry without an explicit port gives -1.
		return StandInServer.start(URI.create(StaticData.entry).getPort());
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idle first, so answers Volley has already posted are handled before the condition is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The short sleep gives Volley's network threads time to post an answer before the
			// next idle.
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}
}
