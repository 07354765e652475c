/*
 * Holds app-wide session state in one lazily created instance: user, community user, location,
 * search and route details, scenic lists and OSS settings, each stored and returned as set.
 * Decoded bitmaps are cached under caller-chosen keys through soft references, so the collector
 * may clear them; a lookup that finds no entry or a cleared one decodes again, from assets for
 * getBitmap or from the files directory for getScaledBitmap, and stores the result. OSS objects
 * are cached by key with strong references, so each key is fetched from the service once.
 */
package com.soltelor.hiroad.crypto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.sdk.android.oss.b_2;
import com.soltelor.hiroad.event.LocationEvent;
import com.soltelor.hiroad.model.BRouteDetailModel;
import com.soltelor.hiroad.model.prepareprodsearch.PrepareProdSearchInfo;
import com.soltelor.hiroad.model.routedetail.ScenicImpression;
import com.soltelor.hiroad.model.routedetail.ScenicRecommond;
import com.soltelor.hiroad.model.routedetail.ValuableScenic;
import com.soltelor.hiroad.model.user.User;
import com.hiroad.common.BitmapUtils;
import com.hiroad.common.PreferenceUtils;
import com.hiroad.common.StorageUtils;
import com.umeng.comm.core.beans.CommUser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppDataStore {

    private static AppDataStore instance;
    private User user;
    /**
     * The outer test skips the lock once an instance exists; the inner test stops two threads that
     * both passed the outer test from creating two instances.
     */
    public static AppDataStore getInstance() {
        if (instance == null) {
            synchronized (AppDataStore.class) {
                if (instance == null) {
                    instance = new AppDataStore();
                }
            }
        }
        return instance;
    }

    /**
     * 此处缓存定位信息
     */
    private LocationEvent location = null;

    /**
     * Minus one means not yet read; getAudioAutoPlay replaces it with the stored preference on
     * first call.
     */
    private int audioAutoPlay = -1;

    /**
     * 图像缓存
     */
    private Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * OSS对象缓存
     */
    private Map<String, com.alibaba.sdk.android.oss.storage.c> ossObjectCache = new HashMap<String, com.alibaba.sdk.android.oss.storage.c>();

    private boolean enabledFlag = true;

    private int cacheLimit = 2;


    private PrepareProdSearchInfo prepareSearch;
    private CommUser commUser;
    private ValuableScenic valuableScenic;
    private BRouteDetailModel routeDetail;
    private com.alibaba.sdk.android.oss.model.c ossConfig;
    /**
     * Created once and returned by getLabels as the same live object, so callers fill and read it
     * in place; it is never null.
     */
    private SparseArray<String> labels = new SparseArray<String>();
    private List<ScenicImpression> impressions;
    private List<ScenicRecommond> recommendations;
    private String uniqueId;

    private boolean ready = false;
    /**
     * 加载采用更简化的参数设置
     */
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    public AppDataStore() {
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    /**
     * Decodes the asset at path and caches it under key; on an IOException or an undecodable asset
     * it returns null and caches nothing, so a later lookup tries again.
     */
    private Bitmap loadAssetBitmap(Context aContext, String path, String key) {
        Bitmap bitmap = null;
        try (InputStream inputStream = aContext.getAssets().open(path)) {
            bitmap =  BitmapFactory.decodeStream(inputStream);
        } catch (IOException ex) {
            Log.d(AppDataStore.class.getSimpleName(), ex.toString());
        }

        if (bitmap != null) {
            SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
            bitmapCache.put(key, ref);
        }

        return bitmap;
    }

    private Bitmap loadFileBitmap(Context aContext, String path, String key, int width, int height) {
        Bitmap bitmap = null;
        // The .jpg file is tried first, so when both path.jpg and path.png exist the PNG is never
        // read; path "covers/7" looks for covers/7.jpg, then covers/7.png.
        File file = new File(aContext.getFilesDir(), path + ".jpg");
        if (file.exists()) {
            bitmap = BitmapUtils.decodeSampledBitmap(file,width,height);
            // The decode result is cached even if null; a null referent later reads as a cleared
            // entry and triggers another load.
            SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
            bitmapCache.put(key, ref);
        } else {
            file = new File(aContext.getFilesDir(), path + ".png");
            if (file.exists()){
                bitmap = BitmapUtils.decodeSampledBitmap(file,width,height);
                SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
                bitmapCache.put(key, ref);
            }
        }
        return bitmap;
    }

    public int getAudioAutoPlay(Context aContext) {
        // Reads the preference only while the field is negative, so after the first read, or after
        // setAudioAutoPlay with a non-negative value, later preference changes are not seen.
        if (audioAutoPlay < 0) {
            audioAutoPlay = (Integer) PreferenceUtils.get(aContext, "audio_auto_play", 0);
        }
        return audioAutoPlay;
    }

    public Bitmap getBitmap(Context aContext, String key, String path) {
        SoftReference<Bitmap> bitmapRef = bitmapCache.get(key);
        Bitmap bitmap;

        if (bitmapRef == null) {
            bitmap = loadAssetBitmap(aContext, path, key);
        } else {
            bitmap = bitmapRef.get();
            // The soft referent was cleared by the collector, so the asset is decoded again and
            // the entry replaced.
            if (bitmap == null) {
                bitmap = loadAssetBitmap(aContext, path, key);
            }
        }
        return bitmap;
    }

    public Bitmap getScaledBitmap(final Context aContext, final String path, final String key, int width, int height) {
        SoftReference<Bitmap> bitmapRef = bitmapCache.get(key);
        Bitmap bitmap;
        // Width and height are not part of the key, so a cached bitmap is returned as is for any
        // requested size; a recycled bitmap counts as a miss and is reloaded.
        if (bitmapRef == null || bitmapRef.get() == null || bitmapRef.get().isRecycled()) {
            bitmap = loadFileBitmap(aContext, path, key, width, height);
        } else {
            bitmap = bitmapRef.get();
            // The referent can be cleared between the test above and this get, so null is checked
            // again before returning.
            if (bitmap == null) {
                bitmap = loadFileBitmap(aContext, path, key, width, height);
            }
        }
        return bitmap;
    }

    public com.alibaba.sdk.android.oss.storage.c getOssObject(final b_2 ossService, String key) {
        com.alibaba.sdk.android.oss.storage.c ossObject;

        // containsKey rather than a null check on get, so a null result from the service is cached
        // too and returned without asking the service again.
        if (ossObjectCache.containsKey(key)) {
            ossObject = ossObjectCache.get(key);
        } else {
            ossObject = ossService.a(key);
            ossObjectCache.put(key, ossObject);
        }
        return ossObject;
    }

    public void setAudioAutoPlay(int aValue) {
        audioAutoPlay = aValue;
    }

    public void setOssConfig(com.alibaba.sdk.android.oss.model.c aConfig) {
        ossConfig = aConfig;
    }

    public void setLocation(LocationEvent aLocation) {
        location = aLocation;
    }

    public void setRouteDetail(BRouteDetailModel aModel) {
        routeDetail = aModel;
    }

    public void setPrepareSearch(PrepareProdSearchInfo aInfo) {
        prepareSearch = aInfo;
    }

    public void setValuableScenic(ValuableScenic aScenic) {
        valuableScenic = aScenic;
    }

    public void setUser(User aUser) {
        user = aUser;
    }

    public void setCommUser(CommUser aUser) {
        commUser = aUser;
    }

    /**
     * Overwrites any entry for key, so a later getScaledBitmap with this key returns this bitmap
     * without reading from disk while the reference holds and the bitmap is not recycled.
     */
    public void cacheScaledFile(String key, File f, int aSize) {
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(f, aSize, aSize);
        SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
        bitmapCache.put(key, ref);
    }

    public void setImpressions(List<ScenicImpression> aImpressions) {
        impressions = aImpressions;
    }

    public void setEnabledFlag(boolean aFlag) {
        enabledFlag = aFlag;
    }

    public String getUniqueId(Context aContext) {
        // Fetched lazily from StorageUtils.getRootDir; if that yields null or empty, it is asked
        // again on the next call.
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = StorageUtils.getRootDir();
        }
        return uniqueId;
    }

    public User getUser() {
        return user;
    }

    public com.alibaba.sdk.android.oss.model.c getOssConfig() {
        return ossConfig;
    }

    public LocationEvent getLocation() {
        return location;
    }

    public PrepareProdSearchInfo getPrepareSearch() {
        return prepareSearch;
    }

    public boolean isEnabledFlag() {
        return enabledFlag;
    }

    public SparseArray<String> getLabels() {
        return labels;
    }

    public List<ScenicImpression> getImpressions() {
        return impressions;
    }

    public CommUser getCommUser() {
        return commUser;
    }

    public void setCacheLimit(int cacheLimit) {
        this.cacheLimit = cacheLimit;
    }

    public boolean isReady() {
        return ready;
    }

    public List<ScenicRecommond> getRecommendations() {
        return recommendations;
    }

    public void setRecommendations(List<ScenicRecommond> aRecommend) {
        recommendations = aRecommend;
    }

    public ValuableScenic getValuableScenic() {
        return valuableScenic;
    }

    public BRouteDetailModel getRouteDetail() {
        return routeDetail;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
