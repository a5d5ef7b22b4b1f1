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
		imageFetcher = new ImageFetcher(this.Y, Util.a(Y,44.0f));
		imageFetcher.a(false);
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
		RelativeLayout root;
		CircleImageView headImage;
		ImageView readFlag;
		ImageView divider;
		TextView contentText,timeText,commentText;
	}
	
	private View.OnClickListener itemClickListener = v -> {
		// The position comes from the tag set in getView. The size check covers a list that shrank
		// after the row was bound.
		int position = (Integer) v.getTag();
		if(a0 != null && a0.size() > position){
			MessageItemT itemT = a0.get(position);
			if(itemT != null){
				Object object = itemT.b;
				if(object != null && object instanceof MessageDynamic) {
					MessageDynamic item = (MessageDynamic) object;
					UserNews userNews = new UserNews();
					userNews.newsId = item.g0;
					new DynamicDetailDialog(Y).setNews(userNews).show();
					if(sourceType == 3) {
						MeshowUtilActionEvent.a(Y, "80", "14102", userNews.newsId);
					} else{
						MeshowUtilActionEvent.a(Y, "80", "14202");
					}
					// Clears the unread flag locally after opening the detail and redraws so the
					// dot hides.
					if(item.Y == 1){
						item.Y = 0;
						notifyDataSetChanged();
					}
				}
			}
		}
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The base class returns a view for its own rows, such as load-more, and those skip the
		// binding below.
		View loadView = super.getView(position, convertView, parent);
		if(loadView != null) {
			return loadView;
		}
		int type = getItemViewType(position);
		if(convertView == null){
			holder = new ViewHolder();
			// Only type 0 rows are inflated and bound here.
			if(type == 0){
				convertView = LayoutInflater.from(Y).inflate(R.layout.kk_message_dynamic, parent, false);
				holder.root = (RelativeLayout) convertView.findViewById(com.galmeto.bangim.R.id.root);
				holder.headImage = (CircleImageView) convertView.findViewById(R.id.head_img);
				holder.readFlag = (ImageView) convertView.findViewById(R.id.news_readflag);
				holder.contentText = (TextView) convertView.findViewById(com.tencent.aai.R.id.content);
				holder.timeText = (TextView) convertView.findViewById(com.galmeto.apng.R.id.time);
				holder.commentText = (TextView) convertView.findViewById(R.id.comment);
				holder.divider = (ImageView) convertView.findViewById(R.id.div);
				convertView.setTag(holder);
			}
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		MessageItemT item = a0.get(position);
		if(type == 0){
			MessageDynamic messageDynamic = (MessageDynamic) item.b;
			if(messageDynamic != null){
				holder.root.setTag(Integer.valueOf(position));
            	holder.root.setOnClickListener(itemClickListener);
			}

			// The placeholder avatar depends on a0: 1 gives the male drawable, 0 gives the female
			// one, and any other value gives the neutral one.
			int iconResId = com.galmeto.bangim.R.drawable.kk_head_avatar_nosex;
			if (messageDynamic.a0 == 1){
				iconResId = com.galmeto.bangim.R.drawable.kk_head_avatar_men;
			}else if(messageDynamic.a0 == 0){
				iconResId = com.galmeto.bangim.R.drawable.kk_head_avatar_women;
			}
			imageFetcher.a(iconResId);
			if(messageDynamic.c0 != null){
				imageFetcher.a(messageDynamic.c0,iconResId,holder.headImage);
			}else{
				holder.headImage.setImageResource(iconResId);
			}
			if(messageDynamic.Y == 1){
				holder.readFlag.setVisibility(View.VISIBLE);
			}else{
				holder.readFlag.setVisibility(View.INVISIBLE);
			}
			String name = messageDynamic.Z;
			String dynmaicContent = messageDynamic.e0;
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(dynmaicContent)) {
				SpannableStringBuilder builder = new SpannableStringBuilder(name+" "+dynmaicContent);
				ForegroundColorSpan purpleSpan = new ForegroundColorSpan(Y.getResources().getColor(com.galmeto.bangim.R.color.kk_ffb300));
				// Only the name is coloured. For example, name "Ann" and content "hi" give "Ann
				// hi" with the span covering 0 to 3.
				builder.setSpan(purpleSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.contentText.setText(builder);
			}else{
				holder.contentText.setText("");
			}
			
			holder.timeText.setText(MeshowUtil.n(Y, messageDynamic.X));
			String comment = messageDynamic.f0;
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
			lp.leftMargin = Util.a(Y, 74f);
			if(position == a0.size()-1){
				try {
					lp.leftMargin = 0;
				} catch (Exception e) {
				}
			}
			holder.divider.setLayoutParams(lp);
		}
		return  convertView;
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
		// More pages exist only when the list holds at least k() = 10 items and no more than
		// totalNum. For example, 10 of 25 gives true, and 8 gives false.
		if (dataList.size() < k())
			return false;

		if (dataList.size() <= totalNum) {
			return true;
		}

		return false;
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
		if(a0 != null && a0.size()>0){
			for(int i=0;i<a0.size();i++){
				if(a0.get(i).b != null && a0.get(i).b instanceof MessageDynamic){
					MessageDynamic item  = (MessageDynamic) a0.get(i).b;
					if(item != null && item.g0 == dynamicId){
						// Matches are collected first and removed after the loop so the indexes
						// stay valid while iterating.
						list.add(a0.get(i));
						hasDynamic = true;
						if(i == 0){
							isFirstItem = true;
						}
					}
				}
			}
			if(hasDynamic){
				a0.removeAll(list);
				notifyDataSetChanged();
			}
			if(isFirstItem){
				if(a0 != null && a0.size()>0 && a0.get(0).b != null && a0.get(0).b instanceof MessageDynamic){
					MessageDynamic item = (MessageDynamic) a0.get(0).b;
					MsgSheet msg = new MsgSheet();
					msg.a = item.W;
					msg.e = item.X;
					msg.f =sourceType;
					msg.h = CommonSetting.getInstance().getUserId();
					msg.p = item.d0;
					msg.d = item.Z+item.e0;
					msg.g = item.Y;
					msg.b = item.b0;
					int what = 12006;
					if(sourceType == 3) {
						what = 2006;
					}
					HttpMessageDump.d().a(what, new Object[] { 16, msg });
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
		if(a0 != null && a0.size()>0){
            for(int i=0;i<a0.size();i++){
                if(a0.get(i).b != null && a0.get(i).b instanceof MessageDynamic){
                    MessageDynamic item  = (MessageDynamic) a0.get(i).b;
                    if(item != null && item.h0 == newsId){
                        list.add(a0.get(i));
                        hasDynamic = true;
                        if(i == 0){
                            isFirstItem = true;
                        }
                    }
                }
            }
			if(hasDynamic){
				a0.removeAll(list);
				notifyDataSetChanged();
			}
            if(isFirstItem){
                if(a0 != null && a0.size()>0 && a0.get(0).b != null && a0.get(0).b instanceof MessageDynamic){
                    MessageDynamic item = (MessageDynamic) a0.get(0).b;
                    MsgSheet msg = new MsgSheet();
                    msg.a = item.W;
                    msg.e = item.X;
                    msg.f =sourceType;
                    msg.h = CommonSetting.getInstance().getUserId();
                    msg.p = item.d0;
                    msg.d = item.Z+item.e0;
                    msg.g = item.Y;
                    msg.b = item.b0;
                    int what = 12006;
                    if(sourceType == 3) {
                        what = 2006;
                    }
                    HttpMessageDump.d().a(what, new Object[] { 16, msg });
                }	
            }
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		int type = super.getItemViewType(position);
		// A value of -1 from the base class marks a data row, whose type then comes from the
		// item's a field.
		return type == -1 ? a0.get(position).a : type ;
	}
	
}
