package com.installshield.product.wizardbeans;

import com.installshield.qjml.PropertyAccessible;

/**
 * One billboard: the source of its image (a URL, else a file path at build time) and the
 * percentage of progress up to which it is shown.
 */
public class BillboardInfo implements PropertyAccessible {

	private String imageSource = null;
	/**
	 * The progress percentage up to which this billboard is shown; 0 until set.
	 */
	private int percentage = 0;

	public String getImageSource() {
		return imageSource;
	}

	public void setImageSource(String imageSource) {
		this.imageSource = imageSource;
	}

	public int getPercentage() {
		return percentage;
	}

	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}
}
