package rec.phone580.cn;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rec.phone580.cn.applist.AppListManager;
import rec.phone580.cn.db.AppStateStore;
import rec.phone580.cn.download.DownloadManager;
import rec.phone580.cn.download.DownloadTaskManager;
import rec.phone580.cn.fzsgame.R;
import rec.phone580.cn.model.SoftInfoFactory;
import rec.phone580.cn.ui.activity.RECMainActivity;
import rec.phone580.cn.update.UpdateManager;
import rec.phone580.cn.webservice.OrderSubmitter;
import stubserver.StubServer;

/**
 * Base of the app's Robolectric tests: the app's process-wide singletons are dropped after each
 * test, so the next test's application starts them afresh, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {

	@After
	public void dropSingletons() throws Exception {
		// the app's sleeping background threads (the delayed update check, the order submitter) end
		// with their process; here they are interrupted so they don't act in the next test
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() instanceof OrderSubmitter
					|| Arrays.toString(thread.getValue()).contains("SplashDelayTask")) {
				thread.getKey().interrupt();
			}
		}
		for (Class<?> c : new Class<?>[] { AppListManager.class, AppStateStore.class, DownloadManager.class,
				DownloadTaskManager.class, UpdateManager.class }) {
			setStatic(c, "instance", null);
		}
		setStatic(EventBus.class, "defaultInstance", null);
		SoftInfoFactory.clear();
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Starts the stand-in servers and the app's home screen, and waits for its list. */
	public static RECMainActivity startHome() throws Exception {
		StubServer.start();
		final RECMainActivity a = Robolectric.buildActivity(RECMainActivity.class).setup().visible().get();
		idleUntil(() -> a.findViewById(R.id.tv_loading).getVisibility() == View.GONE, 15000);
		return a;
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	public static void idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("condition not met in " + timeoutMs + " ms");
	}

	/** The texts a person sees under root (off-screen pager pages left out). */
	public static List<String> visibleTexts(View root) {
		List<String> texts = new ArrayList<String>();
		if (root.isShown() && root.getGlobalVisibleRect(new Rect())) {
			if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
				texts.add(((TextView) root).getText().toString());
			}
			if (root instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
					texts.addAll(visibleTexts(((ViewGroup) root).getChildAt(i)));
				}
			}
		}
		return texts;
	}
}
