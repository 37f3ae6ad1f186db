package com.galletro.common.util;

/**
 * Marks the command-line programs (WARGenerator, RestManClient and its helper). Their option
 * codes are the numbers of their Getopt.GetoptList tables, written out where they are used; no
 * constant is shared through this interface.
 */
public interface ICmdConst {
}
