/*
 * Binds news bulletin items into rows of a load-more list, where each item carries a MessageNews
 * as its data. Rows of type 0 show a title, an unread dot, the time, an optional picture at a
 * fixed width-to-height ratio, the message text, and a view-more marker when the news has a link.
 * getRowView stores the row position as a tag on the row root. The shared click listener reads
 * that tag back, opens the link in a web view with share extras, logs an event and clears the
 * unread flag. Tapping the picture instead opens DetailImageShow with the picture's address.
 */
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

public class MessageNewsAdapter extends LoadMoreAdapter<MessageItemT> {
	/**
	 * Every row uses the same picture size: the width is the screen width less 40 dp, and the
	 * height keeps a 600:230 ratio.
	 */
	private int imageWidth = 0;
	private int imageHeight = 0;
	private ImageResizer imageResizer;
	public MessageNewsAdapter(Context context){
		super(context);
		imageWidth = (int) (Global.screenWidth-Global.density*40);
		// Integer math; on a 1080 px screen at density 3 the width is 1080-120 = 960 and the
		// height is 960*230/600 = 368.
		imageHeight = imageWidth*230/600;
		imageResizer = new ImageFetcher(context, imageWidth, imageHeight);
		imageResizer.setLoadingImage(com.galmeto.bangim.R.drawable.kk_match_default_bg);
		imageResizer.setImageFadeIn(false);
	}
	
	@Override
	public int getViewTypeCount() {
		// Two row types are reported to the list, but getRowView builds a layout only for type 0.
		return 2;
	}
	
	/**
	 * Holds the child views of one type-0 row; it is stored as the row view's tag and read back
	 * when the view is recycled.
	 */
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
			// The position comes from the tag set in getRowView. The size check covers a list that
			// shrank after binding.
			int position = (Integer) v.getTag();
			if(items != null && items.size() > position){
				MessageItemT itemT = items.get(position);
				if(itemT != null){
					Object object = itemT.data;
					if(object != null && object instanceof MessageNews) {
						MessageNews item = (MessageNews) object;
						if(!TextUtils.isEmpty(item.linkUrl)){
							// The title, content, image and link go to the web view as share
							// extras, and the entry source is passed both to the builder and as an
							// extra.
							new WebViewBuilder().setContext(context).setUrl(item.linkUrl).setTitle(context.getString(R.string.kk_news_bulletin)).setEnterFrom(EnterFromManager.FromItem.Message_Blulletin.getValue())
									.setIntentExtras(intent -> {
										intent.putExtra("com.galmeto.meshow.ActionWebview.shareTitle", item.title);
										intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", item.content);
										intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", item.imageUrl);
										intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", item.linkUrl);
										intent.putExtra("enterFrom", EnterFromManager.FromItem.Message_Blulletin.getValue());
										return null;
									}).open();
							// The news id is cast to int before it is sent as an event value.
							MeshowUtilActionEvent.sendEvent("143", "14302", String.valueOf((int)item.newsId), item.linkUrl);
						}
						// The unread flag is cleared even when there is no link, and the refresh
						// hides the row's unread dot.
						if(item.unread == 1){
							item.unread = 0;
							notifyDataSetChanged();
						}
					}
				}
			}
		}
	};
	
	@Override
	protected View getRowView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int type = getItemViewType(position);
		if(convertView == null){
			holder = new ViewHolder();
			
			if(type == 0){
				convertView = LayoutInflater.from(context).inflate(com.galmeto.kkregion2.R.layout.kk_news_notify_item, parent, false);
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
			// A recycled row gets back the holder stored in its tag when it was inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		MessageItemT item = items.get(position);
		if(type == 0){
			MessageNews news = (MessageNews) item.data;
			if(news != null){
				holder.titleText.setText(news.title);
				
				if(news.unread == 1){
					holder.readFlag.setVisibility(View.VISIBLE);
				}else{
					holder.readFlag.setVisibility(View.INVISIBLE);
				}
				holder.timeText.setText(MeshowUtil.formatMessageTime(context, news.time));
				String imageUrl = news.imageUrl;
				if(imageUrl != null){
					holder.image.setVisibility(View.VISIBLE);
					imageResizer.loadImage(imageUrl, holder.image);
					// The picture opens by itself in DetailImageShow.
					holder.image.setOnClickListener(v -> context.startActivity(
							new android.content.Intent(context, DetailImageShow.class).putExtra("url", imageUrl)));
					// The cast needs the picture's parent to be a LinearLayout; each bind forces
					// the shared width and height.
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
					lp.height = imageHeight;
					lp.width = imageWidth;
					holder.image.setLayoutParams(lp);
				}else{
					holder.image.setVisibility(View.GONE);
				}
				String message = news.content;
				if(message != null){
					holder.messageText.setText(message);
				}else{
					// Empty text clears whatever a recycled row showed before.
					holder.messageText.setText("");
				}
				if(TextUtils.isEmpty(news.linkUrl)){
					holder.moreView.setVisibility(View.GONE);
					holder.moreLine.setVisibility(View.GONE);
				}else{
					holder.moreView.setVisibility(View.VISIBLE);
					holder.moreLine.setVisibility(View.VISIBLE);
				}
				// The position is boxed into the tag so the shared listener can look up the item.
				holder.root.setTag(Integer.valueOf(position));
            	holder.root.setOnClickListener(itemClickListener);
			}else{
				// Without news the click listener is removed, so a recycled row does not keep an
				// earlier item's click.
				holder.root.setOnClickListener(null);
			}
		}
		return convertView;
	}

	
	@Override
	public int getItemViewType(int position) {
		int type = super.getItemViewType(position);
		// A value of -1 from the base class would mark a row whose type comes from the item's type
		// field.
		return type == -1 ? items.get(position).type : type ;
	}
	

}
