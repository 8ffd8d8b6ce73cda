/*
 * Points at one alternative file as a directory plus a file name, and getPath joins the two with
 * the platform separator. toString shows the inherited name with its extension stripped, not the
 * file name.
 */
package hec2.wat.model;

import hec.lang.NamedType;

import rma.util.RMAFile;
import rma.util.RMAIO;

public class AlternativeReference extends NamedType{
    private String _directory;
    private String _filename;

    public AlternativeReference(String directory, String filename) {
        _directory =  directory;
        _filename = filename;
    }

    public String getPath(){
        return _directory+RMAFile.separator+_filename;
    }

    public String getDirectory() {
        return _directory;
    }

    public String getFilename() {
        return _filename;
    }


    public String toString() {
        return RMAIO.getFileNameNoExtension(getName());
    }

}
