package com.installshield.product.wizardbeans;

import com.installshield.qjml.PropertyAccessible;

import java.util.Vector;

/**
 * Keeps billboards twice: cache in insertion order, and billboards as an array that is reordered
 * by percentage on add and refresh.
 */
public class BillboardDisplayInfo implements PropertyAccessible {


	private String backgroundColor = "SystemColor.blue";
	private boolean enabled = false;
	private BillboardInfo[] billboards = new BillboardInfo[0];
	private Vector cache = new Vector();


	/**
	 * Add a Billboard to the internal array
	 */
	public void addBillboard(BillboardInfo info) {
		// Only the array is reordered, so getBillboardAt(i) follows insertion order and may differ
		// from getBillboards()[i].
		cache.addElement(info);
		BillboardInfo[] billboards = new BillboardInfo[cache.size()]; 
		cache.copyInto(billboards);
		this.billboards = sortBillboardInfos(billboards);
	}

	public void addBillboard(String imageSource, int percentage) {
		BillboardInfo bi = new BillboardInfo();
		bi.setImageSource(imageSource);
		bi.setPercentage(percentage);
		addBillboard(bi);
	}

	/**
	 * Does not reorder, so after a removal the array follows cache order.
	 */
	private void copyCacheToArray() {
		this.billboards = new BillboardInfo[cache.size()]; 
		cache.copyInto(this.billboards);
	}

	/**
	 * @return The backgroundColor for this property
	 */
	public String getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Return the billboard at the given index of the vector.
	 */
	public BillboardInfo getBillboardAt(int i) {
		return (BillboardInfo)cache.elementAt(i);
	}

	/**
	 * @return BillboardInfo[] for this property
	 */
	public BillboardInfo[] getBillboards() {
		return billboards;
	}

	/**
	 * Return the number of elements in the vector.
	 */
	public int getBillboardsCount() {
		return cache.size();
	}


	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Reorders the given array in place and returns that same array. Callers passing the field, as
	 * refreshCache and setBillboards do, change it directly. A null array throws.
	 */
	private BillboardInfo[] sortBillboardInfos(BillboardInfo[] b) {
		int count = b.length;
		for (int i = 0; i < (count - 1); i++) {
			int pr1 = b[i].getPercentage();
			for (int j = i+1; j < count; j++) {
				if (pr1 > b[j].getPercentage()) {
					BillboardInfo r = b[i];
					b[i] = b[j]; 
					b[j] = r;
					pr1 = b[i].getPercentage();
				}
			}
		}
		return b;
	}

	/**
	 * Sets the cache of billboards of this object from the billboards[] array of this object.
	 */
	public synchronized void refreshCache() {
		//sort according to percentages
		BillboardInfo[] billboards = getBillboards();
		// This is the field array, so setBillboards reorders the caller's array too.
		billboards = sortBillboardInfos(billboards);
		cache.removeAllElements();
		for (int i = 0; i < billboards.length; i++) {
			cache.addElement(billboards[i]);
		}
	}

	public void removeBillboard(BillboardInfo info) {
		if (cache.contains(info)) {
			cache.removeElement(info);
		}
		// Rebuilds the array even when info was not present.
		copyCacheToArray();
	}

	/**
	 * Set the backgroundColor for this property.
	 * @param backgroundColor The backgroundColor for this property
	 */
	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Set the billboards for this property.
	 * Refreshes the internal cache vector.
	 * @param billboards The billboards for this property
	 */
	public void setBillboards(BillboardInfo[] billboards) {
		this.billboards = billboards;
		refreshCache();
	}

	/**
	 * Set the enabled for this property.
	 * @param enabled The enabled for this property
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
