/*
 * Turns one settings JSON object into a SettingData tree by calling one parser per top-level
 * section. Each section parser takes the result of optJSONObject, returns null for a null argument
 * and otherwise builds its model, reading every scalar with an opt call and an inline default, so
 * missing or wrongly typed values fall back instead of throwing. parseCategories is public and
 * also serves parseTheme. Nothing is cached or shared between calls; each call builds fresh
 * objects.
 */
package com.bytedance.sdk.dp.proguard.parser;

import com.bytedance.sdk.dp.proguard.model.CacheSettings;
import com.bytedance.sdk.dp.proguard.model.DimSettings;
import com.bytedance.sdk.dp.proguard.model.FeedSettingData;
import com.bytedance.sdk.dp.proguard.model.LayoutSettings;
import com.bytedance.sdk.dp.proguard.model.PreloadConfig;
import com.bytedance.sdk.dp.proguard.model.SettingData;
import com.bytedance.sdk.dp.proguard.model.ThemeSettings;
import com.bytedance.sdk.dp.proguard.model.ThemeSettings.Category;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds {@link SettingData} from the settings JSON. Keys are the getter names in snake_case:
 * <pre>
 * { "version": 12,
 *   "layout": { "style_group": { "list_group" | "grid_group" | "card_group" | "tab_group" |
 *                                "banner_group" | "video_group" | "detail_group":
 *                                    {"style", "span", "gap"} },
 *               "refresh_interval_sec", "cursor_offset", "page_offset", "load_more_threshold",
 *               "refresh_step", "max_video_count", "max_preview_count", "show_mode",
 *               "auto_play_mode", "column_count" },
 *   "ad": { ...kept as given },
 *   "theme": { "colors": {"primary", "accent", "highlight", "pressed_bg", "tint", "title", "shadow",
 *                         "background", "error", "body_text", "subtitle", "hint", "alert"},
 *              "categories": [{"name", "channel_key"}],
 *              "text_sizes": {"title", "subtitle", "body", "hint", "tag", "caption", "heading",
 *                             "footer", "small"},
 *              "comment_group": {"style", "gap", "show", "shade"}, "hide_mode", "hide_count" },
 *   "feed": { "feed_type", "feed_style", "show_cover", "show_title", "show_author", "show_comment",
 *             "show_time", "show_like", "show_dislike", "show_hot", "show_label", "show_rank",
 *             "show_badge", "show_count", "tag_list": ["..."], "selected_tab", "rank_mode",
 *             "request_timeout_ms", "list_padding" },
 *   "cache": { "page_count", "image_cache_mb", "cover_cache_mb", "feed_cache_mb", "video_cache_mb",
 *              "ad_cache_mb", "cache_expire_minutes", "page_size", "image_width", "preload_ratio",
 *              "extra_config": { "&lt;page tag&gt;": {"categories": [...]} } },
 *   "dim": { "group": {"alpha", "alpha_sel", "offset"} } }
 * </pre>
 * A section or group that is missing (or not an object) stays null. A value missing from a present
 * section reads as the default FeedConfig starts with; a missing colour or shade is null.
 */
public class SettingParser {

    /**
     * json itself must not be null. Sections are parsed independently, so an absent or malformed
     * section leaves only its own field null. The "ad" object is wrapped in a PreloadConfig
     * without being read here.
     */
    public static SettingData parse(JSONObject json) {
        SettingData data = new SettingData();
        data.version = json.optLong("version", 0L);
        data.layout = parseLayout(json.optJSONObject("layout"));
        JSONObject ad = json.optJSONObject("ad");
        data.ad = ad == null ? null : new PreloadConfig(ad);
        data.theme = parseTheme(json.optJSONObject("theme"));
        data.feed = parseFeed(json.optJSONObject("feed"));
        data.cache = parseCache(json.optJSONObject("cache"));
        data.dim = parseDim(json.optJSONObject("dim"));
        return data;
    }

    /**
     * Reads the "categories" array of json: objects with "name" and "channel_key". No array gives
     * an empty list.
     */
    public static List<Category> parseCategories(JSONObject json) {
        List<Category> list = new ArrayList<>();
        // optJSONArray gives null both for a missing key and for a value that is not an array, and
        // the loop condition then ends at once, giving an empty list.
        JSONArray array = json.optJSONArray("categories");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects are skipped rather than failing, so [{...}, 5, {...}]
            // yields two categories.
            if (item != null) {
                list.add(new Category(item.optString("name"), item.optString("channel_key")));
            }
        }
        return list;
    }

    /**
     * Returns null for a null argument. Inside "style_group" each kind is parsed with its own
     * defaults and is null when its key is absent or not an object, so a StyleGroup can exist with
     * all seven groups null.
     */
    static LayoutSettings parseLayout(JSONObject o) {
        if (o == null) {
            return null;
        }
        LayoutSettings layout = new LayoutSettings();
        JSONObject s = o.optJSONObject("style_group");
        if (s != null) {
            LayoutSettings.StyleGroup group = new LayoutSettings.StyleGroup();
            group.listGroup = parseGroup(s.optJSONObject("list_group"), 4, 5, 5);
            group.gridGroup = parseGroup(s.optJSONObject("grid_group"), 4, 5, 5);
            group.cardGroup = parseGroup(s.optJSONObject("card_group"), 4, 5, 5);
            group.tabGroup = parseGroup(s.optJSONObject("tab_group"), 3, 3, 3);
            group.bannerGroup = parseGroup(s.optJSONObject("banner_group"), 4, 5, 5);
            group.videoGroup = parseGroup(s.optJSONObject("video_group"), 1, 3, 3);
            group.detailGroup = parseGroup(s.optJSONObject("detail_group"), 3, 3, 3);
            layout.styleGroup = group;
        }
        // Scalars are read whether or not "style_group" exists. optInt also takes numeric strings
        // and truncates decimals: "30" gives 30 and 2.7 gives 2, while "abc" gives the default.
        layout.refreshIntervalSec = o.optInt("refresh_interval_sec", 60);
        layout.cursorOffset = o.optInt("cursor_offset", 0);
        layout.pageOffset = o.optInt("page_offset", 0);
        layout.loadMoreThreshold = o.optInt("load_more_threshold", 2);
        layout.refreshStep = o.optInt("refresh_step", 1);
        layout.maxVideoCount = o.optInt("max_video_count", -1);
        layout.maxPreviewCount = o.optInt("max_preview_count", -1);
        layout.showMode = o.optInt("show_mode", 1);
        layout.autoPlayMode = o.optInt("auto_play_mode", 0);
        layout.columnCount = o.optInt("column_count", 2);
        return layout;
    }

    /**
     * The defaults come from the caller, so the same missing key can read differently per kind:
     * "tab_group": {} gives style 3, span 3, gap 3, but "list_group": {} gives 4, 5, 5.
     */
    static LayoutSettings.Group parseGroup(JSONObject o, int style, int span, int gap) {
        if (o == null) {
            return null;
        }
        LayoutSettings.Group group = new LayoutSettings.Group();
        group.style = o.optInt("style", style);
        group.span = o.optInt("span", span);
        group.gap = o.optInt("gap", gap);
        return group;
    }

    /**
     * Returns null for a null argument; each nested part is built only when its key holds an
     * object, and missing colours and shade use a null fallback so their absence stays visible to
     * callers.
     */
    static ThemeSettings parseTheme(JSONObject o) {
        if (o == null) {
            return null;
        }
        ThemeSettings theme = new ThemeSettings();
        JSONObject c = o.optJSONObject("colors");
        if (c != null) {
            ThemeSettings.Colors colors = new ThemeSettings.Colors();
            colors.primary = c.optString("primary", null);
            colors.accent = c.optString("accent", null);
            colors.highlight = c.optString("highlight", null);
            colors.pressedBg = c.optString("pressed_bg", null);
            colors.tint = c.optString("tint", null);
            colors.title = c.optString("title", null);
            colors.shadow = c.optString("shadow", null);
            colors.background = c.optString("background", null);
            colors.error = c.optString("error", null);
            colors.bodyText = c.optString("body_text", null);
            colors.subtitle = c.optString("subtitle", null);
            colors.hint = c.optString("hint", null);
            colors.alert = c.optString("alert", null);
            theme.colors = colors;
        }
        // This check keeps categories null when the key is missing or not an array, while an empty
        // array gives an empty list; parseCategories alone would give an empty list in both cases.
        if (o.optJSONArray("categories") != null) {
            theme.categories = parseCategories(o);
        }
        JSONObject t = o.optJSONObject("text_sizes");
        if (t != null) {
            ThemeSettings.TextSizes sizes = new ThemeSettings.TextSizes();
            sizes.title = t.optInt("title", 17);
            sizes.subtitle = t.optInt("subtitle", 12);
            sizes.body = t.optInt("body", 15);
            sizes.hint = t.optInt("hint", 13);
            sizes.tag = t.optInt("tag", 14);
            sizes.caption = t.optInt("caption", 15);
            sizes.heading = t.optInt("heading", 17);
            sizes.footer = t.optInt("footer", 12);
            sizes.small = t.optInt("small", 12);
            theme.textSizes = sizes;
        }
        // A "comment_group" that is not an object leaves commentGroup null.
        JSONObject g = o.optJSONObject("comment_group");
        if (g != null) {
            ThemeSettings.CommentGroup group = new ThemeSettings.CommentGroup();
            group.style = g.optInt("style", 4);
            group.gap = g.optInt("gap", 4);
            group.show = g.optInt("show", 0);
            group.shade = g.optString("shade", null);
            theme.commentGroup = group;
        }
        // Read even when none of the nested objects is present.
        theme.hideMode = o.optInt("hide_mode", 0);
        theme.hideCount = o.optInt("hide_count", 0);
        return theme;
    }

    /**
     * Returns null for a null argument; otherwise every field is set, and tags are appended to the
     * list the new FeedSettingData already holds.
     */
    static FeedSettingData parseFeed(JSONObject o) {
        if (o == null) {
            return null;
        }
        FeedSettingData feed = new FeedSettingData();
        feed.feedType = o.optInt("feed_type", 1);
        feed.feedStyle = o.optInt("feed_style", 1);
        feed.showCover = o.optInt("show_cover", 1);
        feed.showTitle = o.optInt("show_title", 1);
        feed.showAuthor = o.optInt("show_author", 1);
        feed.showComment = o.optInt("show_comment", 1);
        feed.showTime = o.optInt("show_time", 0);
        feed.showLike = o.optInt("show_like", 1);
        feed.showDislike = o.optInt("show_dislike", 0);
        feed.showHot = o.optInt("show_hot", 0);
        feed.showLabel = o.optInt("show_label", 1);
        feed.showRank = o.optInt("show_rank", 1);
        feed.showBadge = o.optInt("show_badge", 0);
        feed.showCount = o.optInt("show_count", 0);
        JSONArray tags = o.optJSONArray("tag_list");
        // A missing or non-array "tag_list" leaves the list empty; each entry is stored through
        // optString, so a number such as 7 is kept as "7".
        for (int i = 0; tags != null && i < tags.length(); i++) {
            feed.tagList.add(tags.optString(i));
        }
        feed.selectedTab = o.optInt("selected_tab", 1);
        feed.rankMode = o.optInt("rank_mode", 1);
        // Read as a long, e.g. 5000 gives 5000, absent gives 3000.
        feed.requestTimeoutMs = o.optLong("request_timeout_ms", 3000L);
        feed.listPadding = o.optInt("list_padding", 24);
        return feed;
    }

    /**
     * Returns null for a null argument. imageCacheMb defaults to -1, the fixed size, while the
     * other cache sizes default to 800 MB; the expiry default of 1440 minutes is 24 hours.
     */
    static CacheSettings parseCache(JSONObject o) {
        if (o == null) {
            return null;
        }
        CacheSettings cache = new CacheSettings();
        cache.pageCount = o.optInt("page_count", 8);
        cache.imageCacheMb = o.optInt("image_cache_mb", -1);
        cache.coverCacheMb = o.optInt("cover_cache_mb", 800);
        cache.feedCacheMb = o.optInt("feed_cache_mb", 800);
        cache.videoCacheMb = o.optInt("video_cache_mb", 800);
        cache.adCacheMb = o.optInt("ad_cache_mb", 800);
        cache.cacheExpireMinutes = o.optInt("cache_expire_minutes", 1440);
        cache.pageSize = o.optInt("page_size", 25);
        cache.imageWidth = o.optInt("image_width", 400);
        // A double, so 0.25 is kept as given; absent gives 0.4.
        cache.preloadRatio = o.optDouble("preload_ratio", 0.4);
        JSONObject extra = o.optJSONObject("extra_config");
        // The "extra_config" object is kept as given, not parsed; it is null when absent or not an
        // object.
        cache.extraConfig = extra == null ? null : new CacheSettings.ExtraConfig(extra);
        return cache;
    }

    /**
     * Returns null for a null argument, but a present "dim" without a "group" object still gives a
     * DimSettings whose getGroup() is null.
     */
    static DimSettings parseDim(JSONObject o) {
        if (o == null) {
            return null;
        }
        DimSettings dim = new DimSettings();
        JSONObject g = o.optJSONObject("group");
        if (g != null) {
            DimSettings.Group group = new DimSettings.Group();
            // Each value falls back on its own, so {"alpha": 40} gives alpha 40, alphaSel 70 and
            // offset 50.
            group.alpha = g.optInt("alpha", 70);
            group.alphaSel = g.optInt("alpha_sel", 70);
            group.offset = g.optInt("offset", 50);
            dim.group = group;
        }
        return dim;
    }
}
