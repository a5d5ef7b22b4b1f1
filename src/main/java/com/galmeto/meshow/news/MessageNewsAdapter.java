package com.galmeto.meshow.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.cache.ImageFetcher;
import com.galmeto.kkcommon.util.cache.ImageResizer;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.kkmorepay.R;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.room.struct.MessageNews;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.List;

/**
 * Adapter for news bulletins, each with an optional image and link.
 */
public class MessageNewsAdapter extends LoadMoreAdapter<MessageItemT> {
	private int imageWidth = 0;
	private int imageHeight = 0;
	private ImageResizer imageResizer;
	public MessageNewsAdapter(Context context){
		super(context);
		// The image width is Global.f minus 40 units scaled by Global.e, and the height keeps a
		// 600:230 ratio. For example, Global.f 1080 and Global.e 3 give 960 by 368.
		imageWidth = (int) (Global.f-Global.e*40);
		imageHeight = imageWidth*230/600;
		imageResizer = new ImageFetcher(Y, imageWidth, imageHeight);
		imageResizer.a(com.galmeto.bangim.R.drawable.kk_match_default_bg);
		imageResizer.a(false);
	}
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	class ViewHolder{
		View root,moreView,moreLine;
		TextView titleText;
		ImageView readFlag;
		TextView timeText;
		TextView messageText;
		RoundAngleImageView image;
	}
	
	
	
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The position comes from the tag set in getView. The size check covers a list that
			// shrank after binding.
			int position = (Integer) v.getTag();
			if(a0 != null && a0.size() > position){
				MessageItemT itemT = a0.get(position);
				if(itemT != null){
					Object object = itemT.b;
					if(object != null && object instanceof MessageNews) {
						MessageNews item = (MessageNews) object;
						// The web view opens only when the link b0 is non-empty, and its share
						// extras come from the same item.
						if(!TextUtils.isEmpty(item.b0)){
							new WebViewBuilder().a(Y).d(item.b0).c(Y.getString(R.string.kk_news_bulletin)).a(EnterFromManager.FromItem.Message_Blulletin.d())
									.a(intent -> {
										intent.putExtra("com.galmeto.meshow.ActionWebview.shareTitle", item.Z);
										intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", item.a0);
										intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", item.c0);
										intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", item.b0);
										intent.putExtra("enterFrom", EnterFromManager.FromItem.Message_Blulletin.d());
										return null;
									}).c();
							MeshowUtilActionEvent.a(Y, "143", "14302",(int)item.W, item.b0);
						}
						// The unread flag is cleared even when the item has no link.
						if(item.Y == 1){
							item.Y = 0;
							notifyDataSetChanged();
						}
					}
				}
			}
		}
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View loadView = super.getView(position, convertView, parent);
		if(loadView != null) {
			return loadView;
		}
		int type = getItemViewType(position);
		if(convertView == null){
			holder = new ViewHolder();
			
			if(type == 0){
				convertView = LayoutInflater.from(Y).inflate(com.galmeto.kkregion2.R.layout.kk_news_notify_item, parent, false);
				holder.root = convertView.findViewById(com.galmeto.kkregion2.R.id.news_notify_item_root);
				holder.moreView = convertView.findViewById(com.galmeto.kkregion2.R.id.news_viewmore);
				holder.moreLine = convertView.findViewById(com.galmeto.kkregion2.R.id.line_viewmore);
				holder.titleText = (TextView) convertView.findViewById(com.galmeto.kkregion2.R.id.news_title);
				holder.readFlag = (ImageView) convertView.findViewById(com.galmeto.kkregion2.R.id.news_readflag);
				holder.timeText = (TextView) convertView.findViewById(com.galmeto.kkregion2.R.id.news_time);
				holder.image = (RoundAngleImageView) convertView.findViewById(com.galmeto.kkregion2.R.id.news_image);
				holder.messageText = (TextView) convertView.findViewById(com.galmeto.kkregion2.R.id.news_message);
				convertView.setTag(holder);
			}
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		MessageItemT item = a0.get(position);
		if(type == 0){
			MessageNews news = (MessageNews) item.b;
			if(news != null){
				holder.titleText.setText(news.Z);
				
				if(news.Y == 1){
					holder.readFlag.setVisibility(View.VISIBLE);
				}else{
					holder.readFlag.setVisibility(View.INVISIBLE);
				}
				holder.timeText.setText(MeshowUtil.n(Y, news.X));
				String imageUrl = news.c0;
				if(imageUrl != null){
					holder.image.setVisibility(View.VISIBLE);
					imageResizer.a(imageUrl, holder.image);
					// Width and height are set on every bind so a recycled view never keeps
					// another size.
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
					lp.height = imageHeight;
					lp.width = imageWidth;
					holder.image.setLayoutParams(lp);
				}else{
					holder.image.setVisibility(View.GONE);
				}
				String message = news.a0;
				if(message != null){
					holder.messageText.setText(message);
				}
				// The "view more" entry and its separator line show only when a link exists.
				if(TextUtils.isEmpty(news.b0)){
					holder.moreView.setVisibility(View.GONE);
					holder.moreLine.setVisibility(View.GONE);
				}else{
					holder.moreView.setVisibility(View.VISIBLE);
					holder.moreLine.setVisibility(View.VISIBLE);
				}
				holder.root.setTag(Integer.valueOf(position));
            	holder.root.setOnClickListener(itemClickListener);
			}else{
				// A row with no news gets no listener, so a recycled view cannot open the previous
				// item.
				holder.root.setOnClickListener(null);
			}
		}
		return convertView;
	}

	@Override
	public int h() {
		return 1;
	}

	@Override
	public int k() {
		return 10;
	}

	@Override
	public int l() {
		return 0;
	}

	@Override
	protected boolean b(List<MessageItemT> dataList, int totalNum) {
		// More pages exist only for a full page of k() = 10 items that does not exceed totalNum.
		if (dataList.size() < k())
			return false;

		if (dataList.size() <= totalNum) {
			return true;
		}

		return false;
	}
	
	@Override
	public int getItemViewType(int position) {
		int type = super.getItemViewType(position);
		// A value of -1 from the base class marks a data row, whose type comes from the item's a
		// field.
		return type == -1 ? a0.get(position).a : type ;
	}
	

}
