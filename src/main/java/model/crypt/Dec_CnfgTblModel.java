/*
 * Builds a decryption table model from a map of files to their header records, one row per entry
 * in the map's key order. Each row wraps the same header object the map holds, so a box checked in
 * the table shows up when getSelectedList copies out the checked entries.
 */
package model.crypt;

import java.io.File;
import java.util.TreeMap;

public class Dec_CnfgTblModel extends Dec_TblModel {

    protected final TreeMap<File, EncHeadersAndClear> _tMap;

    public Dec_CnfgTblModel(TreeMap<File, EncHeadersAndClear> tMap) { 
        super(tMap.size());
        _tMap = tMap;
        int i=0; for (File aFile : _tMap.keySet()) {
            EncHeadersAndClear cnlm = _tMap.get(aFile);
            // Only the file's own name is kept as the row's disk name; its directory is dropped.
            origEncHeadersAndClear[i] =  new OrigEncHeadersAndClear(aFile.getName(), cnlm); i++;
        } 
    }

    /** Get a new sorted map with a subset of the original */
    @Override
    public TreeMap<File, EncHeadersAndClear> getSelectedList() {
        TreeMap<File, EncHeadersAndClear> newScheduledMap = new TreeMap<File, EncHeadersAndClear>();
        for (File aFile : _tMap.keySet()) {
            if (_tMap.get(aFile).isDoIt()) newScheduledMap.put(aFile, _tMap.get(aFile));
        }
        return newScheduledMap;
    }
}
