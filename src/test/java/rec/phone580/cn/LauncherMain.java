package rec.phone580.cn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import rec.phone580.cn.fzsgame.R;
import rec.phone580.cn.ui.activity.RECMainActivity;
import stubserver.StubServer;

/** The start command: the app against the stand-in servers; prints the screen's texts and saves a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherMain extends AppTestCase {

	@Test
	public void launch() throws Exception {
		StubServer.start();
		final RECMainActivity a = Robolectric.buildActivity(RECMainActivity.class).setup().visible().get();
		idleUntil(() -> a.findViewById(R.id.tv_loading).getVisibility() == View.GONE, 15000);
		idleUntil(() -> true, 0);
		View root = a.getWindow().getDecorView();
		System.out.println("=== screen of " + a.getClass().getSimpleName() + " (" + root.getWidth() + "x" + root.getHeight() + ") ===");
		dump(root);
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File out = new File("target/screenshots/main.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream fo = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fo);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}

	private static void dump(View v) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("\"" + ((TextView) v).getText() + "\"");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
