/*
 * Background thread that fixes a picture's orientation before sending and reports the usable path
 * to activity.resultHander as a message with the given code. If the angle read from the file is
 * zero or less, the original path is sent at once. Otherwise the image is decoded at reduced size,
 * rotated, and written as PNG to a path built from the file name. An existing file at that path is
 * reused without being rewritten. Any write failure falls back to the original path.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import com.seltavio.daboo.im.utils.MessagePhotoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class ImageRotateThread extends Thread {

    private final String path;
    private final int code;

    final GroupchatActivity activity;

    ImageRotateThread(GroupchatActivity activity, int code, String path) {
        this.activity = activity;
        this.code = code;
        this.path = path;
    }

    @Override
    public void run() {
        // The message is obtained up front, so each branch only sets obj and sends it, and one
        // message is sent per run.
        Message msg = activity.resultHander.obtainMessage(code);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes a reduced-size bitmap to limit memory, so the rotated output is smaller than the
        // source.
        options.inSampleSize = 3;
        File file = new File(path);
        int angle = GroupchatActivity.readPictureDegree(file.getAbsolutePath());
        if (angle <= 0) {
            msg.obj = path;
            msg.sendToTarget();
        } else {
            Bitmap bmp = BitmapFactory.decodeFile(path, options);
            Bitmap bitmap = GroupchatActivity.rotaingImageView(angle, bmp);
            String dstPath = MessagePhotoUtils.pathForNewCamera(activity,file.getName(), "image/*");
            File file2 = new File(dstPath);
            // An existing file with the derived name is sent as it is, and the freshly rotated
            // bitmaps are not written or recycled on this path.
            if (file2.exists()) {
                msg.obj = dstPath;
                msg.sendToTarget();
            } else {
                try {
                    FileOutputStream out = new FileOutputStream(dstPath);
                    // PNG is lossless, so the quality value of 90 is ignored by Android.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.close();
                } catch (FileNotFoundException e) {
                    Log.d("GroupchatActivity", "File not found: " + e.getMessage());
                    dstPath = path;
                } catch (IOException e) {
                    Log.d("GroupchatActivity", "Error accessing file: " + e.getMessage());
                    dstPath = path;
                } catch (Exception e) {
                    dstPath = path;
                } finally {
                    bmp.recycle();
                    bitmap.recycle();
                }
                msg.obj = dstPath;
                msg.sendToTarget();
            }
        }
    }

}
