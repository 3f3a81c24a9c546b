/*
 * Saves one bitmap as a JPEG in the background, then notifies a SaveListener on the main thread.
 * doInBackground delegates to saveBitmap, and onPostExecute delegates to finishSave. Set the
 * listener with setListener before the save completes, because finishSave calls it without a
 * check.
 */
package com.valritia.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.valritia.applation.CLXApplication;
import com.valritia.util.ActivityUtil;
import com.valritia.util.FileNames;
import com.valritia.util.ImageUtil;

public class BitmapSaveTask extends AsyncTask<Void, Void, Void> {
    private Bitmap bitmap = null;
    private SaveListener listener=null;

    public BitmapSaveTask(Bitmap bitmap) {
        super();
        this.bitmap = bitmap;
    }

    protected Void saveBitmap(Void... params) {
        String name = FileNames.createFileName() + ".jpg";
        String path = FileNames.getImageDir() + name;
        ImageUtil.saveJpeg(bitmap, path);
        // The bitmap is recycled here, so the caller must not draw or reuse it after starting the
        // task.
        bitmap.recycle();
        ActivityUtil.notifyGallery(CLXApplication.getInstance(), path);
        return null;
    }

    public void setListener(SaveListener listener){
    	this.listener=listener;
    }
    
    protected void finishSave(Void result) {

        super.onPostExecute(result);
        listener.onDone();
    }

    @Override
    protected Void doInBackground(Void... param) {
        return saveBitmap(param);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishSave(result);
    }
}
