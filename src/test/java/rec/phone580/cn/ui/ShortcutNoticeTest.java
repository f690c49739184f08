/*
 * Starting the home screen broadcasts one launcher INSTALL_SHORTCUT intent, and the test checks
 * its name, icon resource and target activity; starting home a second time sends no further
 * broadcast.
 */
package rec.phone580.cn.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.Test;

import rec.phone580.cn.AppTestCase;
import rec.phone580.cn.ui.activity.RECMainActivity;

public class ShortcutNoticeTest extends AppTestCase {

	@Test
	public void startPutsTheShortcutOnce() throws Exception {
		RECMainActivity a = HomeEditTest.startHome();
		// Lists every broadcast sent through the application so far, so exactly one means the
		// shortcut went out once.
		List<Intent> sent = shadowOf(a.getApplication()).getBroadcastIntents();
		assertEquals(1, sent.size());
		Intent shortcut = sent.get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("我的游戏", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals("rec.phone580.cn.fzsgame:drawable/ic_folder", icon.resourceName);
		assertEquals(RECMainActivity.class.getName(),
				shortcut.<Intent>getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT).getComponent().getClassName());

		// A second home activity is started in the same application, and the broadcast count
		// staying at 1 shows the shortcut is not put again.
		HomeEditTest.startHome();
		assertEquals(1, shadowOf(a.getApplication()).getBroadcastIntents().size());
	}
}
