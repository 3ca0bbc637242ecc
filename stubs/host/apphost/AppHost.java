/*
 * Stand-in for the Android device that hosts the app: Robolectric runs the Application and
 * launches the LAUNCHER activity from the manifest, with the content stand-in answering through
 * the JVM's proxy setting. It follows every screen the app opens and prints what each shows.
 * Taps are given as -Dtaps=skip,home_classification_layout:0 (a view id name, and for a list or
 * grid the position); an id the screen lacks is looked up in its showing dialog. Run: see the README.
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import contentstub.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	private Activity current;

	@Test
	public void run() throws Exception {
		ContentServer server = new ContentServer(new File("stubs/server/data"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		run(app, 6);
		String taps = System.getProperty("taps", "");
		for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
			String[] parts = tap.split(":");
			int id = app.getResources().getIdentifier(parts[0], "id", app.getPackageName());
			View view = current.findViewById(id);
			if (view == null && dialog() != null) {
				view = dialog().findViewById(id);
			}
			System.out.println("> tap " + tap);
			if (view instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view;
				int position = Integer.parseInt(parts[1]);
				list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
			} else {
				// performClick calls the click listener directly and skips the touch dispatch a
				// device goes through.
				view.performClick();
			}
			run(app, 4);
		}
		server.stop();
	}

	/** Lets the app run for the given seconds, following each screen it opens. */
	private void run(Application app, int seconds) throws Exception {
		for (int i = 0; i < seconds * 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				open(next);
			}
		}
		print(current.getWindow().getDecorView(), "  ");
		if (dialog() != null) {
			System.out.println("  dialog:");
			print(dialog().getWindow().getDecorView(), "    ");
		}
	}

	/** The dialog showing over the current screen, if any. */
	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == current ? dialog : null;
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) throws Exception {
		// An intent without a component is only printed and the current screen stays, whereas a
		// device would hand it to another app, such as a browser or the package installer.
		if (intent.getComponent() == null) {
			System.out.println("opens outside the app: " + intent + " " + intent.getDataString());
			return;
		}
		current = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
		System.out.println("screen: " + current.getClass().getSimpleName() + " " + intent.getExtras());
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		} else if (view instanceof AdapterView) {
			System.out.println(indent + view.getClass().getSimpleName() + " with " + ((AdapterView<?>) view).getCount() + " items");
		}
	}
}
