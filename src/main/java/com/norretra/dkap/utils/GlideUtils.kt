/*
 * Thin Glide helpers that load a URL or a bitmap into an ImageView, either as is or
 * circle-cropped; Glide.with(context) binds each request to that context's lifecycle.
 */
package com.norretra.dkap.utils

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * 图片加载（Glide）：原图、圆形图
 */
object GlideUtils {
    fun initPicture(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    fun initCirclePicture(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView)
    }

    fun initCirclePicture(context: Context, bitmap: Bitmap, imageView: ImageView) {
        Glide.with(context).load(bitmap).apply(RequestOptions.circleCropTransform()).into(imageView)
    }

    /** 头像地址不变而图片可能已换：不走缓存 */
    fun initCirclePictureUrl(context: Context, url: String?, imageView: ImageView) {
        // Both the disk cache and the memory cache are skipped, so every call fetches the image
        // again and a changed picture at the same URL shows up.
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .into(imageView)
    }
}
