/*
 * Runs the app the way a launcher would and reports what it shows. The test adds contacts and
 * calls, resolves the launcher activity from a MAIN/LAUNCHER intent, and builds it. It then
 * follows each activity started by the current front screen until none is started. After each step
 * it prints the visible texts and lets two seconds of looper time pass. Finally it draws the last
 * front screen into a PNG file.
 */
package com.prirenia.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirenia.stub.device.DeviceStubs;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does (not a test: `mvn -B test -Dtest=AppRunner`): the launcher
 * activity from the MAIN/LAUNCHER intent, then each screen that comes to the front, printed with
 * its texts; the front screen is saved to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner extends AppTestBase {

	@Test
	public void start() throws Exception {
		// These contacts and calls are added before launch so the first screens have entries to
		// list.
		DeviceStubs.addContact("张三", "13912345678");
		DeviceStubs.addContact("Tom", "02088886666");
		DeviceStubs.addCall("13912345678", System.currentTimeMillis() - 60000, CallLog.Calls.OUTGOING_TYPE);
		DeviceStubs.addCall("10086", System.currentTimeMillis() - 3600000, CallLog.Calls.INCOMING_TYPE);

		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		Activity front = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
		// The loop ends as soon as the front screen has started no activity during its idle time.
		for (Intent next = intent; next != null; next = shadowOf(front).getNextStartedActivity()) {
			// On the first pass, front is already the launcher activity built above, so nothing is
			// built again.
			if (next != intent) {
				front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
			StringBuilder texts = new StringBuilder();
			collect(front.getWindow().getDecorView(), texts);
			System.out.println("[front] " + front.getClass().getSimpleName() + ":" + texts);
			// Running two seconds of main-looper time lets delayed work posted by the screen,
			// including any start of the next screen, take place.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		View decor = front.getWindow().getDecorView();
		// The bitmap uses the decor view's laid-out size; the class uses native graphics mode so
		// that drawing produces real pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[front] saved target/screen.png");
	}

	private static void collect(View v, StringBuilder texts) {
		// A hidden view is skipped together with all its children, so the printout lists only what
		// is visible.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty text views are left out.
		if (v instanceof TextView && ((TextView) v).length() > 0) {
			texts.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
