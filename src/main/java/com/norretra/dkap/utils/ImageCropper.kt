/*
 * Image helpers that write files to external storage. crop starts the system crop screen with
 * startActivityForResult and tells it to write a square JPEG into a fixed file derived from name,
 * so the caller reads that file when the result for requestCode arrives. saveBitmap writes a
 * full-quality JPEG into the public pictures folder, asks the media scanner to index it and toasts
 * the outcome.
 */
package com.norretra.dkap.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.widget.ImageView
import com.norretra.dkap.toast
import java.io.File
import java.io.FileOutputStream

/**
 * 图片裁剪与保存
 */
object ImageCropper {

    /**
     * Opens the system crop screen on [uri], square, the size of [imageView] (300 px before it is
     * laid out); the result is written to myHead/[name].jpg on external storage.
     */
    @JvmStatic
    fun crop(activity: Activity, imageView: ImageView, uri: Uri?, requestCode: Int, name: String) {
        val size = if (imageView.width > 0) imageView.width else 300
        val out = File(Environment.getExternalStorageDirectory().toString() + "/myHead/" + name + ".jpg")
        // The crop screen writes into this folder, so the folder must exist first; reusing a name
        // overwrites the earlier result.
        out.parentFile?.mkdirs()
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        // Lets the crop screen read the source image behind uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", size)
        intent.putExtra("outputY", size)
        // With return-data false, the cropped image is delivered through the output file rather
        // than inside the result intent.
        intent.putExtra("return-data", false)
        intent.putExtra("output", Uri.fromFile(out))
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Saves [bitmap] as a JPEG in the pictures folder, tells the media scanner and shows where.
     */
    @JvmStatic
    fun saveBitmap(activity: Activity, bitmap: Bitmap) {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        // The millisecond timestamp gives each saved poster its own name.
        val file = File(dir, "poster_" + System.currentTimeMillis() + ".jpg")
        try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            activity.toast("图片已保存到" + file.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
            activity.toast("图片保存失败")
        }
    }
}
