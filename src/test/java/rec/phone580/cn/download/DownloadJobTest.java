package rec.phone580.cn.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import rec.phone580.cn.AppTestCase;
import rec.phone580.cn.applist.AppListManager;
import rec.phone580.cn.db.AppStateStore;
import rec.phone580.cn.fzsgame.R;
import rec.phone580.cn.model.AppData;
import rec.phone580.cn.ui.View.MGridView;
import rec.phone580.cn.ui.View.PrograssView;
import rec.phone580.cn.ui.activity.RECMainActivity;

/** Job 4: download and install from a tile (its analytics events, job 12, go to the SDK on the way). */
public class DownloadJobTest extends AppTestCase {

	/** The first shown grid under v. */
	public static MGridView grid(View v) {
		if (v instanceof MGridView && v.isShown()) {
			return (MGridView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			MGridView g = grid(((ViewGroup) v).getChildAt(i));
			if (g != null) {
				return g;
			}
		}
		return null;
	}

	/** Tile i of the download pager's page, once its detail (appid, md5) has come in. */
	public static View tile(RECMainActivity a, int i) throws Exception {
		idleUntil(() -> {
			MGridView g = grid(a.findViewById(R.id.pager_download));
			return g != null && g.getChildCount() > i && ((AppData) g.getAdapter().getItem(i)).getAppid() != null;
		}, 10000);
		return grid(a.findViewById(R.id.pager_download)).getChildAt(i);
	}

	public static AppData item(View tile) {
		return (AppData) ((MGridView) tile.getParent()).getAdapter().getItem(((MGridView) tile.getParent()).indexOfChild(tile));
	}

	public static Intent installer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 20000);
		return started[0];
	}

	static String path(AppData item) {
		return DownloadManager.buildFilePath(item.getApp_url(), item.getMd5(), RuntimeEnvironment.getApplication());
	}

	@Test
	public void tapDownloadsChecksAndStartsInstaller() throws Exception {
		RECMainActivity a = startHome();
		View tile = tile(a, 0);
		AppData item = item(tile);
		tile.performClick();
		assertTrue(DownloadManager.getInstance(a).isDownloading(item.getApp_url()));
		assertTrue(((PrograssView) tile.findViewById(R.id.prograssView)).Isdown());

		Intent install = installer();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(path(item), install.getData().getPath());
		assertTrue(path(item).endsWith("/" + item.getMd5() + ".apk"));
		assertTrue(AppUtils.checkFileMd5(item, path(item), a));
		assertTrue(AppStateStore.getInstance().isDownloaded(item.getAppIdMark()));
		assertTrue(AppStateStore.getInstance().isPending(item.getAppIdMark()));
		View mark = tile(a, 0).findViewById(R.id.down_load_mark); // waiting to install
		assertEquals(R.drawable.waitdinstall, shadowOf(mark.getBackground()).getCreatedFromResId());
	}

	@Test
	public void secondTapStopsAndFastDoubleTapIsIgnored() throws Exception {
		RECMainActivity a = startHome();
		View tile = tile(a, 1);
		AppData item = item(tile);
		// the stand-in apks download in a few ms; a partial file of wrong bytes keeps the md5 check
		// failing, so the third tap finds a download (its callback waits on the main looper), not a complete file
		Files.write(new File(path(item)).toPath(), new byte[100]);
		tile.performClick();
		Thread.sleep(5);
		tile.performClick(); // 5 ms later: ignored, so it does not stop the download
		assertTrue(DownloadManager.getInstance(a).isDownloading(item.getApp_url()));

		Thread.sleep(850);
		tile.performClick();
		assertFalse(DownloadManager.getInstance(a).isDownloading(item.getApp_url()));
		assertEquals(4, item.getDownLoadState());
		assertFalse(((PrograssView) tile.findViewById(R.id.prograssView)).Isdown());
	}

	@Test
	public void completeFileInstallsAtOnceAndPartialOrWrongFilesAreChecked() throws Exception {
		RECMainActivity a = startHome();
		View tile = tile(a, 2);
		AppData item = item(tile);
		File file = new File(path(item));
		byte[] apk = Files.readAllBytes(new File("stubs/server/data/xfolder" + item.getApp_url()).toPath());
		DownloadManager downloads = DownloadManager.getInstance(a);

		// complete file: the tap installs without downloading
		Files.write(file.toPath(), apk);
		tile.performClick();
		assertFalse(downloads.isDownloading(item.getApp_url()));
		assertEquals(file.getPath(), installer().getData().getPath());

		// complete file again: the server answers 416, the md5 matches, so it counts as done
		downloads.download(item);
		assertEquals(file.getPath(), installer().getData().getPath());

		// a partial file resumes (through the detail, as a tap on a tile without appid goes)
		Files.write(file.toPath(), Arrays.copyOf(apk, 100));
		AppListManager.getInstance().fetchAppDetail(item);
		assertEquals(file.getPath(), installer().getData().getPath());
		assertTrue(AppUtils.checkFileMd5(item, file.getPath(), a));

		// wrong bytes, partial (resumed, then md5 fails) or complete (416, md5 fails): deleted, failure
		for (int length : new int[] { 100, apk.length }) {
			Files.write(file.toPath(), new byte[length]);
			downloads.download(item);
			idleUntil(() -> !downloads.isDownloading(item.getApp_url()), 10000);
			assertFalse(file.exists());
			assertEquals(3, item.getDownLoadState());
		}
	}

	@Test
	public void rulesOfPathsMd5AndStateStore() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String dir = StoragePaths.getDownloadDir(app);
		assertEquals(dir + "ab.apk", DownloadManager.buildFilePath("/apks/x.apk", "a/b", app));
		assertEquals(dir + "ab", DownloadManager.buildFilePath("/a.b/x", "ab", app));
		assertEquals(dir + "ab", DownloadManager.buildFilePath(null, "ab", app));

		File f = new File(dir + "f.apk");
		Files.write(f.toPath(), "apk".getBytes());
		AppData data = new AppData();
		data.setMd5(Md5Util.md5("apk").toUpperCase());
		assertTrue(AppUtils.checkFileMd5(data, f.getPath(), app));
		data.setMd5(Md5Util.md5("apx"));
		assertFalse(AppUtils.checkFileMd5(data, f.getPath(), app));
		assertFalse(AppUtils.checkFileMd5(data, dir + "none.apk", app));

		AppStateStore store = AppStateStore.getInstance();
		store.saveInstall("p.one", "1"); // "1" only follows "0" (install task started)
		assertFalse(store.isInstalled("p.one"));
		String[] states = { "-1", "0", "1", "2", "3" };
		boolean[][] expect = { // pending, installed, failed, canceled, done, in getPendingMarks
				{ false, false, false, false, false, false }, { true, false, false, false, false, false },
				{ false, true, false, false, true, true }, { false, false, true, false, true, true },
				{ false, false, false, true, false, false } };
		for (int i = 0; i < states.length; i++) {
			store.saveInstall("p.one", states[i]);
			assertTrue(states[i], Arrays.equals(expect[i], new boolean[] { store.isPending("p.one"), store.isInstalled("p.one"),
					store.isFailed("p.one"), store.isCanceled("p.one"), store.isDone("p.one"), store.getPendingMarks().contains("p.one") }));
		}
		store.deleteInstall("p.one");
		assertFalse(store.isCanceled("p.one"));
		store.saveInfo("RPS1");
		store.saveDown("p.two");
		assertTrue(store.hasInfo("RPS1") && !store.hasInfo("RPS2") && store.isDownloaded("p.two"));

		// the internal copy is lost: opening the store copies the external one back
		store.saveInstall("p.three", "2");
		app.deleteDatabase(rec.phone580.cn.db.DbHelper.DB_NAME);
		AppStateStore reopened = new AppStateStore();
		reopened.open(app);
		android.database.Cursor c = new rec.phone580.cn.db.DbHelper(app).getReadableDatabase()
				.query("install", null, "appmark=? and status=2", new String[] { "p.three" }, null, null, null);
		assertEquals(1, c.getCount());
		c.close();
	}
}
