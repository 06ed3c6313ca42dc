package com.gardetor.bearsports.bean;

import java.util.List;

/**
 * Gson model of the sport recommend response; an item's action is the launch JSON of
 * LaunchRouter (launch type and launchParams).
 */
public class StepRecommendBean {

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

            private ActionBean action;

            public ActionBean getAction() {
                return action;
            }

            /**
             * Keeps what LaunchRouter and its strategies read; fields missing from the response
             * stay out of the JSON it is turned back into.
             */
            public static class ActionBean {

                /**
                 * Only launchParams and codeId have getters; the other fields are read by
                 * reflection when the action is turned back into JSON.
                 */
                private String launch;
                /**
                 * Named as in the response, since Gson maps by field name.
                 */
                private String callback_url;
                private LaunchParamsBean launchParams;

                public LaunchParamsBean getLaunchParams() {
                    return launchParams;
                }

                public static class LaunchParamsBean {
                    private String codeId;
                    private String uuid;
                    private String text;
                    /**
                     * Integer, not int, so a missing duration stays null and is left out rather
                     * than written as 0.
                     */
                    private Integer duration;
                    private String htmlUrl;
                    private String className;
                    private String packageName;

                    public String getCodeId() {
                        return codeId;
                    }
                }
            }
        }
    }
}
