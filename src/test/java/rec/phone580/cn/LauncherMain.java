package rec.phone580.cn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import rec.phone580.cn.ui.activity.RECMainActivity;

/** The start command: the app against the stand-in servers; prints the screen's texts and saves a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherMain extends AppTestCase {

	@Test
	public void launch() throws Exception {
		RECMainActivity a = startHome();
		View root = a.getWindow().getDecorView();
		System.out.println("=== screen of " + a.getClass().getSimpleName() + " (" + root.getWidth() + "x" + root.getHeight() + ") ===");
		for (String text : visibleTexts(root)) {
			System.out.println("\"" + text + "\"");
		}
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 30; i++) { // frames pass: the icons come from the file host and fade in
			root.draw(new Canvas(bmp));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		root.draw(new Canvas(bmp));
		File out = new File("target/screenshots/main.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream fo = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fo);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}
}
