/*
 * Holds the parsed "theme" section: colour strings, the channel list, text sizes, a comment group
 * and two hide values. SettingParser creates it only for a present "theme" object and fills each
 * nested part only when its own key holds an object (or, for categories, an array). So colors,
 * textSizes and commentGroup may each be null, while hideMode and hideCount are always set, to 0
 * when absent.
 */
package com.bytedance.sdk.dp.proguard.model;

import java.util.List;

public class ThemeSettings {

    public Colors colors;
    /** Null when the settings carry no category list; an empty list is kept as empty. */
    public List<Category> categories;
    public TextSizes textSizes;
    public CommentGroup commentGroup;
    public int hideMode;
    public int hideCount;

    public Colors getColors() {
        return colors;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show in this object.
     */
    public List<Category> getCategories() {
        return categories;
    }

    public TextSizes getTextSizes() {
        return textSizes;
    }

    public CommentGroup getCommentGroup() {
        return commentGroup;
    }

    public int getHideMode() {
        return hideMode;
    }

    public int getHideCount() {
        return hideCount;
    }

    /** A feed channel: the name shown on its tab and the key the feed is requested with. */
    public static class Category {
        /**
         * Filled by SettingParser.parseCategories with optString and no fallback, so a missing
         * "name" or "channel_key" becomes an empty string rather than null.
         */
        public String name;
        public String channelKey;

        public Category(String name, String channelKey) {
            this.name = name;
            this.channelKey = channelKey;
        }
    }

    /** Colour strings such as "#f04142"; a colour the settings leave out is null. */
    public static class Colors {
        /**
         * Each colour is read with optString(key, null); a number given in place of a string is
         * kept as its text form.
         */
        public String primary;
        public String accent;
        public String highlight;
        public String pressedBg;
        public String tint;
        public String title;
        public String shadow;
        public String background;
        public String error;
        public String bodyText;
        public String subtitle;
        public String hint;
        public String alert;

        public String getPrimary() {
            return primary;
        }

        public String getAccent() {
            return accent;
        }

        public String getHighlight() {
            return highlight;
        }

        public String getPressedBg() {
            return pressedBg;
        }

        public String getTint() {
            return tint;
        }

        public String getTitle() {
            return title;
        }

        public String getShadow() {
            return shadow;
        }

        public String getBackground() {
            return background;
        }

        public String getError() {
            return error;
        }

        public String getBodyText() {
            return bodyText;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getHint() {
            return hint;
        }

        public String getAlert() {
            return alert;
        }
    }

    /** Text sizes in sp. */
    public static class TextSizes {
        /**
         * Each size falls back on its own when absent: title and heading 17, body and caption 15,
         * tag 14, hint 13, and subtitle, footer and small 12.
         */
        public int title;
        public int subtitle;
        public int body;
        public int hint;
        public int tag;
        public int caption;
        public int heading;
        public int footer;
        public int small;

        public int getTitle() {
            return title;
        }

        public int getSubtitle() {
            return subtitle;
        }

        public int getBody() {
            return body;
        }

        public int getHint() {
            return hint;
        }

        public int getTag() {
            return tag;
        }

        public int getCaption() {
            return caption;
        }

        public int getHeading() {
            return heading;
        }

        public int getFooter() {
            return footer;
        }

        public int getSmall() {
            return small;
        }
    }

    /**
     * When a key is absent, style and gap default to 4 and show to 0; shade is read like the
     * colours and stays null.
     */
    public static class CommentGroup {
        public int style;
        public int gap;
        public int show;
        public String shade;

        public int getStyle() {
            return style;
        }

        public int getGap() {
            return gap;
        }

        public int getShow() {
            return show;
        }

        public String getShade() {
            return shade;
        }
    }
}
