/*
 * Told the file path that ImagePickerPopup chose for a camera photo, before the camera starts.
 */
package com.valritia.popup;

public interface OnImagePathSelectedListener {
    /**
     * 方法参数是所选文件的路径
     *
     * @param path
     */
    public void onImagePathSelected(String path);
}
