package com.galmeto.meshow.room.breakingnews.news;

import com.galmeto.kkcommon.room.flyway.MarqueeItem;

/** A piece of breaking news shown on the room's runway; the room socket sends its builder. */
public class SettingBreakingNews extends MarqueeItem {

    public static class SettingBreakingNewsBuilder {
        /** The news text, as the room socket sends it. */
        String content;

        public SettingBreakingNews build() {
            SettingBreakingNews news = new SettingBreakingNews();
            news.content = content;
            return news;
        }
    }
}
