/* Stand-in for the R class of an SDK that can't be had: its constant is this app's own string id. */
package com.kdssa.sdk;

public final class R {

	public static final class string {
		public static final int app_name = rec.phone580.cn.fzsgame.R.string.app_name;
	}
}
