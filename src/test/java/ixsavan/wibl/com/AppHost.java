package ixsavan.wibl.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Does the part of Android that Robolectric leaves out (running each started service, delivering
 * what is posted to the main looper), and serves the station of stubs/station on localhost:8080,
 * with a test's own files in front of it.
 */
public class AppHost {
	static final Map<String, byte[]> served = new HashMap<String, byte[]>();
	static final List<String> requested = new CopyOnWriteArrayList<String>();
	/** Milliseconds the server waits before each answer. */
	static volatile long delay = 0;
	private static HttpServer server;
	private static int startId = 0;

	static void serveStation() throws Exception {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requested.add(path);
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
			}
			File file = new File("stubs/station" + path);
			byte[] body = served.containsKey(path) ? served.get(path)
					: file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
	}

	/** Serves the station's file at path, as served so far, with each match of regex replaced. */
	static void serveEdited(String path, String regex, String replacement) throws Exception {
		byte[] body = served.containsKey(path) ? served.get(path)
				: Files.readAllBytes(new File("stubs/station" + path).toPath());
		served.put(path, new String(body, "UTF-8").replaceAll(regex, replacement).getBytes("UTF-8"));
	}

	static void stopStation() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Starts the app at HomePage as a fresh launch would, and waits for the station to load. */
	static ActivityController<HomePage> startHome() throws Exception {
		serveStation();
		requested.clear();
		ITMApplication.stationsettings = null;
		ActivityController<HomePage> home = Robolectric.buildActivity(HomePage.class).setup();
		settle(() -> home.get().findViewById(R.id.splashlayout).getVisibility() == View.GONE);
		return home;
	}

	/** Builds and shows the activity that from started last, which must be of class cls. */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Taps the shown button of activity whose text is text. */
	static void tap(Activity activity, String text) {
		View button = find(activity.getWindow().getDecorView(), text);
		if (button == null) {
			throw new AssertionError("no button " + text);
		}
		button.performClick();
	}

	private static View find(View view, String text) {
		if (view instanceof Button && view.isShown() && text.equals(((Button) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Takes the device off the network, as far as the app's checks see. */
	static void goOffline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Sends the connectivity broadcast of a network that went down, and delivers what follows. */
	static void networkDown() {
		Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.DISCONNECTED));
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void runServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Service.class);
			Robolectric.buildService(cls, intent).create().startCommand(0, ++startId);
		}
	}

	/** Runs started services and the main looper until done holds; fails after ten seconds. */
	static void settle(BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			runServices();
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
