/*
 * Shows an installer billboard: a screen-sized frame holding an image window near its top left and
 * a non-modal progress dialog near its bottom right. The image changes as reported progress
 * crosses per-image percentage thresholds. The progress pane must be set before initialize, which
 * builds the frame, then the dialog (positioned from the frame size), then the image window;
 * setFrameProperties needs the dialog to exist. setImages and setPercentages supply arrays that
 * updateProgress indexes by the same position, and hideBillboard disposes everything once, after
 * which progress updates no longer touch the windows.
 */
package com.installshield.product.wizardbeans;

import com.installshield.util.PropertyUtils;
import com.installshield.wizard.awt.InsetsPanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.ImageObserver;

public class BillboardDisplayUI {

	//FIELDS

	private static final int TOP_MARGIN = 40;
	private static final int LEFT_MARGIN = 20;
	private static final int RIGHT_MARGIN = 20;
	private static final int BOTTOM_MARGIN = 20;

	private Frame billboardFrame = new Frame();
	private BillboardImageWindow imageWindow;
	private BillboardDisplayInfo billboards = null;
	/**
	 * The image search starts at this index, and the index only moves forward, so the billboard
	 * never steps back to an earlier image.
	 */
	private int currentImageIndex = 0;
	private Image[] images = null;
	private int[] atPercentage = null;
	/**
	 * Becomes true once a non-empty image array arrives, and no later call sets it back to false.
	 */
	private boolean imagesLoaded = false;
	private boolean startBillboardDisplay = false;
	/**
	 * Set by hideBillboard; it turns later hides into no-ops and stops updateProgress from
	 * touching the disposed windows.
	 */
	private boolean displayComplete = false;
	private int progressComplete = 0;
	private Panel progressPane = new Panel();
	private BillboardProgressWindow progressWindow;

	/**
	 * Creates the billboard UI for the given billboard information.
	 */
	public BillboardDisplayUI(BillboardDisplayInfo info) {
		this.billboards = info;
	}

	private void createImageWindow() {
		imageWindow = new BillboardImageWindow(this, billboardFrame, null);
	    imageWindow.positionAt(new Point(LEFT_MARGIN, TOP_MARGIN));
	}

	/**
	 * Creates the progress window in the lower right corner of the frame.
	 */
	private void createProgressWindow() {		
		progressWindow = new BillboardProgressWindow(this, 
											billboardFrame, 
											billboardFrame.getTitle());
		Dimension fSize = billboardFrame.getSize();
		Dimension wSize = progressWindow.getSize();

		// On a 1024x768 frame, a 300x100 dialog lands at (704, 648); this relies on createUI
		// having already sized the frame to the screen.
		int x = fSize.width - (wSize.width + RIGHT_MARGIN);
		int y = fSize.height - (wSize.height + BOTTOM_MARGIN);
		progressWindow.positionAt(new Point(x, y));		
	}

	private void createUI() {
		currentImageIndex=0;
		startBillboardDisplay = false;

		if (billboardFrame != null) {
			billboardFrame = new Frame();
			billboardFrame.setResizable(false);
		}
		// The background is applied only when there is at least one billboard, with Color.blue
		// passed as the fallback argument.
		if ((billboards != null) && (billboards.getBillboardsCount() > 0)) {
			billboardFrame.setBackground(PropertyUtils.createColor(billboards.getBackgroundColor(), Color.blue));
		}

		billboardFrame.setSize(Toolkit.getDefaultToolkit().getScreenSize());
	}

	Frame getBillboardFrame() {
		return billboardFrame;
	}

	/**
	 * Returns the index of the image for the current progress, or -1 if no images are loaded.
	 */
	private int getImageIndexToShow() {
		if (imagesLoaded) {
	        int noOfImages = atPercentage.length;
			
			// Returns the first image, from the current one onward, whose threshold is at least
			// the progress, or else the last image. With thresholds {10, 50, 100}, progress 30
			// gives 1 and progress 120 gives 2. The percentage array must be set whenever images
			// are loaded.
			for (int i = currentImageIndex; i <= (noOfImages - 1); i++) {
				if (progressComplete <= atPercentage[i]) {
					return i;
				}
			}
	
			return (noOfImages - 1);
		}
		else {
			return -1;
		}
	}

	private Panel getProgressPane() {
		return progressPane;
	}

	/**
	 * Dispose all UI components of this object
	 */
	protected void hideBillboard() {
		if (!displayComplete) {

			progressWindow.dispose();
			imageWindow.dispose();
	
			billboardFrame.setVisible(false);
			billboardFrame.dispose();
			billboardFrame = null;
	
	        progressWindow = null;
			imageWindow = null;
			displayComplete = true;
		}
	}

	/**
	 * Create the UI components of this object
	 */
	void initialize() {
		createUI();
		createProgressWindow();
		createImageWindow();
	}

	void setFrameProperties(Image icon, String title) {
		if (icon != null) {
			billboardFrame.setIconImage(icon);
		}

		billboardFrame.setTitle(title);
		// The dialog must already exist, so this call belongs after initialize.
		progressWindow.setTitle(title);
	}

	void setImages(Image[] images) {
		this.images = images;
		if ((images != null) && (images.length > 0)) {
			imagesLoaded = true;
		}
	}

	void setPercentages(int[] atPercentage) {
		this.atPercentage = atPercentage;
	}

	void setProgressPane(Panel titledPane) {
		progressPane = titledPane;
	}

	void showBillboard() {
		billboardFrame.setVisible(true);
		imageWindow.setVisible(true);
		progressWindow.setVisible(true);
	}

	void updateProgress(int value) {
		progressComplete = value;
		if (!displayComplete) {
			if (imageWindow != null) {
				int index = getImageIndexToShow();
				if (index != -1) {
					if (currentImageIndex != index) {
						currentImageIndex = index;
					}
					// The image is set again even when the index is unchanged, which repaints and
					// raises the image window on every progress update.
					imageWindow.setImage(images[index]);
				}
			}
		}
	}

	/**
	 *
	 * inner class for displaying progress information
	 */
	private static class BillboardProgressWindow extends Dialog {
		private String title = "";
		private Frame parentFrame;
		private final BillboardDisplayUI owner;

		public BillboardProgressWindow(BillboardDisplayUI parent, Frame parentFrame, String title) {
			// Passing false makes the dialog non-modal, so it does not block input to other
			// windows while it is shown.
			super(parentFrame, false);
			this.owner = parent;			
			this.parentFrame = parentFrame;
			this.title = title; 
			initialize();

			toFront();
		}

		private void initialize() {
			// Reads the owner's progress pane, so setProgressPane must come before the owner
			// builds this dialog.
			setCurrent(owner.getProgressPane());
			setTitle(title);
			setResizable(false);
		}

		/** 
		 * Position this window at the specified location.
		 */
		public void positionAt(Point point) {
			setLocation(point);
		}
		/**
		 * Set the current componenet to be displayed
		 */
		private void setCurrent(Container p) {
			Container panel = new InsetsPanel(10,10,0, 10);
			panel.setLayout(new BorderLayout(0,2));

			// Only a BillboardProgressRenderer adds content: the caption on top, the progress bar
			// in the centre and the cancel button below in its own panel, each only when non-null.
			// Any other pane leaves the dialog empty, though it is still packed.
			if (p instanceof BillboardProgressRenderer) {
				Component caption = ((BillboardProgressRenderer)p).getCaption();
				Component progressBar = ((BillboardProgressRenderer)p).getProgressBar();
				Button cancelButton = ((BillboardProgressRenderer)p).getCancelButton();
				
				if (caption != null) {
					panel.add(caption, BorderLayout.NORTH);
				}
				if (progressBar != null) {
					panel.add(progressBar, BorderLayout.CENTER);
				}
				if (cancelButton != null) {
					Container bottomPanel = new Panel();
					bottomPanel.add(cancelButton);
					panel.add(bottomPanel, BorderLayout.SOUTH);
				}

				this.add(panel, BorderLayout.CENTER);
			}
			
	    	pack();
		}
	}

	/**
	 * Window showing the current billboard image.
	 */
	private static class BillboardImageWindow extends Window implements ImageObserver {
		private Image image = null;
		private boolean isShown = true;
		private int imageWidth = -1;
		private int imageHeight = -1;
		private int windowWidth = 1;
		private int windowHeight = 1;
		private Dimension screenSize = null;
		private final BillboardDisplayUI owner;
		private Frame parentFrame = null;
		private Object imageLoadLock = new Object();
		private boolean loaded = false;
		private int xPosition = LEFT_MARGIN;
		private int yPosition = TOP_MARGIN;

		public BillboardImageWindow(BillboardDisplayUI parent, 
									Frame billboardFrame, 
									Image image) {
			
			super(billboardFrame);
			this.owner = parent;
			this.image = image;
			parentFrame = billboardFrame;
			screenSize = Toolkit.getDefaultToolkit().getScreenSize();

			// Starts at 21 by 41 pixels and is shown at once; paint later resizes it to the image.
			setSize((windowWidth + xPosition), (windowHeight + yPosition));
			show();
		}

		private void calculateWindowSize() {

			// Both sizes are -1 until the image has loaded far enough, and nothing is resized
			// until both are positive.
			int imageWidth = image.getWidth(this);
			int imageHeight = image.getHeight(this);

			// setImage sets isShown back to true, so the window is resized only once per image.
			if ((imageWidth > 0) && (imageHeight > 0) && isShown) {
				int newWidth = imageWidth;
				int newHeight = imageHeight;
			
				// On a 1024-pixel-wide screen, a 1200-wide image gives a width of 1024 - 40 = 984.
				if (newWidth > screenSize.width) {
					newWidth = screenSize.width - yPosition;
				}
				if (newHeight > screenSize.height) {
					newHeight = screenSize.height - xPosition;
				}
			
				windowWidth = newWidth;
				windowHeight = newHeight;
				isShown = false;
				setSize(windowWidth, windowHeight);
			}
		}

		public Image getImage() {
			return image;
		}

		public synchronized boolean imageUpdate(Image i, 
												int infoflags, 
												int x, int y, 
												int width, int height) {

			// Once the whole image has arrived, the flag is set and returning false stops further
			// callbacks; until then, returning true keeps them coming. The flag stays set for
			// later images.
			if ((infoflags & ImageObserver.ALLBITS) != 0) {
				synchronized(imageLoadLock) {
					loaded = true;	
				}
				repaint();
				return false;
			}
			else {
				return true; //keep getting called.
			}
		}

		private boolean isImageLoaded() {
			synchronized(imageLoadLock) {
				return loaded;
			}
		}

		public void paint(Graphics g) {
			super.paint(g);

			if ((image != null) && isImageLoaded()) {
				// The window is moved relative to the parent frame on every paint, so it follows
				// the frame's position.
				positionAt(new Point((parentFrame.getBounds().x + LEFT_MARGIN), 
										(parentFrame.getBounds().y + TOP_MARGIN)));		
				g.drawImage(image, 0, 0, this);
				calculateWindowSize();
			}
		}

		/** 
		 * Position this window at the specified location.
		 */
		public void positionAt(Point point) {
			setLocation(point);
		}

		/**
		 * Set the current image to be displayed.
		 */
		public void setImage(Image image) {
			this.image = image;
			// Starts loading the image with this window as observer, so imageUpdate receives its
			// progress.
			prepareImage(image, this);

			isShown = true; //recalculate the image size
			repaint();
			toFront();
		}

		public void update(Graphics g) {
			// Skips the background clear of the default update, so the image is drawn straight
			// over the previous contents.
			paint(g);
		}
	}
}
