/*
 * Nests the types for the "Me" feature list to follow the server's data.list layout. Only ListBean
 * has fields, and DataBean just scopes it.
 */
package com.garrilix.wifi.bean;

/**
 * "Me" feature list; ToolModel reads each row of the server's data.list as a ListBean.
 */
public class HomeMeFeatures {

    public static class DataBean {

        /**
         * One feature row. hideDivider is set locally.
         */
        public static class ListBean {

            public String url;
            public String notice;
            public String version;
            public String text;
            /**
             * Rows carry h5Url as well as url, and each getter returns its own value with no
             * fallback to the other.
             */
            public String h5Url;
            public boolean hideDivider;

            public String getUrl() {
                return url;
            }

            public String getNotice() {
                return notice;
            }

            public String getVersion() {
                return version;
            }

            public String getText() {
                return text;
            }

            /**
             * text is the only parsed field with a setter, so a row's label can be replaced after
             * parsing.
             */
            public void setText(String text) {
                this.text = text;
            }

            public String getH5Url() {
                return h5Url;
            }

            public void setHideDivider(boolean hideDivider) {
                this.hideDivider = hideDivider;
            }
        }
    }
}
