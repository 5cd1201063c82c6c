/*
 * Holds the task-panel answer: a cap, my credit and the task rows, each with display texts and an
 * action/actionvalue pair. Fields are set from JSON by reflection and exposed only through
 * getters.
 */
package com.miberen.bbdb.model;

import java.util.List;

/**
 * Answer of Index/duobao_task: the task list of the red-task panel.
 */
public class RedTaskBean {

    private int status;
    private int max;
    private int mycredit;
    private List<DuobaoTaskBean> duobao_task;

    public int getStatus() {
        return status;
    }

    public int getMax() {
        return max;
    }

    public int getMycredit() {
        return mycredit;
    }

    public List<DuobaoTaskBean> getDuobao_task() {
        return duobao_task;
    }

    /**
     * action 8 = gold exchange, 9 = a video for a draw, others go to CommonClickUtils.
     */
    public static class DuobaoTaskBean {

        private String img;
        private String title;
        private String txt;
        private String num;
        private String btn_txt;
        /**
         * click is an int flag beside the button text; its values are not interpreted here.
         */
        private int click;
        /**
         * Codes with no case in CommonClickUtils.itemCommonClick, such as 8 or 9, fall to its
         * default and do nothing there.
         */
        private int action;
        private String actionvalue;

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getTxt() {
            return txt;
        }

        public String getNum() {
            return num;
        }

        public String getBtn_txt() {
            return btn_txt;
        }

        public int getClick() {
            return click;
        }

        public int getAction() {
            return action;
        }

        public String getActionvalue() {
            return actionvalue;
        }
    }
}
