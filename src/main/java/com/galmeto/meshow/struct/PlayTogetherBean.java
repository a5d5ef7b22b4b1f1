package com.galmeto.meshow.struct;

import java.util.List;

/**
 * The play-together categories: each has an id, a type (6 is PK) and a title.
 */
public class PlayTogetherBean {
    private List<CataListBean> cataList;

    public List<CataListBean> getCataList() {
        return cataList;
    }

    public static class CataListBean {
        private int cataId;
        private int type;
        private String title;

        public int getCataId() { return cataId; }
        public int getType() { return type; }
        public String getTitle() { return title; }
    }
}
