/*
 * Fills each review row from a DpReview and reuses row views through a ViewHolder kept in the
 * view's tag, so findViewById runs only when a row is first inflated. The data list lives in
 * NearCommonAdapter and is filled by setData.
 */
package tv.huan.fitness.near.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.huan.fitness.R;
import tv.huan.fitness.near.entity.DpReview;

/**
 * 商户点评列表的适配器：每行显示点评人、时间和点评摘要。
 */
public class DpReviewAdapter extends NearCommonAdapter<DpReview> {

	/** 被点评的商户名称 */
	private String businessName;

	public DpReviewAdapter(Context context, String businessName) {
		super(context);
		this.businessName = businessName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the list's default layout params replace the XML
			// root's params.
			convertView = LayoutInflater.from(context).inflate(R.layout.dp_review_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.textExcerpt = (TextView) convertView.findViewById(R.id.text_excerpt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Needs setData first, because getItem reads the list without a null check.
		DpReview item = getItem(position);
		holder.name.setText(item.getUser_nickname());
		holder.date.setText(item.getCreated_time());
		holder.textExcerpt.setText(item.getText_excerpt());
		return convertView;
	}

	private static class ViewHolder {
		public TextView name;
		public TextView date;
		public TextView textExcerpt;
	}
}
