package com.installshield.product.actions;

import java.beans.SimpleBeanInfo;

/**
 * Bean information of {@link DesktopIcon}: the builder puts it into the installer archive; the
 * properties are found by introspection.
 */
public class DesktopIconBeanInfo extends SimpleBeanInfo {
}
