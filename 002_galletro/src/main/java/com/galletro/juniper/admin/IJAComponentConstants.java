package com.galletro.juniper.admin;

/**
 * The kinds of the database plug-in's components: the first part of the path of a property group
 * names the kind of component the group configures.
 */
public interface IJAComponentConstants {
    public static final String DATABASE_GROUP = "database";

    public static final String CONFIGURATION_GROUP = "configuration";

    public static final String SERVERGROUP_GROUP = "servergroup";
}
