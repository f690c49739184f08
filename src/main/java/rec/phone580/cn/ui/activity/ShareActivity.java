/*
 * Shows a share page whose content height matches the home-screen height stored by RECMainActivity
 * in RECApplication. It displays the app version and a caption and image that depend on
 * AppConfig.testMode. The back view finishes the activity.
 */
package rec.phone580.cn.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rec.phone580.cn.AppConfig;
import rec.phone580.cn.RECApplication;
import rec.phone580.cn.download.AppUtils;
import rec.phone580.cn.fzsgame.R;

public class ShareActivity extends Activity implements View.OnClickListener{

	private LinearLayout contentLayout;
	
	private void initViews(){
		findViewById(R.id.iv_back).setOnClickListener(this);
		contentLayout = (LinearLayout) findViewById(R.id.ll_share_content);
		
		int appScreenHeight = RECApplication.GetInstance().getAppScreenHeight();
		// Uses the combined pager height computed on the home screen, so both pages appear the
		// same size.
		contentLayout.getLayoutParams().height = appScreenHeight;
		
		TextView tvVersionCode = (TextView)findViewById(R.id.tv_version_code);
		// A label string followed by the version name reported by AppUtils.
		tvVersionCode.setText(getString(R.string.version_label)+AppUtils.getAppVersionName(this)); 
		
	    TextView tvScanCode = (TextView) findViewById(R.id.tv_scan_code);
	    if(AppConfig.testMode){
	    	tvScanCode.setText(getString(R.string.share_caption_app));
	    }else{
	    	tvScanCode.setText(getString(R.string.share_caption_game));
	    }

	    ImageView ivShareCode = (ImageView) findViewById(R.id.iv_code);
	    
	    // testMode chooses the background image, just as it chose the caption above.
	    if(AppConfig.testMode){
	    	ivShareCode.setBackgroundResource(R.drawable.qr_app);
	    }else{
	    	ivShareCode.setBackgroundResource(R.drawable.qr_game);
	    }
	    
 	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		AppUtils.adjustDialogWidth(this);
		initViews();
	}

}
