/*
 * Builds Universal Image Loader display options lazily and keeps one shared instance per kind of
 * picture. Every kind shows a flat ColorDrawable while loading, for an empty URI and on failure,
 * and caches images both in memory and on disk.
 */
package com.bridalix.queenbk.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载显示参数
 */
public class ImageLoaderUtil {

    private static final int DEFAULT_COLOR = Color.rgb(0xEE, 0xEE, 0xEE);

    private static DisplayImageOptions options_1_1;
    private static DisplayImageOptions options_2_1;
    private static DisplayImageOptions optionsUserPhoto;

    /**
     * 1:1图片(商品、赠品)
     */
    public static DisplayImageOptions getOptions_1_1() {
        // Built on the first call and returned on every later call, so all callers share one
        // options object.
        if (options_1_1 == null) {
            options_1_1 = build(DEFAULT_COLOR);
        }
        return options_1_1;
    }

    /**
     * 2:1图片(发现列表)
     */
    public static DisplayImageOptions getOptions_2_1() {
        if (options_2_1 == null) {
            // Uses the same settings as the 1:1 options but is kept in its own field, so the two
            // kinds can be changed separately.
            options_2_1 = build(DEFAULT_COLOR);
        }
        return options_2_1;
    }

    /**
     * 用户头像
     */
    public static DisplayImageOptions getOptionsByUserPhoto() {
        if (optionsUserPhoto == null) {
            optionsUserPhoto = build(Color.LTGRAY);
        }
        return optionsUserPhoto;
    }

    /**
     * Creates a new ColorDrawable for each state, so the three placeholders are separate drawable
     * objects.
     */
    private static DisplayImageOptions build(int color) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(new ColorDrawable(color))
                .showImageForEmptyUri(new ColorDrawable(color))
                .showImageOnFail(new ColorDrawable(color))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
