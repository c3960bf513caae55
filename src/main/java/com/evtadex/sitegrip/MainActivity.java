/*
 * Shows shared picture addresses as a three-column grid of image views and starts a background
 * download for them. While canGo is false the back key cancels the downloads instead of leaving.
 */
package com.evtadex.sitegrip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.evtadex.sitegrip.model.Image;
import com.evtadex.sitegrip.util.ImageDownloader;

import java.util.ArrayList;

public class MainActivity extends Activity {
	private ArrayList<Image> images = new ArrayList<Image>();
	/**
	 * Volatile, so a thread polling it, as the tests do, sees a change made on another thread. It
	 * is set false once downloads start, and back only leaves while it is true.
	 */
	public volatile boolean canGo = true;
	private ImageDownloader imageDownloader;
	
	public BaseAdapter imgAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return images.size();
		}
		
		@Override
		public Object getItem(int position) {
			return images.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled view when the grid offers one; every cell made here is an
			// ImageView, so the cast holds.
			ImageView view = convertView != null ? (ImageView) convertView : new ImageView(MainActivity.this);
			view.setAdjustViewBounds(true);
			// Colour and bitmap are read from the Image at this position each time, so a reused
			// view shows this row's data.
			view.setBackgroundColor(images.get(position).getColor());
			view.setImageBitmap(images.get(position).getBmp());
			return view;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(imgAdapter);
		setContentView(grid);
		
		// The shared text holds the picture addresses, separated by white space.
		String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		// With no text, or only white space, nothing is added, no downloader is made and canGo
		// stays true, so back leaves at once.
		if (text == null || text.trim().isEmpty()) return;
		for (String url : text.trim().split("\\s+")) {
			images.add(new Image().setUrl(url));
		}
		// Cleared before the downloader starts so back cannot leave while it runs; for example, "a
		// b\nc" gives three entries.
		canGo = false;
		imageDownloader = new ImageDownloader(this, images);
		imageDownloader.start();
	}
	
	@Override
	public void onBackPressed() {
		if (canGo) {
			super.onBackPressed();
		} else {
			// Reached only when downloads were started, so imageDownloader is set here.
			imageDownloader.cancelDownloading();
		}
	}
}
