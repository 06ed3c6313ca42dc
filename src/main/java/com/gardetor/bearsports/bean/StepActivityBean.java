package com.gardetor.bearsports.bean;

import java.util.List;

/**
 * Gson model of the sport hot activity response; an item's action is turned back into launch JSON.
 */
public class StepActivityBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {

            private String title;
            private String before_click_img_url;
            private ActionBean action;

            public String getTitle() {
                return title;
            }

            public String getBefore_click_img_url() {
                return before_click_img_url;
            }

            public ActionBean getAction() {
                return action;
            }

            public static class ActionBean extends StepRecommendBean.DataBean.ItemsBean.ActionBean {
            }
        }
    }
}
