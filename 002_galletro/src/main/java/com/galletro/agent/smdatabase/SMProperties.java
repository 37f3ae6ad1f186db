package com.galletro.agent.smdatabase;

import com.galletro.common.property.PropertyManager;

import java.io.IOException;

/**
 * The property groups of the script managed databases (SMDatabase.NAME), kept in the file they
 * were read from.
 */
public class SMProperties extends PropertyManager {

    /** Writes the groups back to their file. */
    public void save() throws IOException {
        save(getPath(), "Script managed databases");
    }
}
