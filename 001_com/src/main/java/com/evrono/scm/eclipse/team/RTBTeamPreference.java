/*
 * Preference keys for the team plugin. Each instance adds itself to ALL when constructed, and all
 * of them use OVERRIDE as their override preference.
 */
package com.evrono.scm.eclipse.team;

import com.evrono.scm.eclipse.preference.PluginPreference;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Plugin;

/**
 * Provides easy access to the preferences.
 * 
 */
public class RTBTeamPreference extends PluginPreference {
    /**
     * Declared before the constants so it is already set when their constructors add to it. If it
     * came after them, those adds would throw NullPointerException.
     */
    public static final List<RTBTeamPreference> ALL = new ArrayList<RTBTeamPreference>();

    public static final RTBTeamPreference OVERRIDE = new RTBTeamPreference("Override");
    public static final RTBTeamPreference DEBUG_DIR = new RTBTeamPreference("debug.Directory");

    protected RTBTeamPreference(String name) {
        this(false, name);
    }

    protected RTBTeamPreference(boolean isLocal, String name) {
        super(isLocal, name);
        ALL.add(this);
    }

    @Override
    protected Plugin getPlugin() {
        return RTBTeamPlugin.getInstance();
    }

    @Override
    protected PluginPreference getOverride() {
        // Every preference, including OVERRIDE itself, returns OVERRIDE here.
        return OVERRIDE;
    }
}
