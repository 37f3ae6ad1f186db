/*
 * Maps a file to a character set name, or to null when it has none.
 */
package com.evrono.scm.eclipse.team.server.local;

import java.io.File;

public interface ICharsetProvider
{
    String getCharset(File file);
}
