package com.installshield.archive;

import java.util.EventListener;

/**
 * Told when an installer build starts and finishes, and around the writing of the archive.
 */
public interface BuildListener extends EventListener {

    void buildStarted( BuildEvent event );

    void buildFinished( BuildEvent event );

    /**
     * Together with writeFinished, this brackets the writing of the archive within a build.
     */
    void writeStarting( BuildEvent event );

    void writeFinished( BuildEvent event );
}
