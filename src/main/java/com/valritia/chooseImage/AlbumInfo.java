/*
 * Serializable holder for one album: an id, which ThumbnailCache uses as its key, a cover path, a
 * thumbnail path, a name and the album's photos, which the adapters and listeners cast to
 * PhotoInfo.
 */
package com.valritia.chooseImage;

import java.io.Serializable;
import java.util.List;

// 由多张图片组成
public class AlbumInfo implements Serializable {
	private int id;
	private String coverPath;
	private String name;
	private List photos;
	private String thumbnailPath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public void setPhotos(List photos) {
		this.photos = photos;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List getPhotos() {
		return photos;
	}

}
