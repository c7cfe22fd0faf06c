/*
 * A lazy image wrapper. load creates the image from its resource path; on failure it logs instead
 * of throwing and leaves the image null, so needsLoading stays true. release drops the reference.
 */
package com.garlevel.TowerDefender.Utility;

import javax.microedition.lcdui.Image;

/**
 * An image resource that is loaded when needed and released to free memory.
 */
public final class GameImage {

	private final String path;
	private Image image;

	public GameImage(String path) {
		this.path = path;
	}

	public void load() {
		try {
			image = Image.createImage(path);
		} catch (Exception e) {
			LogReader.log("image " + path + ": " + e);
		}
	}

	public void release() {
		image = null;
	}

	public Image getImage() {
		return image;
	}

	public boolean needsLoading() {
		return image == null;
	}
}
