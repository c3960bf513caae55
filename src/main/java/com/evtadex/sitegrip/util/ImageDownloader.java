/*
 * Background thread that walks a shared image list in order, downloading each entry that has no
 * thumbnail yet and storing a cropped thumbnail plus the original. After each stored image it
 * posts an adapter refresh to the UI thread. cancelDownloading clears a volatile flag that the
 * loop checks before each item and after each blocking download. When the loop ends it posts a
 * "Cancelled." toast only if the flag was cleared, then sets the activity's canGo flag.
 */
package com.evtadex.sitegrip.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.evtadex.sitegrip.MainActivity;
import com.evtadex.sitegrip.model.Image;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ImageDownloader extends Thread {
	private MainActivity mainActivity;
	private ArrayList<Image> images;
	public volatile boolean canDownload;
	
	public ImageDownloader(MainActivity mainActivity, ArrayList<Image> images) {
		this.mainActivity = mainActivity;
		this.images = images;
		canDownload = true;
	}
	
	@Override
	public void run() {
		for (int i = 0; i < images.size() && canDownload; i++) {
			Image image = images.get(i);
			// Entries that already have a thumbnail are skipped, so a second run only fetches what
			// is still missing.
			if (image.getBmp() == null) {
				Bitmap bmp = downloadImage(image.getUrl());
				// A download can block for a long time, so the flag is checked again here to keep
				// a cancelled run from storing its result.
				if (!canDownload) break;
				if (bmp != null) {
					Bitmap thumbnail = getThumbnail(bmp);
					synchronized (images) {
						// Under the list's lock, an empty list means it was cleared while
						// downloading, so the result is dropped and the loop stops.
						if (images.size() > 0) {
							image.setBmp(thumbnail);
							image.setOrgBmp(bmp);
						} else {
							Log.d("INFO", "Canceled");
							break;
						}
					}
					Log.d("INFO", "IMG downloaded");
					mainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mainActivity.imgAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		}
		
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!canDownload) {
					Toast.makeText(mainActivity, "Cancelled.", Toast.LENGTH_LONG).show();
				}
			}
		});
		// Set on every exit from the loop, whether it finished or was cancelled.
		mainActivity.canGo = true;
	}
	
	public void cancelDownloading() {
		canDownload = false;
	}
	
	/**
	 * Returns null when the connection or read throws an IOException, or when BitmapFactory cannot
	 * decode the stream; the connection is disconnected either way.
	 */
	private Bitmap downloadImage(String src) {
		Bitmap bmp = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(src);
			connection = (HttpURLConnection) url.openConnection();
			connection.setReadTimeout(30000);
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bmp = BitmapFactory.decodeStream(input);
			input.close();
		} catch (IOException e) {
			Log.d("EXP", e.toString());
		} finally {
			if (connection != null) connection.disconnect();
		}
		return bmp;
	}
	
	// Scales the bitmap so its shorter side is 512 and crops a centered 512x512 square
	private Bitmap getThumbnail(Bitmap bm) {
		Bitmap bitmap = Bitmap.createBitmap(bm);
		
		if (bitmap.getWidth() <= bitmap.getHeight()) {
			// Example: a 1024x2048 bitmap gives nh = 2048 * 0.5 = 1024, and the crop starts at y =
			// 512 - 256 = 256.
			int nh = (int) (bitmap.getHeight() * (512.0 / bitmap.getWidth()));
			bitmap = Bitmap.createScaledBitmap(bitmap, 512, nh, true);
			
			bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight()/2-256, 512, 512);
		} else if (bitmap.getWidth() > bitmap.getHeight()) {
			// Example: an 800x400 bitmap gives nw = 800 * 1.28 = 1024, and the crop starts at x =
			// 256.
			int nw = (int) (bitmap.getWidth() * (512.0 / bitmap.getHeight()));
			bitmap = Bitmap.createScaledBitmap(bitmap, nw, 512, true);
			bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth()/2-256, 0, 512, 512);
		}
		
		return bitmap;
	}
}
