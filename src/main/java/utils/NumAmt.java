/*
 * Holds a file count and a byte total that grow either by another NumAmt, where null is ignored,
 * or by one file's length at a time.
 */
package utils;

import java.io.Serializable;

/** NumFiles and NumBytes for a top level directory */
public class NumAmt implements Serializable {
	public int numFiles;
	public long amtBytes;
	public NumAmt(int files, long bytes) {
		this.numFiles = files;
		this.amtBytes = bytes;
	}
	
	public void add(NumAmt numAmt) {
		if (numAmt == null) return;
		this.numFiles += numAmt.numFiles;
		this.amtBytes += numAmt.amtBytes;
	}
	
	public void add(final long aFileLen) {
		numFiles++;
		amtBytes += aFileLen;
	}
}
