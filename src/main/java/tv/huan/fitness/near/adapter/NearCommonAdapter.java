/*
 * Base list adapter: it keeps one list set by setData and derives the count, items and
 * position-as-id from it, and leaves row building to subclasses.
 */
package tv.huan.fitness.near.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list; subclasses only supply getView. setData keeps the caller's list itself.
 */
public abstract class NearCommonAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;

	public NearCommonAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh any attached view.
	 */
	public void setData(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// With no list yet the count is zero, so no rows show.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);
}
