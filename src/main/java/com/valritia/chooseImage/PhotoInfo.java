/*
 * Serializable record for one photo: its id, file and absolute paths, location, date text, whether
 * it is local and whether it is selected. Strings default to empty and isLocal to true; the
 * selected flag is the only field the picker changes, set by PhotoClickListener and reset by
 * SelectPhotoActivity when an album opens.
 */
package com.valritia.chooseImage;

import java.io.Serializable;

// 单独的图片
public class PhotoInfo implements Serializable {

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	private int imageId;
	private String pathFile = "";
	private String pathAbsolute = "";
	private boolean selected = false;
	private double latitude;
	private double longitude;
	private String date = "";
	private boolean isLocal = true;

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public void setPathFile(String pathFile) {
		this.pathFile = pathFile;
	}

	public void setPathAbsolute(String pathAbsolute) {
		this.pathAbsolute = pathAbsolute;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getDate() {
		return date;
	}

	public int getImageId() {
		return imageId;
	}

	public String getPathFile() {
		return pathFile;
	}

	public String getPathAbsolute() {
		return pathAbsolute;
	}

	public boolean isSelected() {
		return selected;
	}

	@Override
	public String toString() {
		// Labels values with the keys image_id, path_file, path_absolute and choose rather than
		// the field names.
		return "PhotoInfo [image_id=" + this.imageId + 
				", path_file="
				+ this.pathFile + ", path_absolute=" + this.pathAbsolute
				+ ", choose=" + this.selected + ", latitude=" + this.latitude
				+ ", longitude=" + this.longitude + ", date=" + this.date
				+ ", isLocal=" + this.isLocal + "]";
	}

}
