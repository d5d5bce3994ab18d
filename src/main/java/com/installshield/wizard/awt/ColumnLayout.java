/*
 * Lays out a container as a single column. size sums the heights of the visible components,
 * preferred or minimum, plus the gaps, and takes the widest width. layoutContainer places those
 * components top-down and shares any surplus height among the vertical fills. Constraints are kept
 * per component in a table filled by addLayoutComponent.
 */
package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

/**
 * Stacks the visible components of a container top-down in the order they were added. Each
 * component keeps its preferred height and is aligned or stretched across the width as its
 * {@link ColumnConstraints} say; height left over goes in equal parts to the vertical fills.
 * Components added without constraints are left aligned at their preferred width.
 */
public class ColumnLayout implements LayoutManager2 {

	private final int vgap;
	/**
	 * Maps each component to its ColumnConstraints. Adding a component by name or with any other
	 * object drops its entry, so it never keeps stale constraints.
	 */
	private final Hashtable constraints = new Hashtable();

	public ColumnLayout() {
		this(0);
	}

	/**
	 * @param vgap pixels between two visible components
	 */
	public ColumnLayout(int vgap) {
		this.vgap = vgap;
	}

	public void addLayoutComponent(Component comp, Object c) {
		if (c instanceof ColumnConstraints)
			constraints.put(comp, c);
		else
			constraints.remove(comp);
	}

	public void addLayoutComponent(String name, Component comp) {
		constraints.remove(comp);
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	private ColumnConstraints getConstraints(Component comp) {
		ColumnConstraints c = (ColumnConstraints)constraints.get(comp);
		return c != null ? c : ColumnConstraints.createLeftAlign();
	}

	private Dimension size(Container parent, boolean preferred) {
		synchronized (parent.getTreeLock()) {
			Insets in = parent.getInsets();
			int w = 0, h = 0, n = 0;
			Component[] cs = parent.getComponents();
			for (int i = 0; i < cs.length; i++) {
				if (!cs[i].isVisible())
					continue;
				Dimension d = preferred ? cs[i].getPreferredSize() : cs[i].getMinimumSize();
				w = Math.max(w, d.width);
				h += d.height;
				n++;
			}
			// Gaps go only between visible components: for example, 3 of them with vgap 5 add 10
			// pixels.
			if (n > 1)
				h += vgap * (n - 1);
			return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		return size(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return size(parent, false);
	}

	public Dimension maximumLayoutSize(Container parent) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets in = parent.getInsets();
			int width = parent.getWidth() - in.left - in.right;
			Component[] cs = parent.getComponents();

			int fills = 0;
			for (int i = 0; i < cs.length; i++)
				if (cs[i].isVisible() && getConstraints(cs[i]).fillsHeight())
					fills++;
			// Surplus height is split evenly, and the remainder goes to the first fill. For
			// example, a parent 300 high with a preferred height of 200 and 3 fills gives share 33
			// and rest 1, so the first fill grows by 34 and the others by 33. With no surplus
			// every component keeps its preferred height.
			int extra = parent.getHeight() - preferredLayoutSize(parent).height;
			int share = (fills > 0 && extra > 0) ? extra / fills : 0;
			int rest = (fills > 0 && extra > 0) ? extra % fills : 0;

			int y = in.top;
			for (int i = 0; i < cs.length; i++) {
				Component comp = cs[i];
				if (!comp.isVisible())
					continue;
				ColumnConstraints c = getConstraints(comp);
				Dimension d = comp.getPreferredSize();
				// A filling component takes the full inner width; any other keeps its preferred
				// width, capped at the inner width and never below zero.
				int w = c.fillsWidth() ? width : Math.min(d.width, Math.max(width, 0));
				int h = d.height;
				if (c.fillsHeight() && share + rest > 0) {
					h += share + rest;
					rest = 0;
				}
				int x = in.left;
				// For example, an inner width of 200 and a component width of 80 put a centered
				// component 60 pixels in and a right-aligned one 120 pixels in.
				if (c.alignment == ColumnConstraints.CENTER)
					x += (width - w) / 2;
				else if (c.alignment == ColumnConstraints.RIGHT)
					x += width - w;
				comp.setBounds(x, y, w, h);
				y += h + vgap;
			}
		}
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	/**
	 * Nothing is cached: every size is worked out again on each call.
	 */
	public void invalidateLayout(Container target) {
	}
}
