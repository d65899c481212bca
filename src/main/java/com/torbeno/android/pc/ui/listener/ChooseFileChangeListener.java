package com.torbeno.android.pc.ui.listener;

/**
 * Told when a picture is checked or unchecked in the picture grid.
 */
public interface ChooseFileChangeListener {

	void addFile(String imgPath);

	void removeFile(String imgPath);
}
