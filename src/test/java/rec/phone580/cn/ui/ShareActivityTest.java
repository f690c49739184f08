/*
 * Opens the share page from the home menu and checks its sizing, version label, caption and QR
 * drawable, then checks the other caption and QR drawable when AppConfig.testMode is set. The same
 * started intent builds both ShareActivity instances.
 */
package rec.phone580.cn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import rec.phone580.cn.AppConfig;
import rec.phone580.cn.AppTestCase;
import rec.phone580.cn.RECApplication;
import rec.phone580.cn.fzsgame.R;
import rec.phone580.cn.ui.activity.RECMainActivity;
import rec.phone580.cn.ui.activity.ShareActivity;

public class ShareActivityTest extends AppTestCase {

	/**
	 * The QR image is compared by the drawable resource its background was created from, not by
	 * the pixels.
	 */
	private static void assertShows(ShareActivity s, String caption, int qr) {
		assertEquals(caption, ((TextView) s.findViewById(R.id.tv_scan_code)).getText().toString());
		assertEquals(qr, shadowOf(s.findViewById(R.id.iv_code).getBackground()).getCreatedFromResId());
	}

	@Test
	public void sharePageFromTheMenuByTestMode() throws Exception {
		RECMainActivity home = HomeEditTest.startHome();
		HomeEditTest.menu(home, R.id.btn_more, R.id.rl_share);
		idleUntil(() -> true, 0);
		Intent started = shadowOf(home).getNextStartedActivity();
		ShareActivity s = Robolectric.buildActivity(ShareActivity.class, started).setup().get();

		// The content area is sized to the application's screen height, which must be positive for
		// the comparison to mean anything.
		int height = RECApplication.GetInstance().getAppScreenHeight();
		assertTrue(height > 0);
		assertEquals(height, s.findViewById(R.id.ll_share_content).getLayoutParams().height);
		assertEquals("版本：1.0.86", ((TextView) s.findViewById(R.id.tv_version_code)).getText().toString());
		assertShows(s, "扫一扫二维码，分享我的游戏", R.drawable.qr_game);
		s.findViewById(R.id.iv_back).performClick();
		assertTrue(s.isFinishing());

		// testMode is a static flag, so the finally block resets it to false to keep it from
		// leaking into other tests.
		AppConfig.testMode = true;
		try {
			assertShows(Robolectric.buildActivity(ShareActivity.class, started).setup().get(), "扫一扫二维码，分享我的应用", R.drawable.qr_app);
		} finally {
			AppConfig.testMode = false;
		}
	}
}
