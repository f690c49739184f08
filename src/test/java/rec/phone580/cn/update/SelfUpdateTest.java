/*
 * Tests the app's self-update. A release is downloaded and offered for installation when
 * signatures match, deleted and offered for retry when they do not, and no download starts for
 * answers that are unusable, unreachable or malformed. sign fakes the installed and downloaded
 * signatures in the shadow package manager, check runs the blocking checkUpdate on its own thread
 * while the main looper is idled, and assertStatus reads the private result fields through
 * Reflect. The server's notify calls are counted before each test, so only new calls are compared.
 */
package rec.phone580.cn.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.weltaren.resumer.sdk.reflect.Reflect;

import rec.phone580.cn.AppTestCase;
import rec.phone580.cn.download.StoragePaths;
import rec.phone580.cn.fzsgame.R;
import rec.phone580.cn.ui.activity.RECMainActivity;
import stubserver.StubServer;

public class SelfUpdateTest extends AppTestCase {

	/** Signs the installed app and the downloaded release's archive; returns the archive's path. */
	static String sign(Application app, String appSignature, String archiveSignature) throws Exception {
		// The archive path is the data directory plus the MD5 of the release file's bytes plus
		// ".apk", so it is registered at the same place the download is saved; the installed
		// package gets appSignature and the archive gets archiveSignature.
		File apk = new File("stubs/server/data/upload/update/87/fzsgame-1.0.87.apk");
		String path = StoragePaths.getDataDir(app) + "/" + DigestUtils.md5Hex(Files.readAllBytes(apk.toPath())) + ".apk";
		PackageInfo installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		installed.signatures = new Signature[] { new Signature(appSignature) };
		shadowOf(app.getPackageManager()).installPackage(installed);
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { new Signature(archiveSignature) };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(path, archive);
		return path;
	}

	/** Runs checkUpdate off the main thread (AQuery's sync call may not block it) while the main looper runs. */
	static UpdateInfo check(UpdateManager manager) throws Exception {
		// checkUpdate runs on a plain thread while idleUntil keeps the main looper going for up to
		// 20 s; get then returns the result or rethrows what the call threw.
		FutureTask<UpdateInfo> task = new FutureTask<>(() -> manager.checkUpdate(true));
		new Thread(task).start();
		idleUntil(task::isDone, 20000);
		return task.get();
	}

	static void assertStatus(int status, String message, UpdateInfo info) {
		// status and errorMessage are read by reflection, as the checks here go through Reflect
		// rather than accessors.
		assertEquals(status, (int) Reflect.wrap(info).getField("status"));
		assertEquals(message, Reflect.wrap(info).getField("errorMessage"));
	}

	static TextView text(Dialog d, int id) {
		return (TextView) d.findViewById(id);
	}

	@Test
	public void fiveSecondsAfterStartTheReleaseIsDownloadedCheckedAndOffered() throws Exception {
		StubServer server = StubServer.start();
		int notified = server.notifyCalls().size();
		Application app = RuntimeEnvironment.getApplication();
		// Matching signatures let the download be accepted; building the activity alone starts the
		// check, and the test waits for up to 20 s for the resulting dialog.
		String apk = sign(app, "c0ffee", "c0ffee");
		Robolectric.buildActivity(RECMainActivity.class).setup();
		idleUntil(() -> ShadowDialog.getLatestDialog() != null, 20000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("下载完成，是否安装", text(dialog, R.id.version_tv).getText().toString());
		assertTrue(new File(apk).isFile());
		// After the download the server receives a notify call beginning with updatePkgId=3087 and
		// a deviceid parameter.
		idleUntil(() -> server.notifyCalls().size() > notified, 5000);
		assertTrue(server.notifyCalls().get(notified).startsWith("updatePkgId=3087&deviceid="));

		// The update button closes the dialog and starts ACTION_VIEW on the downloaded file's Uri
		// with the Android package MIME type.
		text(dialog, R.id.update_btn).performClick();
		assertFalse(dialog.isShowing());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(new File(apk)), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void aReleaseSignedOtherwiseIsDeletedThenRetriedOrLeft() throws Exception {
		StubServer server = StubServer.start();
		int notified = server.notifyCalls().size();
		Application app = RuntimeEnvironment.getApplication();
		// The archive signature differs from the installed one, so the downloaded file is deleted
		// and a retry dialog appears.
		String apk = sign(app, "c0ffee", "bad0");
		UpdateManager manager = UpdateManager.getInstance();
		manager.init(Robolectric.buildActivity(Activity.class).setup().get());
		check(manager);
		idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);
		Dialog retry = ShadowDialog.getLatestDialog();
		assertEquals("下载失败，是否重新下载更新", text(retry, R.id.version_tv).getText().toString());
		assertFalse(new File(apk).exists());

		// Retrying downloads again, meets the same mismatch, deletes the file again and shows a
		// new dialog instance, which is why the wait compares against the first dialog.
		text(retry, R.id.update_btn).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() != retry, 10000);
		Dialog again = ShadowDialog.getLatestDialog();
		assertEquals("下载失败，是否重新下载更新", text(again, R.id.version_tv).getText().toString());
		assertFalse(new File(apk).exists());
		text(again, R.id.update_cancel_btn).performClick();
		assertFalse(again.isShowing());
		// each finished download notifies, and so does the cancel
		idleUntil(() -> server.notifyCalls().size() == notified + 3, 5000);
	}

	@Test
	public void answersWithoutAUsableReleaseStartNoDownload() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		UpdateManager manager = UpdateManager.getInstance();
		manager.init(Robolectric.buildActivity(Activity.class).setup().get());
		PackageInfo current = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		// With the installed versionCode at 87, the same number as the release folder, the check
		// answers status 3 and starts nothing.
		current.versionCode = 87;
		shadowOf(app.getPackageManager()).installPackage(current);
		assertStatus(3, "解析出错", check(manager));

		StubServer.stop();
		try {
			// With the server stopped the request fails with status 1; the finally block restarts
			// the server for the remaining checks.
			assertStatus(1, "网络异常", check(manager));
		} finally {
			StubServer.start();
		}

		// the stand-in always answers a whole entry: a JSON answer without one comes from the test
		UpdateManager badJson = new UpdateManager() {
			@Override
			JSONObject requestJson(String url) {
				// The entry carries only an id and none of the other fields, so parsing fails with
				// status 4.
				return new JSONObject(Map.of("list", List.of(Map.of("id", "3087"))));
			}
		};
		// The anonymous manager reuses the first manager's context through its package-visible
		// field.
		badJson.init(manager.context);
		assertStatus(4, "解析出错", check(badJson));

		// configuration XML the stand-in never generates: an entry not naming an apk, an empty md5
		String url = "http://www.appserver.example:8082/fbsapi/upload/update/87/configuration.xml";
		// Each package fragment is parsed directly by parseUpdateXml: one names a file that is not
		// an apk, the other has an empty md5, and both give status 2.
		for (String pkg : new String[] { "<name>notes.txt</name><md5>0a1b</md5>", "<name>a.apk</name><md5></md5>" }) {
			String xml = "<update><package>" + pkg + "<increased>x</increased><majorization>y</majorization></package></update>";
			assertStatus(2, "获取更新内容失败", (UpdateInfo) Reflect.wrap(manager).call("parseUpdateXml", xml, url).target);
		}
		// A null downloadHandler on both managers shows that none of these answers started a
		// download.
		assertNull(Reflect.wrap(manager).getField("downloadHandler"));
		assertNull(Reflect.wrap(badJson).getField("downloadHandler"));
	}
}
