/*
 * Serializable wrapper that lets a photo list travel in a fragment's argument Bundle under "list".
 */
package com.valritia.chooseImage;

import java.io.Serializable;
import java.util.List;

public class PhotoList implements Serializable {

	private List photos;

	public List getPhotos() {
		return photos;
	}

	public void setPhotos(List photos) {
		this.photos = photos;
	}
}
