/*
 * Starts the app the way a launcher tap does: it resolves the manifest's launch intent to its
 * activity class and sets that activity up. It then creates and starts every service the start
 * asked for, taking intents from the application's started-service queue until it is empty.
 * Finally it measures, lays out and draws the window's decor view at the display size and writes
 * the picture as PNG, with native graphics so real pixels are drawn.
 */
package com.fentalix.yoga;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (mvn -B test -Dtest=StartApp): does what Android does when the app's icon is tapped.
 * Starts the manifest's launcher activity, creates the services the app asked for, and draws
 * the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher entry, so the started activity
		// follows the manifest.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch
				.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		Intent started;
		// Each taken intent leaves the queue, and the loop ends once the queue is empty; every
		// service is created and then sent one start command with flags 0 and start id 1.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> service = (Class<? extends Service>) Class.forName(started
					.getComponent().getClassName());
			Robolectric.buildService(service, started).create().startCommand(0, 1);
		}

		View screen = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// The window is measured and laid out here to the full display size so the drawing has a
		// size.
		screen.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		screen.layout(0, 0, width, height);
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory; FileOutputStream fails if target does not
		// exist.
		FileOutputStream out = new FileOutputStream("target/start.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
