package ixsavan.wibl.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the part of Android that Robolectric leaves out (running each started service, delivering
 * what is posted to the main looper), and serves the station of stubs/station on localhost:8080,
 * with a test's own files in front of it.
 */
public class AppHost {
	static final Map<String, byte[]> served = new HashMap<String, byte[]>();
	private static HttpServer server;
	private static int startId = 0;

	static void serveStation() throws Exception {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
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

	static void stopStation() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Starts the app at HomePage as a fresh launch would, and waits for the station to load. */
	static HomePage startHome() throws Exception {
		serveStation();
		ITMApplication.stationsettings = null;
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		settle(() -> home.findViewById(R.id.splashlayout).getVisibility() == View.GONE);
		return home;
	}

	/** Builds and shows the activity that from started last, which must be of class cls. */
	static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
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
