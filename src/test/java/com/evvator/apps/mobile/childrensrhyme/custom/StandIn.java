package com.evvator.apps.mobile.childrensrhyme.custom;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import contentstub.ContentServer;

/** Test helper: the content stand-in, started once per JVM, and waiting for its answers. */
public final class StandIn {

	private StandIn() {
	}

	/** Starts the content stand-in once and points the JVM's HTTP proxy at it. */
	public static synchronized void start() throws IOException {
		if (System.getProperty("http.proxyPort") == null) {
			int port = new ContentServer(new File("stubs/server/data")).start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
	}

	/** Runs the main looper until the condition holds, letting background requests finish. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the stand-in");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
