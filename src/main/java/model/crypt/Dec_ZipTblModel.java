package model.crypt;

import java.util.TreeMap;
import java.util.zip.ZipEntry;

public class Dec_ZipTblModel extends Dec_TblModel {

    final TreeMap<ZipEntry, EncHeadersAndClear> _tMap;
    public Dec_ZipTblModel(TreeMap<ZipEntry, EncHeadersAndClear> tMap) {
        super(tMap.size());
        _tMap = tMap;
        int i=0; for (ZipEntry ze : _tMap.keySet()) {
            EncHeadersAndClear cnlm = _tMap.get(ze);
            // The zip entry name is kept as the disk name for the row.
            origEncHeadersAndClear[i] =  new OrigEncHeadersAndClear(ze.getName(), cnlm); i++;
        } 
    }

    /** Get a new sorted map with a subset of the original */
    @Override
    public TreeMap<ZipEntry, EncHeadersAndClear> getSelectedList() {
        // ZipEntry is not Comparable, so keep the original map's ordering
        TreeMap<ZipEntry, EncHeadersAndClear> newScheduledMap = new TreeMap<>(_tMap.comparator());
        for (ZipEntry ze : _tMap.keySet()) {
            // Only entries whose checkbox is ticked are kept, in the original order.
            if (_tMap.get(ze).isDoIt()) newScheduledMap.put(ze, _tMap.get(ze));
        }
        return newScheduledMap;
    }
}
