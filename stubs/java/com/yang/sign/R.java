/*
 * Stand-in for the R class of an SDK that can't be had. Its field names don't match their use, so
 * each constant is one of this app's own resource ids of the kind its caller needs.
 */
package com.yang.sign;

import rec.phone580.cn.fzsgame.R.drawable;
import rec.phone580.cn.fzsgame.R.string;
import rec.phone580.cn.fzsgame.R.style;

public final class R {

	/** Drawables. */
	public static final class attr {
		public static final int highlight_button_width_self_adaption = drawable.ic_folder;
		public static final int isOpaque = drawable.ic_folder_app;
		public static final int highlight_button_max_animation_ratio = drawable.btn_menu;
		public static final int fontWeight = drawable.btn_menu_edit;
		public static final int keylines = drawable.qr_app;
		public static final int layout_anchor = drawable.qr_game;
		public static final int fontProviderFetchTimeout = drawable.btn_add_bg;
		public static final int layout_keyline = drawable.icon_placeholder;
		public static final int coordinatorLayoutStyle = drawable.icon_default;
		public static final int layout_insetEdge = drawable.ic_pause;
		public static final int layout_anchorGravity = drawable.ic_resume;
	}

	/** Strings. */
	public static final class id {
		public static final int cancel_action = string.download_dir;
		public static final int end = string.data_dir;
		public static final int end_padder = string.update_file_url;
		public static final int line1 = string.version_label;
		public static final int italic = string.share_caption_app;
		public static final int left = string.share_caption_game;
	}

	/** View ids. */
	public static final class dimen {
		public static final int notification_top_pad_large_text = rec.phone580.cn.fzsgame.R.id.btn_menu;
		public static final int notification_top_pad = rec.phone580.cn.fzsgame.R.id.btn_more;
		public static final int tt_video_container_maxheight = rec.phone580.cn.fzsgame.R.id.menu_anchor;
		public static final int tt_video_container_minheight = rec.phone580.cn.fzsgame.R.id.pager_installed;
		public static final int tt_video_cover_padding_horizon = rec.phone580.cn.fzsgame.R.id.page_indicator;
		public static final int tt_video_cover_padding_vertical = rec.phone580.cn.fzsgame.R.id.prev_page;
		public static final int notification_right_side_padding_top = rec.phone580.cn.fzsgame.R.id.iv_close;
		public static final int notification_small_icon_background_padding = rec.phone580.cn.fzsgame.R.id.ll_loading;
		public static final int notification_small_icon_size_as_large = rec.phone580.cn.fzsgame.R.id.tv_empty;
		public static final int notification_subtext_size = rec.phone580.cn.fzsgame.R.id.lv_apps;
	}

	/** Layouts. */
	public static final class bool {
		public static final int abc_action_bar_embed_tabs = rec.phone580.cn.fzsgame.R.layout.activity_append;
	}

	/** Styles. */
	public static final class layout {
		public static final int notification_template_big_media_narrow_custom = style.UpdateDialog;
	}
}
