/*
 * Holds one idiom-game answer. One shape serves both the question request and the submit request,
 * so the fields a given answer lacks stay null or 0. The fields are private with only getters and
 * are set by reflection when JSON is parsed. WordsBean, XcxBean and GameBean mirror the nested
 * JSON objects.
 */
package com.miberen.bbdb.model;

import java.util.List;

/**
 * Answer of bu/idiom (a question) and bu/submit_idiom (the result and the next question).
 * data is the game pop-up shown after an answer, when set.
 */
public class IdiomGameBean {

    private int status;
    private String msg;
    private List<WordsBean> words;
    /**
     * answer_list holds plain strings, unlike words, which pairs each word with its grid cell
     * index.
     */
    private List<String> answer_list;
    private XcxBean xcx;
    private int correct_sum;
    /**
     * today_hits and active_rule are Strings, so their values pass through without parsing.
     */
    private String today_hits;
    private String active_rule;
    private int idiom_id;
    private int logid;
    private int gold;
    /**
     * is_correct is an int flag rather than a boolean, so a missing key reads as 0.
     */
    private int is_correct;
    private String explain1;
    private String explain2;
    private String chu1;
    private String chu2;
    private String cy1;
    private String cy2;
    /**
     * A missing pop-up object leaves data null, so callers must check it before reading image or
     * action.
     */
    private GameBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<WordsBean> getWords() {
        return words;
    }

    public List<String> getAnswer_list() {
        return answer_list;
    }

    public XcxBean getXcx() {
        return xcx;
    }

    public int getCorrect_sum() {
        return correct_sum;
    }

    public String getToday_hits() {
        return today_hits;
    }

    public String getActive_rule() {
        return active_rule;
    }

    public int getIdiom_id() {
        return idiom_id;
    }

    public int getLogid() {
        return logid;
    }

    public int getGold() {
        return gold;
    }

    public int getIs_correct() {
        return is_correct;
    }

    public String getExplain1() {
        return explain1;
    }

    public String getExplain2() {
        return explain2;
    }

    public String getChu1() {
        return chu1;
    }

    public String getChu2() {
        return chu2;
    }

    public String getCy1() {
        return cy1;
    }

    public String getCy2() {
        return cy2;
    }

    public GameBean getData() {
        return data;
    }

    /**
     * index is the 1-based cell (1..24) of the word grid.
     */
    public static class WordsBean {

        private int index;
        private String word;

        public int getIndex() {
            return index;
        }

        public String getWord() {
            return word;
        }
    }

    /**
     * Kept by the screen but not read.
     */
    public static class XcxBean {

    }

    public static class GameBean {

        private String image;
        /**
         * action and actionvalue have the same (int, String) shape as the parameters of
         * CommonClickUtils.itemCommonClick.
         */
        private int action;
        private String actionvalue;

        public String getImage() {
            return image;
        }

        public int getAction() {
            return action;
        }

        public String getActionvalue() {
            return actionvalue;
        }
    }
}
