package com.installshield.product.actions;

import java.beans.SimpleBeanInfo;

/**
 * Bean information of {@link Files}: the builder puts it into the installer archive; the
 * properties are found by introspection.
 */
public class FilesBeanInfo extends SimpleBeanInfo {
}
