package com.milara;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a device does: the activity that the manifest names MAIN/LAUNCHER, found
 * through the PackageManager. Prints the texts on its screen and writes a screenshot to the path
 * in the system property start.png. Run by the README's start command (mvn -Pstart), not by the
 * plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@SuppressWarnings("unchecked")
	static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The intent for the manifest's MAIN/LAUNCHER activity; it is null if there is none, and
		// getComponent() then throws.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// The launch intent is passed on, so the activity receives the same intent a device launch
		// would give it.
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	@Test
	public void run() throws Exception {
		Activity activity = launch();
		View screen = activity.getWindow().getDecorView();
		System.out.println("Started " + activity.getClass().getName() + ":");
		printTexts(screen);
		// The decor view has its size only after setup(); a zero width or height makes
		// createBitmap throw. NATIVE graphics mode makes draw() produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Only the start profile sets this property; with it unset the path is null and opening
		// the stream fails.
		String path = System.getProperty("start.png");
		try (OutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + path);
	}

	private static void printTexts(View view) {
		// A hidden view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0) {
				System.out.println("  " + text.getText());
			} else if (text.getHint() != null) {
				System.out.println("  [" + text.getHint() + "]");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
