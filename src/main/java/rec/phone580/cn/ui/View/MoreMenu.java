/*
 * Builds a dropdown popup with edit and share items. Taps on either become MoreMenuEvent posts on
 * the default EventBus plus an analytics event. Callers use newInstance, then initPopWindow with a
 * layout holding rl_edit and rl_share, then showPopView. Calling showPopView before initPopWindow
 * finds popupWindow still null. The analytics event name prefix depends on AppConfig.testMode.
 */
package rec.phone580.cn.ui.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import rec.phone580.cn.AppConfig;
import rec.phone580.cn.event.MoreMenuEvent;
import rec.phone580.cn.fzsgame.R;

public class MoreMenu implements View.OnClickListener {
    private Context mContext;
    private PopupWindow popupWindow;

    private View editItem;
    private View shareItem;

    /**
     * Factory used in place of a constructor; the context is kept for inflating the layout and for
     * analytics.
     */
    public static MoreMenu newInstance(Context context)
    {
        MoreMenu menu = new MoreMenu();
        menu.mContext = context;
        return menu;
    }

    /**
     * The inflated layout must hold views with ids rl_edit and rl_share, or findViewById returns
     * null and setting their listeners throws.
     */
    public void initPopWindow(int resourceId) {
        View view = LayoutInflater.from(mContext).inflate(resourceId, null);

        editItem = view.findViewById(R.id.rl_edit);
        shareItem = view.findViewById(R.id.rl_share);

        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置透明

        editItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
    }

    public void showPopView(View view)
    {
        // Focusable and outside-touchable are set after the popup is shown, so update() is needed
        // to apply them to the window already on screen.
        popupWindow.showAsDropDown(view);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.rl_edit:{
                popupWindow.dismiss();
                EventBus.getDefault().post(new MoreMenuEvent(0));
                if (AppConfig.testMode) {
                    MobclickAgent.onEvent(mContext, "YY_Home_Menu_Edit");
                } else {
                    MobclickAgent.onEvent(mContext, "YX_Home_Menu_Edit");
                }
                break;
            }
            case R.id.rl_share:{
                popupWindow.dismiss();
                EventBus.getDefault().post(new MoreMenuEvent(1));
                if (AppConfig.testMode) {
                    MobclickAgent.onEvent(mContext, "YY_Home_Menu_Share");
                } else {
                    MobclickAgent.onEvent(mContext, "YX_Home_Menu_Share");
                }
                break;
            }
        }
    }
}
