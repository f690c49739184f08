/* Stand-in for the R class of an SDK demo that can't be had: its constants are this app's own string ids. */
package com.kdssa.sdk.demo;

public final class R {

	public static final class id {
		public static final int fill_horizontal = rec.phone580.cn.fzsgame.R.string.add_app;
		public static final int clip_vertical = rec.phone580.cn.fzsgame.R.string.update_check_url;
	}
}
