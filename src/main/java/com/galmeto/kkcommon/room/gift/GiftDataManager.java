/*
 * Holds the process-wide gift catalogue for a room: an ordered list of gift categories, the host,
 * prefix and suffix strings used to build gift URLs, and per-gift overlays for lit, unlocked,
 * level and config state. Callers record gift-to-category pairs with addSimpleGift, then
 * refreshStockCategory replays them through fetchGift to build the categories and appends the
 * stock category with id 256. mergeGifts, updateStockGifts, updateLightGifts and
 * refreshStockGiftCount later fill and adjust that stock category. Gift lookups walk the
 * categories first, then a soft-reference LRU cache, then one file per gift on disk. Most methods
 * that read or change the categories synchronize on one shared lock object.
 */
package com.galmeto.kkcommon.room.gift;

import android.text.TextUtils;
import android.util.SparseArray;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.OpenPlatformMagic;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.struct.GiftConfigInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.cache.LRUCache;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

public class GiftDataManager {

    private static final String logTag = "GiftDataManager";

    /**
     * Published through double-checked locking in getInstance; volatile makes the fully built
     * object visible to threads that skip the synchronized block.
     */
    private static volatile GiftDataManager instance;
    /**
     * The host, prefix and suffix strings below are set from outside; most of their setters keep
     * an existing non-empty value when they are handed an empty string or the text "null".
     */
    private String baseUrl;
    private String giftHost;
    private String thumbHost;
    private String iconHost;
    private String lightHost;
    private String levelHost;
    private String unlockHost;
    /**
     * Entries are soft references, so the garbage collector may clear them under memory pressure;
     * findGift treats a cleared reference as a miss and reloads from disk.
     */
    private LRUCache<Integer, SoftReference<Gift>> giftCache;
    public String tagHost;
    private String playHost;
    private String playSuffix;
    private String thumbSuffix;
    private String thumbPrefix;
    private String iconSuffix;
    private String iconPrefix;
    private String lightSuffix;
    public String tagSuffix;
    private String extraHost;
    private String extraPrefix;
    private String extraSuffix;
    private String badgePrefix;
    private int[] hiddenGiftIds;//隐藏的礼物列表
    private String badgeSuffix;
    private String spareSuffix;
    /**
     * Default category ids, each overwritten by the matching position of the array passed to
     * parseGiftConfig; secondType also marks a category that getCategoryIndexOfGift and
     * getGiftPosition skip.
     */
    public int firstType = -1;
    public int secondType = 0;
    public int thirdType = 11;
    public int fifthType = 9;
    public int sixthType = 12;
    public int seventhType = 13;

    /**
     * Re-sorted by GiftCategory's natural order after each insertion, so list indices can shift
     * whenever a category is added.
     */
    private ArrayList<GiftCategory> categories;
    /**
     * Guards categories and simpleGifts in most methods; findGift, clearAll and clearCaches touch
     * categories without taking it themselves.
     */
    private Object lock = new Object();

    private SparseArray<String> giftTexts = new SparseArray<>();//礼物文本
    /**
     * Every gift-to-category pair recorded by addSimpleGift, replayed in insertion order by
     * refreshStockCategory when it rebuilds the categories.
     */
    private ArrayList<SimpleGiftInfo> simpleGifts;
    private LinkedList<Integer> lightGiftIds;//点亮礼物的id
    /**
     * Icon value that refreshGiftIcons gives lit gifts, and also the value it resets to 0 on gifts
     * that are no longer lit.
     */
    private int lightIconValue;
    private ArrayList<UnLockGift> unlockGifts;//解锁礼物清单
    private ArrayList<LevelGift> levelGifts; //礼物等级变化集合
    private ArrayList<GiftConfigInfo> giftConfigs; //礼物配置变化集合

    /**
     * hiddenGiftIds starts as null, which isGiftAvailable reads as nothing hidden.
     */
    private GiftDataManager() {
        this.categories = new ArrayList<>();
        initCache();
        simpleGifts = new ArrayList<>();
        lightGiftIds = new LinkedList<>();
        unlockGifts = new ArrayList<>();
        levelGifts = new ArrayList<>();
        giftConfigs = new ArrayList<>();
    }

    /**
     * Counts gifts in every category, the stock one included, skipping null categories or null
     * gift lists; it takes no lock, so refreshStockCategory calls it while already holding the
     * lock.
     */
    private int countGifts() {
        if (categories == null) {
            return 0;
        }
        int count = 0;
        for (GiftCategory category : categories) {
            if (category != null && category.gifts != null) {
                count = count + category.gifts.size();
            }
        }
        return count;
    }

    /**
     * Lazily creates the single instance; the second null check inside the class lock stops two
     * racing threads from each building one.
     */
    public static GiftDataManager getInstance() {
        if (null == instance) {
            synchronized (GiftDataManager.class) {
                if (null == instance) {
                    instance = new GiftDataManager();
                }
            }
        }
        return instance;
    }

    /** The gift catalogues shown, in order, from the remote config's JSON array, e.g. "[-1,0,11]". */
    private final ArrayList<Integer> catalogIdList = new ArrayList<>();

    /**
     * The list is cleared before parsing and the JSONException is only printed: text that is not
     * an array leaves the list empty, and an element that is not an int keeps the ids read before
     * it.
     */
    public void setCatalogIdList(String catalogIds) {
        catalogIdList.clear();
        try {
            JSONArray ids = new JSONArray(catalogIds);
            for (int i = 0; i < ids.length(); i++) {
                catalogIdList.add(ids.getInt(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list, so changes made by the caller or by a later setCatalogIdList are seen
     * through the same reference.
     */
    public ArrayList<Integer> getCatalogIdList() {
        return catalogIdList;
    }

    /**
     * Holds up to 200 gift entries keyed by gift id.
     */
    private void initCache() {
        this.giftCache = new LRUCache<>(200);
    }

    public void setGiftHost(String giftHost) {
        // Keeps a non-empty current value when the new one is empty or the text "null"; for
        // example with giftHost "a", setGiftHost("null") keeps "a", while with giftHost still
        // empty the text "null" itself is stored.
        if (!TextUtils.isEmpty(this.giftHost) && (TextUtils.isEmpty(giftHost) || "null".equals(giftHost))) {
            return;
        }
        this.giftHost = giftHost;
    }

    public void clearCaches() {
        // Clears only the category list and the in-memory cache; simpleGifts, the overlay lists
        // and the per-gift files on disk stay, so a later refreshStockCategory can rebuild the
        // categories.
        KKNullCheck.ifPresent(categories, ArrayList::clear);
        KKNullCheck.ifPresent(giftCache, LRUCache::clear);
    }

    public void setTagSuffix(String tagSuffix) {
        if (!TextUtils.isEmpty(this.tagSuffix) && (TextUtils.isEmpty(tagSuffix) || "null".equals(tagSuffix))) {
            return;
        }
        this.tagSuffix = tagSuffix;
    }

    public void setThumbPrefix(String thumbPrefix) {
        if (!TextUtils.isEmpty(this.thumbPrefix) && (TextUtils.isEmpty(thumbPrefix) || "null".equals(thumbPrefix))) {
            return;
        }
        this.thumbPrefix = thumbPrefix;
    }

    public void setThumbSuffix(String thumbSuffix) {
        if (!TextUtils.isEmpty(this.thumbSuffix) && (TextUtils.isEmpty(thumbSuffix) || "null".equals(thumbSuffix))) {
            return;
        }
        this.thumbSuffix = thumbSuffix;
    }

    public void setIconSuffix(String iconSuffix) {
        if (!TextUtils.isEmpty(this.iconSuffix) && (TextUtils.isEmpty(iconSuffix) || "null".equals(iconSuffix))) {
            return;
        }
        this.iconSuffix = iconSuffix;
    }

    public void setThumbHost(String thumbHost) {
        if (!TextUtils.isEmpty(this.thumbHost) && (TextUtils.isEmpty(thumbHost) || "null".equals(thumbHost))) {
            return;
        }
        this.thumbHost = thumbHost;
    }

    public String getUnlockHost() {
        return unlockHost;
    }

    public void setExtraPrefix(String extraPrefix) {
        if (!TextUtils.isEmpty(this.extraPrefix) && (TextUtils.isEmpty(extraPrefix) || "null".equals(extraPrefix))) {
            return;
        }
        this.extraPrefix = extraPrefix;
    }

    public void setBadgePrefix(String badgePrefix) {
        if (!TextUtils.isEmpty(this.badgePrefix) && (TextUtils.isEmpty(badgePrefix) || "null".equals(badgePrefix))) {
            return;
        }
        this.badgePrefix = badgePrefix;
    }

    public String getLightSuffix() {
        return lightSuffix;
    }

    public void setLevelHost(String levelHost) {
        if (!TextUtils.isEmpty(this.levelHost) && (TextUtils.isEmpty(levelHost) || "null".equals(levelHost))) {
            return;
        }
        this.levelHost = levelHost;
    }

    public void setLightHost(String lightHost) {
        if (!TextUtils.isEmpty(this.lightHost) && (TextUtils.isEmpty(lightHost) || "null".equals(lightHost))) {
            return;
        }
        this.lightHost = lightHost;
    }

    public void setLightSuffix(String lightSuffix) {
        if (!TextUtils.isEmpty(this.lightSuffix) && (TextUtils.isEmpty(lightSuffix) || "null".equals(lightSuffix))) {
            return;
        }
        this.lightSuffix = lightSuffix;
    }

    public GiftCategory getStockCategory() {
        // Scans from the end and returns the first category with id 256; when none matches, the
        // loop variable is left at index 0, so that category is returned, and null only when the
        // list is empty.
        synchronized (lock) {
            GiftCategory category = null;
            for (int i = categories.size() - 1; i >= 0; i--) {
                category = categories.get(i);
                if (category.getCategoryId() == 256) {
                    return category;
                }
            }
            return category;
        }
    }

    public String getBadgeSuffix() {
        return badgeSuffix;
    }

    public String getSpareSuffix() {
        return spareSuffix;
    }

    /**
     * Unlike the guarded setters, badgeSuffix, spareSuffix, extraHost, extraSuffix, playHost and
     * playSuffix are overwritten unconditionally, null included.
     */
    public void setBadgeSuffix(String badgeSuffix) {
        this.badgeSuffix = badgeSuffix;
    }

    public void setSpareSuffix(String spareSuffix) {
        this.spareSuffix = spareSuffix;
    }

    public void setExtraHost(String extraHost) {
        this.extraHost = extraHost;
    }

    public void setExtraSuffix(String extraSuffix) {
        this.extraSuffix = extraSuffix;
    }

    public void clearAll() {
        // Resets every category before dropping it from the list; the method takes no lock itself,
        // so release wraps it in the lock. giftConfigs, lightGiftIds, giftTexts and the gift cache
        // are left as they are.
        for (GiftCategory category : categories) {
            if (category != null) {
                category.reset();
            }
        }
        categories.clear();
        if (simpleGifts != null) {
            simpleGifts.clear();
        }
        hiddenGiftIds = null;
        if (unlockGifts != null) {
            unlockGifts.clear();
        }
        if (levelGifts != null) {
            levelGifts.clear();
        }
    }

    public void refreshStockCategory() {
        synchronized (lock) {
            // Nothing is rebuilt until at least one pair has been recorded by addSimpleGift.
            if (simpleGifts != null && simpleGifts.size() > 0) {
                GiftCategory category = new GiftCategory();
                category.setCategoryId(256);
                category.setCategoryName(KKCommonApplication.getAppContext().getString(R.string.kk_gift_category_stock));
                category.setSortIndex(3);
                // True when the list is empty and holds no stock category (0 == 0) or holds only
                // the stock category (1 == 1); for example two regular categories give 2 == 0,
                // which is false. Matching relies on how GiftCategory defines equality.
                boolean categoryHasExist = categories != null && categories.size() == (categories.contains(category) ? 1 : 0);
                // Also rebuilds when the categories hold fewer gifts than were recorded, e.g. 5
                // gifts loaded against 8 recorded pairs, which happens when earlier fetchGift
                // calls found nothing for some ids.
                if (categoryHasExist || countGifts() < simpleGifts.size()) {
                    // The whole list is rebuilt from scratch so that replaying simpleGifts does
                    // not add gifts twice to categories that already hold them.
                    categories.clear();
                    for (SimpleGiftInfo simpleInfo : simpleGifts) {
                        if (simpleInfo != null) {
                            addGiftWithCallback(simpleInfo.categoryId, simpleInfo.categoryName, simpleInfo.giftId,
                                    simpleInfo.bannerInfo, simpleInfo.categoryType);
                        }
                    }
                    // The stock category is added after the replay with sortIndex 3, and its place
                    // in the list then depends on GiftCategory's ordering.
                    addCategory(category);
                }
            }
        }
    }

    public void release() {
        Log.debug(logTag, ">>>>>>>release");
        // Taking the shared lock keeps clearAll from running while another locked method is
        // walking the categories.
        synchronized (lock) {
            clearAll();
        }
    }

    public void setLightGifts(LinkedList<Integer> idList, int lightIconValue) {
        // Stores the caller's list itself; the new lit state reaches the gifts only when
        // refreshGiftIcons runs with type 0 or 1.
        this.lightGiftIds = idList;
        this.lightIconValue = lightIconValue;
    }

    public void setIconPrefix(String iconPrefix) {
        if (!TextUtils.isEmpty(this.iconPrefix) && (TextUtils.isEmpty(iconPrefix) || "null".equals(iconPrefix))) {
            return;
        }
        this.iconPrefix = iconPrefix;
    }

    public void setIconHost(String iconHost) {
        if (!TextUtils.isEmpty(this.iconHost) && (TextUtils.isEmpty(iconHost) || "null".equals(iconHost))) {
            return;
        }
        this.iconHost = iconHost;
    }

    public void setUnlockHost(String unlockHost) {
        if (!TextUtils.isEmpty(this.unlockHost) && (TextUtils.isEmpty(unlockHost) || "null".equals(unlockHost))) {
            return;
        }
        this.unlockHost = unlockHost;
    }

    public void setPlayHost(String playHost) {
        this.playHost = playHost;
    }

    public void setPlaySuffix(String playSuffix) {
        this.playSuffix = playSuffix;
    }

    public String getExtraHost() {
        return extraHost;
    }

    public String getExtraSuffix() {
        return extraSuffix;
    }

    public void resetHiddenIds() {
        // A null array makes isGiftAvailable report every gift as available again.
        hiddenGiftIds = null;
    }

    public boolean hasLightGift() {
        // Looks only at the category returned by getStockCategory and reports whether any non-null
        // gift in it is flagged as lit.
        GiftCategory category = getStockCategory();
        if (category == null)
            return false;
        Vector<Gift> gifts = category.getGifts();
        if (gifts != null && gifts.size() != 0) {
            for (Gift gift : gifts) {
                if (gift == null) {
                    continue;
                }
                if (gift.isLight()) {
                    return true;
                }
            }
        }
        return false;
    }

    private Gift findGift(int giftId) {
        try {
            // Runs without the lock; any exception while walking the lists ends the scan and falls
            // through to the cache lookup.
            for (int i = 0; i < categories.size(); i++) {
                GiftCategory category = categories.get(i);
                // Skips categories with sortIndex 3, the value refreshStockCategory gives the
                // stock category, and below also skips StockGift entries, so held gifts are never
                // returned as catalogue gifts.
                if (category.sortIndex != 3) {
                    for (int j = 0; j < category.getGifts().size(); j++) {
                        Gift giftItem = category.getGifts().get(j);
                        if (giftItem != null) {
                            if ((!(giftItem instanceof StockGift)) && giftId == giftItem.getId()) {
                                return giftItem;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 忽略异常，继续从缓存中查找
        }
        // On a miss in the categories, the soft reference from the memory cache is tried, and it
        // may already be cleared.
        SoftReference<Gift> softRef = this.giftCache == null ? null : this.giftCache.get(giftId);
        Gift giftItem = softRef == null ? null : softRef.get();
        if (giftItem == null) {
            // Falls back to the per-gift file named "<id>.txt" under Global.GIFT_CACHE_PATH and
            // caches what it reads, recreating the cache first if it is null.
            giftItem = (Gift) Util.readObject(Global.GIFT_CACHE_PATH, giftId + ".txt");
            if (giftItem != null) {
                if (this.giftCache == null) {
                    initCache();
                }
                this.giftCache.put(giftItem.getId(), new SoftReference<>(giftItem));
            }
        }
        if (giftItem == null) {
            // Reached only when the categories, the memory cache and the disk file all failed to
            // yield the gift.
            Util.onGiftNotFound();
        }
        return giftItem;
    }

    public GiftCategory getCategoryById(int categoryId) {
        synchronized (lock) {
            Log.info(logTag, "getCategoryById " + categoryId);
            for (GiftCategory category : categories) {
                if (category.getCategoryId() == categoryId) {
                    return category;
                }
            }
            return null;
        }
    }

    public void setTagHost(String tagHost) {
        if (!TextUtils.isEmpty(this.tagHost) && (TextUtils.isEmpty(tagHost) || "null".equals(tagHost))) {
            return;
        }
        this.tagHost = tagHost;
    }

    public final GiftCategory getGiftCategory(int index) {
        synchronized (lock) {
            Log.info(logTag, "getGiftCategory-" + index);
            // Indices outside 0..size-1, negative ones included, return null instead of throwing.
            if (index >= 0 && index < categories.size()) {
                return categories.get(index);
            }
        }
        return null;
    }

    /** The gift's name, or null for an unknown gift. */
    public String getGiftName(int giftId) {
        Gift gift = fetchGift(giftId);
        return gift == null ? null : gift.getName();
    }

    public String getGiftPlayUrl(int giftId) {
        Gift gift = fetchGift(giftId);
        if (gift != null) {
            return gift.getPlayUrl();
        }
        return null;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getThumbHost() {
        return thumbHost;
    }

    public String getIconHost() {
        return iconHost;
    }

    public String getLevelHost() {
        return levelHost;
    }

    public String getLightHost() {
        return lightHost;
    }

    public String getPlayHost() {
        return playHost;
    }

    public String getPlaySuffix() {
        return playSuffix;
    }

    public void setBaseUrl(String baseUrl) {
        if (!TextUtils.isEmpty(this.baseUrl) && (TextUtils.isEmpty(baseUrl) || "null".equals(baseUrl))) {
            return;
        }
        this.baseUrl = baseUrl;
    }

    public int getGiftLuxury(int giftId) {
        int luxury = 0;
        // Returns 0 both when the cache is null and when the gift cannot be found, so 0 does not
        // tell those cases apart from a real zero luxury.
        if (giftCache != null) {
            Gift gift = fetchGift(giftId);
            if (gift != null) {
                luxury = gift.getLuxury();
            }
        }
        return luxury;
    }

    public String getGiftHost() {
        return giftHost;
    }

    public String getGiftIconUrl(int giftId) {
        Gift gift = fetchGift(giftId);
        // Negative ids use the gift's own icon field, or, when no gift is found, a fixed CDN
        // address built from the absolute id, e.g. -42 gives ".../v4/42.png".
        if (giftId < 0) {
            if (gift != null)
                return gift.giftIcon;
            else
                return "https://cdn.example/jellyfish/gift/v4/" + Math.abs(giftId) + ".png";
        }
        // Positive ids build prefix + id + suffix and, when the gift is known, append its version
        // as a query parameter to bust stale image caches, e.g. prefix "p/", id 7, suffix ".png",
        // version 3 gives "p/7.png?v=3".
        if (gift != null)
            return (iconPrefix + giftId + iconSuffix + "?v=" + gift.getVersion());
        else
            return (iconPrefix + giftId + iconSuffix);
    }

    public String getGiftThumbUrl(int giftId) {
        Gift gift = fetchGift(giftId);
        if (giftId < 0) {
            if (gift != null)
                return gift.giftIcon;
            else
                return "https://cdn.example/jellyfish/gift/v4/" + Math.abs(giftId) + ".png";
        }
        // Same pattern as the icon URL but with the thumbnail prefix and suffix.
        if (gift != null)
            return (thumbPrefix + giftId + thumbSuffix + "?v=" + gift.getVersion());
        else
            return (thumbPrefix + giftId + thumbSuffix);
    }

    public long getGiftPrice(int giftId) {
        long price = 0;
        if (giftCache != null) {
            Gift gift = fetchGift(giftId);
            if (gift != null) {
                price = gift.getPrice();
            }
        }
        return price;
    }

    public boolean isGiftAvailable(int giftId) {
        // A linear scan over the hidden ids; a null array means no gift is hidden.
        if (hiddenGiftIds == null) {
            return true;
        }
        for (int hiddenId : hiddenGiftIds) {
            if (hiddenId == giftId) {
                return false;
            }
        }
        return true;
    }

    public void removeFromCache(int giftId) {
        KKNullCheck.ifPresent(giftCache, cache -> {
            // Only the memory entry is dropped; the file on disk stays, so the next findGift for
            // this id reads it back into the cache.
            SoftReference<Gift> softRef = cache.remove(giftId);
        });
    }

    // type：0 全部刷新，1 点亮图标，2 解锁状态，3 等级，4 礼物配置
    public void refreshGiftIcons(int type) {
        Log.info(logTag, "setGiftIconOrUnlock  type =sss " + type);
        synchronized (lock) {
            // With no categories there is nothing to refresh, and the overlay lists are kept for a
            // later call.
            if (categories == null || categories.size() == 0) {
                return;
            }
            for (GiftCategory category : categories) {
                Collection<Gift> gifts = category.getGifts();
                for (Gift gift : gifts) {
                    // 点亮的礼物类型
                    if (type == 0 || type == 1) {
                        // An empty or null id list leaves every icon unchanged; otherwise listed
                        // gifts get lightIconValue and unlisted gifts drop back to 0 only if their
                        // icon equals lightIconValue. For example with value 5 and ids [10], gift
                        // 10 becomes 5, gift 11 with icon 5 becomes 0 and gift 12 with icon 3
                        // stays 3.
                        if (lightGiftIds != null && lightGiftIds.size() > 0) {
                            if (lightGiftIds.contains(gift.getId())) {
                                gift.setIcon(lightIconValue);
                            } else {
                                if (gift.getIcon() == lightIconValue) {
                                    gift.setIcon(0);
                                }
                            }
                        }
                    }
                    if (type == 0 || type == 2) {
                        if (unlockGifts != null && unlockGifts.size() > 0) {
                            // Each entry before the match resets the gift to a null message and
                            // forbidden flag -1, and the match then sets its values and stops the
                            // loop, so the gift ends with the matching entry's values, or null and
                            // -1 when none matches.
                            for (UnLockGift unlocks : unlockGifts) {
                                if (gift.getId() == unlocks.getGiftId()) {
                                    gift.setMessage(unlocks.getMessage());
                                    gift.setIsForbidden(unlocks.getIsForbidden());
                                    break;
                                } else {
                                    gift.setMessage(null);
                                    gift.setIsForbidden(-1);
                                }
                            }
                        }
                    }
                    if (type == 0 || type == 3) {
                        if (levelGifts != null && levelGifts.size() > 0) {
                            // Same pattern as the unlock loop: the gift ends with the matching
                            // entry's rich level, or -1 when no entry names it.
                            for (LevelGift level : levelGifts) {
                                if (gift.getId() == level.giftId) {
                                    gift.setRichLevel(level.richLevel);
                                    break;
                                } else {
                                    gift.setRichLevel(-1);
                                }
                            }
                        }
                    }
                    if (type == 0 || type == 4) {
                        // The config value is reset before each pass, so flags from an earlier
                        // refresh do not survive when a gift leaves every list.
                        gift.setGiftConfigType(0);
                        if (giftConfigs != null && giftConfigs.size() > 0) {
                            for (GiftConfigInfo giftConfig : giftConfigs) {
                                if (giftConfig != null && giftConfig.giftIdList != null && giftConfig.giftIdList.size() > 0 && giftConfig.confGiftExtendType == 4) {
                                    if (giftConfig.giftIdList.contains(gift.getId())) {
                                        // Entries of extend type 4 are stored in the upper byte: 4
                                        // << 8 is 1024; only the first matching type-4 entry is
                                        // applied.
                                        int newConfigValue = gift.getGiftConfigType() | (giftConfig.confGiftExtendType << 8);
                                        gift.setGiftConfigType(newConfigValue);
                                        break;
                                    }
                                }
                            }
                            // A second pass ORs the first matching non-4 type into the low bits;
                            // for example a gift listed in a type-4 entry and a type-2 entry ends
                            // with 1024 | 2 = 1026.
                            for (GiftConfigInfo giftConfig : giftConfigs) {
                                if (giftConfig.confGiftExtendType == 4) {
                                    continue;
                                }
                                if (giftConfig != null && giftConfig.giftIdList != null && giftConfig.giftIdList.size() > 0) {
                                    if (giftConfig.giftIdList.contains(gift.getId())) {
                                        int newConfigValue = gift.getGiftConfigType() | giftConfig.confGiftExtendType;
                                        gift.setGiftConfigType(newConfigValue);
                                        break;
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
        Log.info(logTag, "setGiftIconOrUnlock  type =eee " + type);
    }

    /**
     * 通过礼物的id来获取分类的Id
     */
    public int getCategoryIdByGiftId(int giftId) {
        synchronized (lock) {
            Log.info(logTag, "getCategoryByGiftId " + giftId);
            // A probe gift with only its id set is matched through Vector.contains, so the lookup
            // depends on how Gift defines equality; -1 means no category holds the gift.
            Gift mat = new Gift();
            mat.setId(giftId);
            for (GiftCategory category : categories) {
                if (category.getGifts().contains(mat)) {
                    return category.getCategoryId();
                }
            }
            return -1;
        }
    }

    public void clearUnlockGiftList() {
        Log.info(logTag, "clearUnlockGiftList");
        if (unlockGifts != null) {
            unlockGifts.clear();
        }
    }

    /**
     * 获取礼物文本
     *
     */
    public String getGiftTextById(int type) {
        // Returns null for a type that setGiftText never stored.
        return giftTexts.get(type);
    }

    /**
     * 设置礼物文本
     *
     */
    public void setGiftText(int type, String text) {
        giftTexts.put(type, text);
    }

    public void parseGiftConfig(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            JSONArray giftConfig = new JSONArray(jsonStr);
            if (giftConfig.length() > 0) {
                for (int i = 0; i < giftConfig.length(); i++) {
                    // Array positions map to fields in order: 0 to firstType, 1 to secondType, 2
                    // to thirdType, 4 to fifthType, 6 to sixthType and 7 to seventhType; positions
                    // 3 and 5 are read but ignored, and later positions are ignored. A non-int
                    // element stops parsing with earlier fields already set.
                    int configId = giftConfig.getInt(i);
                    if (i == 0) {
                        firstType = configId;
                    } else if (i == 1) {
                        secondType = configId;
                    } else if (i == 2) {
                        thirdType = configId;
                    } else if (i == 3) {

                    } else if (i == 4) {
                        fifthType = configId;
                    } else if (i == 5) {

                    } else if (i == 6) {
                        sixthType = configId;
                    } else if (i == 7) {
                        seventhType = configId;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setHiddenGiftIds(int[] gifts) {
        // Stores the caller's array, so later changes to it change which gifts isGiftAvailable
        // hides.
        hiddenGiftIds = gifts;
    }

    public void setUnlockGiftList(ArrayList<UnLockGift> unlockList) {
        Log.info(logTag, "setUnlockGiftList unlockList = " + unlockList);
        // Keeps the caller's list itself; clearUnlockGiftList later clears that same list object.
        this.unlockGifts = unlockList;
    }

    public Gift fetchGift(long giftId, Callback1<Gift>... callbacks) {
        // Only the first callback is ever invoked, and only with a non-null gift, so a gift that
        // is not found never reaches any callback.
        Callback2<Callback1<Gift>[], Gift> cb = (cs, g) -> {
            if (g != null && cs != null && cs.length > 0) {
                cs[0].invoke(g);
            }
        };

        // Negative ids go to OpenPlatformMagic, which gets the callback for a gift that arrives
        // later, while the value it returns now is also passed to the callback right away.
        if (giftId < 0) {
            Gift g = OpenPlatformMagic.getGift(giftId, gl -> cb.invoke(callbacks, gl));
            cb.invoke(callbacks, g);
            return g;
        }

        // Positive ids are narrowed to int and looked up synchronously, so the callback, when
        // there is one, runs before this method returns.
        Gift giftItem = findGift((int) giftId);
        cb.invoke(callbacks, giftItem);
        return giftItem;
    }

    public void updateStockGifts(ArrayList<Gift> stockGifts) {
        synchronized (lock) {
            if (stockGifts == null || stockGifts.size() == 0) {
                return;
            }
            // Only the last category with id 256 is updated, and an empty stock category stops the
            // update.
            for (int i = categories.size() - 1; i >= 0; i--) {
                GiftCategory category = categories.get(i);
                if (category.getCategoryId() == 256) {
                    Vector<Gift> gifts = category.getGifts();
                    if (gifts == null || gifts.size() == 0) {
                        break;
                    }

                    for (int k = 0; k < gifts.size(); k++) {
                        for (int j = 0; j < stockGifts.size(); j++) {
                            // Compares every held gift with every incoming one, n times m steps;
                            // only pairs where both sides are StockGift instances are considered.
                            if (stockGifts.get(j) instanceof StockGift && gifts.get(k) instanceof StockGift) {
                                StockGift temp = (StockGift) gifts.get(k);
                                StockGift temp2 = (StockGift) stockGifts.get(j);
                                if (temp != null && temp2 != null && temp.equals(temp2)) {
                                    // Only activity gifts take the incoming daily, count and reset
                                    // values; other equal held gifts are left unchanged.
                                    if(temp.isActivityGift()) {
                                        temp.setGetToday(temp2.getGetToday());
                                        temp.setGiftCount(temp2.getGiftCount());
                                        temp.setReset(temp2.getReset());
                                    }
                                }

                            }
                        }
                    }

                    // A shallow clone gives the category a new Vector holding the same gift
                    // objects, so holders of the old Vector do not see later changes to the list
                    // itself.
                    category.setGifts((Vector<Gift>) gifts.clone());
                    break;
                }
            }

        }
    }

    public int getCategoryIndexOfGift(long giftId) {
        int categoryIndex = 0;
        synchronized (lock) {
            if (categories == null) {
                return 0;
            }
            int tmpIndex = 0;
            // Categories with id secondType or 256 are skipped; when no other category holds the
            // gift, tmpIndex ends at the list size and the last index is returned, e.g. 4
            // categories give 3, and an empty list gives 0.
            for (tmpIndex = 0; tmpIndex < categories.size(); tmpIndex++) {
                GiftCategory tempCategory = categories.get(tmpIndex);
                if (tempCategory != null) {
                    if (tempCategory.getCategoryId() != GiftDataManager.getInstance().secondType && tempCategory.getCategoryId() != 256) {
                        Collection<Gift> gifts = tempCategory.getGifts();
                        if (gifts == null || gifts.size() == 0) {
                            continue;
                        }
                        for (Gift gift : gifts) {
                            if (gift.getId() == giftId) {
                                categoryIndex = tmpIndex;
                                return categoryIndex;
                            }
                        }
                    }
                }
            }
            // 未找到时返回最后一个分类的下标
            return tmpIndex > 0 ? tmpIndex - 1 : 0;
        }
    }

    public void updateLightGifts(ArrayList<Gift> lightGifts) {
        synchronized (lock) {
            if (lightGifts == null || lightGifts.size() == 0) {
                return;
            }
            // Only the last category with id 256 is used; the loop breaks after it or returns
            // after deferring.
            for (int i = categories.size() - 1; i >= 0; i--) {
                GiftCategory category = categories.get(i);
                if (category.getCategoryId() == 256) {
                    Vector<Gift> gifts = category.getGifts();
                    if (gifts == null || gifts.size() == 0) {
                        // With the stock category still empty, a copy of the input list is saved
                        // in a callback that mergeGifts runs once stock gifts arrive; a later call
                        // while still empty replaces any callback waiting from an earlier one.
                        final ArrayList<Gift> finalLightGifts = (ArrayList<Gift>) lightGifts.clone();
                        refreshCallback = () -> {
                            // The callback clears its own field first, so it runs at most once.
                            refreshCallback = null;
                            for (int i1 = categories.size() - 1; i1 >= 0; i1--) {
                                GiftCategory category1 = categories.get(i1);
                                if (category1.getCategoryId() == 256) {
                                    Vector<Gift> gifs = category1.getGifts();
                                    if (gifs == null || gifs.size() == 0) {
                                        return;
                                    }

                                    for (int k = 0; k < gifs.size(); k++) {
                                        for (int j = 0; j < finalLightGifts.size(); j++) {
                                            if (finalLightGifts.get(j) != null && gifs.get(k) != null && finalLightGifts.get(j).equals(gifs.get(k))) {
                                                gifs.get(k).setLight(finalLightGifts.get(j).isLight());
                                            }
                                        }
                                    }
                                    category1.setGifts((Vector<Gift>) gifs.clone());
                                }
                            }
                        };
                        return;
                    }

                    // Copies the lit flag from each incoming gift onto every equal held gift, n
                    // times m comparisons.
                    for (int k = 0; k < gifts.size(); k++) {
                        for (int j = 0; j < lightGifts.size(); j++) {
                            if (lightGifts.get(j) != null && gifts.get(k) != null && lightGifts.get(j).equals(gifts.get(k))) {
                                gifts.get(k).setLight(lightGifts.get(j).isLight());
                            }
                        }
                    }
                    // Replaces the category's Vector with a shallow clone, as updateStockGifts
                    // does.
                    category.setGifts((Vector<Gift>) gifts.clone());
                    break;
                }
            }

        }
    }

    /**
     * 设置礼物等级变化的集合
     */
    public void setLevelGifts(ArrayList<LevelGift> gifts) {
        levelGifts = gifts;
    }

    public int getGiftPosition(long giftId) {
        synchronized (lock) {
            if (categories == null) {
                return 0;
            }
            // Categories with id secondType or 256 are skipped, as in getCategoryIndexOfGift.
            for (int i = 0; categories != null && i < categories.size(); i++) {
                GiftCategory tempCategory = categories.get(i);
                if (tempCategory != null) {
                    if (tempCategory.getCategoryId() != GiftDataManager.getInstance().secondType && tempCategory.getCategoryId() != 256) {
                        Vector<Gift> gifts = tempCategory.getGifts();
                        if (gifts == null || gifts.size() == 0) {
                            continue;
                        }
                        for (int j = 0; j < gifts.size(); j++) {
                            if (gifts.get(j) == null) {
                                continue;
                            }
                            if (gifts.get(j).getId() == giftId) {
                                // The result is the gift's index within its own category, not
                                // across all categories.
                                return j;
                            }
                        }
                    }
                }
            }
        }
        // Also returned when the gift is not found, which reads the same as the first position.
        return 0;
    }

    public Collection<GiftCategory> getCategories() {
        synchronized (lock) {
            // Returns the live list; the lock covers only reading the reference, so callers that
            // iterate it are not synchronized with later changes.
            return categories;
        }
    }

    /**
     * 库存分类为空时暂存的点亮刷新，在库存礼物合并后执行
     */
    Callback0 refreshCallback = null;

    /**
     * 设置礼物配置变化的集合
     */
    public void setGiftConfigs(ArrayList<GiftConfigInfo> giftConfig) {
        giftConfigs = giftConfig;
    }

    public void clearLevelGifts() {
        if (levelGifts != null) {
            levelGifts.clear();
        }
    }

    /**
     * One recorded gift-to-category pair, kept so refreshStockCategory can replay it through
     * addGiftWithCallback.
     */
    class SimpleGiftInfo {
        int categoryId;
        int giftId;
        String categoryName;
        int categoryType;
        GiftBannerInfo bannerInfo;
    }

    public void addSimpleGift(int categoryId, String categoryName, int giftId, GiftBannerInfo giftBannerInfo,
                              int categoryType) {
        synchronized (lock) {
            if (simpleGifts != null) {
                SimpleGiftInfo simpleInfo = new SimpleGiftInfo();
                simpleInfo.giftId = giftId;
                simpleInfo.categoryId = categoryId;
                simpleInfo.categoryName = categoryName;
                simpleInfo.categoryType = categoryType;
                simpleInfo.bannerInfo = giftBannerInfo;
                // Pairs are appended without a duplicate check, so recording the same pair twice
                // adds the gift twice on replay.
                simpleGifts.add(simpleInfo);
            }
        }
    }

    public void resetStockCategory() {
        synchronized (lock) {
            for (int i = categories.size() - 1; i >= 0; i--) {
                GiftCategory category = categories.get(i);
                if (category.getCategoryId() == 256) {
                    // Empties the stock category's gifts but keeps the category itself in the
                    // list.
                    category.clearGifts();
                    break;
                }
            }
        }
    }

    public String getPlayUrl(Gift gift) {
        return getPlayUrlForType(gift, 0);
    }

    public String getPlayUrlForType(Gift gift, int renderMode) {
        if (gift != null) {
            // A null gift gives null; renderMode is passed through to the gift.
            return gift.getPlayUrl(renderMode);
        }
        return null;
    }

    /**
     * 清除礼物配置
     */
    public void clearGiftConfigs() {
        if (giftConfigs != null) {
            giftConfigs.clear();
        }
    }

    public void addGiftWithCallback(final int categoryId, final String categoryName, final int giftId,
                                    final GiftBannerInfo bannerInfo, final int categoryType) {
        synchronized (lock) {
            // Java monitors are reentrant, so refreshStockCategory can call this while already
            // holding the lock; for positive ids the callback runs synchronously, so
            // addCategoryGift runs under the lock too.
            fetchGift(giftId, gift -> {
                try {
                    // A clone is changed instead of the shared cached gift, so the category type
                    // and banner set here do not leak into the cache or other categories; any
                    // exception from cloning or adding is only printed.
                    Gift copy = (Gift) gift.clone();
                    copy.setCategoryType(categoryType);
                    copy.setGiftBannerInfo(bannerInfo);
                    addCategoryGift(categoryId, categoryName, categoryType, bannerInfo, copy);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

    }

    /**
     * Returns a new Vector of the gifts currently flagged lit, or an empty one for null or empty
     * input.
     */
    private Vector<Gift> filterLightGifts(Vector<Gift> gifts) {
        Vector<Gift> lightGifts = new Vector<>();
        if (gifts == null || gifts.size() == 0) {
            return lightGifts;
        }
        for (int i = 0; i < gifts.size(); i++) {
            Gift gift = gifts.get(i);
            if (gift == null) {
                continue;
            }
            if (gift.isLight()) {
                lightGifts.add(gift);
            }
        }
        return lightGifts;
    }

    private void addCategoryGift(int categoryId, String categoryName, int categoryType, GiftBannerInfo bannerInfo,
                                 Gift gift) {
        // A fresh category with only its id set is used to test membership, so the check depends
        // on GiftCategory equality.
        GiftCategory category = new GiftCategory();
        category.setCategoryId(categoryId);
        // A new category takes the name, the type as sortIndex and the banner from this first
        // gift, and the list is re-sorted.
        if (!categories.contains(category)) {
            category.setCategoryName(categoryName);
            category.setSortIndex(categoryType);
            category.addGift(gift);
            category.setBannerInfo(bannerInfo);
            categories.add(category);
            Collections.sort(categories);
        } else {
            // Otherwise the gift is appended to every category carrying this id, not only the
            // first.
            for (GiftCategory category1 : categories) {
                if (category1.getCategoryId() == categoryId) {
                    category1.addGift(gift);
                }
            }
        }
    }

    public void addCategory(GiftCategory category) {
        synchronized (lock) {
            // A category that compares equal to one already in the list is ignored.
            if (!categories.contains(category)) {
                categories.add(category);
                Collections.sort(categories);
            }
        }
    }

    public void mergeGifts(Vector<Gift> gifts, boolean isForward, boolean preGet) {
        synchronized (lock) {
            if (gifts == null || gifts.size() == 0) {
                return;
            }
            for (int i = categories.size() - 1; i >= 0; i--) {
                GiftCategory category = categories.get(i);
                if (category.getCategoryId() == 256) {
                    Vector<Gift> originGifts = category.getGifts();
                    if (originGifts != null && originGifts.size() != 0) {
                        // Lit flags are read before merging because merged entries may be
                        // different objects from the ones that carried the flag.
                        Vector<Gift> lightGifts = filterLightGifts(originGifts);
                        if (preGet) {
                            // With preGet, held stock gifts whose activity flag equals isForward
                            // are dropped before the new batch goes in, so a forward batch
                            // replaces activity gifts and a backward batch replaces the others.
                            removeActivityGifts(originGifts, isForward);
                        }
                        if (isForward) {
                            // A forward batch goes at the front and any other batch at the end,
                            // which decides which copy survives mergeStockGifts.
                            originGifts.addAll(0, gifts);
                        } else {
                            originGifts.addAll(gifts);
                        }
                        // Equal stock gifts are folded into their earliest entry, and then the
                        // saved lit flags are set again on the merged list.
                        originGifts = mergeStockGifts(originGifts);
                        markLightGifts(originGifts, lightGifts);
                        // The category gets a shallow clone of the merged Vector.
                        category.setGifts((Vector<Gift>) originGifts.clone());
                    } else {
                        // An empty stock category takes the caller's Vector itself, so later
                        // changes the caller makes to it show in the category.
                        category.setGifts(gifts);
                    }
                    // Runs the lit refresh that updateLightGifts deferred while the stock category
                    // was empty.
                    if (refreshCallback != null) {
                        refreshCallback.invoke();
                    }
                    break;
                }
            }

            // If the current selection has the same id as an incoming gift, it is pointed at the
            // new object so it follows the fresh data.
            if (GiftSendManager.getInstance().selectedItem != null && GiftSendManager.getInstance().selectedItem.hasGift()) {
                for (int j = 0; j < gifts.size(); j++) {
                    Gift gift = gifts.get(j);
                    if (gift.id == GiftSendManager.getInstance().selectedItem.gift.id) {
                        GiftSendManager.getInstance().selectedItem.gift = gift;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 移除 isActivityGift() 与参数一致的库存礼物
     */
    private void removeActivityGifts(Vector<Gift> originGifts, boolean isActivity) {
        if (originGifts == null || originGifts.size() == 0) {
            return;
        }
        // Walks backward so removing an entry does not shift the indices still to be visited;
        // entries that are not StockGift are kept.
        for (int i = originGifts.size() - 1; i >= 0; i--) {
            if (originGifts.get(i) instanceof StockGift) {
                if (((StockGift) originGifts.get(i)).isActivityGift() == isActivity) {
                    originGifts.remove(i);
                }
            }
        }
    }

    private void markLightGifts(Vector<Gift> originGifts, Vector<Gift> lightGifts) {
        if (originGifts == null || originGifts.size() == 0 || lightGifts == null || lightGifts.size() == 0) {
            return;
        }
        // Only sets flags to true, never clears them; each gift is compared with every saved lit
        // gift.
        for (Gift gift : originGifts) {
            if (gift == null) {
                continue;
            }
            for (Gift gift1 : lightGifts) {
                if (gift1 == null) {
                    continue;
                }
                if (gift.equals(gift1)) {
                    gift.setLight(true);
                }
            }
        }
    }

    private Vector<Gift> mergeStockGifts(Vector<Gift> gifts) {
        if (gifts == null || gifts.size() == 0) {
            return gifts;
        }
        // Walks from the end and stops at index 1, since index 0 has no earlier entry; removing
        // index j does not move earlier indices.
        for (int j = gifts.size() - 1; j > 0; j--) {
            if (!(gifts.get(j) instanceof StockGift)) {
                continue;
            }
            StockGift g1 = (StockGift) gifts.get(j);
            for (int i = j - 1; i >= 0; i--) {
                if (!(gifts.get(i) instanceof StockGift)) {
                    continue;
                }
                StockGift g2 = (StockGift) gifts.get(i);
                // The later duplicate is merged into the nearest earlier equal entry and removed;
                // for example [A1, B, A2] becomes [A1, B] with A2 merged into A1.
                if (g1.equals(g2)) {
                    g2.merge(g1);
                    gifts.remove(j);
                    break;
                }
            }
        }
        return gifts;
    }

    /**
     * 刷新持有礼物的数量
     */
    public void refreshStockGiftCount(int giftId, long validCount, int unvalidCount, String reset) {
        Log.debug(logTag, "refreshStockGiftCount:" + giftId + "," + validCount + "," + reset);
        synchronized (lock) {
            // Only a selected stock gift with this id is touched here.
            if (GiftSendManager.getInstance().selectedItem != null && GiftSendManager.getInstance().selectedItem.hasGift()
                    && GiftSendManager.getInstance().selectedItem.isStockGift()) {
                if (GiftSendManager.getInstance().selectedItem.gift.getId() == giftId) {
                    // A total of zero or less clears the selection and notifies listeners;
                    // otherwise the selected gift's counts are updated in place.
                    if (validCount + unvalidCount <= 0) {
                        GiftSendManager.getInstance().clearSelectedItem();
                        GiftSendManager.getInstance().notifySelectionChanged();
                    } else {
                        ((StockGift) GiftSendManager.getInstance().selectedItem.gift).setGiftCount(validCount);
                        ((StockGift) GiftSendManager.getInstance().selectedItem.gift).setUnvalidCount((long) unvalidCount);
                    }
                }
            }
            // Then the last category with id 256 is told to update the gift's counts and reset
            // value.
            for (int i = categories.size() - 1; i >= 0; i--) {
                GiftCategory category = categories.get(i);
                if (category.getCategoryId() == 256) {
                    category.updateStockGift(giftId, validCount, unvalidCount, reset);
                    break;
                }
            }
        }
    }

    public void removeCategory(int categoryType) {
        synchronized (lock) {
            if (categories != null) {
                // Matches on sortIndex, the value addCategoryGift and refreshStockCategory set
                // from the category type, not the category id; the backward walk keeps removals
                // from skipping entries.
                for (int i = categories.size() - 1; i >= 0; i--) {
                    GiftCategory category = categories.get(i);
                    if (category != null) {
                        if (category.getSortIndex() == categoryType) {
                            category.reset();
                            categories.remove(i);
                        }
                    }
                }
            }
            // Recorded pairs of this type are dropped as well, so the next refreshStockCategory
            // does not rebuild the removed categories.
            if (simpleGifts != null) {
                for (int i = simpleGifts.size() - 1; i >= 0; i--) {
                    SimpleGiftInfo simpleGift = simpleGifts.get(i);
                    if (simpleGift != null) {
                        if (simpleGift.categoryType == categoryType) {
                            simpleGifts.remove(i);
                        }
                    }
                }
            }
            // Clearing the hidden ids also makes every gift available again.
            hiddenGiftIds = null;
        }
    }
}
