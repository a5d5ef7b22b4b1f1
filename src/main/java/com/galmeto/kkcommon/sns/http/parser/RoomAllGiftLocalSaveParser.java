/*
 * Applies a successful gift-list reply to GiftDataManager in a fixed order. First come the
 * resource URLs, the emoji download and the tab config. Next, each gift is written to disk and
 * evicted from the manager's cache. Then the listed catalogues are removed and rebuilt from their
 * gift ids. Last, the stock category is refreshed and its earlier gifts are merged back. The
 * version is written only after all of this, so a reply that throws partway leaves no new version
 * saved.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.gift.AllGiftListResourceURL;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The room's whole gift list (GetGiftListReq): sets GiftDataManager's resource URLs from its
 * "resourceURL" (AllGiftListResourceURL), its tab config from "giftConfig", saves each gift of
 * "giftList" under Global.GIFT_CACHE_PATH as "<id>.txt", where GiftDataManager finds it, records
 * each catalogue's gifts ("catalogList") and rebuilds the categories; the stock category keeps its
 * gifts. The list's version is saved under Global.LOCAL_GIFT_DIR. The date rooms' emojis, kept beside
 * the zip gifts, are fetched (DownloadAndZipManager).
 */
public class RoomAllGiftLocalSaveParser extends Parser {
    /** The name the saved list's version is kept under. */
    public static final String VERSION_KEY = "gift_version";

    /**
     * Stays 0 when the first reply failed or held no giftList.
     */
    private int giftCount;

    /** How many gifts the list held. */
    public int getGiftCount() {
        return giftCount;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // A failed reply changes nothing, so the manager keeps the previous list.
        if (!isSuccess()) {
            return;
        }
        GiftDataManager manager = GiftDataManager.getInstance();
        JSONObject resource = json.optJSONObject("resourceURL");
        // A missing resourceURL still resets every URL from a fresh AllGiftListResourceURL,
        // replacing the URLs an earlier list had set.
        setResourceUrls(manager, resource == null ? new AllGiftListResourceURL()
                : GsonUtil.fromJson(resource.toString(), AllGiftListResourceURL.class));
        DownloadAndZipManager.getInstance().downloadEmojiData();
        manager.parseGiftConfig(json.optString("giftConfig"));

        JSONArray giftList = json.optJSONArray("giftList");
        giftCount = giftList == null ? 0 : giftList.length();
        for (int i = 0; i < giftCount; i++) {
            // getJSONObject throws on an entry that is not an object, which aborts the rest of the
            // reply, including the version save.
            Gift gift = GsonUtil.fromJson(giftList.getJSONObject(i).toString(), Gift.class);
            Util.saveObject(gift, Global.GIFT_CACHE_PATH, gift.getId() + ".txt");
            // Evicting the cached gift means the next lookup can pick up the file just saved.
            manager.removeFromCache(gift.getId());
        }

        GiftCategory stock = manager.getCategoryById(256);
        // The stock gifts are copied before any category is removed or the caches are cleared, so
        // they survive those steps. A null category means there is nothing to restore.
        Vector<Gift> stockGifts = stock == null ? null : new Vector<>(stock.getGifts());
        JSONArray catalogList = json.optJSONArray("catalogList");
        // Every listed catalogue type is removed in this first pass, before any gift is added. A
        // type listed twice is therefore not removed again after its first catalogue was rebuilt.
        for (int i = 0; catalogList != null && i < catalogList.length(); i++) {
            manager.removeCategory(catalogList.getJSONObject(i).optInt("catalogType"));
        }
        manager.clearCaches();
        for (int i = 0; catalogList != null && i < catalogList.length(); i++) {
            JSONObject catalog = catalogList.getJSONObject(i);
            JSONArray giftIds = catalog.optJSONArray("giftIds");
            // A catalogue without giftIds adds nothing. Each id is added under its catalogue's id,
            // name and type.
            for (int j = 0; giftIds != null && j < giftIds.length(); j++) {
                manager.addSimpleGift(catalog.optInt("catalogId"), catalog.optString("catalogName"), giftIds.getInt(j),
                        null, catalog.optInt("catalogType"));
            }
        }
        manager.refreshStockCategory();
        // Only a non-empty copy is merged back, after the stock category has been refreshed.
        if (stockGifts != null && !stockGifts.isEmpty()) {
            manager.mergeGifts(stockGifts, false, false);
        }
        saveVersion(json.optString("version"));
    }

    private static void setResourceUrls(GiftDataManager manager, AllGiftListResourceURL urls) {
        manager.setIconPrefix(urls.androidIcon_preURL);
        manager.setIconSuffix(urls.androidIcon_sufURL);
        manager.setThumbPrefix(urls.androidSmallIcon_preURL);
        manager.setThumbSuffix(urls.androidSmallIcon_sufURL);
        manager.setBaseUrl(urls.android_apng_preURL);
        manager.setGiftHost(urls.android_apng_sufURL);
        manager.setThumbHost(urls.webSvg_preURL);
        manager.setIconHost(urls.webSvg_sufURL);
        manager.setLightHost(urls.androidGif_preURL);
        manager.setLightSuffix(urls.androidGif_sufURL);
        manager.setPlayHost(urls.androidZip_preURL);
        manager.setPlaySuffix(urls.androidZip_sufURL);
        manager.setTagHost(urls.androidZip2PreURL);
        manager.setTagSuffix(urls.androidZip2SufURL);
        manager.setExtraHost(urls.androidSvga2PreURL);
        manager.setExtraSuffix(urls.androidSvga2SufURL);
        manager.setBadgeSuffix(urls.androidSvga2Mp3PreURL);
        manager.setSpareSuffix(urls.androidSvga2Mp3SufURL);
    }

    private static void saveVersion(String version) {
        File dir = new File(Global.LOCAL_GIFT_DIR);
        // An empty version, or a directory that cannot be created, skips the save without a log.
        if (TextUtils.isEmpty(version) || (!dir.exists() && !dir.mkdirs())) {
            return;
        }
        // The file is overwritten each time, so it holds only the latest version as UTF-8 text. A
        // write error is logged rather than thrown, so the parse still completes.
        try (FileOutputStream out = new FileOutputStream(new File(dir, VERSION_KEY))) {
            out.write(version.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.warn("RoomAllGiftLocalSaveParser", "version not saved: " + e);
        }
    }
}
