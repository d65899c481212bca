/*
 * Holds the media-store columns read by PcDbUtils.query; thumbPath stays null until setThumbPath,
 * and mCount stays 0 until getAlbums counts an album's pictures.
 */
package com.torbeno.android.pc.bean;

/**
 * A picture of the media store, or an album (bucket) with its newest picture as cover.
 */
public class PCImageItem {

	private long id;

	/**
	 * File system path from the DATA column.
	 */
	private String mImagePath;

	private String thumbPath;

	private long mBucketId;

	/**
	 * Holds the bucket display name, the album's title.
	 */
	private String mBulletName;

	private int mCount;

	public PCImageItem(long id, String imagePath, long bucketId, String bucketName) {
		this.id = id;
		this.mImagePath = imagePath;
		this.mBucketId = bucketId;
		this.mBulletName = bucketName;
	}

	public long getId() {
		return id;
	}

	public String getmImagePath() {
		return mImagePath;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public long getmBucketId() {
		return mBucketId;
	}

	public String getmBulletName() {
		return mBulletName;
	}

	public int getmCount() {
		return mCount;
	}

	public void setmCount(int count) {
		this.mCount = count;
	}
}
