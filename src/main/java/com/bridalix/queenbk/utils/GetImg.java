/*
 * Starts the system gallery, camera and crop screens with startActivityForResult, so the owning
 * Activity must handle the results in its own onActivityResult and then call back into this
 * helper. A camera shot lands in the file kept in file_save. A crop writes its result back over
 * the uri it was given, and getBitmapFromUri reads either one back. Gallery results are turned
 * into a file path by getGalleryPath. getByteByBitmap turns a decoded image into a one-line Base64
 * JPEG string.
 */
package com.bridalix.queenbk.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 获取照片: 拍照、相册、裁剪; 请求码 1拍照 2裁剪 3相册
 */
public class GetImg {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_CUT = 2;
    private static final int REQUEST_GALLERY = 3;

    /**
     * Every intent is started from this Activity, so its onActivityResult receives all three
     * request codes.
     */
    private Activity activity;
    /** 拍照保存的文件 */
    public File file_save;

    public GetImg(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开相册
     */
    public void goToGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * 拍照, 照片存到file_save
     */
    public void goToCamera() {
        // getExternalCacheDir returns null when external storage is not available, so the internal
        // cache is used instead.
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        dir = new File(dir, "photo");
        // mkdirs returns false when the directory already exists, so repeated calls do no harm.
        dir.mkdirs();
        // A millisecond timestamp name gives each capture its own file, and a new call replaces
        // the previous file_save.
        file_save = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera app writes the full image to this file instead of
        // returning a small bitmap in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file_save));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 裁剪图片, 结果写回uri
     */
    public void gotoCutImage(Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data false and EXTRA_OUTPUT set to the source uri, the cropped image
        // overwrites the input and the result intent carries no bitmap, so read it back with
        // getBitmapFromUri(uri).
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CUT);
    }

    /**
     * 读取uri指向的图片, 失败返回null
     */
    public Bitmap getBitmapFromUri(Uri uri) {
        try {
            // Any failure, such as a uri that cannot be opened, ends in the catch and returns
            // null; decodeStream also returns null for data that is not an image.
            InputStream in = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 相册返回的图片路径
     */
    public String getGalleryPath(Intent intent) {
        Uri uri = intent.getData();
        // A file uri already carries the path, so only content uris are resolved by querying the
        // DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first row is read; the result stays null when the query returns no
                // cursor or an empty one.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 图片转为JPEG后Base64编码(不换行), 用于上传
     */
    public static String getByteByBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // NO_WRAP keeps the encoded text on a single line, and the whole JPEG is built in memory
        // at quality 100.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
