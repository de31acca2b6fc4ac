package com.gallaria.ixvevik.tclient.support;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter: folders and files whose extension is one of those added, in any case.
 * The description reads, for example, "Certificate Files (*.cer, *.p7b)".
 */
public class certOpenFilter extends FileFilter
{
    Vector extensions = new Vector();
    String description = "";

    public certOpenFilter()
    {
    }

    public void addExtension(String extension)
    {
        extensions.add(extension.toLowerCase());
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public boolean accept(File f)
    {
        if (f.isDirectory())
            return true;
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
    }

    public String getDescription()
    {
        StringBuffer desc = new StringBuffer(description).append(" (");
        for (int i = 0; i < extensions.size(); i++)
        {
            if (i > 0)
                desc.append(", ");
            desc.append("*.").append(extensions.get(i));
        }
        return desc.append(")").toString();
    }
}
