/*
 * Feeds a ListView with one family's page: a carousel with auto-switching pages, a row of manager
 * avatars, a rank and honor entry row, a medal row, rows of three rooms each, and a trailing
 * load-more row. The host pushes data in through setters; those for details, managers, medal state
 * and user medal call notifyDataSetChanged, so getView rebinds from the shared fields. Room paging
 * runs in a loop. Binding the load-more row sends GetFamilyRoomsReq with the current room count as
 * offset, and the response goes to the family listener; appendRoomData then grows roomNodes,
 * recomputes pageCount and noMoreRooms and triggers a rebind. The room and medal-purchase click
 * listeners must be set before those rows are first inflated, because they are attached only at
 * inflation.
 */
package com.galmeto.meshow.family;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomIndicator;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.main.rank.FamilyRankList;
import com.galmeto.meshow.room.sns.req.GetFamilyRoomsReq;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.room.widget.CustomViewPager;
import com.galmeto.meshow.struct.FamilyMemberInfo;
import com.galmeto.meshow.struct.FamilySpecificInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 公会信息页的各部分：
 *
 * 轮播信息，定义viewType == 0
 * 公会成员，定义viewType == 1
 * 荣誉榜入口，定义viewType == 2
 * 勋章，定义viewType == 3
 * 房间列表，定义viewType == 4
 * 加载更多，定义viewType == 5
 */
public class FamilyInfoAdapter extends BaseAdapter implements OnActivityStateListener {

    private final String logTag = FamilyInfoAdapter.class.getSimpleName();

    /**
     * Pager adapter shared by every carousel row; its pages are the views in carouselViews, so all
     * carousel rows show the same page instances.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return carouselViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Pager positions are folded onto the real pages with a modulus, so with two pages
            // position 3 maps to page 1 and position 4 maps back to page 0.
            int pos = 0;
            if (carouselCount >= 0) {
                pos = position % carouselCount;
            }
            // A View can have only one parent, so the page is detached before it is re-added at
            // index 0; that lets one page view serve every position that maps to it.
            try {
                ((ViewPager) container).removeView(carouselViews.get(pos));
                ((ViewPager) container).addView(carouselViews.get(pos), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return carouselViews.get(pos);
        }

        /**
         * Pages are left attached when the pager drops a position; instantiateItem detaches and
         * re-adds them itself, so nothing needs removing here.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }
    }

    /*viewHolder*/
    class ViewHolder {

        /*第一部分：轮播信息*/
        CustomViewPager carouselPager;//自定义分页viewpage
        CustomIndicator indicator;//分页标签

        /**
         * These carousel fields point into the shared carouselViews pages rather than into the
         * row's own inflated layout.
         */
        ImageView familyPortrait;//公会海报
        TextView familyName;//公会名字
        TextView actorNum;//演员数量
        TextView memberNum;//会员数量
        TextView createdTime;//创建时间
        TextView familyNotice;//公会公告

        /*第二部分：公会（公会领导、公会副会长和勋章入口）*/
        LinearLayout adminLayout;//管理成员区域
        RoundAngleImageView leaderHead;//公会领导头像
        TextView deputyTitle;//公会副会长标题
        RoundAngleImageView deputyHead1;//公会副会长头像
        RoundAngleImageView deputyHead2;//公会副会长头像
        RoundAngleImageView deputyHead3;//公会副会长头像
        RoundAngleImageView deputyHead4;//公会副会长头像
        RoundAngleImageView deputyHead5;//公会副会长头像
        RoundAngleImageView deputyHead6;//公会副会长头像

        View medalView;//勋章区域
        TextView medalIcon;//我的勋章区域
        TextView medalValidity;//勋章有效期
        Button medalButton;//我要续费按钮
        ProgressBar buyProgress;//正在开通中
        View expressionText;//无房间时显示的文字区域
        RelativeLayout anchorView;// 家族主播界面区域


        /*第三部分：房间*/
        RelativeLayout roomInfo1;
        RelativeLayout roomInfo2;
        RelativeLayout roomInfo3;
        /**
         * The numbered room fields belong to the first, second and third cell of a room row,
         * filled from three consecutive roomNodes entries.
         */
        View roomItem1;
        View roomItem2;
        View roomItem3;
        TextView newBeauty1;
        TextView newBeauty2;
        TextView newBeauty3;
        ImageView roomThumb1;
        ImageView roomThumb2;
        ImageView roomThumb3;
        ImageView playIcon1;
        ImageView playIcon2;
        ImageView playIcon3;
        TextView memCount1;
        TextView memCount2;
        TextView memCount3;

        /*加载更多布局*/
        ProgressBar loadingProgress;
        TextView loadingInfo;

    }

    /*上下文*/
    private Context context;
    /*家族管理层列表*/
    private ArrayList<FamilyMemberInfo> managerList;
    /*家族房间列表*/
    private ArrayList<RoomNode> roomNodes;
    /*家族的详细信息*/
    private FamilySpecificInfo specificInfo;
    /*家族ID信息*/
    private int familyId;
    /*请求房间的响应回调*/
    private FamilyInfoActivity.IFamilyListener familyListener;
    /*用户拥有的勋章信息*/
    private UserMedal userMedal;


    /*轮播图控件*/
    private List<View> carouselViews;
    /**
     * Number of carousel pages; used as the modulus for pager positions and the indicator, and
     * lowered to 1 when no notice page is inflated.
     */
    private int carouselCount = 2;
    /**
     * Upper limit handed to the pager's setMaxSwitch; it follows carouselCount.
     */
    private int maxSwitch = 2;


    /*正在购买勋章*/
    private boolean medalBuying;
    /*正在刷新房间列表*/
    private boolean refreshRooms;
    /*房间列表的行数*/
    private int pageCount;
    /*加载房间加载失败*/
    private boolean loadFailed;
    /*加载房间正在加载更多*/
    private boolean loadingMore;
    /*没有更多房间*/
    private boolean noMoreRooms;
    /*家族房间总数量目*/
    private int roomTotal;
    /*家族更新内容公告信息是否显示*/
    private boolean hasNotice;
    /*创建的房间的宽度*/
    private int itemWidth;
    /*创建的房间的高度*/
    private int itemHeight;
    /*列表item的总数量*/
    private int itemCount;

    /**
     * 头像的click监听*/
    private View.OnClickListener adminClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the manager screen with the current managerList as a Serializable extra under
            // "list"; the toast branch is taken only when the list is null.
            if (managerList != null) {
                Intent intent = new Intent(context, FamilyAdmin.class);
                intent.putExtra("list", managerList);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                context.startActivity(intent);
                //统计点击事件
                MeshowUtilActionEvent.sendClickEvent("123", "12302");
            } else {
                Util.showToast(context, com.galmeto.kkregion2.R.string.kk_get_family_my_failed);
            }
        }
    };

    /**
     * 荣誉榜的click监听*/
    private View.OnClickListener rankClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only familyId is passed; the rank screen reads it under the fully qualified key
            // shown.
            Intent intent = new Intent(context, FamilyRankList.class);
            intent.putExtra("com.galmeto.meshow.main.rank.FamilyRankList.familyId", familyId);
            context.startActivity(intent);
            MeshowUtilActionEvent.sendClickEvent("123", "12303");
        }
    };

    /**
     * 荣誉墙的click监听*/
    private View.OnClickListener honorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The six rank values come from specificInfo, which arrives later through
            // setSpecificInfo, so a click before that only shows a toast.
            if (specificInfo == null) {
                Util.showToast(context, com.galmeto.kkregion2.R.string.kk_get_family_my_failed);
                return;
            }
            Intent intent = new Intent(context, FamilyHonor.class);
            intent.putExtra("consumeRank", specificInfo.getConsumeRank());
            intent.putExtra("medalRank", specificInfo.getMedalRank());
            intent.putExtra("popularityRank", specificInfo.getPopularityRank());
            intent.putExtra("totalLiveRank", specificInfo.getTotalLiveRank());
            intent.putExtra("crownCountRank", specificInfo.getCrownCountRank());
            intent.putExtra("diamondCountRank", specificInfo.getDiamondCountRank());
            context.startActivity(intent);
            MeshowUtilActionEvent.sendClickEvent("123", "12304");
        }
    };

    /**
     * 勋章购买按钮的Click监听*/
    private View.OnClickListener medalBuyListener;


    /**
     * initData inflates the carousel pages with context, so context must be assigned first;
     * computeItemSize fixes the room thumbnail size once for the adapter's lifetime.
     */
    public FamilyInfoAdapter(Context context, int familyId, ListView listView, FamilyInfoActivity.IFamilyListener familyListener) {
        this.context = context;
        this.familyId = familyId;
        this.familyListener = familyListener;
        /*初始化所需的界面数据*/
        this.initData();
        /*计算每个房间的大小宽高*/
        this.computeItemSize();
    }

    /**
     * 计算每个房间的大小宽高
     */
    private void computeItemSize() {
        /*计算家族房间的大小*/
        itemWidth = (int) (Global.screenWidth / 3 - Global.density * 4.0F);
        /*宽高比为4:3*/
        itemHeight = (int) (itemWidth / (4 / 3.0));
    }

    /**
     * 初始化所需的基本界面数据
     */
    private void initData() {
        /*是否显示轮播的更新内容*/
        hasNotice = true;
        /*初始化家族管理列表数据*/
        managerList = new ArrayList<>();
        /*初始化房间数据*/
        roomNodes = new ArrayList<>();

        /*初始化轮播图容器*/
        carouselViews = new ArrayList<>();
        // The info page is page 0; getView looks up the poster, name, counts and creation time
        // inside it at index 0.
        carouselViews.add(View.inflate(context, com.galmeto.kkregion2.R.layout.kk_family_carousel_info, null));
        // hasNotice is set to true just above, so a notice page is added as page 1 and
        // carouselCount stays 2; getView reads the notice text from index 1.
        if (hasNotice) {
            carouselViews.add(View.inflate(context, com.galmeto.kkregion2.R.layout.kk_family_carousel_notice, null));
        } else {
            // With a single page, both the pager's view count and its auto-switch limit drop to 1.
            carouselCount = 1;
            maxSwitch = 1;
        }
    }

    @Override
    public int getCount() {
        // Rows are four fixed sections plus pageCount room rows, plus one load-more row while
        // rooms exist and more remain; with 16 rooms pending more, pageCount is 6 and the count is
        // 4 + 6 + 1 = 11.
        if (hasNotice) {
            /*轮播信息、公会成员、荣誉榜、勋章四部分，加上房间列表的行数*/
            itemCount = 4 + pageCount;

            //有房间且还有更多房间时，再加一项“加载更多”
            itemCount = (roomNodes.size() == 0 || noMoreRooms) ? itemCount : itemCount + 1;

            Log.info(logTag, "mCount -> " + itemCount);
            return itemCount;
        } else {
            // Without the notice section the list is fixed at three rows: carousel, members and
            // medal, matching the else branch of getItemViewType.
            return 3;
        }

    }

    /**
     * Rows are not backed by items; getView reads the adapter's fields by position instead.
     */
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
        // Must cover the types 0 to 5 that getItemViewType returns, because ListView keeps a
        // recycle pool per type and passes a convertView only from a row of the same type.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasNotice) {
            int type;
            // The first four positions are fixed sections, then come pageCount room rows and
            // finally the load-more row; with pageCount 6 and more rooms pending, positions 4 to 9
            // are rooms and position 10 is load-more.
            if (position == 0) {
                /*0是第一部分：轮播信息*/
                type = 0;
            } else if (position == 1) {
                /*1是第二部分：公会成员部分*/
                type = 1;
            } else if (position == 2) {
                /*2是第三部分:公会荣誉榜入口*/
                type = 2;
            } else if (position == 3) {
                /*3是第四部分:公会勋章*/
                type = 3;
            } else if (position >= pageCount + 4 && !noMoreRooms) {
                /*5表示的是加载更多*/
                type = 5;
            } else {
                /*4表示的是房间列表*/
                type = 4;
            }

            return type;
        } else {
            int type = -1;
            if (position == 0) {
                /*0是第一部分：轮播信息*/
                type = 0;
            } else if (position == 1) {
                /*1是第二部分：公会成员部分*/
                type = 1;
            } else if (position == 2) {
                /*3是第四部分:公会勋章*/
                type = 3;
            }
            return type;
        }

    }

    /**
     * Works in two passes: a null convertView gets a fresh layout for its type with its views
     * captured in a ViewHolder stored as the tag, then the second switch binds current data into
     * those views, so recycled rows are refreshed without being reinflated.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type decides both which layout is inflated and which binding branch runs, so it must
        // agree with the holder found on a recycled convertView.
        int type = getItemViewType(position);
        ViewHolder viewHolder;
        Log.info(logTag, "getView position=" + position + ",itemType=" + type);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            switch (type) {
                case 0://0是第一部分：轮播信息
                    // The carousel row's own layout holds only the pager and indicator; the page
                    // contents live in carouselViews.
                    convertView = LayoutInflater.from(context).inflate(com.galmeto.kkregion2.R.layout.kk_family_info_carousel, parent, false);
                    viewHolder.carouselPager = (CustomViewPager) convertView.findViewById(com.galmeto.kkregion2.R.id.carousel_viewpager);
                    viewHolder.indicator = (CustomIndicator) convertView.findViewById(com.galmeto.kkregion2.R.id.indicator);

                    // Looked up in the shared page views rather than convertView, so every
                    // carousel row binds into the same TextViews and ImageView.
                    viewHolder.familyPortrait = (ImageView) carouselViews.get(0).findViewById(com.galmeto.kkregion2.R.id.family_portrait);
                    viewHolder.familyName = (TextView) carouselViews.get(0).findViewById(com.galmeto.kkregion2.R.id.family_name_text);
                    viewHolder.actorNum = (TextView) carouselViews.get(0).findViewById(com.galmeto.kkregion2.R.id.actor_num);
                    viewHolder.memberNum = (TextView) carouselViews.get(0).findViewById(com.galmeto.kkregion2.R.id.mem_num);
                    viewHolder.createdTime = (TextView) carouselViews.get(0).findViewById(com.galmeto.kkregion2.R.id.created_time);
                    if (hasNotice) {
                        // Only set when the notice page exists; the binding pass checks hasNotice
                        // before writing to it.
                        viewHolder.familyNotice = (TextView) carouselViews.get(1).findViewById(com.galmeto.kkregion2.R.id.family_notice);
                    }

                    // 设置viewpage监听滑动事件
                    viewHolder.carouselPager.setCustomPageChangeListener(new CustomViewPager.OnCustomPageChangeListener() {
                        @Override
                        public void onPageChanged(CustomViewPager customPager, int curPage) {
                            // The pager reports raw page numbers; the modulus maps them onto the
                            // real pages, so page 5 with two pages lights indicator 1. The
                            // indicator is read back from the pager's tag, which is set below.
                            if (carouselCount != 0) {
                                ((CustomIndicator) customPager.getTag()).setCurrentPosition(curPage % carouselCount);
                            }
                        }
                    });
                    viewHolder.indicator.setCount(carouselCount);
                    // 有滑动时是否停止自动切换
                    viewHolder.carouselPager.setTouchToStop(true);
                    // 设置自动切换最大值
                    viewHolder.carouselPager.setMaxSwitch(maxSwitch);
                    viewHolder.carouselPager.setAdapter(new MyPagerAdapter());
                    // Keeps the indicator on the pager so the page-change callback above can reach
                    // it without holding the ViewHolder.
                    viewHolder.carouselPager.setTag(viewHolder.indicator);
                    viewHolder.carouselPager.setViewCount(carouselCount);
                    viewHolder.carouselPager.setAutoStartSwitch(true);
                    // Auto-switching starts as soon as the row is built, before any data is bound.
                    viewHolder.carouselPager.startSwitch();
                    break;
                case 1://1是第二部分：公会成员部分
                    convertView = layoutInflater.inflate(com.galmeto.kkregion2.R.layout.kk_family_deputy_portrait_list, parent, false);
                    viewHolder.adminLayout = (LinearLayout) convertView.findViewById(com.galmeto.kkregion2.R.id.family_admin);
                    viewHolder.leaderHead = (RoundAngleImageView) convertView.findViewById(com.galmeto.kkregion2.R.id.head_leader);
                    viewHolder.deputyTitle = (TextView) convertView.findViewById(com.galmeto.kkregion2.R.id.title_deputy);
                    viewHolder.deputyHead1 = (RoundAngleImageView) convertView.findViewById(com.galmeto.kkregion2.R.id.head_deputy1);
                    viewHolder.deputyHead2 = (RoundAngleImageView) convertView.findViewById(com.galmeto.kkregion2.R.id.head_deputy2);
                    viewHolder.deputyHead3 = (RoundAngleImageView) convertView.findViewById(com.galmeto.kkregion2.R.id.head_deputy3);
                    viewHolder.deputyHead4 = (RoundAngleImageView) convertView.findViewById(com.galmeto.kkregion2.R.id.head_deputy4);
                    viewHolder.deputyHead5 = (RoundAngleImageView) convertView.findViewById(com.galmeto.kkregion2.R.id.head_deputy5);
                    viewHolder.deputyHead6 = (RoundAngleImageView) convertView.findViewById(com.galmeto.kkregion2.R.id.head_deputy6);
                    // The whole admin area is clickable, not the single avatars, and opens the
                    // full manager list.
                    viewHolder.adminLayout.setOnClickListener(adminClickListener);
                    break;
                case 2://2是第三部分:获取公会荣誉
                    convertView = layoutInflater.inflate(com.galmeto.kkregion2.R.layout.kk_family_info_honor_rank, parent, false);
                    // Both entry listeners are attached once at inflation and never rebound, since
                    // they read familyId and specificInfo only when clicked.
                    View rankView = convertView.findViewById(com.galmeto.kkregion2.R.id.family_rank);
                    View honorView = convertView.findViewById(com.galmeto.kkregion2.R.id.family_honor);
                    rankView.setOnClickListener(rankClickListener);
                    honorView.setOnClickListener(honorClickListener);
                    break;
                case 3://3是第四部分:公会勋章
                    convertView = layoutInflater.inflate(com.galmeto.kkregion2.R.layout.kk_family_info_medal, parent, false);
                    viewHolder.medalView = convertView.findViewById(com.galmeto.kkregion2.R.id.medal);
                    viewHolder.medalIcon = (TextView) convertView.findViewById(com.galmeto.kkregion2.R.id.my_medal_icon);
                    viewHolder.medalValidity = (TextView) convertView.findViewById(com.galmeto.kkregion2.R.id.validity);
                    viewHolder.medalButton = (Button) convertView.findViewById(com.galmeto.kkregion2.R.id.btn);
                    viewHolder.buyProgress = (ProgressBar) convertView.findViewById(com.galmeto.kkregion2.R.id.buy_progress);
                    viewHolder.expressionText = convertView.findViewById(com.galmeto.kkregion2.R.id.expression_text);
                    // medalBuyListener is read only here; a listener set after this row has been
                    // created never reaches this button.
                    viewHolder.medalButton.setOnClickListener(medalBuyListener);
                    viewHolder.anchorView = (RelativeLayout) convertView.findViewById(com.galmeto.kkregion2.R.id.family_anchor_view);
                    break;
                case 4://4是房间列表，每行三个房间
                    convertView = layoutInflater.inflate(com.galmeto.kkregion2.R.layout.kk_room_list_item_4, parent, false);
                    // Room rows reuse a generic room-cell layout; the name bar and shadow of each
                    // cell are hidden below so only the thumbnail and badges show.
                    viewHolder.roomItem1 = convertView.findViewById(com.galmeto.kkregion2.R.id.roomitem4_1);

                    viewHolder.roomInfo1 = (RelativeLayout) viewHolder.roomItem1.findViewById(com.galmeto.kkregion2.R.id.room_info);
                    viewHolder.memCount1 = (TextView) viewHolder.roomItem1.findViewById(com.galmeto.bangim.R.id.room_mem_count);
                    viewHolder.playIcon1 = (ImageView) viewHolder.roomItem1.findViewById(com.galmeto.bangim.R.id.room_play_icon);
                    viewHolder.roomThumb1 = (ImageView) viewHolder.roomItem1.findViewById(com.galmeto.kkregion2.R.id.room_thumb);
                    viewHolder.newBeauty1 = (TextView) viewHolder.roomItem1.findViewById(com.galmeto.kkregion2.R.id.new_beauty);

                    viewHolder.roomInfo1.setVisibility(View.GONE); // 隐藏房间名称栏
                    viewHolder.roomItem1.findViewById(com.galmeto.kkregion2.R.id.room_black_bg).setVisibility(View.GONE); // 隐藏阴影
                    // One LayoutParams instance is sized and then applied to all three thumbnails,
                    // so the cells share the same width and height.
                    ViewGroup.LayoutParams params = viewHolder.roomThumb1.getLayoutParams(); // 设置高度
                    // itemWidth is a third of the screen width minus 4 dp and itemHeight gives a
                    // 4:3 box; for a 1080 px screen at density 3 that is 360 − 12 = 348 wide and
                    // 348 ÷ 1.333 = 261 high.
                    params.width = itemWidth;
                    params.height = itemHeight;
                    viewHolder.roomThumb1.setLayoutParams(params);


                    viewHolder.roomItem2 = convertView.findViewById(com.galmeto.kkregion2.R.id.roomitem4_2);
                    viewHolder.roomInfo2 = (RelativeLayout) viewHolder.roomItem2.findViewById(com.galmeto.kkregion2.R.id.room_info);
                    viewHolder.memCount2 = (TextView) viewHolder.roomItem2.findViewById(com.galmeto.bangim.R.id.room_mem_count);
                    viewHolder.playIcon2 = (ImageView) viewHolder.roomItem2.findViewById(com.galmeto.bangim.R.id.room_play_icon);
                    viewHolder.roomThumb2 = (ImageView) viewHolder.roomItem2.findViewById(com.galmeto.kkregion2.R.id.room_thumb);
                    viewHolder.newBeauty2 = (TextView) viewHolder.roomItem2.findViewById(com.galmeto.kkregion2.R.id.new_beauty2);
                    viewHolder.roomInfo2.setVisibility(View.GONE);
                    viewHolder.roomItem2.findViewById(com.galmeto.kkregion2.R.id.room_black_bg).setVisibility(View.GONE);

                    viewHolder.roomThumb2.setLayoutParams(params);

                    viewHolder.roomItem3 = convertView.findViewById(com.galmeto.kkregion2.R.id.roomitem4_3);
                    viewHolder.roomInfo3 = (RelativeLayout) viewHolder.roomItem3.findViewById(com.galmeto.kkregion2.R.id.room_info);
                    viewHolder.memCount3 = (TextView) viewHolder.roomItem3.findViewById(com.galmeto.bangim.R.id.room_mem_count);
                    viewHolder.playIcon3 = (ImageView) viewHolder.roomItem3.findViewById(com.galmeto.bangim.R.id.room_play_icon);
                    viewHolder.roomThumb3 = (ImageView) viewHolder.roomItem3.findViewById(com.galmeto.kkregion2.R.id.room_thumb);
                    viewHolder.newBeauty3 = (TextView) viewHolder.roomItem3.findViewById(com.galmeto.kkregion2.R.id.new_beauty3);
                    viewHolder.roomInfo3.setVisibility(View.GONE);
                    viewHolder.roomItem3.findViewById(com.galmeto.kkregion2.R.id.room_black_bg).setVisibility(View.GONE);
                    viewHolder.roomThumb3.setLayoutParams(params);


                    //设置房间点击的回调监听事件
                    viewHolder.roomItem1.findViewById(com.galmeto.kkregion2.R.id.click_area).setOnClickListener(roomClickListener);
                    // roomClickListener is captured at inflation, so it must be set before the
                    // first room row is built; the room and its index are available to it from the
                    // click_area tags written during binding.
                    viewHolder.roomItem2.findViewById(com.galmeto.kkregion2.R.id.click_area).setOnClickListener(roomClickListener);
                    viewHolder.roomItem3.findViewById(com.galmeto.kkregion2.R.id.click_area).setOnClickListener(roomClickListener);
                    break;
                case 5:
                    convertView = LayoutInflater.from(context).inflate(com.galmeto.bangim.R.layout.kk_room_list_loadmore, parent, false);
                    viewHolder.loadingProgress = (ProgressBar) convertView.findViewById(com.galmeto.bangim.R.id.loading_more_progress);
                    viewHolder.loadingInfo = (TextView) convertView.findViewById(com.galmeto.bangim.R.id.loading_more_info);
                    break;
            }
            // The holder is saved on the row for reuse; the rank row stores an empty holder since
            // its views need no rebinding.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        switch (type) {
            case 0://0是第一部分：轮播信息
                // Nothing is bound until setSpecificInfo supplies details, so the layout's
                // defaults show meanwhile.
                if ((specificInfo) != null) {
                    /*初始化公会海报*/
                    if (!TextUtils.isEmpty(specificInfo.getFamilyPoster222())) {
                        // Final copy of the view so the anonymous Glide target can set the loaded
                        // bitmap on it.
                        final ImageView portraitView = viewHolder.familyPortrait;
                        Glide.with(context).load(specificInfo.getFamilyPoster222()).asBitmap().placeholder(com.galmeto.kkregion2.R.drawable.kk_family_bill_bg).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                portraitView.setImageBitmap(resource);
                            }
                        });
                    }

                    /*初始化家族名字*/
                    if (!TextUtils.isEmpty(specificInfo.getFamilyName())) {
                        viewHolder.familyName.setText(specificInfo.getFamilyName());
                    }

                    /*初始化表演者数量*/
                    viewHolder.actorNum.setText(context.getString(com.galmeto.kkregion2.R.string.kk_family_actor_colon, String.valueOf(specificInfo.getActorCount())));

                    /*初始化会员数量*/
                    viewHolder.memberNum.setText(context.getString(com.galmeto.kkregion2.R.string.kk_family_member_colon, String.valueOf(specificInfo.getMemberCount())));

                    /*公会创建时间*/
                    if (!TextUtils.isEmpty(specificInfo.getCreateTime())) {
                        String time = null;
                        try {
                            // createTime is parsed as epoch milliseconds and formatted twice, once
                            // as "yyyy-" and once as "MM-dd", which join into yyyy-MM-dd.
                            time = formatDate(Long.valueOf(Long.parseLong(specificInfo.getCreateTime())), 0) + formatDate(Long.valueOf(Long.parseLong(specificInfo.getCreateTime())), 1);
                            viewHolder.createdTime.setText(context.getString(com.galmeto.kkregion2.R.string.kk_family_created_time, time));
                        } catch (NumberFormatException e1) {
                            e1.printStackTrace();
                        }
                    }
                    /*初始化公告公会*/
                    if (!TextUtils.isEmpty(specificInfo.getFamilyNotice()) && hasNotice) {
                        viewHolder.familyNotice.setText(specificInfo.getFamilyNotice());
                    }
                }
                break;
            case 1://1是第二部分：公会成员
                //无管理成员时设置区域可见
                if (managerList == null || managerList.size() == 0) {
                    convertView.setVisibility(View.VISIBLE);
                }
                //绑定公会领导以及副会长的头像
                bindManagerAvatars(viewHolder.leaderHead, viewHolder.deputyTitle, viewHolder.deputyHead1, viewHolder.deputyHead2, viewHolder.deputyHead3, viewHolder.deputyHead4, viewHolder.deputyHead5, viewHolder.deputyHead6);
                break;
            case 2://2是第三部分:获取公会荣誉

                // The rank row has nothing that depends on data; its listeners were attached at
                // inflation.
                break;
            case 3://3是第四部分:公会勋章
                /*初始化公会状态*/
                if (roomNodes != null && roomNodes.size() > 0) {
                    viewHolder.expressionText.setVisibility(View.GONE);
                } else {
                    viewHolder.expressionText.setVisibility(View.VISIBLE);
                }

                // Without details or a medal title, the medal block is hidden and the rest of this
                // case is skipped.
                if (specificInfo == null || specificInfo.getMedalTitle() == null) {
                    viewHolder.medalView.setVisibility(View.GONE);
                    break;
                }

                /*家族主播共同体*/
                if (hasNotice) {
                    // The family-anchor area follows hasNotice, the same switch that adds the
                    // notice carousel page.
                    viewHolder.anchorView.setVisibility(View.VISIBLE);

                } else {
                    viewHolder.anchorView.setVisibility(View.GONE);
                }

                /*判断是否拥有勋章*/
                if (!MeshowSetting.getInstance().isVisitor() && MeshowSetting.getInstance().getFamilyId() == familyId && MeshowSetting.getInstance().getFamilyMemberState() == 3) {
                    // Reached only by a signed-in user whose stored family is this familyId and
                    // whose member state is 3; everyone else gets the block hidden in the else
                    // branch.
                    viewHolder.medalView.setVisibility(View.VISIBLE);
                    // 勋章名称
                    if (!TextUtils.isEmpty(specificInfo.getMedalTitle()))
                        viewHolder.medalIcon.setText(specificInfo.getMedalTitle());

                    //判断勋章的有效期
                    long validity = 0L;
                    long time = 0L;
                    // Without a userMedal the left time stays 0, which leads to the no-medal state
                    // below.
                    if (userMedal != null) time = userMedal.getLeftTime();
                    // A negative left time, member grade 2 or open platform 1 all show the
                    // permanent text with the renew button hidden, so no remaining-days count is
                    // computed.
                    if (time < 0 || MeshowSetting.getInstance().getFamilyMemberGrade() == 2 || MeshowSetting.getInstance().getOpenPlatform() == 1) {
                        viewHolder.medalButton.setVisibility(View.GONE);
                        viewHolder.medalValidity.setText(context.getString(com.galmeto.kkregion2.R.string.kk_family_medal_forever));
                        Resources rs3 = context.getResources();
                        viewHolder.medalIcon.setTextColor(rs3.getColor(com.galmeto.bangim.R.color.kk_medal));
                        viewHolder.medalIcon.setTextSize(11);
                    } else {
                        // The button carries specificInfo so medalBuyListener can get the family
                        // details from the clicked view.
                        viewHolder.medalButton.setTag(specificInfo);
                        // medalBuying, set through setMedalBuying, swaps the button for a progress
                        // bar while a purchase is running.
                        if (medalBuying) {
                            viewHolder.medalButton.setVisibility(View.GONE);
                            viewHolder.buyProgress.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.medalButton.setVisibility(View.VISIBLE);
                            viewHolder.buyProgress.setVisibility(View.GONE);
                        }

                        // 计算勋章剩余有效期
                        validity = MeshowUtil.getRemainingDays(time);
                        // Zero left time or zero remaining days show the no-medal text, a buy
                        // label and a greyed medal background with grey text.
                        if (time == 0 || validity == 0) {
                            viewHolder.medalValidity.setText(context.getString(com.galmeto.kkregion2.R.string.kk_family_medal_none));
                            viewHolder.medalButton.setText(context.getString(com.galmeto.kkregion2.R.string.kk_buy));
                            Resources rs2 = context.getResources();
                            Drawable medalDrawable2 = rs2.getDrawable(com.galmeto.kkregion2.R.drawable.kk_namecard_media);
                            Util.makeGrey(medalDrawable2);
                            viewHolder.medalIcon.setBackgroundDrawable(medalDrawable2);
                            viewHolder.medalIcon.setTextColor(rs2.getColor(com.galmeto.bangim.R.color.kk_medal_grey));
                            viewHolder.medalIcon.setTextSize(11);
                        } else {
                            // Otherwise the remaining days are shown, the button offers renewal
                            // and the medal keeps its normal background and color.
                            viewHolder.medalValidity.setText(context.getString(com.galmeto.kkregion2.R.string.kk_family_medal_validity, String.valueOf(validity)));
                            viewHolder.medalButton.setText(context.getString(com.galmeto.kkregion2.R.string.kk_family_medal_renew));
                            Resources rs = context.getResources();
                            Drawable medalDrawable = rs.getDrawable(com.galmeto.kkregion2.R.drawable.kk_namecard_media);
                            viewHolder.medalIcon.setBackgroundDrawable(medalDrawable);
                            viewHolder.medalIcon.setTextColor(rs.getColor(com.galmeto.bangim.R.color.kk_medal));
                            viewHolder.medalIcon.setTextSize(11);
                        }
                    }

                } else {
                    viewHolder.medalView.setVisibility(View.GONE);
                }

                break;
            case 4://4是房间列表，每行三个房间

                /*家族房间列表*/
                int getStart = (position - 4) * 3;
                // Room rows start after the four fixed sections and each shows three consecutive
                // rooms, so position 4 shows rooms 0 to 2 and position 5 rooms 3 to 5.
                Log.info(logTag, "getView_" + position + ",getStart = " + getStart);

                RoomNode roomNode = null;
                int roomNodeSize = roomNodes.size();
                // Indices past the end occur in the last row when the room count isn't a multiple
                // of three; with 16 rooms, position 9 starts at 15 and its second and third cells
                // stay empty.
                if (getStart < roomNodeSize) {
                    roomNode = roomNodes.get(getStart);
                }
                // Both tags are rewritten on every bind, even with null, so a recycled cell never
                // keeps the room of its previous row.
                viewHolder.roomItem1.findViewById(com.galmeto.kkregion2.R.id.click_area).setTag(com.galmeto.kkregion2.R.string.meshow_room_node_tag, roomNode);
                // 设置位置信息
                viewHolder.roomItem1.findViewById(com.galmeto.kkregion2.R.id.click_area).setTag(com.galmeto.kkregion2.R.string.meshow_room_pos_tag, getStart);
                if (roomNode != null) {
                    viewHolder.roomItem1.setVisibility(View.VISIBLE);
                    bindRoomNode(viewHolder.newBeauty1, viewHolder.roomThumb1, viewHolder.playIcon1, viewHolder.memCount1, roomNode, 4);
                } else {
                    Log.warn(logTag, "getStart = " + getStart + ",but size=" + roomNodeSize);
                    // INVISIBLE rather than GONE keeps the empty cell's space so the filled cells
                    // stay aligned in their columns.
                    viewHolder.roomItem1.setVisibility(View.INVISIBLE);
                }

                getStart++;
                RoomNode middleNode = null;
                if (getStart < roomNodeSize) {
                    middleNode = roomNodes.get(getStart);
                }
                viewHolder.roomItem2.findViewById(com.galmeto.kkregion2.R.id.click_area).setTag(com.galmeto.kkregion2.R.string.meshow_room_node_tag, middleNode);
                // 设置位置信息
                viewHolder.roomItem2.findViewById(com.galmeto.kkregion2.R.id.click_area).setTag(com.galmeto.kkregion2.R.string.meshow_room_pos_tag, getStart);
                if (middleNode != null) {
                    viewHolder.roomItem2.setVisibility(View.VISIBLE);
                    bindRoomNode(viewHolder.newBeauty2, viewHolder.roomThumb2, viewHolder.playIcon2, viewHolder.memCount2, middleNode, 4);
                } else {
                    Log.warn(logTag, "getStart = " + getStart + ",but size=" + roomNodeSize);
                    viewHolder.roomItem2.setVisibility(View.INVISIBLE);
                }

                getStart++;
                RoomNode lastNode = null;
                if (getStart < roomNodeSize) {
                    lastNode = roomNodes.get(getStart);
                }
                viewHolder.roomItem3.findViewById(com.galmeto.kkregion2.R.id.click_area).setTag(com.galmeto.kkregion2.R.string.meshow_room_node_tag, lastNode);
                // 设置位置信息
                viewHolder.roomItem3.findViewById(com.galmeto.kkregion2.R.id.click_area).setTag(com.galmeto.kkregion2.R.string.meshow_room_pos_tag, getStart);
                if (lastNode != null) {
                    viewHolder.roomItem3.setVisibility(View.VISIBLE);
                    bindRoomNode(viewHolder.newBeauty3, viewHolder.roomThumb3, viewHolder.playIcon3, viewHolder.memCount3, lastNode, 4);
                } else {
                    Log.warn(logTag, "getStart = " + getStart + ",but size=" + roomNodeSize);
                    viewHolder.roomItem3.setVisibility(View.INVISIBLE);
                }
                break;
            case 5:
                // loadFailed is set by onLoadFailed, which also clears loadingMore, before it
                // rebinds the list.
                if (loadFailed) {
                    viewHolder.loadingProgress.setVisibility(View.GONE);
                    viewHolder.loadingInfo.setVisibility(View.VISIBLE);
                    viewHolder.loadingInfo.setText(com.galmeto.bangim.R.string.kk_load_failed);
                    // The failure text is shown once: clearing the flag means the next bind of
                    // this row takes the else branch and sends the request again.
                    loadFailed = false;
                } else {
                    // loadingMore is set here for callers of isLoadingMore(). It is checked
                    // before sending, so repeated binds do not send overlapping requests.
                    viewHolder.loadingProgress.setVisibility(View.VISIBLE);
                    viewHolder.loadingInfo.setVisibility(View.VISIBLE);
                    viewHolder.loadingInfo.setText(com.galmeto.bangim.R.string.kk_loading);
                    // A request goes out when this row is bound while no failure or request is
                    // pending. The offset is the number of rooms already held, and the page size
                    // of 15 must match the full-page test in appendRoomData.
                    if (!loadingMore) {
                        loadingMore = true;
                        requestFamilyRooms(roomNodes.size(), 15);
                    }
                }
                break;
        }
        return convertView;
    }

    /*---------------------------------------初始化轮播时间------------------------------------------*/

    private String formatDate(Long times, int flag) {
        // Any flag other than 0 or 1 returns an empty string.
        String date = "";
        if (flag == 0) {
            Date d = new Date(times);
            // The year pattern ends in a dash so the two calls join into one date; Locale.US keeps
            // the digits in ASCII.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-", Locale.US);
            date = sf.format(d);
        } else if (flag == 1) {
            Date d = new Date(times);
            SimpleDateFormat sf = new SimpleDateFormat("MM-dd", Locale.US);
            date = sf.format(d);
        }

        return date;
    }


    /*---------------------------------------初始化公会成员组件------------------------------------------*/


    private void bindManagerAvatars(final ImageView head_leader, TextView title_deputy, final ImageView head_deputy1, final ImageView head_deputy2, final ImageView head_deputy3, final ImageView head_deputy4, final ImageView head_deputy5, final ImageView head_deputy6) {
        // A null list leaves every avatar as it is.
        if (managerList == null) return;

        // Index 0 is the leader and indices 1 to 6 fill the six deputy slots; managers past index
        // 6 are not shown, and the deputy title appears once a second manager exists.
        for (int i = 0; i < managerList.size(); i++) {
            switch (i) {
                case 0:
                    // A leader without a portrait path keeps whatever image the view already has.
                    if (managerList.get(i).getPortraitPath() != null) {
                        Glide.with(context).load(managerList.get(0).getPortraitPath()).asBitmap().placeholder(com.galmeto.bangim.R.drawable.kk_head_avatar_nosex).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                head_leader.setImageBitmap(resource);
                            }
                        });
                    }
                    break;
                case 1:
                    title_deputy.setVisibility(View.VISIBLE);
                    bindManagerAvatar(i, head_deputy1);
                    break;
                case 2:
                    bindManagerAvatar(i, head_deputy2);
                    break;
                case 3:
                    bindManagerAvatar(i, head_deputy3);
                    break;
                case 4:
                    bindManagerAvatar(i, head_deputy4);
                    break;
                case 5:
                    bindManagerAvatar(i, head_deputy5);
                    break;
                case 6:
                    bindManagerAvatar(i, head_deputy6);
                    break;
                default:
                    break;

            }
        }
    }

    private void bindManagerAvatar(int index, final ImageView avatar) {
        // Each filled deputy slot is made visible; a null portrait path falls back to the default
        // avatar drawable.
        avatar.setVisibility(View.VISIBLE);
        if (managerList.get(index).getPortraitPath() != null) {
            Glide.with(context).load(managerList.get(index).getPortraitPath()).asBitmap().placeholder(com.galmeto.bangim.R.drawable.kk_head_avatar_nosex).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    avatar.setImageBitmap(resource);
                }
            });

        } else {
            avatar.setImageResource(com.galmeto.bangim.R.drawable.kk_head_avatar_nosex);
        }

    }

    /*---------------------------------------初始化公会房间------------------------------------------*/

    private void bindRoomNode(TextView newBeauty, ImageView roomThumb,
                              ImageView playIcon, TextView memCount,
                              RoomNode roomNode, int thumbCount) {
        // A null room hides the badge, viewer count and play icon and leaves the thumbnail
        // untouched.
        if (roomNode == null) {
            newBeauty.setVisibility(View.INVISIBLE);
            memCount.setVisibility(View.INVISIBLE);
            playIcon.setVisibility(View.INVISIBLE);
            return;
        }
        // -- 按条件设置各种view的属性
        if (roomNode.isNewBeauty == 1 || roomNode.isWeekStar == 1) {
            newBeauty.setVisibility(View.VISIBLE);
            if (roomNode.isNewBeauty == 1) {
                newBeauty.setText(com.galmeto.kkregion2.R.string.kk_beauty);
            }
            if (roomNode.isWeekStar == 1) {
                newBeauty.setText(com.galmeto.kkregion2.R.string.kk_week_star);
            }
        } else {
            newBeauty.setVisibility(View.INVISIBLE);
        }

        // 在线人数
        memCount.setText("" + roomNode.curMembers);
        // The single-play icon is set first as a default before playState picks the final one.
        playIcon.setImageResource(com.galmeto.kkregion2.R.drawable.kk_room_play_on);

        // playState 0 hides the play icon and viewer count; 1 uses the single-play icon and any
        // other value the multiple-play icon.
        if (roomNode.playState == 0) {
            playIcon.setVisibility(View.INVISIBLE);
            memCount.setVisibility(View.INVISIBLE);
        } else {
            if (roomNode.playState == 1) {
                playIcon.setImageResource(com.galmeto.kkregion2.R.drawable.kk_room_play_on);
            } else {
                playIcon.setImageResource(com.galmeto.kkregion2.R.drawable.kk_room_motiple_play_on);
            }
            playIcon.setVisibility(View.VISIBLE);
            memCount.setVisibility(View.VISIBLE);
        }
        // Thumbnails are decoded at the cell size from computeItemSize; a missing thumbnail or a
        // thumbCount other than 4 gets the default room background.
        if (thumbCount == 4 && roomNode.roomThumb_small != null) {
            Glide.with(context).load(roomNode.roomThumb_small).asBitmap().placeholder(com.galmeto.kkregion2.R.drawable.kk_live_room_bg_3).override(itemWidth, itemHeight).into(roomThumb);
        } else {
            roomThumb.setImageResource(com.galmeto.kkregion2.R.drawable.kk_live_room_bg_3);
        }
    }

    /**
     * 房间列表的监听点击
     */
    private View.OnClickListener roomClickListener;

    /**
     * 动态加载房间列表
     */
    private void requestFamilyRooms(int nodeCount, int requestCount) {
        // The parsed response is not read here; it goes to familyListener with familyId, and
        // loadingMore stays true until appendRoomData or onLoadFailed clears it.
        IHttpCallback<RoomParser> myCallBack = new IHttpCallback<RoomParser>() {
            @Override
            public void onResponse(RoomParser roomParser) throws Exception {
                if (familyListener != null) {
                    familyListener.onFamilyRooms(roomParser, familyId);
                }
            }
        };

        // nodeCount is the offset and requestCount the page size, both handed to
        // GetFamilyRoomsReq, which is queued on the shared HttpTaskManager.
        HttpTaskManager.getInstance().addTask(new GetFamilyRoomsReq(context, familyId, nodeCount, requestCount, myCallBack));
    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityDestroy() {
        // Drops the context and clears the data so the adapter holds no page data after destroy;
        // getCount then reports only the four fixed rows.
        context = null;
        itemCount = 0;
        pageCount = 0;
        if (specificInfo != null) {
            specificInfo = null;
        }
        if (managerList != null) {
            managerList.clear();
        }
        if (roomNodes != null) {
            roomNodes.clear();
        }

    }

    @Override
    public void onActivityPause() {

    }

    /**
     * True from the moment the load-more row sends a request until a page or a failure comes back.
     */
    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * Clears loadingMore and marks the failure so the next bind of the load-more row shows the
     * failed text instead of sending again.
     */
    public void onLoadFailed() {
        loadingMore = false;
        loadFailed = true;
        notifyDataSetChanged();
    }

    public void setSpecificInfo(FamilySpecificInfo specificInfo) {
        // A null value is ignored, so previously bound details stay on screen.
        if (specificInfo == null) {
            Log.warn(logTag, "setSpecificInfo is null ");
            return;
        }
        this.specificInfo = specificInfo;
        notifyDataSetChanged();
    }

    public void setManagerList(ArrayList<FamilyMemberInfo> managerList) {
        // A null list is ignored and the current managers are kept.
        if (managerList == null) {
            Log.warn(logTag, "setManager is null ");
            return;
        }
        this.managerList = managerList;
        notifyDataSetChanged();
    }

    public void setMedalBuying(boolean medalBuying) {
        // Rebinds so the medal row swaps between the buy button and the progress bar.
        this.medalBuying = medalBuying;
        notifyDataSetChanged();
    }

    public void setRoomTotal(int roomTotal) {
        Log.info(logTag, "setRoomTotal total = " + roomTotal);
        // Not followed by a rebind; appendRoomData compares the loaded count against this total,
        // so it must be set before pages are appended.
        this.roomTotal = roomTotal;
    }

    public void setFamilyId(int familyId) {
        // Used by later room requests, the rank screen and the medal membership check; rows
        // already bound are not refreshed.
        this.familyId = familyId;
    }

    public void setRefresh(boolean refresh) {
        // When true, the next appendRoomData with a non-empty list replaces roomNodes instead of
        // extending it; that call clears the flag whether or not data came back.
        this.refreshRooms = refresh;
    }

    public void setUserMedal(UserMedal userMedal) {
        // A null medal is ignored, keeping the earlier one and its left time.
        if (userMedal == null) {
            Log.warn(logTag, "setUserMedal is null ");
            return;
        }
        this.userMedal = userMedal;
        notifyDataSetChanged();
    }

    public void setMedalBuyListener(View.OnClickListener medalBuyListener) {
        // Must be called before the medal row is first inflated, because getView attaches it only
        // then.
        this.medalBuyListener = medalBuyListener;
    }

    public void setRoomClickListener(View.OnClickListener roomClickListener) {
        // Must be called before the first room row is inflated, because getView attaches it to
        // each cell only then.
        this.roomClickListener = roomClickListener;
    }

    public void appendRoomData(ArrayList<RoomNode> list) {
        // An empty or null page ends loading and cancels a pending refresh but keeps the current
        // rooms, pageCount and noMoreRooms.
        if (list == null || list.size() == 0) {
            Log.warn(logTag, "append Pop Data is null ");
            loadingMore = false;
            refreshRooms = false;
            return;
        }
        // With a refresh pending, the old rooms are dropped only now that a non-empty page has
        // arrived.
        if (refreshRooms) {
            // reset roomNodes
            roomNodes.clear();
        }
        Log.info(logTag, "append Room Data for adapter");
        // Both flags are cleared before the list changes, so the rebind below can send the next
        // request if the load-more row is still shown.
        loadingMore = false;
        refreshRooms = false;
        int listSize = list.size();
        // listSize is taken before the append because it, not the total, decides whether this was
        // a full page of 15.
        roomNodes.addAll(list);
        int nodeSize = roomNodes.size();
        // 是否是最后一页
        if (listSize >= 15) {
            /* 计算行数  */
            pageCount = (int) Math.ceil(nodeSize / (double) 3);
            // A full page keeps paging while fewer rooms than roomTotal are held; with roomTotal
            // 40, pages of 15 and 15 give 30 rooms in 10 rows with more to come, and a last page
            // of 10 gives 40 rooms in 14 rows and ends paging.
            if (nodeSize < roomTotal) {
                // 还有更多
                noMoreRooms = false;
            } else {
                // 房间已全部加载完毕
                noMoreRooms = true;
            }
        } else if (listSize != 0) {
            // 当前房间数已与服务器上家族包含的最大房间数量持平，应该是已经到了最后一页
            if (nodeSize == roomTotal) {
                // A short page always ends paging, since both branches here set noMoreRooms and
                // the load-more row then drops out of getCount.
                pageCount = (int) Math.ceil(nodeSize / (double) 3);
                noMoreRooms = true;
            } else {
                // 否则，不是最后一页却返回了少于15个房间
                Log.warn(logTag, "it's not the lastPage but get roomSize->" + listSize);
                pageCount = (int) Math.ceil(nodeSize / (double) 3);
                noMoreRooms = true;
            }
        } else {
            Log.warn(logTag, "get room data size 0");
        }
        // Rebinds so getCount and getItemViewType pick up the new pageCount and noMoreRooms.
        notifyDataSetChanged();
    }
}
