/*
 * Tests AppListManager.applyListResponse on a device with two catalog apps installed before start.
 * The manager splits the parsed list into installed apps it has handled and apps not installed,
 * then publishes an AppDataEvent. Once a server list has loaded, cached responses are ignored. The
 * test class registers itself on EventBus to collect those events. A final test checks that a
 * LocalAppsLoader run blocks on the handledPackages monitor.
 */
package rec.phone580.cn.applist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rec.phone580.cn.AppTestCase;
import rec.phone580.cn.DeviceWithApps;
import rec.phone580.cn.db.AppStateStore;
import rec.phone580.cn.event.AppDataEvent;
import rec.phone580.cn.model.AppData;

/** applyListResponse: the installed / not-installed split, and cache versus server. */
@Config(application = DeviceWithApps.class)
public class ListResponseRulesTest extends AppTestCase {

	/**
	 * Four entries have ids and one has none. The expected count of 4 leaves the entry without an
	 * id out.
	 */
	private static final String LIST = "{\"list\":["
			+ "{\"id\":\"1001\",\"name\":\"Tetris\",\"appIdMark\":\"com.example.tetris\"},"
			+ "{\"id\":\"1002\",\"name\":\"Snake\",\"appIdMark\":\"com.example.snake\"},"
			+ "{\"id\":\"1003\",\"name\":\"Chess\",\"appIdMark\":\"com.example.chess\"},"
			+ "{\"id\":\"1004\",\"name\":\"Sudoku\",\"appIdMark\":\"com.example.sudoku\"},"
			+ "{\"name\":\"No id\",\"appIdMark\":\"com.example.noid\"}]}";

	private final List<AppDataEvent> events = new ArrayList<AppDataEvent>();
	private AppListManager manager;

	public void onEvent(AppDataEvent event) {
		events.add(event);
	}

	/**
	 * Waits for the startup scan to handle tetris. Registering only afterwards keeps events from
	 * that scan out of the list.
	 */
	@Before
	public void scanned() throws Exception {
		manager = AppListManager.getInstance();
		idleUntil(() -> {
			// handledPackages is also the lock the manager's list updates hold, so it is read
			// under that lock.
			synchronized (manager.handledPackages) {
				return manager.handledPackages.containsKey("com.example.tetris");
			}
		}, 5000);
		EventBus.getDefault().register(this);
	}

	private static List<String> marks(List<AppData> apps) {
		List<String> marks = new ArrayList<String>();
		for (AppData app : apps) {
			marks.add(app.getAppIdMark());
		}
		return marks;
	}

	@Test
	public void handledInstalledAppsGoUpOthersNotInstalledGoDown() {
		AppStateStore.getInstance().saveInstall("com.example.snake", "3");
		// Chess is installed after the scan, so it is installed but not handled, and it appears in
		// neither list.
		DeviceWithApps.install(RuntimeEnvironment.getApplication(), "com.example.chess", "Chess");
		manager.applyListResponse(LIST, true);
		AppDataEvent event = events.get(0);
		assertTrue(event.isSuc());
		assertEquals(4, event.getNum());
		// tetris: handled and installed; snake: removed by the user; chess: installed but not handled
		assertEquals(List.of("com.example.tetris"), marks(event.getInstalllist()));
		assertEquals(List.of("com.example.sudoku"), marks(event.getApplist()));
		// A handled, installed app also gets its mark queued as pending.
		assertTrue(AppStateStore.getInstance().getPendingMarks().contains("com.example.tetris"));
	}

	@Test
	public void theCacheIsPublishedOnlyWhileNoServerListHasLoaded() {
		// false marks a cached response, which is published only while loaded is false.
		manager.applyListResponse(LIST, false);
		assertEquals(1, events.size());
		manager.loaded = true;
		manager.applyListResponse(LIST, false);
		// A null cached answer publishes nothing either.
		manager.applyListResponse(null, false);
		assertEquals(1, events.size());
		// Unparsable server text still publishes an event, with isSuc false.
		manager.applyListResponse("not json", true);
		assertEquals(2, events.size());
		assertFalse(events.get(1).isSuc());
	}

	/** A reload of the local lists waits while another list update holds the lists' lock. */
	@Test
	public void localReloadWaitsForTheListLock() throws Exception {
		manager.applyListResponse(LIST, true);
		Thread reload = new Thread(new LocalAppsLoader(manager));
		// Holding the lock blocks the reload, so after 500 ms notInstalledApps still holds chess
		// and sudoku from the applied response.
		synchronized (manager.handledPackages) {
			reload.start();
			reload.join(500);
			assertEquals(List.of("com.example.chess", "com.example.sudoku"), marks(manager.notInstalledApps));
		}
		// Once the lock is released, the reload finishes.
		reload.join(5000);
		assertFalse(reload.isAlive());
	}
}
