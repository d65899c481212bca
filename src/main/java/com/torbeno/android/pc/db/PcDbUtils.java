/*
 * Reads pictures from the external media store through one private query helper that maps each row
 * of a fixed projection to a PCImageItem; the public methods differ only in filter and row limit,
 * and getAlbums groups the full result by bucket.
 */
package com.torbeno.android.pc.db;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.torbeno.android.pc.bean.PCImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picture queries on the media store (external images), newest first.
 */
public class PcDbUtils {

	/**
	 * Order matters: query reads columns by index 0 to 3 as id, path, bucket id and bucket name.
	 */
	private static final String[] PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

	public static List<PCImageItem> getImagesByAlbumId(Context ctx, long bucketId) {
		return query(ctx, MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{String.valueOf(bucketId)}, Integer.MAX_VALUE);
	}

	public static List<PCImageItem> getRecentImages(Context ctx, int limit) {
		return query(ctx, null, null, limit);
	}

	/**
	 * One item per album: its newest picture (the cover), its name and its picture count.
	 */
	public static List<PCImageItem> getAlbums(Context ctx) {
		// Keeps buckets in order of first appearance; as rows come newest first, albums are
		// ordered by their newest picture.
		Map<Long, PCImageItem> albums = new LinkedHashMap<Long, PCImageItem>();
		for (PCImageItem image : query(ctx, null, null, Integer.MAX_VALUE)) {
			PCImageItem album = albums.get(image.getmBucketId());
			if (album == null) {
				// The first row seen for a bucket is its newest picture and becomes the album item
				// itself; later rows only raise its count. For rows A and C in bucket 5 and B in
				// bucket 7, the result is A with count 2, then B with count 1.
				album = image;
				albums.put(image.getmBucketId(), album);
			}
			album.setmCount(album.getmCount() + 1);
		}
		return new ArrayList<PCImageItem>(albums.values());
	}

	public static String getThumbnail(Context ctx, long imageId) {
		String path = null;
		Cursor cursor = ctx.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Thumbnails.DATA}, MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
				new String[]{String.valueOf(imageId)}, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Only the first matching thumbnail row is used; the path stays null when there is
				// none.
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	private static List<PCImageItem> query(Context ctx, String selection, String[] args, int limit) {
		List<PCImageItem> list = new ArrayList<PCImageItem>();
		Cursor cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
				selection, args, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			// The limit is checked before moveToNext, so at most limit rows are read; 0 gives an
			// empty list and Integer.MAX_VALUE means no limit.
			while (list.size() < limit && cursor.moveToNext()) {
				list.add(new PCImageItem(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3)));
			}
			cursor.close();
		}
		return list;
	}
}
