/*
 * Binds each AppData entry to a row that shows the entry's name and icon, and turns taps into
 * actions. The entry's isAdd flag opens AppendActivity and its isEdit flag removes the app through
 * AppListManager; ordinary rows launch the installed package. The same two flags also decide which
 * parts of the row are visible. Long-pressing an ordinary row posts a MoreMenuEvent, and the add
 * and long-press analytics event names depend on AppConfig.testMode.
 */
package rec.phone580.cn.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import de.greenrobot.event.EventBus;

import rec.phone580.cn.AppConfig;
import rec.phone580.cn.applist.AppListManager;
import rec.phone580.cn.download.AppUtils;
import rec.phone580.cn.event.MoreMenuEvent;
import rec.phone580.cn.fzsgame.R;
import rec.phone580.cn.model.AppData;
import rec.phone580.cn.ui.View.SquareImageView;
import rec.phone580.cn.ui.activity.AppendActivity;

public class InstalledAppListAdapter extends AdapterImpl<AppData> {

    /**
     * getHold returns this holder empty, but initView reads its views straight from the row's tag,
     * so they must be filled in before any row is bound.
     */
    class ViewHolder {
        public SquareImageView app_icon;
        public ProgressBar install_bar;
        public TextView open_app;
        public View app_icon_lay;
        public ImageView remove;
    }


    private int hight;

    /**
     * Only stored and read through its accessors; initView decides row behaviour from each item's
     * own isEdit flag instead.
     */
    private boolean isEdit = false;

    @Override
    public int getCount() {
        return super.getCount();
    }

    public InstalledAppListAdapter(List<AppData> list, Context context) {
        super(list, context);
    }

    @Override
    public Object getHold() {
        return new InstalledAppListAdapter.ViewHolder();
    }

    @Override
    public int getViewId(int position) {
        return R.layout.adapter_install_app_list_itme;
    }

    @Override
    public void initView(View convertView, final int position) {
        // The cast assumes the row's tag is this adapter's ViewHolder; any other tag throws
        // ClassCastException.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final AppData item = getItem(position);
        holder.open_app.setText(item.getName());
        // Icon source in priority order: a non-empty relative url appended to a fixed base address
        // and loaded by Glide, else the item's own drawable, else the default icon. For example, a
        // url of "/a.png" loads the base plus "/a.png", showing the placeholder while loading or
        // on error.
        if (item.getUrl() != null && item.getUrl().length() > 0) {
            Glide.with(context).load("http://www.appstore.example/xfolder" + item.getUrl()).placeholder( R.drawable.icon_placeholder).error( R.drawable.icon_placeholder).crossFade().into(holder.app_icon);
        } else if (item.getDrawable() != null) {
            holder.app_icon.setImageDrawable(item.getDrawable());
        } else {
            holder.app_icon.setImageResource( R.drawable.icon_default);
        }
        // Rows are recycled, so both the row and the remove button get an explicit visibility
        // every time. In edit mode the add entry is hidden entirely and every other row shows its
        // remove button; outside edit mode the button is hidden.
        if (item.isEdit()) {
            if (item.isAdd()) {
                convertView.setVisibility(View.GONE);
                holder.remove.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
                holder.remove.setVisibility(View.VISIBLE);
            }
        } else {
            holder.remove.setVisibility(View.GONE);
            convertView.setVisibility(View.VISIBLE);
        }
        // Listeners are replaced on every bind so that a recycled row acts on the item it now
        // shows, not the item it showed before.
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppListManager.getInstance().onAppRemoved(item.getAppIdMark());
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAdd is tested before isEdit, so the add entry always opens AppendActivity,
                // even if it is also flagged for editing.
                if (item.isAdd()) {
                    context.startActivity(new Intent(context, AppendActivity.class));
                    if(AppConfig.testMode)
                        MobclickAgent.onEvent(context, "YY_Home_Add");
                    else
                        MobclickAgent.onEvent(context, "YX_Home_Add");
                } else if (item.isEdit()) {
                    AppListManager.getInstance().onAppRemoved(item.getAppIdMark());
                } else {
                    // If the package is not installed the click does nothing. Any exception while
                    // launching shows a short toast instead of ending the app.
                    if (AppUtils.isPackageInstalled(list.get(position).getAppIdMark(), context)) {
                        try {
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage
                                    (list.get(position).getAppIdMark());
                            context.startActivity(intent);
                        } catch (Exception ex) {
                            Toast.makeText(context, "该程序不能被打开", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });


        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Ignored for the add entry and for rows in edit mode.
                if (!item.isAdd() && !item.isEdit()) {
                    EventBus.getDefault().post(new MoreMenuEvent(0));
                    if(AppConfig.testMode)
                        MobclickAgent.onEvent(context, "YY_Home_LPress");
                    else
                        MobclickAgent.onEvent(context, "YX_Home_LPress");
                }
                // Always returning true consumes the long press, so the row's normal click does
                // not also fire.
                return true;
            }
        });

    }



    public int getHight() {
        return hight;
    }

    public void setHight(int hight) {
        this.hight = hight;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }
}
