/*
 * Home screen with two pagers: a top pager of installed apps ending in an add placeholder, and a
 * bottom pager of apps to download. Results arrive as AppDataEvent on the main thread and edit the
 * two shared lists in place. The adapters are then told to refresh. Edit mode removes the
 * placeholder and flags every item, then posts EditEvent, which this class and the fragments also
 * receive. The page heights are computed from the dialog width and published to RECApplication.
 */
package rec.phone580.cn.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rec.phone580.cn.AppConfig;
import rec.phone580.cn.RECApplication;
import rec.phone580.cn.applist.AppListManager;
import rec.phone580.cn.download.AppUtils;
import rec.phone580.cn.event.AppDataEvent;
import rec.phone580.cn.event.DotControlEvent;
import rec.phone580.cn.event.EditEvent;
import rec.phone580.cn.event.MoreMenuEvent;
import rec.phone580.cn.fzsgame.R;
import rec.phone580.cn.model.AppData;
import rec.phone580.cn.ui.View.AutoScrollViewPager;
import rec.phone580.cn.ui.View.CirclePageIndicator;
import rec.phone580.cn.ui.View.MoreMenu;
import rec.phone580.cn.ui.adapter.AppDownloadPagerAdapter;
import rec.phone580.cn.ui.adapter.AppInstalledPagerAdapter;

public class RECMainActivity extends FragmentActivity implements View.OnClickListener {

	private View menuButton;
	private View		moreButton;
	private View 	menuAnchor;
	private AutoScrollViewPager topPager;
	private CirclePageIndicator pageIndicator;
	private FrameLayout footerLayout;

	View 	prevButton;
	View		nextButton;
	private View 	loadingView;
	private AutoScrollViewPager downloadPager;
	private View 	networkSettingView;
	private View 	refreshView;

	private List<AppData> installedList;
	private List<AppData> downloadList;

	private AppInstalledPagerAdapter installedAdapter;
	AppDownloadPagerAdapter		downloadAdapter;

	/**
	 * Set only by EditEvent; onClick reads it to choose between opening the menu and leaving edit
	 * mode.
	 */
	private boolean isEditStatus = false;
	/**
	 * Set by enterEditMode and exitEditMode; it decides whether a reload appends the add
	 * placeholder and what the back key does.
	 */
	private boolean isEditing = false;
	private Handler handler;
	/**
	 * Passed to AppListManager.loadListPage on every refresh and never changed here.
	 */
	private int loadMode = 0;

	/**
	 * Index of the download page shown; kept in step with the pager by HomePageChangeListener.
	 */
	int 		currentPage = 0;
	int		previousPage = 0;

	/**
	 * Set when the system settings are opened, so onResume knows to reload once on return.
	 */
	private boolean returnFromSettings = false;

	private int appScreenHeight = 0;
	private int topPagerHeight = 0;
	private int footerHeight = 0;

	private ViewPager.OnPageChangeListener pageChangeListener = new HomePageChangeListener(this);

	// 11 loading, 12 success, 13 load failed, 14 network off
	private void showStatePage(int state){
		// Exactly one of the four views becomes visible; any other state value leaves visibility
		// untouched.
		switch (state) {
		case 11:
			loadingView.setVisibility(View.VISIBLE);
			downloadPager.setVisibility(View.GONE);
			networkSettingView.setVisibility(View.GONE);
			refreshView.setVisibility(View.GONE);
			break;
		case 12:
			loadingView.setVisibility(View.GONE);
			downloadPager.setVisibility(View.VISIBLE);
			networkSettingView.setVisibility(View.GONE);
			refreshView.setVisibility(View.GONE);
			break;
		case 13:
			loadingView.setVisibility(View.GONE);
			downloadPager.setVisibility(View.GONE);
			networkSettingView.setVisibility(View.GONE);
			refreshView.setVisibility(View.VISIBLE);
			break;
		case 14:
			loadingView.setVisibility(View.GONE);
			downloadPager.setVisibility(View.GONE);
			networkSettingView.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.GONE);
			break;
		}
	}

	private void handleAppData(AppDataEvent event){

		List<AppData> installedApps = event.getInstalllist();
		List<AppData>	notInstalledApps	=	event.getApplist();
		// On success both lists are cleared and refilled in place, so the same list objects passed
		// to the adapters are kept.
		if(event.isSuc()){
			showStatePage(12);

			installedList.clear();
			downloadList.clear();

			installedList.addAll(installedApps);
			if(!isEditing){
				// The placeholder must stay last: addInstalledApp inserts before it and
				// enterEditMode removes the last entry.
				installedList.add(createAddItem());
			}

			downloadList.addAll(notInstalledApps);
		}else{
			// On failure, connectivity chooses between the retry page (online) and the
			// network-settings page (offline).
			if(AppUtils.isNetworkAvailable(this)){
				showStatePage(13);
			}else{
				showStatePage(14);
			}
		}
	}

	private void removeInstalledApp(AppData app){
		// contains and remove both match by equals, so an equal AppData from the event removes the
		// stored one.
		if(installedList.contains(app)){
			installedList.remove(app);
		}
	}

	private void initViews() {

		menuButton = findViewById(R.id.btn_menu);
		moreButton	=	findViewById(R.id.btn_more);
		menuAnchor	=	findViewById(R.id.menu_anchor);
		topPager = (AutoScrollViewPager)findViewById(R.id.pager_installed);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
		footerLayout = (FrameLayout) findViewById(R.id.fl_footer);
		prevButton = findViewById(R.id.prev_page);
		nextButton = findViewById(R.id.next_page);
		loadingView = findViewById(R.id.tv_loading);
		downloadPager = (AutoScrollViewPager)findViewById(R.id.pager_download);
		networkSettingView = findViewById(R.id.rl_network_setting);
		refreshView = findViewById(R.id.rl_refresh);

		menuButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		networkSettingView.setOnClickListener(this);
		refreshView.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		downloadPager.setOnPageChangeListener(pageChangeListener);
	}

	private void addInstalledApp(AppData app){
		if(!installedList.contains(app)){
			// Inserts before the placeholder to keep it last. For example, [A, B, add] plus C
			// becomes [A, B, C, add]; without a placeholder (edit mode, or no list yet) C goes last.
			int index = installedList.size();
			if(index > 0 && installedList.get(index-1).isAdd()){
				index--;
			}
			app.setEdit(isEditing);
			installedList.add(index, app);
		}
	}

	final void initAdapters() {
		// The order matters: computeAppScreenHeight sums the two heights set just before, and the
		// download adapter is given footerHeight.
		computeTopHeight();
		computeBottomHeight();
		computeAppScreenHeight();

		installedList = new ArrayList<AppData>();
		downloadList = new ArrayList<AppData>();

		installedAdapter = new AppInstalledPagerAdapter(this.getSupportFragmentManager(),installedList);
		topPager.setCycle(false);
		topPager.setInterval(4000);
		topPager.setSlideBorderMode(0);
		topPager.setBorderAnimation(true);
		topPager.setAdapter(installedAdapter);
		pageIndicator.setViewPager(topPager);

		downloadAdapter = new AppDownloadPagerAdapter(this.getSupportFragmentManager(),downloadList,footerHeight);
		downloadPager.setAdapter(downloadAdapter);

	}

	final void startDelayedInit() {
		// new Handler() binds to the looper of the calling thread, so this must run on a thread
		// that has one.
		handler = new Handler();
		handler.post(new AppNoticeTask(this));
	}



	/**
	 * Builds the placeholder entry, flagged add with no id or icon, that the edit-mode methods
	 * append and remove.
	 */
	private AppData createAddItem(){
		AppData addItem = new AppData();
		addItem.setName(getString(R.string.add_app));
		addItem.setAppIdMark(null);
		addItem.setDrawable(null);
		addItem.setEdit(false);
		addItem.setAdd(true);
		return addItem;
	}

	private void computeTopHeight(){
		int screenWidth = AppUtils.getDialogWidth(this);

		int padding = AppUtils.dp2px(this, 80);  
		// The division by 4 truncates before the multiply by 3. For example, a width minus padding
		// of 842 gives 210*3 = 630, not 631.
		int normalItemHeight = (screenWidth-padding) / 4 * 3;
		int normalCaptionHeight = AppUtils.sp2px(this, 12) * 3;
		int normalLineSpace = AppUtils.dp2px(this, 5) * 3;
		int normalVerticalSpace = AppUtils.dp2px(this, 60);
		// The top pager's height is the item height plus three caption heights, three line gaps
		// and one vertical margin.
		topPagerHeight = normalItemHeight + normalCaptionHeight + normalLineSpace + normalVerticalSpace;
		topPager.getLayoutParams().height =topPagerHeight;

	}

	private void computeBottomHeight(){
		int screenWidth = AppUtils.getDialogWidth(this);

		int padding = AppUtils.dp2px(this, 80);  
		int downloadItemHeight = (screenWidth-padding) / 4 + AppUtils.sp2px(this, 26) ;
		int downloadLineSpace = AppUtils.dp2px(this, 5);
		int downloadVerticalSpace = AppUtils.dp2px(this, 35);
		// One row of download items: a quarter of the usable width plus a 26sp caption, one line
		// gap and a vertical margin.
		footerHeight = downloadItemHeight + downloadLineSpace + downloadVerticalSpace;

		footerLayout.getLayoutParams().height = footerHeight;
		// The footer and the pager get the same height so the pager fills the footer exactly.
		downloadPager.getLayoutParams().height = footerHeight;
	}

	private void computeAppScreenHeight(){
		int totalHeight = topPagerHeight + footerHeight;
		// Adds a 60dp allowance to both pager heights and stores the total so ShareActivity can
		// size its content to match.
		appScreenHeight = AppUtils.dp2px(this,60) + totalHeight;	
		RECApplication.GetInstance().setAppScreenHeight(appScreenHeight);
	}

	final void refreshData() {
		// The loading page shows until a data event switches the state.
		showStatePage(11);
		if (AppUtils.isNetworkAvailable(RECMainActivity.this)) {
			AppListManager.getInstance().loadListPage(loadMode);
		} else {
			// Offline, this reuses what AppListManager already holds instead of requesting a page.
			loadAppData();
		}
	}

	private void loadAppData(){
		if(AppListManager.getInstance().isLoaded() == true){
			// Reposts the manager's cached lists as an event, so the offline path reaches the same
			// event handler as a network load.
			EventBus.getDefault().post(new AppDataEvent(false, true, AppListManager.getInstance().getNotInstalledApps(), AppListManager.getInstance().getInstalledApps(),1,false));
		}else{
			AppListManager.getInstance().reloadLocalApps();
		}
	}

	private void openShareActivity(){
		Intent shareIntent = new Intent(this,ShareActivity.class);
		startActivity(shareIntent);
	}

	/**
	 * Removes the placeholder when it is the last entry (there is none before the list has loaded),
	 * flags every remaining item for editing, and then posts EditEvent(1) so the menu button and
	 * fragments switch too.
	 */
	private void enterEditMode(){
		isEditing = true;			
		if(!installedList.isEmpty() && installedList.get(installedList.size()-1).isAdd()){
			installedList.remove(installedList.size()-1);
		}
		for(int i=0;i<installedList.size();i++){
			installedList.get(i).setEdit(true);
		}
		installedAdapter.notifyAdaperData();
		EventBus.getDefault().post(new EditEvent(1));
	}

	/**
	 * Mirrors enterEditMode: it appends a fresh placeholder, clears every edit flag and posts
	 * EditEvent(0).
	 */
	private void exitEditMode() {
		isEditing = false;
		menuButton.setBackgroundResource(R.drawable.btn_menu);
		installedList.add(createAddItem());
		for(int i=0;i<installedList.size();i++){
			installedList.get(i).setEdit(false);
		}
		installedAdapter.notifyAdaperData();
		EventBus.getDefault().post(new EditEvent(0));

	}
	
	private	void	showMoreMenu(){
		MoreMenu	moreMenu = MoreMenu.newInstance(this);
		moreMenu.initPopWindow(R.layout.layout_more_menu);
		moreMenu.showPopView(menuAnchor);
		if(AppConfig.testMode){
    		MobclickAgent.onEvent(this, "YY_Home_Menu");
    	}else{
        	MobclickAgent.onEvent(this, "YX_Home_Menu");
    	}
	}
	
	private void openSettings(){
		startActivity(new Intent(Settings.ACTION_SETTINGS)); 
		// The flag is set after startActivity; onResume checks it when the user comes back.
		returnFromSettings = true;
	}
	
	private	void	goPreviousPage(){
		// Clamped at 0; the page listener then records the selected index.
		if(currentPage >0){
			currentPage --;
		}
		if(downloadPager!=null){
			downloadPager.setCurrentItem(currentPage);
		}
	}

	private	void goNextPage(){
		if(downloadAdapter!=null && downloadAdapter.getCount()!=0){
			// Clamped at the last index. With 3 pages and currentPage 2 the pager is set to 2
			// again.
			if(currentPage < downloadAdapter.getCount() -1){
				currentPage ++;
			}
			downloadPager.setCurrentItem(currentPage);
		}
	}

	public void loadAppList(){
		new Thread(new SplashDelayTask(this)).start();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu:
		case R.id.btn_more:
			// The menu and more buttons share one action: open the menu outside edit status, or
			// leave edit mode inside it.
			if(!isEditStatus){
				showMoreMenu();
			}else{
				exitEditMode();
			}
			break;
		case R.id.rl_network_setting:
			openSettings();
			break;
		case R.id.rl_refresh	:
			refreshData();
			break;
		case R.id.prev_page:
			goPreviousPage();
			break;	
		case R.id.next_page:	
			goNextPage();			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_folder_main);
		EventBus.getDefault().register(this);
		initViews();
		// Views and listeners are bound before MainInitThread starts.
		new MainInitThread(this).start();
	}

	@Override
	protected void onDestroy() {	
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(AppDataEvent event) {

		// Code 1 is a full reload of both lists, 4 adds one installed app and 5 removes one; other
		// codes are ignored.
		switch (event.getCode()) {
		case 1:
			handleAppData(event); 
			installedAdapter.notifyAdaperData(); 
			downloadAdapter.notifyAdaperData();	
			break;
		case 4:
			addInstalledApp(event.getInfo());
			installedAdapter.notifyAdaperData();
			break;	
		case 5:
			removeInstalledApp(event.getInfo());
			installedAdapter.notifyAdaperData();
			break;	
		}
	}

	public void onEventMainThread(DotControlEvent event){
		boolean visible	=	event.getDotVisible();
		if(visible){
			pageIndicator.setVisibility(View.VISIBLE);		
		}else{
			pageIndicator.setVisibility(View.INVISIBLE);
		}
	}

	public void onEventMainThread(EditEvent event) {
		// Status 1 switches the menu button to its edit look and sets isEditStatus; 0 restores
		// both.
		int editStatus = event.getEditStatus();
		switch (editStatus) {
		case 0:
			menuButton.setBackgroundResource(R.drawable.btn_menu);
			isEditStatus = false;
			break;
		case 1:
			menuButton.setBackgroundResource(R.drawable.btn_menu_edit);
			isEditStatus = true;
			break;
		}
	}
	
	public void onEventMainThread(MoreMenuEvent event){
		// Menu type 0 enters edit mode and type 1 opens the share page.
		int	type	=	event.getMenuType();
		switch (type) {
		case 0:
			enterEditMode();
			break;
		case 1:
			openShareActivity();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled: it leaves edit mode if active, otherwise it
		// finishes. Both cases consume the key, and key repeats fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(isEditing){
				exitEditMode();
			}else{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// Reloads once after returning from the settings screen, then clears the flag so later
		// resumes do not reload.
		if(returnFromSettings){
    		refreshData();
    		returnFromSettings = false;
    	}
	}

}
