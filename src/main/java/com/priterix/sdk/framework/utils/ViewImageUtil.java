/*
 * Provides image helpers for the SDK's UI: turning views into bitmaps, rounding bitmap corners,
 * saving a rendered view or the whole window to shared storage, reading an album's images back,
 * and small inflate and toast helpers. Every capture follows the same order: enable the drawing
 * cache, build it, copy it with Bitmap.createBitmap, then disable and destroy the cache. saveView
 * picks the write route by OS version. The older route writes a file under external storage and
 * broadcasts a media scan; the newer one inserts a MediaStore row and streams JPEG data into it.
 * The only shared state is the one reused Toast.
 */
package com.priterix.sdk.framework.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 将界面保存为图片等图片工具
 */
public class ViewImageUtil {

    /**
     * Created lazily by showToast and kept for the life of the process; it holds the context of
     * its first caller.
     */
    private static Toast toast;

    /**
     * The rounded rectangle is drawn first, with no xfermode, as the mask. SRC_IN then keeps
     * source pixels only inside it. ARGB_8888 lets the cut-off corners stay transparent.
     */
    public static Bitmap createRoundCornerImage(Bitmap source, Float radius) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The output has the source's exact size; for a 200x100 source with radius 20, each corner
        // is cut by a 20-pixel arc.
        Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Drawn at the origin so the source pixels line up one to one with the mask.
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
    }

    /**
     * Returns a copy so it outlives the drawing cache. Returns null when the view yields no cache,
     * and only the non-null branch turns the cache off.
     */
    public static Bitmap getCacheBitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        final Bitmap drawingCache = view.getDrawingCache();
        Bitmap bitmap;
        if (null != drawingCache) {
            bitmap = Bitmap.createBitmap(drawingCache);
            view.setDrawingCacheEnabled(false);
        } else {
            bitmap = null;
        }

        return bitmap;
    }

    // 将账号界面保存为图片，按系统版本选择保存方式
    public static void saveView(Context context, View view, String filename) {
        // Android 10 and above write through MediaStore; older versions write a file under
        // external storage.
        if (CommonUtil.isOSUperAndroid10()) {
            saveViewUperAndroidQ(context, view, filename);
        } else {
            saveViewUnderAndroidQ(context, view, filename);
        }
    }

    /**
     * Captures the view and writes it as a JPEG named filename into DCIM at the external storage
     * root. It then shows the success toast and broadcasts a media scan. Exceptions from the
     * directory step onward are caught and printed, and in that case no toast appears.
     */
    public static void saveViewUnderAndroidQ(Context context, View view, String filename) {
        // 存在外部存储时才保存
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache(true);
            view.setBackgroundResource(CommonUtil.getResourcesID("gameshaires_login_bg_dialog", "drawable", context));
            // createBitmap copies the cache, so the copy stays usable after destroyDrawingCache.
            // The background set above stays on the view afterwards.
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();

            // Resolves to <external storage root>/DCIM/; unlike saveScreenShot, the folder here is
            // fixed.
            String screenShotPath = android.os.Environment.getExternalStorageDirectory()
                    + File.separator + "DCIM"
                    + File.separator;
            FileOutputStream out = null;
            try {
                // 目录或文件不存在时新建
                File save_paths = new File(screenShotPath);
                // screenShotPath already ends in a separator; File collapses the doubled one.
                File save_path_files = new File(screenShotPath + File.separator + filename);
                if (!save_paths.exists()) {
                    // The mkdirs result is ignored; if it fails, createNewFile or the stream
                    // throws, and control lands in the catch.
                    save_paths.mkdirs();
                }
                if (!save_path_files.exists()) {
                    // A file with the same name already present is overwritten by the stream
                    // below.
                    save_path_files.createNewFile();
                }

                out = new FileOutputStream(save_path_files);
                // Always JPEG at quality 100, whatever extension filename has.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                Toast.makeText(context, CommonUtil.getStringByName("gameshaires_tips_screencap_success", context), Toast.LENGTH_SHORT).show();
                // 通知媒体库扫描新文件
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // Uri.fromFile gives a file URI, and the scanner broadcast adds the image to the
                // media index so gallery apps list it.
                Uri uri = Uri.fromFile(save_path_files);
                intent.setData(uri);

                context.sendBroadcast(intent);

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("数据有误，帐号截图保存失败：" + filename);
                // out is still null when the failure came before the stream opened, and
                // closeAfterError skips null.
                closeAfterError(out);
            }

        } else {
            // Without mounted storage nothing is written and no toast appears; only this console
            // line reports it.
            System.out.println("没有存储卡，帐号截图没法保存：" + filename);
        }
    }

    /**
     * Uses the same capture steps as saveViewUnderAndroidQ, but the bitmap goes to MediaStore
     * instead of a file path, so it needs no storage-state check and no scan broadcast.
     */
    public static void saveViewUperAndroidQ(Context context, View view, String fileName) {

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        view.setBackgroundResource(CommonUtil.getResourcesID("gameshaires_login_bg_dialog", "drawable", context));
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();

        copyPrivatePictureToPublic(context, bitmap, fileName);
        // The toast shows even when the MediaStore write did nothing, because
        // copyPrivatePictureToPublic swallows its errors.
        Toast.makeText(context, CommonUtil.getStringByName("gameshaires_tips_screencap_success", context), Toast.LENGTH_SHORT).show();
    }


    /**
     * 通过 MediaStore 将图片写入公共相册目录
     */
    public static void copyPrivatePictureToPublic(Context context, Bitmap bitmap, String fileName) {
        // DISPLAY_NAME and TITLE both take fileName. RELATIVE_PATH places the image in a fixed
        // subfolder of DCIM. MediaStore honours that column from Android 10 on, which is why
        // saveView sends only those versions here.
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
        contentValues.put(MediaStore.Images.Media.TITLE, fileName);
        // 相对于外部存储的目录
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/ExampleStudio");

        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        // insert may return null, and then nothing is written and no exception is raised.
        Uri openUri = contentResolver.insert(externalContentUri, contentValues);

        OutputStream os = null;
        try {
            if (openUri != null) {
                os = contentResolver.openOutputStream(openUri);
            }
            if (os != null) {
                // Quality is 90 here but 100 on the file route, so the two routes give different
                // JPEG sizes for the same view.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                os.flush();
                os.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Only IOException is caught here; runtime exceptions reach saveViewUperAndroidQ and
            // skip its success toast.
            closeAfterError(os);
        }
    }


    /** Closes a stream that a failed write left open. */
    private static void closeAfterError(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
        }
    }

    /**
     * 按相册名获取其中图片的输入流，按修改时间倒序
     */
    public static List<InputStream> getImageIns(Context context, String albumName) {
        // The caller must close every returned stream. Images whose stream cannot be opened are
        // skipped. The list is empty when no image is in the album.
        ContentResolver cr = context.getContentResolver();
        List<InputStream> lists = new ArrayList<InputStream>();
        // albumName goes in as a selection argument, so it never enters the SQL text.
        // String.valueOf turns a null albumName into the text "null", which matches only a folder
        // of that name.
        String selection = "bucket_display_name=?";
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                selection, new String[]{String.valueOf(albumName)}, MediaStore.Images.ImageColumns.DATE_MODIFIED
                        + " DESC");

        InputStream ins;
        if (cursor != null && cursor.moveToFirst()) {
            // The column index is looked up once, since it is the same for every row.
            int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            do {
                int id = cursor.getInt(idIndex);
                // Each row's content URI is EXTERNAL_CONTENT_URI with the _ID appended; for
                // example, id 42 gives .../images/media/42.
                Uri uri = Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        id + "");
                try {
                    ins = context.getContentResolver().openInputStream(uri);
                    // Every stream is opened right away, so all of them stay open until the caller
                    // closes them.
                    lists.add(ins);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());

        }
        // The cursor is closed on both paths, including an empty result where moveToFirst returned
        // false.
        if (cursor != null) {
            cursor.close();
        }
        return lists;
    }

    /**
     * 加载一个布局
     */
    public static View inflate(Activity activity, int resId) {
        // With a null root, the layout_ attributes of the layout's root are not applied, so the
        // caller sets the sizing when attaching the view.
        View view = activity.getLayoutInflater().inflate(resId, null);
        return view;
    }

    /**
     * 复用同一个Toast显示消息
     */
    public static void showToast(Context context, String msg) {
        // The Toast is created once, with the first context, and reused. Later calls only swap the
        // text, so rapid messages replace each other instead of queuing.
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

    /**
     * context must be an Activity, otherwise the cast throws ClassCastException.
     */
    public static View inflate(Context context, int resId) {
        Activity activity = (Activity) context;
        View view = activity.getLayoutInflater().inflate(resId, null);
        return view;
    }


    /**
     * filePath is relative to the external storage root, and context must be an Activity. The
     * decor view is cropped to the display's width and height. PNG is lossless, so the 90 quality
     * value has no effect.
     */
    public static void saveScreenShot(Context context, String filePath, String filename) {
        // 存在外部存储时才保存
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            // 截取整个窗口
            Activity mContext = (Activity) context;
            // The crop region must fit inside the decor view's cache, because Bitmap.createBitmap
            // rejects a region larger than its source.
            Display d = mContext.getWindowManager().getDefaultDisplay();

            int width = d.getWidth();
            int height = d.getHeight();

            View view1 = mContext.getWindow().getDecorView();
            view1.setDrawingCacheEnabled(true);
            view1.buildDrawingCache(true);
            Bitmap bitmap1 = Bitmap.createBitmap(view1.getDrawingCache(), 0, 0,
                    width, height);
            view1.setDrawingCacheEnabled(false);
            view1.destroyDrawingCache();

            // For filePath "Pictures/shots", the file lands at <external storage
            // root>/Pictures/shots/filename.
            String screenShotPath = android.os.Environment
                    .getExternalStorageDirectory()
                    + File.separator
                    + filePath
                    + File.separator;
            FileOutputStream out = null;
            try {
                // 目录或文件不存在时新建
                File save_paths = new File(screenShotPath);
                File save_path_files = new File(screenShotPath
                        + File.separator + filename);
                if (!save_paths.exists()) {
                    save_paths.mkdirs();
                }
                if (!save_path_files.exists()) {
                    save_path_files.createNewFile();
                }

                out = new FileOutputStream(save_path_files);
                bitmap1.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("数据有误，账号截图保存失败：" + filename);
                closeAfterError(out);
            }
        } else {
            System.out.println("没有存储卡，账号截图没法保存：" + filename);
        }

    }


}
