/*
 * Generic BaseAdapter over a List that splits row building into three hooks that subclasses
 * supply: getViewId picks the layout, getHold creates a holder object and initView binds data.
 * getView inflates a row only when no recycled view is given, fills the holder's fields by
 * reflection and stores the holder as the view's tag. A recycled view keeps that tag, so initView
 * reads the same holder back either way.
 */
package rec.phone580.cn.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Field;
import java.util.List;

public abstract class AdapterImpl<T> extends BaseAdapter {

	// 抽象出listview中的获取控件,初始化控件,点击事件 以及总的item number
	protected Context context;
	protected List<T> list;
	protected Activity baseActivity;

	public AdapterImpl(List<T> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		baseActivity = (Activity) context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public abstract Object getHold();

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		int id = getViewId(position);

		if (convertView == null) {

			view = LayoutInflater.from(context).inflate(id, null);

			try {

				Object holder = getHold();
				if (holder != null) {
					getViewFromLayout(holder, view);
					view.setTag(holder);
				}

			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		} else {
			view = convertView;
		}

		initView(view, position);
		return view;
	}




	/**
	 * Fills each field declared directly on the holder's class, not inherited ones, with the view
	 * whose tag equals the field name, falling back to the view whose id resource name equals it;
	 * a field matching neither stays null. For example a field app_name binds to the view tagged
	 * "app_name", or else to R.id.app_name.
	 */
	public void getViewFromLayout(Object holder, View contentView)
			throws IllegalAccessException {

		Field[] fields = holder.getClass().getDeclaredFields();

		for (Field field : fields) {
			field.setAccessible(true);
			View view = null;
			view = contentView.findViewWithTag(field.getName());

			if (view != null)
				field.set(holder, view);
			else {
				view = contentView.findViewById(context.getResources()
						.getIdentifier(field.getName(), "id",
								context.getPackageName()));
				if (view != null)
					field.set(holder, view);
			}
		}

	}

	public abstract int getViewId(int position);

	public abstract void initView(View view, int position);

}
