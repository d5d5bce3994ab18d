package com.installshield.wizard;

import com.installshield.archive.ArchiveBuilderSupport;

/**
 * The builder support handed to the build method of wizard beans and wizard bean conditions.
 */
public interface WizardBuilderSupport extends ArchiveBuilderSupport {
}
