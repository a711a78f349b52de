package com.bytedance.sdk.dp.proguard.config;

import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.dp.proguard.model.CacheSettings;
import com.bytedance.sdk.dp.proguard.model.DimSettings;
import com.bytedance.sdk.dp.proguard.model.LayoutSettings;
import com.bytedance.sdk.dp.proguard.model.PreloadConfig;
import com.bytedance.sdk.dp.proguard.model.SettingData;
import com.bytedance.sdk.dp.proguard.model.FeedSettingData;
import com.bytedance.sdk.dp.proguard.model.ThemeSettings;
import com.bytedance.sdk.dp.proguard.model.ThemeSettings.Category;
import com.bytedance.sdk.dp.proguard.parser.SettingParser;
import com.bytedance.sdk.dp.proguard.thread.Task;
import com.bytedance.sdk.dp.proguard.thread.TaskExecutor;
import com.bytedance.sdk.dp.proguard.utils.PrefStore;
import com.bytedance.sdk.dp.proguard.utils.StringUtils;
import com.bytedance.sdk.dp.proguard.utils.JsonUtils;
import com.bytedance.sdk.dp.proguard.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 配置类
 *
 */
public class FeedConfig {

    /**
     * Holds the Base64 copy of the last applied settings under "cfg_data" and its version under
     * "update_time". loadLocalConfig reads both keys and saveConfigAsync writes both.
     */
    public PrefStore settingStore = PreferenceManager.getPrefStore(); // 配置存储

    /**
     * Restores the settings that saveConfigAsync persisted. The version is read first, so it is
     * set even when no data is stored, and parsed data then replaces it. The default categories go
     * in before parsing, so they stay when the stored data carries none.
     */
    public void loadLocalConfig() {
        mSettingVersion = settingStore.getLong("update_time", 0L);
        initDefaultCategories();
        String json = settingStore.getString("cfg_data");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            // If decoding throws, json keeps the stored text and that text is parsed as is. This
            // uses the default charset, the same one getBytes() uses in saveConfigAsync.
            json = new String(Base64.decode(json, Base64.DEFAULT));
        } catch (Throwable ignore) {
        }
        JSONObject object = JsonUtils.toJsonObject(json);
        // Data that cannot be read leaves every field at its default and keeps the default
        // categories.
        if (object == null) {
            return;
        }
        SettingData settingData = SettingParser.parse(object);
        // writeLocal is false and no raw JSON is passed, so restoring never writes back to the
        // store.
        applyRemoteSettings(false, null, settingData);
    }

    /**
     * Appends to categoryList without clearing it. applyThemeConfig replaces the whole list when
     * the settings carry categories.
     */
    public final void initDefaultCategories() {
        // 默认分类
        categoryList.add(new Category("推荐", "__all__"));
        categoryList.add(new Category("视频", "video"));
        categoryList.add(new Category("热点", "news_hot"));
        categoryList.add(new Category("社会", "news_society"));
        categoryList.add(new Category("娱乐", "news_entertainment"));
        categoryList.add(new Category("科技", "news_tech"));
        categoryList.add(new Category("懂车帝", "news_car"));
        categoryList.add(new Category("财经", "news_finance"));
        categoryList.add(new Category("军事", "news_military"));
        categoryList.add(new Category("体育", "news_sports"));
        categoryList.add(new Category("宠物", "news_pet"));
        categoryList.add(new Category("人文", "news_culture"));
        categoryList.add(new Category("国际", "news_world"));
        categoryList.add(new Category("时尚", "news_fashion"));
        categoryList.add(new Category("游戏", "news_game"));
        categoryList.add(new Category("旅游", "news_travel"));
        categoryList.add(new Category("历史", "news_history"));
        categoryList.add(new Category("探索", "news_discovery"));
        categoryList.add(new Category("美食", "news_food"));
        categoryList.add(new Category("养生", "news_regimen"));
        categoryList.add(new Category("健康", "news_health"));
        categoryList.add(new Category("育儿", "news_baby"));
        categoryList.add(new Category("故事", "news_story"));
        categoryList.add(new Category("美文", "news_essay"));
        categoryList.add(new Category("教育", "news_edu"));
        categoryList.add(new Category("房产", "news_house"));
        categoryList.add(new Category("职场", "news_career"));
        categoryList.add(new Category("摄影", "news_photography"));
        categoryList.add(new Category("动漫", "news_comic"));
        categoryList.add(new Category("星座", "news_astrology"));
    }

    public long getSettingVersion() {
        return mSettingVersion;
    }

    /**
     * Applies one parsed settings payload. A null payload changes nothing, not even the version.
     * The version is stored before the sections are applied, and SettingPresenter compares later
     * payloads against it, so only a strictly newer version gets applied. Any section that is null
     * is skipped and keeps its current values.
     */
    public void applyRemoteSettings(boolean writeLocal, JSONObject settings, SettingData settingData) {
        if (settingData == null) {
            return;
        }
        mSettingVersion = settingData.getVersion();
        applyLayoutSettings(settingData.getLayout());
        applyAdConfig(settingData.getAd());
        applyThemeConfig(settingData.getTheme());
        applyFeedConfig(settingData.getFeed());
        applyCacheConfig(settingData.getCache());
        applyDimSettings(settingData.getDim());

        // Nothing is persisted when writeLocal is false or settings is null, so the stored copy
        // stays at the older version.
        if (writeLocal) {
            saveConfigAsync(settingData.getVersion(), settings);
        }
    }

    /**
     * A missing style group leaves all seven style/span/gap triples unchanged, and each missing
     * sub-group keeps its own triple. The scalar fields below are overwritten whenever layout is
     * non-null.
     */
    public final void applyLayoutSettings(LayoutSettings layout) {
        if (layout == null) {
            return;
        }
        if (layout.getStyleGroup() != null) {
            if (layout.getStyleGroup().getListGroup() != null) {
                mListStyle = layout.getStyleGroup().getListGroup().getStyle();
                mListSpan = layout.getStyleGroup().getListGroup().getSpan();
                mListGap = layout.getStyleGroup().getListGroup().getGap();
            }
            if (layout.getStyleGroup().getGridGroup() != null) {
                mGridStyle = layout.getStyleGroup().getGridGroup().getStyle();
                mGridSpan = layout.getStyleGroup().getGridGroup().getSpan();
                mGridGap = layout.getStyleGroup().getGridGroup().getGap();
            }
            if (layout.getStyleGroup().getCardGroup() != null) {
                mCardStyle = layout.getStyleGroup().getCardGroup().getStyle();
                mCardSpan = layout.getStyleGroup().getCardGroup().getSpan();
                mCardGap = layout.getStyleGroup().getCardGroup().getGap();
            }
            if (layout.getStyleGroup().getTabGroup() != null) {
                mTagStyle = layout.getStyleGroup().getTabGroup().getStyle();
                mTagSpan = layout.getStyleGroup().getTabGroup().getSpan();
                mTagGap = layout.getStyleGroup().getTabGroup().getGap();
            }
            if (layout.getStyleGroup().getBannerGroup() != null) {
                mBannerStyle = layout.getStyleGroup().getBannerGroup().getStyle();
                mBannerSpan = layout.getStyleGroup().getBannerGroup().getSpan();
                mBannerGap = layout.getStyleGroup().getBannerGroup().getGap();
            }
            if (layout.getStyleGroup().getVideoGroup() != null) {
                mVideoStyle = layout.getStyleGroup().getVideoGroup().getStyle();
                mVideoSpan = layout.getStyleGroup().getVideoGroup().getSpan();
                mVideoGap = layout.getStyleGroup().getVideoGroup().getGap();
            }
            if (layout.getStyleGroup().getDetailGroup() != null) {
                mDetailStyle = layout.getStyleGroup().getDetailGroup().getStyle();
                mDetailSpan = layout.getStyleGroup().getDetailGroup().getSpan();
                mDetailGap = layout.getStyleGroup().getDetailGroup().getGap();
            }
        }

        mRefreshIntervalSec = layout.getRefreshIntervalSec();
        mCursorOffset = layout.getCursorOffset();
        mPageOffset = layout.getPageOffset();
        mLoadMoreThreshold = layout.getLoadMoreThreshold();

        mRefreshStep = layout.getRefreshStep();
        mMaxVideoCount = layout.getMaxVideoCount();
        mMaxPreviewCount = layout.getMaxPreviewCount();
        mShowMode = layout.getShowMode();
        mAutoPlayMode = layout.getAutoPlayMode();
        mColumnCount = layout.getColumnCount();
    }

    public final void applyAdConfig(PreloadConfig ad) {
        if (ad == null) {
            return;
        }
        ad.load();
    }

    public final void applyThemeConfig(ThemeSettings themeSettings) {
        if (themeSettings == null) {
            return;
        }
        if (themeSettings.getColors() != null) {
            mPrimaryColor = themeSettings.getColors().getPrimary();
            mAccentColor = themeSettings.getColors().getAccent();
            mHighlightColor = themeSettings.getColors().getHighlight();
            mPressedBgColor = themeSettings.getColors().getPressedBg();
            mTintColor = themeSettings.getColors().getTint();
            mTitleColor = themeSettings.getColors().getTitle();
            mShadowColor = themeSettings.getColors().getShadow();
            mBackgroundColor = themeSettings.getColors().getBackground();
            mErrorColor = themeSettings.getColors().getError();
            mBodyTextColor = themeSettings.getColors().getBodyText();
            mSubtitleColor = themeSettings.getColors().getSubtitle();
            mHintColor = themeSettings.getColors().getHint();
            mAlertColor = themeSettings.getColors().getAlert();
        }
        if (themeSettings.getCategories() != null) {
            // The list is replaced, not merged. An empty category list from the settings leaves no
            // categories, not the defaults.
            categoryList.clear();
            categoryList.addAll(themeSettings.getCategories());
        }
        if (themeSettings.getTextSizes() != null) {
            mTitleSize = themeSettings.getTextSizes().getTitle();
            mSubtitleSize = themeSettings.getTextSizes().getSubtitle();
            mBodySize = themeSettings.getTextSizes().getBody();
            mHintSize = themeSettings.getTextSizes().getHint();
            mTagSize = themeSettings.getTextSizes().getTag();
            mCaptionSize = themeSettings.getTextSizes().getCaption();
            mHeadingSize = themeSettings.getTextSizes().getHeading();
            mFooterSize = themeSettings.getTextSizes().getFooter();
            mSmallSize = themeSettings.getTextSizes().getSmall();
        }
        if (themeSettings.getCommentGroup() != null) {
            mCommentStyle = themeSettings.getCommentGroup().getStyle();
            mCommentGap = themeSettings.getCommentGroup().getGap();
            mShowShare = themeSettings.getCommentGroup().getShow();
            mShadeColor = themeSettings.getCommentGroup().getShade();
        }

        // These two are set even when colors, text sizes or the comment group are missing.
        mHideMode = themeSettings.getHideMode();
        mHideCount = themeSettings.getHideCount();
    }

    public final void applyFeedConfig(FeedSettingData feedSettingData) {
        if (feedSettingData == null) {
            return;
        }
        mFeedType = feedSettingData.getFeedType();
        mFeedStyle = feedSettingData.getFeedStyle();
        mShowCover = feedSettingData.getShowCover();
        mShowTitle = feedSettingData.getShowTitle();
        mShowAuthor = feedSettingData.getShowAuthor();
        mShowComment = feedSettingData.getShowComment();
        mShowTime = feedSettingData.getShowTime();
        mShowLike = feedSettingData.getShowLike();
        mShowDislike = feedSettingData.getShowDislike();
        mShowHot = feedSettingData.getShowHot();
        mShowLabel = feedSettingData.getShowLabel();
        mShowRank = feedSettingData.getShowRank();
        mShowBadge = feedSettingData.getShowBadge();
        mShowCount = feedSettingData.getShowCount();
        mTagList = feedSettingData.getTagList();
        mSelectedTab = feedSettingData.getSelectedTab();
        mRankMode = feedSettingData.getRankMode();
        mRequestTimeoutMs = feedSettingData.getRequestTimeoutMs();
        mListPadding = feedSettingData.getListPadding();
    }

    public final void applyCacheConfig(CacheSettings cacheSettings) {
        if (cacheSettings == null) {
            return;
        }
        // mPageCount has no fallback, unlike the page size, image width and ratio below.
        cacheSettings.prepare();
        cacheSettings.reset();
        mPageCount = cacheSettings.getPageCount();
        cacheSettings.flush();
        mImageCacheMb = cacheSettings.getImageCacheMb();
        mCoverCacheMb = cacheSettings.getCoverCacheMb();
        mFeedCacheMb = cacheSettings.getFeedCacheMb();
        mVideoCacheMb = cacheSettings.getVideoCacheMb();
        mAdCacheMb = cacheSettings.getAdCacheMb();
        mCacheExpireMinutes = cacheSettings.getCacheExpireMinutes();
        // A page size or image width that is not positive falls back to the field defaults, 25 and
        // 400.
        mPageSize = cacheSettings.getPageSize() > 0 ? cacheSettings.getPageSize() : 25;
        mImageWidth = cacheSettings.getImageWidth() > 0 ? cacheSettings.getImageWidth() : 400;
        // The ratio must lie in (0, 1]. 0, negatives, 1.5 or NaN all give 0.4, while 1.0 is kept.
        mPreloadRatio = cacheSettings.getPreloadRatio() > 0.0 && cacheSettings.getPreloadRatio() <= 1.0 ? cacheSettings.getPreloadRatio() : 0.4;
        // extras is replaced, not merged. Without extra config it becomes empty, so getCategories
        // returns categoryList for every tag.
        if (cacheSettings.getExtraConfig() != null) {
            extras = cacheSettings.getExtraConfig().toMap();
        } else {
            extras = new HashMap<>();
        }
    }

    public final void applyDimSettings(DimSettings dimSettings) {
        if (dimSettings == null) {
            return;
        }
        if (dimSettings.getGroup() != null) {
            mDimAlpha = dimSettings.getGroup().getAlpha();
            mDimAlphaSel = dimSettings.getGroup().getAlphaSel();
            mDimOffset = dimSettings.getGroup().getOffset();
        }
    }

    /**
     * Writes on the executor's thread, so the caller does not wait on storage. Failures are
     * swallowed and leave the older copy in place. cfg_data is written before update_time, so if
     * the second write fails, the new data sits next to the old version.
     */
    public final void saveConfigAsync(final long version, final JSONObject settings) {
        if (settings == null) {
            return;
        }
        TaskExecutor.getInstance().execute(new Task() {
            @Override
            public void run() {
                try {
                    String data = settings.toString();
                    PrefStore preference = settingStore;
                    // Base64 of the JSON text in the default charset, which loadLocalConfig
                    // decodes.
                    preference.putString("cfg_data", Base64.encodeToString(data.getBytes(), Base64.DEFAULT));
                    preference.putLong("update_time", version);
                } catch (Throwable e) {

                }
            }
        });
    }

    public void setCursorOffset(int cursorOffset) {
        if (mCursorOffset != cursorOffset) {
            mCursorOffset = cursorOffset;
        }
    }

    public void setPageOffset(int pageOffset) {
        if (mPageOffset != pageOffset) {
            mPageOffset = pageOffset;
        }
    }

    /**
     * Uses the per-tag category JSON in extras only when that entry is a JSONObject. For any other
     * value, or no entry, it returns the shared categoryList itself, so changes a caller makes to
     * that list reach every tag.
     */
    public List<Category> getCategories(String pageTag) {
        JSONObject tabObj = extras.get(pageTag) instanceof JSONObject ? (JSONObject) extras.get(pageTag) : null;
        if (tabObj == null) {
            return categoryList;
        }
        return SettingParser.parseCategories(tabObj);
    }

    public String getSourceTag() {
        return mSourceTag;
    }

    public void setSourceTag(String sourceTag) {
        mSourceTag = sourceTag;
    }

    public int getListStyle() {
        return mListStyle;
    }

    public int getListSpan() {
        return mListSpan;
    }

    public int getListGap() {
        return mListGap;
    }

    public int getGridStyle() {
        return mGridStyle;
    }

    public int getGridSpan() {
        return mGridSpan;
    }

    public int getGridGap() {
        return mGridGap;
    }

    public int getCardStyle() {
        return mCardStyle;
    }

    public int getCardSpan() {
        return mCardSpan;
    }

    public int getCardGap() {
        return mCardGap;
    }

    public int getTagStyle() {
        return mTagStyle;
    }

    public int getTagSpan() {
        return mTagSpan;
    }

    public int getTagGap() {
        return mTagGap;
    }

    public int getBannerStyle() {
        return mBannerStyle;
    }

    public int getBannerSpan() {
        return mBannerSpan;
    }

    public int getBannerGap() {
        return mBannerGap;
    }

    public int getVideoStyle() {
        return mVideoStyle;
    }

    public int getVideoSpan() {
        return mVideoSpan;
    }

    public int getVideoGap() {
        return mVideoGap;
    }

    public int getDetailStyle() {
        return mDetailStyle;
    }

    public int getDetailSpan() {
        return mDetailSpan;
    }

    public int getDetailGap() {
        return mDetailGap;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    /**
     * A value of -1 or below gives the fixed 1024 * 500 * 1024 = 524,288,000. Any other value is
     * multiplied by 1024, e.g. 800 gives 819,200. The four getters below follow the same rule.
     */
    public int getImageCacheBytes() {
        return mImageCacheMb <= -1 ? 1024 * 500 * 1024 : mImageCacheMb * 1024;
    }

    public int getCoverCacheBytes() {
        return mCoverCacheMb <= -1 ? 1024 * 500 * 1024 : mCoverCacheMb * 1024;
    }

    public int getFeedCacheBytes() {
        return mFeedCacheMb <= -1 ? 1024 * 500 * 1024 : mFeedCacheMb * 1024;
    }

    public int getVideoCacheBytes() {
        return mVideoCacheMb <= -1 ? 1024 * 500 * 1024 : mVideoCacheMb * 1024;
    }

    public int getAdCacheBytes() {
        return mAdCacheMb <= -1 ? 1024 * 500 * 1024 : mAdCacheMb * 1024;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public int getCacheExpireMinutes() {
        // A negative value gives 1440, the minutes in a day (24 × 60). Zero is returned as is.
        return mCacheExpireMinutes < 0 ? 1440 : mCacheExpireMinutes;
    }

    public int getRefreshStep() {
        return mRefreshStep;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public double getPreloadRatio() {
        return mPreloadRatio;
    }

    /**
     * Each color getter passes the literal its field starts with as the fallback to
     * valueOrDefault.
     */
    public String getPrimaryColor() {
        return StringUtils.valueOrDefault(mPrimaryColor, "#f04142");
    }

    public String getAccentColor() {
        return StringUtils.valueOrDefault(mAccentColor, "#f04142");
    }

    public String getHighlightColor() {
        return StringUtils.valueOrDefault(mHighlightColor, "#f04142");
    }

    public String getPressedBgColor() {
        return StringUtils.valueOrDefault(mPressedBgColor, "#fff2f2");
    }

    public String getTintColor() {
        return StringUtils.valueOrDefault(mTintColor, "#f04142");
    }

    public String getTitleColor() {
        return StringUtils.valueOrDefault(mTitleColor, "#222222");
    }

    public String getShadowColor() {
        return StringUtils.valueOrDefault(mShadowColor, "#0a202225");
    }

    public String getBackgroundColor() {
        return StringUtils.valueOrDefault(mBackgroundColor, "#ffffff");
    }

    public String getErrorColor() {
        return StringUtils.valueOrDefault(mErrorColor, "#ec494c");
    }

    public String getBodyTextColor() {
        return StringUtils.valueOrDefault(mBodyTextColor, "#222222");
    }

    public String getSubtitleColor() {
        return StringUtils.valueOrDefault(mSubtitleColor, "#999999");
    }

    public String getHintColor() {
        return StringUtils.valueOrDefault(mHintColor, "#999999");
    }

    public String getAlertColor() {
        return StringUtils.valueOrDefault(mAlertColor, "#FA3E40");
    }

    public int getListPadding() {
        return mListPadding;
    }

    public int getCursorOffset() {
        return mCursorOffset;
    }

    public int getPageOffset() {
        return mPageOffset;
    }

    public int getRefreshIntervalSec() {
        return mRefreshIntervalSec;
    }

    public int getLoadMoreThreshold() {
        return mLoadMoreThreshold;
    }

    public int getShowMode() {
        return mShowMode;
    }

    public int getAutoPlayMode() {
        return mAutoPlayMode;
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    public int getMaxVideoCount() {
        return mMaxVideoCount;
    }

    public int getMaxPreviewCount() {
        return mMaxPreviewCount;
    }

    public int getTitleSize() {
        return mTitleSize;
    }

    public int getSubtitleSize() {
        return mSubtitleSize;
    }

    public int getBodySize() {
        return mBodySize;
    }

    public int getCaptionSize() {
        return mCaptionSize;
    }

    public int getHintSize() {
        return mHintSize;
    }

    public int getTagSize() {
        return mTagSize;
    }

    public int getHeadingSize() {
        return mHeadingSize;
    }

    public int getFooterSize() {
        return mFooterSize;
    }

    public int getSmallSize() {
        return mSmallSize;
    }

    public int getPersonalRec() {
        return mPersonalRec;
    }

    /**
     * Persisted under "personalRec". mPersonalRec reads that key at construction with default 1,
     * so the choice survives a restart.
     */
    public void setPersonalRec(int personalRec) {
        this.mPersonalRec = personalRec;
        PreferenceManager.getInstance().putInt("personalRec", personalRec);
    }

    public int getHideMode() {
        return mHideMode;
    }

    public int getHideCount() {
        return mHideCount;
    }

    public int getFeedType() {
        return mFeedType;
    }

    public int getFeedStyle() {
        return mFeedStyle;
    }

    public int getShowCover() {
        return mShowCover;
    }

    public int getShowTitle() {
        return mShowTitle;
    }

    public int getShowAuthor() {
        return mShowAuthor;
    }

    public int getShowComment() {
        return mShowComment;
    }

    public int getShowTime() {
        return mShowTime;
    }

    public int getShowLike() {
        return mShowLike;
    }

    public int getShowShare() {
        return mShowShare;
    }

    public int getShowDislike() {
        return mShowDislike;
    }

    public int getShowHot() {
        return mShowHot;
    }

    public int getShowLabel() {
        return mShowLabel;
    }

    public int getShowRank() {
        return mShowRank;
    }

    public int getShowBadge() {
        return mShowBadge;
    }

    public int getShowCount() {
        return mShowCount;
    }

    public int getCommentStyle() {
        return mCommentStyle;
    }

    public int getCommentGap() {
        return mCommentGap;
    }

    public String getShadeColor() {
        return StringUtils.valueOrDefault(mShadeColor, "#000000");
    }

    public int getDimAlpha() {
        return mDimAlpha;
    }

    public int getDimAlphaSelected() {
        return mDimAlphaSel;
    }

    public int getDimOffset() {
        return mDimOffset;
    }

    public int getSelectedTab() {
        return mSelectedTab;
    }

    public void setSelectedTab(int selectedTab) {
        this.mSelectedTab = selectedTab;
    }

    public int getRankMode() {
        return mRankMode;
    }

    public List<String> getTagList() {
        return mTagList;
    }

    public long getRequestTimeoutMs() {
        return mRequestTimeoutMs;
    }

    // 字段定义
    public long mSettingVersion;

    public int mListStyle = 4;
    public int mListSpan = 5;
    public int mListGap = 5;
    public int mGridStyle = 4;
    public int mGridSpan = 5;
    public int mGridGap = 5;
    public int mCardStyle = 4;
    public int mCardSpan = 5;
    public int mCardGap = 5;
    public int mTagStyle = 3;
    public int mTagSpan = 3;
    public int mTagGap = 3;
    public int mBannerStyle = 4;
    public int mBannerSpan = 5;
    public int mBannerGap = 5;
    public int mVideoStyle = 1;
    public int mVideoSpan = 3;
    public int mVideoGap = 3;
    public int mDetailStyle = 3;
    public int mDetailSpan = 3;
    public int mDetailGap = 3;
    /**
     * -1 here selects the fixed size in getImageCacheBytes, while the other cache sizes start at
     * 800.
     */
    public int mImageCacheMb = -1;
    public int mCoverCacheMb = 800;
    public int mFeedCacheMb = 800;
    public int mVideoCacheMb = 800;
    public int mAdCacheMb = 800;
    public int mCacheExpireMinutes = 1440;
    public int mRefreshStep = 1;
    public int mPageSize = 25;
    public int mImageWidth = 400;
    public double mPreloadRatio = 0.4;
    public long mRequestTimeoutMs = 3000L;
    public String mPrimaryColor = "#f04142";
    public String mAccentColor = "#f04142";
    public String mHighlightColor = "#f04142";
    public String mPressedBgColor = "#fff2f2";
    public String mTintColor = "#f04142";
    public String mTitleColor = "#222222";
    public String mShadowColor = "#0a202225";
    public String mBackgroundColor = "#ffffff";
    public String mErrorColor = "#ec494c";
    public String mBodyTextColor = "#222222";
    public String mSubtitleColor = "#999999";
    public String mHintColor = "#999999";
    public String mAlertColor = "#FA3E40";
    public String mShadeColor = "#000000";
    public int mListPadding = 24;
    public int mCursorOffset = 0;
    public int mPageOffset = 0;
    public int mRefreshIntervalSec = 60;
    public int mLoadMoreThreshold = 2;
    public int mShowMode = 1;
    public int mAutoPlayMode = 0;
    public int mColumnCount = 2;
    public int mMaxVideoCount = -1;
    public int mMaxPreviewCount = -1;
    public int mTitleSize = 17;
    public int mSubtitleSize = 12;
    public int mBodySize = 15;
    public int mCaptionSize = 15;
    public int mHintSize = 13;
    public int mTagSize = 14;
    public int mHeadingSize = 17;
    public int mFooterSize = 12;
    public int mSmallSize = 12;
    public int mPersonalRec = PreferenceManager.getInstance().getInt("personalRec", 1);
    public int mHideMode = 0;
    public int mHideCount = 0;
    public int mFeedType = 1;
    public int mFeedStyle = 1;
    public int mShowCover = 1;
    public int mShowTitle = 1;
    public int mShowAuthor = 1;
    public int mShowComment = 1;
    public int mShowTime = 0;
    public int mShowLike = 1;
    public int mShowShare = 0;
    public int mShowDislike = 0;
    public int mShowHot = 0;
    public int mShowLabel = 1;
    public int mShowRank = 1;
    public int mShowBadge = 0;
    public int mShowCount = 0;
    public int mCommentStyle = 4;
    public int mCommentGap = 4;
    public int mPageCount = 8;
    public int mDimAlpha = 70;
    public int mDimAlphaSel = 70;
    public int mDimOffset = 50;
    public int mSelectedTab = 1;
    public int mRankMode = 1;
    public String mSourceTag;
    public List<Category> categoryList = new ArrayList<>();
    public Map<String, Object> extras = new HashMap<>();
    public List<String> mTagList = new ArrayList<>();
}
