/*
 * Runs a full startup of HomePage on the native graphics mode, waits for the splash to go, prints
 * the visible part of the view tree and draws the decor view into a PNG. Nothing is asserted, so
 * it only fails if startup or drawing throws.
 */
package ixsavan.wibl.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app at HomePage against the station that runs on localhost:8080 (README: start),
 * prints what the screen shows and saves it as target/homepage.png. Plain `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunHomePage {

	@Test
	public void run() throws Exception {
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		// Startup is done when the splash layout is gone or an alert (such as a failed fetch) has
		// been shown.
		AppHost.settle(() -> home.findViewById(R.id.splashlayout).getVisibility() == View.GONE
				|| ShadowAlertDialog.getLatestAlertDialog() != null);
		// About one more second of idling the main looper in 20 ms steps, so work posted after the
		// splash can finish before the dump.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		if (alert != null) {
			System.out.println("Alert: " + shadowOf(alert).getTitle());
		}
		print(home.getWindow().getDecorView(), "");

		View root = home.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; native graphics mode is what lets draw
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Relative path, so the target folder is taken from the working directory.
		try (FileOutputStream out = new FileOutputStream("target/homepage.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/homepage.png");
	}

	/** Prints the visible layouts with ids, and the buttons, of the view tree. */
	private static void print(View view, String indent) {
		// A hidden or gone view skips its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof Button) {
			System.out.println(indent + "Button: " + ((Button) view).getText());
		} else if (view instanceof ImageButton) {
			System.out.println(indent + "ImageButton: " + view.getContentDescription());
		} else if (view instanceof ViewGroup && view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
			System.out.println(indent + view.getClass().getSimpleName() + " "
					+ view.getResources().getResourceEntryName(view.getId()));
			// Indentation grows only under a printed layout.
			indent += "  ";
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
