/*
 * Binds a list of RankingItem rows to the rankingrow layout for a list view. The constructor keeps
 * the same list it hands to ArrayAdapter, and getView reads that list by position. It picks a row
 * background from the rank and the item's self flag, then fills the three text fields.
 */
package cn.solrelin.entertainment.beauty.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.solrelin.entertainment.beauty.R;
import cn.solrelin.entertainment.beauty.entity.RankingItem;

import java.util.ArrayList;

public class RankingAdapter extends ArrayAdapter<RankingItem> {

	private ArrayList<RankingItem> data;
	private LayoutInflater vi;

	public RankingAdapter(Context context, int textViewResourceId, ArrayList<RankingItem> data) {
		super(context, textViewResourceId, data);
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankingItem ranking = data.get(position);
		if (ranking != null) {
			// A new row is inflated on every call and the recycled convertView is not reused; the
			// holder is only stored as the view's tag.
			convertView = vi.inflate(R.layout.rankingrow, null);
			
			// The ranking is held as text, so it is parsed here; a non-numeric value makes
			// Integer.parseInt throw NumberFormatException.
			int iRanking = Integer.parseInt(ranking.getRanking());

			if (iRanking == 1) {
				convertView.setBackgroundResource(R.drawable.bg_first_ranking);// 第一名
			} else {
				if (ranking.isFlag()) {
					convertView.setBackgroundResource(R.drawable.bg_item_self);// 自己
				} else {
					// Rank 1 takes priority over the self flag. Other rows alternate by parity:
					// rank 4 gets bg_item_other1 and rank 5 gets bg_item_other2.
					if (iRanking % 2 == 0) {
						convertView.setBackgroundResource(R.drawable.bg_item_other1);
					} else {
						convertView.setBackgroundResource(R.drawable.bg_item_other2);
					}
				}
			}

			ViewHolder holder = new ViewHolder();
			holder.tvRanking = (TextView) convertView.findViewById(R.id.tvRanking);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
			convertView.setTag(holder);
			holder.tvRanking.setText(ranking.getRanking());
			holder.tvName.setText(ranking.getName());
			holder.tvScore.setText(ranking.getScore());
		}
		return convertView;
	}
	
	static class ViewHolder {
		TextView tvRanking;
		TextView tvName;
		TextView tvScore;
	}
}
