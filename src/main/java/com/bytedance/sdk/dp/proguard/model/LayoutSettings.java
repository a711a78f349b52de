/*
 * Holds the parsed "layout" section: an optional StyleGroup of per-kind style, span and gap
 * triples, plus refresh, paging, preview, playback and column values. SettingParser builds it only
 * for a present "layout" object. styleGroup stays null when that object has no "style_group",
 * while each scalar is always set, falling back to its own default, such as 60 for
 * refreshIntervalSec, 2 for loadMoreThreshold and 2 for columnCount.
 */
package com.bytedance.sdk.dp.proguard.model;

public class LayoutSettings {

    public StyleGroup styleGroup;
    public int refreshIntervalSec;
    public int cursorOffset;
    public int pageOffset;
    public int loadMoreThreshold;
    public int refreshStep;
    /**
     * maxVideoCount and maxPreviewCount default to -1 when absent, unlike the other counts here.
     */
    public int maxVideoCount;
    public int maxPreviewCount;
    public int showMode;
    public int autoPlayMode;
    public int columnCount;

    public StyleGroup getStyleGroup() {
        return styleGroup;
    }

    public int getRefreshIntervalSec() {
        return refreshIntervalSec;
    }

    public int getCursorOffset() {
        return cursorOffset;
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public int getLoadMoreThreshold() {
        return loadMoreThreshold;
    }

    public int getRefreshStep() {
        return refreshStep;
    }

    public int getMaxVideoCount() {
        return maxVideoCount;
    }

    public int getMaxPreviewCount() {
        return maxPreviewCount;
    }

    public int getShowMode() {
        return showMode;
    }

    public int getAutoPlayMode() {
        return autoPlayMode;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /** The style of each kind of item; a group is null when the settings do not carry it. */
    public static class StyleGroup {
        public Group listGroup;
        public Group gridGroup;
        public Group cardGroup;
        public Group tabGroup;
        public Group bannerGroup;
        public Group videoGroup;
        public Group detailGroup;

        public Group getListGroup() {
            return listGroup;
        }

        public Group getGridGroup() {
            return gridGroup;
        }

        public Group getCardGroup() {
            return cardGroup;
        }

        public Group getTabGroup() {
            return tabGroup;
        }

        public Group getBannerGroup() {
            return bannerGroup;
        }

        public Group getVideoGroup() {
            return videoGroup;
        }

        public Group getDetailGroup() {
            return detailGroup;
        }
    }

    /**
     * One style, span and gap triple; its defaults depend on which kind it is: 4/5/5 for list,
     * grid, card and banner, 3/3/3 for tab and detail, and 1/3/3 for video.
     */
    public static class Group {
        public int style;
        public int span;
        public int gap;

        public int getStyle() {
            return style;
        }

        public int getSpan() {
            return span;
        }

        public int getGap() {
            return gap;
        }
    }
}
