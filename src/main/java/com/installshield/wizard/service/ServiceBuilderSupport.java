package com.installshield.wizard.service;

import com.installshield.archive.ArchiveBuilderSupport;

/**
 * The builder support handed to service implementors at build time.
 */
public interface ServiceBuilderSupport extends ArchiveBuilderSupport {
}
