/*
 * Holds the parsed "feed" section: int display switches, the tag list, the selected tab, rank
 * mode, request timeout and list padding. SettingParser creates it only for a present "feed"
 * object and sets every field, falling back to its own default for each absent key, so a present
 * instance never relies on Java's zero defaults.
 */
package com.bytedance.sdk.dp.proguard.model;

import java.util.ArrayList;
import java.util.List;

public class FeedSettingData {

    public int feedType;
    public int feedStyle;
    /**
     * Each show* value is an int, not a boolean; when absent, cover, title, author, comment, like,
     * label and rank default to 1, and time, dislike, hot, badge and count default to 0.
     */
    public int showCover;
    public int showTitle;
    public int showAuthor;
    public int showComment;
    public int showTime;
    public int showLike;
    public int showDislike;
    public int showHot;
    public int showLabel;
    public int showRank;
    public int showBadge;
    public int showCount;
    /**
     * Starts empty and is never replaced; SettingParser appends each "tag_list" entry in order, so
     * an absent list leaves it empty rather than null.
     */
    public List<String> tagList = new ArrayList<>();
    public int selectedTab;
    public int rankMode;
    /**
     * The only long here, read with optLong; absent gives 3000.
     */
    public long requestTimeoutMs;
    public int listPadding;

    public int getFeedType() {
        return feedType;
    }

    public int getFeedStyle() {
        return feedStyle;
    }

    public int getShowCover() {
        return showCover;
    }

    public int getShowTitle() {
        return showTitle;
    }

    public int getShowAuthor() {
        return showAuthor;
    }

    public int getShowComment() {
        return showComment;
    }

    public int getShowTime() {
        return showTime;
    }

    public int getShowLike() {
        return showLike;
    }

    public int getShowDislike() {
        return showDislike;
    }

    public int getShowHot() {
        return showHot;
    }

    public int getShowLabel() {
        return showLabel;
    }

    public int getShowRank() {
        return showRank;
    }

    public int getShowBadge() {
        return showBadge;
    }

    public int getShowCount() {
        return showCount;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public int getRankMode() {
        return rankMode;
    }

    public long getRequestTimeoutMs() {
        return requestTimeoutMs;
    }

    public int getListPadding() {
        return listPadding;
    }
}
