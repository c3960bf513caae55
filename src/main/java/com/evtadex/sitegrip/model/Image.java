/*
 * Holds one picture: its source URL, a thumbnail and the full-size bitmap, plus flags and a color.
 * Every setter returns the same instance, so calls can be chained, for example new
 * Image().setUrl(u).setDownload(true).
 */
package com.evtadex.sitegrip.model;

import android.graphics.Bitmap;
import android.graphics.Color;

public class Image {
	private String url;
	/**
	 * A null value here is what makes ImageDownloader fetch this image; once fetched it holds the
	 * 512x512 thumbnail, while orgBmp holds the decoded original.
	 */
	private Bitmap bmp;
	private boolean download;
	/**
	 * Starts as opaque white until setColor replaces it.
	 */
	private int color = Color.WHITE;
	private Bitmap orgBmp;
	private boolean downloaded;
	
	public Image setUrl(String url) {
		this.url = url;
		return this;
	}
	
	public Image setBmp(Bitmap bmp) {
		this.bmp = bmp;
		return this;
	}
	
	public Image setOrgBmp(Bitmap orgBmp) {
		this.orgBmp = orgBmp;
		return this;
	}
	
	public Image setDownload(boolean download) {
		this.download = download;
		return this;
	}
	
	public Image setColor(int color) {
		this.color = color;
		return this;
	}
	
	public Image setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
		return this;
	}
	
	public String getUrl() {
		return url;
	}
	
	public Bitmap getBmp() {
		return bmp;
	}
	
	public boolean getDownload() {
		return this.download;
	}
	
	public Bitmap getOrgBmp() {
		return this.orgBmp;
	}
	
	public int getColor() {
		return this.color;
	}
	
	public boolean getDownloaded() {
		return this.downloaded;
	}
}
