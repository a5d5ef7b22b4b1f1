package com.galmeto.meshow.news;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.MsgSheet;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.cache.ImageFetcher;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.dynamic.DynamicDetailDialog;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.room.struct.MessageDynamic;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for dynamic messages. sourceType 3 selects different event codes and a different
 * dispatch code when the head row changes.
 */
public class MessageDynamicAdapter extends LoadMoreAdapter<MessageItemT> {
	private ImageFetcher imageFetcher;
	private int sourceType = -1;
	public MessageDynamicAdapter(Context context, int sourceType){
		super(context);
		this.sourceType = sourceType;
		// Avatars are decoded at 44 dp.
		imageFetcher = new ImageFetcher(this.context, Util.dip2px(context,44.0f));
		imageFetcher.setImageFadeIn(false);
	}
	
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	class ViewHolder{
		RelativeLayout root;
		CircleImageView headImage;
		ImageView readFlag;
		ImageView divider;
		TextView contentText,timeText,commentText;
	}
	
	private View.OnClickListener itemClickListener = v -> {
		// The position comes from the tag set in getRowView. The size check covers a list that shrank
		// after the row was bound.
		int position = (Integer) v.getTag();
		if(items != null && items.size() > position){
			MessageItemT itemT = items.get(position);
			if(itemT != null){
				Object object = itemT.data;
				if(object != null && object instanceof MessageDynamic) {
					MessageDynamic item = (MessageDynamic) object;
					UserNews userNews = new UserNews();
					userNews.newsId = item.dynamicId;
					new DynamicDetailDialog(context).setNews(userNews).show();
					if(sourceType == 3) {
						MeshowUtilActionEvent.sendEvent("80", "14102", String.valueOf(userNews.newsId), null);
					} else{
						MeshowUtilActionEvent.sendClickEvent("80", "14202");
					}
					// Clears the unread flag locally after opening the detail and redraws so the
					// dot hides.
					if(item.unread == 1){
						item.unread = 0;
						notifyDataSetChanged();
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
			// Only type 0 rows are inflated and bound here.
			if(type == 0){
				convertView = LayoutInflater.from(context).inflate(R.layout.kk_message_dynamic, parent, false);
				holder.root = (RelativeLayout) convertView.findViewById(com.galmeto.bangim.R.id.root);
				holder.headImage = (CircleImageView) convertView.findViewById(R.id.head_img);
				holder.readFlag = (ImageView) convertView.findViewById(R.id.news_readflag);
				holder.contentText = (TextView) convertView.findViewById(R.id.content);
				holder.timeText = (TextView) convertView.findViewById(R.id.time);
				holder.commentText = (TextView) convertView.findViewById(R.id.comment);
				holder.divider = (ImageView) convertView.findViewById(R.id.div);
				convertView.setTag(holder);
			}
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		MessageItemT item = items.get(position);
		if(type == 0){
			MessageDynamic messageDynamic = (MessageDynamic) item.data;
			if(messageDynamic != null){
				holder.root.setTag(Integer.valueOf(position));
            	holder.root.setOnClickListener(itemClickListener);
			}

			// The placeholder avatar depends on items: 1 gives the male drawable, 0 gives the female
			// one, and any other value gives the neutral one.
			int iconResId = com.galmeto.bangim.R.drawable.kk_head_avatar_nosex;
			if (messageDynamic.sex == 1){
				iconResId = com.galmeto.bangim.R.drawable.kk_head_avatar_men;
			}else if(messageDynamic.sex == 0){
				iconResId = com.galmeto.bangim.R.drawable.kk_head_avatar_women;
			}
			imageFetcher.setLoadingImage(iconResId);
			if(messageDynamic.avatarUrl != null){
				imageFetcher.loadImage(messageDynamic.avatarUrl,iconResId,holder.headImage);
			}else{
				holder.headImage.setImageResource(iconResId);
			}
			if(messageDynamic.unread == 1){
				holder.readFlag.setVisibility(View.VISIBLE);
			}else{
				holder.readFlag.setVisibility(View.INVISIBLE);
			}
			String name = messageDynamic.nickname;
			String dynmaicContent = messageDynamic.content;
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(dynmaicContent)) {
				SpannableStringBuilder builder = new SpannableStringBuilder(name+" "+dynmaicContent);
				ForegroundColorSpan purpleSpan = new ForegroundColorSpan(context.getResources().getColor(com.galmeto.bangim.R.color.kk_ffb300));
				// Only the name is coloured. For example, name "Ann" and content "hi" give "Ann
				// hi" with the span covering 0 to 3.
				builder.setSpan(purpleSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.contentText.setText(builder);
			}else{
				holder.contentText.setText("");
			}
			
			holder.timeText.setText(MeshowUtil.formatMessageTime(context, messageDynamic.time));
			String comment = messageDynamic.comment;
			if (!TextUtils.isEmpty(comment)) {
				holder.commentText.setVisibility(View.VISIBLE);
				holder.commentText.setText(comment);
			}else{
				// INVISIBLE keeps the row height the same whether or not a comment is present.
				holder.commentText.setVisibility(View.INVISIBLE);
			}
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.divider.getLayoutParams();
			// The divider is indented 74 dp except on the last row, which spans the full width. It
			// is set on every bind because rows are recycled.
			lp.leftMargin = Util.dip2px(context, 74f);
			if(position == items.size()-1){
				try {
					lp.leftMargin = 0;
				} catch (Exception e) {
				}
			}
			holder.divider.setLayoutParams(lp);
		}
		return  convertView;
	}


	/**
	 * Removes every row whose g0 equals dynamicId, and an id of 0 is ignored. If the first row was
	 * removed, the new first row is dispatched as a MsgSheet with code 2006 for sourceType 3,
	 * otherwise 12006.
	 */
	public void removeByDynamicId(long dynamicId) {
		if(dynamicId == 0){
			return ;
		}
		boolean hasDynamic = false;
		boolean isFirstItem = false;
		List<MessageItemT> list = new ArrayList<>();
		if(items != null && items.size()>0){
			for(int i=0;i<items.size();i++){
				if(items.get(i).data != null && items.get(i).data instanceof MessageDynamic){
					MessageDynamic item  = (MessageDynamic) items.get(i).data;
					if(item != null && item.dynamicId == dynamicId){
						// Matches are collected first and removed after the loop so the indexes
						// stay valid while iterating.
						list.add(items.get(i));
						hasDynamic = true;
						if(i == 0){
							isFirstItem = true;
						}
					}
				}
			}
			if(hasDynamic){
				items.removeAll(list);
				notifyDataSetChanged();
			}
			if(isFirstItem){
				if(items != null && items.size()>0 && items.get(0).data != null && items.get(0).data instanceof MessageDynamic){
					MessageDynamic item = (MessageDynamic) items.get(0).data;
					MsgSheet msg = new MsgSheet();
					msg.msgId = item.msgId;
					msg.time = item.time;
					msg.sourceType =sourceType;
					msg.userId = CommonSetting.getInstance().getUserId();
					msg.portraitUrl = item.portraitUrl;
					msg.text = item.nickname+item.content;
					msg.unread = item.unread;
					msg.senderId = item.senderId;
					int what = 12006;
					if(sourceType == 3) {
						what = 2006;
					}
					HttpMessageDump.getInstance().dispatch(what, new Object[] { 16, msg });
				}	
			}
		}
	}
	
	/**
	 * Same as removeByDynamicId, but matches on h0.
	 */
	public void removeByNewsId(long newsId) {
		if(newsId == 0){
			return ;
		}
		boolean hasDynamic = false;
		boolean isFirstItem = false;
		List<MessageItemT> list = new ArrayList<>();
		if(items != null && items.size()>0){
            for(int i=0;i<items.size();i++){
                if(items.get(i).data != null && items.get(i).data instanceof MessageDynamic){
                    MessageDynamic item  = (MessageDynamic) items.get(i).data;
                    if(item != null && item.newsId == newsId){
                        list.add(items.get(i));
                        hasDynamic = true;
                        if(i == 0){
                            isFirstItem = true;
                        }
                    }
                }
            }
			if(hasDynamic){
				items.removeAll(list);
				notifyDataSetChanged();
			}
            if(isFirstItem){
                if(items != null && items.size()>0 && items.get(0).data != null && items.get(0).data instanceof MessageDynamic){
                    MessageDynamic item = (MessageDynamic) items.get(0).data;
                    MsgSheet msg = new MsgSheet();
                    msg.msgId = item.msgId;
                    msg.time = item.time;
                    msg.sourceType =sourceType;
                    msg.userId = CommonSetting.getInstance().getUserId();
                    msg.portraitUrl = item.portraitUrl;
                    msg.text = item.nickname+item.content;
                    msg.unread = item.unread;
                    msg.senderId = item.senderId;
                    int what = 12006;
                    if(sourceType == 3) {
                        what = 2006;
                    }
                    HttpMessageDump.getInstance().dispatch(what, new Object[] { 16, msg });
                }	
            }
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		int type = super.getItemViewType(position);
		// A value of -1 from the base class would mark a row whose type then comes from the
		// item's type field.
		return type == -1 ? items.get(position).type : type ;
	}
	
}
