/*
 * start() follows at most five activities. Each one is built from the previous intent, given time
 * to run, printed and drawn, and its dialog's Agree is tapped if one is shown; then the loop waits
 * for the next activity it starts. run advances the main looper in 50 ms steps between real
 * sleeps. show collects the texts of the window and of the shown dialogs, then renders them into a
 * 1080 by 1920 PNG. draw and collectTexts are the view helpers that show uses.
 */
package com.galmeto.meshow;

import static com.galmeto.meshow.main.MainTestSupport.clickText;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): runs the launcher from the manifest against the server stand-in, as a user
 * who accepts the agreement and grants the permissions, with the storage mounted (the host's part),
 * following each screen the app opens. Prints each screen with its visible texts and writes a PNG
 * of it under target/screens/. Not a test; run it with {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Numbers the PNG files in the order the screens were shown, starting at 01.
	 */
	private int screenCount;

	@Test
	public void start() throws Exception {
		System.out.println("server stand-in at " + StubServer.start());
		Application app = RuntimeEnvironment.getApplication();
		// Grants the permissions before the launcher starts, so any check during the first
		// screen's setup finds them granted.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The launcher intent from the manifest; if there is none the loop does not run.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = null;
		// The cap of five ends the loop even if activities keep starting one another.
		for (int screens = 0; intent != null && screens < 5; screens++) {
			// The activity class comes from the intent's component; asSubclass throws if that
			// class is not an Activity.
			activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			run(500);
			show(activity);
			Dialog dialog = ShadowDialog.getLatestDialog();
			// clickText returns whether it found and tapped the text; only then is there extra
			// time for the tap to take effect.
			if (dialog != null && dialog.isShowing() && clickText(dialog.getWindow().getDecorView(), "Agree")) {
				run(500);
			}
			// Resets the intent so the inner loop waits up to 40 times 100 ms (four seconds),
			// stopping early if the activity is finishing.
			intent = null;
			for (int waited = 0; intent == null && waited < 40 && !activity.isFinishing(); waited++) {
				run(100);
				intent = shadowOf(activity).getNextStartedActivity();
			}
			// The wait also ends when the activity is finishing, so the started activities are
			// read one more time to catch an intent started while it closed.
			if (intent == null) {
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
	}

	/** Lets time pass: replies arrive from the server's threads, delayed messages come due. */
	private static void run(long millis) throws InterruptedException {
		// Runs in 50 ms steps, so a time that is not a multiple of 50 is rounded up: 120 gives
		// three steps, or 150 ms.
		for (long t = 0; t < millis; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private void show(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		collectTexts(decor, texts);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				collectTexts(dialog.getWindow().getDecorView(), texts);
			}
		}
		System.out.println("screen " + activity.getClass().getSimpleName() + ": " + texts);
		int width = 1080;
		int height = 1920;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The window is measured to the exact screen height, while each dialog may be at most that
		// height and nine tenths of the width (972 px).
		draw(decor, canvas, width, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				// Dims everything drawn so far with translucent black, once for each shown dialog.
				canvas.drawColor(0x99000000);
				draw(dialog.getWindow().getDecorView(), canvas, width * 9 / 10,
						View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
			}
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		// %02d pads the counter to two digits, giving names such as 01_Name.png that sort in
		// order.
		File file = new File(dir, String.format("%02d_%s.png", ++screenCount, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  " + file);
	}

	private static void draw(View view, Canvas canvas, int width, int heightSpec) {
		// Measures the view to exactly the given width, then lays it out at the origin with its
		// measured size.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// Centres the view on the canvas; a 972 px wide dialog is moved (1080 - 972) / 2 = 54 px
		// right. Restoring to the saved count undoes the shift for the next drawing.
		int save = canvas.save();
		canvas.translate((canvas.getWidth() - view.getMeasuredWidth()) / 2f, (canvas.getHeight() - view.getMeasuredHeight()) / 2f);
		view.draw(canvas);
		canvas.restoreToCount(save);
	}

	private static void collectTexts(View view, List<String> texts) {
		// isShown is false for a hidden view or one under a hidden ancestor, so whole hidden
		// subtrees are skipped.
		if (!view.isShown()) {
			return;
		}
		// Text views with empty text are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
