/*
 * Builds the home screen's channel tabs and loads hot-search words. loadChannels takes one of
 * three sources: a teenager-mode path that keeps only channel 1286, a cached list from
 * HomeTabManager, or a network request whose section comes from the app limit config. The network
 * path puts two default channels first when no section is set, and moves a locally configured
 * guide channel ahead of the fetched channels. It then sorts the unfixed channels by click counts,
 * stores the list in HomeTabManager and shows it. applyChannels is the single path to the view,
 * and it skips a list equal to the one last shown.
 */
package com.galmeto.meshow.main.homeFrag.m;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.AppLimitInfo;
import com.galmeto.kkcommon.struct.AppLimitList;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.http.GetHotSearchReq;
import com.galmeto.meshow.main.homeFrag.HomeTabManager;
import com.galmeto.meshow.main.homeFrag.i.HomeInterface;
import com.galmeto.meshow.main.playtogether.statistics.ChannelMoreStatistics;
import com.galmeto.meshow.room.sns.req.GetChannelListNewReq;
import com.galmeto.meshow.struct.Channel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeModel extends HomeInterface.IModel<HomeInterface.IView> {
    /**
     * Records channel clicks and supplies the counts used for sorting.
     */
    private final ChannelMoreStatistics channelStatistics = new ChannelMoreStatistics();
    /**
     * Last list passed to the view; applyChannels compares against it to skip repeats.
     */
    List<Channel> channels;
    /**
     * Computed once per model; later channel replies do not change it.
     */
    Map<String, Integer> channelWeights;
    /**
     * Taken from channelStatistics when the model is built; buildChannelList looks up each channel
     * id in it.
     */
    private final Map<String, Integer> statisticsCounts = channelStatistics.getCounts();

    public void loadHotSearch() {
        GetHotSearchReq req = new GetHotSearchReq(context, true, response -> {
            if (response.isSuccess()) {
                // A null value gives the view null rather than an empty list, and failures never
                // reach the view.
                getView().showHotSearch(response.getValue() == null ? null : response.getValue().wordList);
            }
        });
        HttpTaskManager.getInstance().addTask(req);
    }

    private void updateChannelWeights(List<Channel> channels) {
        // Returns early once weights exist, so only the first channel reply is reported.
        if (channelWeights != null) return;
        channelWeights = new HashMap<>();
        if (channels != null) {
            for (int i = 0; i < channels.size(); i++) {
                // A channel's weight is 100 minus its order; for example, order 3 gives 97.
                channelWeights.put(String.valueOf(channels.get(i).id), 100 - channels.get(i).order);
            }
        }
        if (channelWeights.size() > 0) {
            // Reporting runs on the thread pool, and only when at least one weight exists.
            KKThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    channelStatistics.reportWeights(channelWeights);
                }
            });
        }

    }

    @NonNull
    private List<Channel> defaultChannels() {
        List<Channel> result = new ArrayList<>();

        result.add(new Channel(-2, ResourceUtil.getString(R.string.kk_page_short_video)));

        Channel recommend = new Channel(16, ResourceUtil.getString(R.string.kk_meshow_channel_recommend_title));
        recommend.iconRes = R.drawable.kk_meshow_channel_recommond;
        recommend.iconType = 1;
        result.add(recommend);
        return result;
    }

    public void loadChannels() {
        if (TeenagerManager.isTeenagerMode()) {
            loadTeenagerChannels();
            return;
        }
        // Without a HomeTabManager, nothing loads and the view is not called.
        if (HomeTabManager.getInstance() == null) return;
        List<Channel> channels = HomeTabManager.getInstance().getChannels();
        // A cached list needs more than 4 channels to skip the request; with 4 or fewer, the
        // channels are fetched again.
        if (channels != null && channels.size() > 4) {
            // 请求到就直接设置
            applyChannels(channels);
            return;
        }
        fetchHomeSection(section -> {
            GetChannelListNewReq req = new GetChannelListNewReq(parser -> {
                if (parser.getErrorCode() != 0) {
                    // On error, the list is built from the defaults alone when no section is set,
                    // and is empty otherwise.
                    buildChannelList(null, TextUtils.isEmpty(section));
                    return;
                }
                // Weights come from the raw reply before buildChannelList sets counts or reorders
                // it.
                updateChannelWeights(parser.getChannelList());
                buildChannelList(parser.getChannelList(), TextUtils.isEmpty(section));
            }, section);
            HttpTaskManager.getInstance().addTask(req);
        });
    }

    public void loadTeenagerChannels() {
        GetChannelListNewReq req = new GetChannelListNewReq(parser -> {
            int haveTeenager = 0;
            if (parser.getErrorCode() == 0) {
                // Every channel with id 1286 is applied in turn; if none is found, a locally built
                // channel is applied instead.
                for (int i = 0; parser.getChannelList() != null && i < parser.getChannelList().size(); i++) {
                    if (parser.getChannelList().get(i).id == 1286) {
                        List<Channel> channels = new ArrayList<>();
                        channels.add(parser.getChannelList().get(i));
                        applyChannels(channels);
                        haveTeenager = 1;
                    }
                }
            }
            if (haveTeenager == 0) {
                List<Channel> channels = new ArrayList<>();
                Channel teenagerChannel = new Channel(1286, ResourceUtil.getString(R.string.kk_meshow_channel_teenager));
                teenagerChannel.iconUrl = "http://img.example/icon/teenager_channel.png";
                channels.add(teenagerChannel);
                applyChannels(channels);
            }
        }, true, "");
        HttpTaskManager.getInstance().addTask(req);
    }

    private void fetchHomeSection(Callback1<String> valueCallback) {
        AppLimitList limitList = AppConfig.getInstance().getConfig().getAppLimitList();
        if (limitList != null && limitList.infoList != null && limitList.infoList.size() > 0) {
            for (AppLimitInfo info : limitList.infoList) {
                // Only the first entry named APP_HOME_SECTION is checked. When its limit flag is
                // off, the loop breaks and the callback gets null, just as it does when no such
                // entry exists.
                if (info != null && "APP_HOME_SECTION".equals(info.functionName)) {
                    if (info.limit) {
                        String result = info.value;
                        // The callback runs synchronously on the caller's thread before this
                        // method returns.
                        if (valueCallback != null) {
                            valueCallback.invoke(result);
                        }
                        return;
                    }
                    break;
                }
            }
        }
        if (valueCallback != null) {
            valueCallback.invoke(null);
        }
    }

    private void buildChannelList(List<Channel> retChannels, boolean retainDefaultChannels) {
        List<Channel> result;
        // True when the section is null or empty, so the two defaults lead the list.
        if (retainDefaultChannels) {
            result = defaultChannels();
        } else {
            result = new ArrayList<>();
        }


        if (retChannels != null && retChannels.size() != 0) {
            int wantedChannel = 0;
            Channel guideChannel = null;

            // An absent or empty stored value leaves 0, which turns the guide lookup off; a
            // non-numeric value makes parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(ConfigMapDatabase.getInstance().getValue("new_user_guide_page")))
                wantedChannel = Integer.parseInt(ConfigMapDatabase.getInstance().getValue("new_user_guide_page"));

            // 其他频道
            int otherStartIndex = result.size();
            for (int i = 0; i < retChannels.size(); i++) {
                Channel temp = retChannels.get(i);
                Integer tempCount = statisticsCounts.get("" + temp.id);
                temp.count = (tempCount == null ? 0 : tempCount);
                // A channel equal to one already in the list, such as a default, is skipped, and
                // the earlier entry keeps its place.
                if (!result.contains(temp)) {

                    result.add(temp);

                    // If several added channels match the guide id, the last one wins.
                    if (wantedChannel != 0) {
                        if (temp.id == wantedChannel)
                            guideChannel = temp;
                    }
                }
            }

            // 放到其他频道的第一位
            if (guideChannel != null) {
                // Moving the guide channel to otherStartIndex puts it right after the defaults, or
                // first when there are none.
                result.remove(guideChannel);
                result.add(otherStartIndex, guideChannel);
            }

            // The first getFixedCount channels keep their order, and the rest sort by count in
            // descending order; for example, counts 3, 7, 0 become 7, 3, 0. Equal counts keep
            // their order because the sort is stable, but the guide channel can still move if it
            // lies past the fixed prefix.
            if (result.size() >= HomeTabManager.getInstance().getFixedCount()) {
                // 前面固定的频道不参与排序
                Collections.sort(result.subList(HomeTabManager.getInstance().getFixedCount(), result.size()), (channel1, channel2) -> channel2.count - channel1.count);
            }
        }

        HomeTabManager.getInstance().setChannels(result);
        applyChannels(result);
    }

    private void applyChannels(List<Channel> channelList) {
        // Uses List.equals, so a list equal to the current one is neither registered nor shown.
        if (channels != null && channels.equals(channelList))
            return;
        channels = channelList;
        for (int i = 0; i < channelList.size(); i++) {
            // Registers every channel's id and name with EnterFromManager before the view receives
            // them.
            EnterFromManager.registerChannel(channelList.get(i).id, channelList.get(i).name);
        }
        getView().showChannels(channels);
    }

    public void reportChannelClick(int channelId) {
        if (channelStatistics != null) {
            // The id is recorded as a string, matching the string keys looked up in
            // statisticsCounts.
            channelStatistics.recordAction("" + channelId);
        }
    }
}
