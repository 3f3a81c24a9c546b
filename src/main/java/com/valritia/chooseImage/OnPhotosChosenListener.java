/*
 * Callback through which the photo grid hands its selected PhotoInfo entries to the host.
 */
package com.valritia.chooseImage;

import java.util.List;

public interface OnPhotosChosenListener {

	void onPhotosChosen(List selectedPhotos);

}
