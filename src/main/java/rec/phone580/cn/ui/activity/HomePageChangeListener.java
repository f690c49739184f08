/*
 * Keeps RECMainActivity's prev/next buttons and page counters in step with the download pager.
 * Each selected page sets currentPage, which goPreviousPage and goNextPage start from. Moving to a
 * higher index logs an analytics event whose name depends on AppConfig.testMode.
 */
package rec.phone580.cn.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import rec.phone580.cn.AppConfig;

class HomePageChangeListener implements ViewPager.OnPageChangeListener {

	final RECMainActivity mainActivity;

	HomePageChangeListener(RECMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public void onPageSelected(int position) {
		// Page 0 hides prev and the last page hides next. With a single page, index 0 matches
		// first, so next stays visible.
		if(position==0){
			mainActivity.prevButton.setVisibility(View.INVISIBLE);
			mainActivity.nextButton.setVisibility(View.VISIBLE);
		}else if(position == mainActivity.downloadAdapter.getCount()-1){
			mainActivity.prevButton.setVisibility(View.VISIBLE);
			mainActivity.nextButton.setVisibility(View.INVISIBLE);
		}else{
			mainActivity.prevButton.setVisibility(View.VISIBLE);
			mainActivity.nextButton.setVisibility(View.VISIBLE);
		}
		mainActivity.currentPage = position;
		//记录下页的事件
		if(mainActivity.currentPage > mainActivity.previousPage){
			if(AppConfig.testMode){
	    		MobclickAgent.onEvent(mainActivity, "YY_Home_Right");
	    	}else{
	        	MobclickAgent.onEvent(mainActivity, "YX_Home_Right");
	    	}
		}
		mainActivity.previousPage = position;
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	public void onPageScrollStateChanged(int state) {


	}

}
