package com.miberen.bbdb.model;

import java.util.List;

/**
 * Answer of bu/reward_list: the milestone rewards of the idiom game.
 */
public class IdiomExtraRewardBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * status 1 = can be taken; limit = answers still needed out of max_limit.
     */
    public static class ListBean {

        private int status;
        private int limit;
        private int max_limit;
        private int reward_gold;
        private int level;

        public int getStatus() {
            return status;
        }

        public int getLimit() {
            return limit;
        }

        public int getMax_limit() {
            return max_limit;
        }

        public int getReward_gold() {
            return reward_gold;
        }

        public int getLevel() {
            return level;
        }
    }
}
