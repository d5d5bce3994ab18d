package com.installshield.product.service.product;

import com.installshield.product.ProductTree;

import java.util.Hashtable;

/**
 * The product trees that the product service has read, by the URL they were read from.
 */
public class ProductTreeSource {
    /**
     * Trees keyed by URL. The service locks this object around its get and put, so each URL is
     * read once.
     */
    private final Hashtable trees = new Hashtable();

    ProductTree getProductTree(String url) {
        return (ProductTree)trees.get(url);
    }

    void putProductTree(String url, ProductTree tree) {
        trees.put(url, tree);
    }
}
