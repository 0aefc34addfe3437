package net.bribevo.photoviewer;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories only: the tree shows folders, the pictures go to the list.
 */
public class DirectoryFileFilter implements FileFilter {
    public boolean accept( File f )
    {
        return f.isDirectory();
    }
}
