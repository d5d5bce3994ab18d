package com.installshield.product;

/**
 * Walks product beans. <code>getNext(begin())</code> gives the first bean and the walk stops when
 * <code>getNext</code> returns <code>end()</code>; it never returns null.
 */
public abstract class ProductTreeIterator {
    /** Shared sentinels; they are never part of a tree. */
    private static final ProductBean BEGIN = new Sentinel();
    /**
     * Sentinels are compared by identity, so every iterator shares the same begin and end.
     */
    private static final ProductBean END = new Sentinel();

    /**
     * This is a ProductBean subclass only so that getNext can take and return it like any bean.
     */
    private static class Sentinel extends ProductBean {
    }

    public ProductBean begin() {
        return BEGIN;
    }

    public ProductBean end() {
        return END;
    }

    /**
     * Returns the bean after the given one, or <code>end()</code>.
     */
    public abstract ProductBean getNext(ProductBean bean);
}
