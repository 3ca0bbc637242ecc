/*
 * Starts a ContentServer on a free loopback port and routes all of the JVM's HTTP through it with
 * http.proxyHost and http.proxyPort, keeping that server's port in the standin.port property.
 * serveWith starts a second server on a copy of the data folder with one file replaced and points
 * the proxy port at it; the next start() stops that server and restores the shared port. await
 * runs the Robolectric main looper until a condition holds, so answers posted back from background
 * threads get delivered.
 */
package com.evvator.apps.mobile.childrensrhyme.custom;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import contentstub.ContentServer;

/** Test helper: the content stand-in, started once per JVM, and waiting for its answers. */
public final class StandIn {

	private StandIn() {
	}

	private static final File DATA = new File("stubs/server/data");
	private static ContentServer other;

	/** Starts the content stand-in once and points the JVM's HTTP proxy at it. */
	public static synchronized void start() throws IOException {
		// The property is the once-per-JVM flag: a system property is shared by every class
		// loader, so the first server is never started twice.
		if (System.getProperty("standin.port") == null) {
			System.setProperty("standin.port", String.valueOf(new ContentServer(DATA).start(0)));
			System.setProperty("http.proxyHost", "127.0.0.1");
		}
		if (other != null) {
			other.stop();
			other = null;
		}
		System.setProperty("http.proxyPort", System.getProperty("standin.port"));
	}

	/** Points the proxy at a stand-in whose data has one file replaced, until the next start(). */
	public static synchronized void serveWith(String file, String content) throws IOException {
		start();
		Path dir = Files.createTempDirectory("standin");
		// Only top-level entries are copied; Files.copy turns a subfolder into an empty folder.
		for (File f : DATA.listFiles()) {
			Files.copy(f.toPath(), dir.resolve(f.getName()));
		}
		// The file may replace a copied one or add a new one.
		Files.write(dir.resolve(file), content.getBytes(StandardCharsets.UTF_8));
		other = new ContentServer(dir.toFile());
		System.setProperty("http.proxyPort", String.valueOf(other.start(0)));
	}

	/** Runs the main looper until the condition holds, letting background requests finish. */
	public static void await(BooleanSupplier condition) {
		// The deadline is 10 seconds of wall-clock time.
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
				// The pause gives the background threads time to send their answers.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
