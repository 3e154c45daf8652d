/*
 * Holds one file's fingerprint record: its trimmed path, its last-modified date and its digest
 * text. Instances sort by name, but equality depends only on the digest. toString lays the three
 * values out in padded columns using one shared SimpleDateFormat.
 */
package utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class FngrPrntAttributes implements Comparable<FngrPrntAttributes> {
	
	public static final String DATE_FMT = "yyyy.MMM.dd 'at' hh:mm:ss a";
	static final SimpleDateFormat SDF = new SimpleDateFormat(DATE_FMT);
	/**
	 * Name is left-justified to 100 characters and date to 25; longer values are not cut.
	 */
	private static final String FMT = "%-100s | %-25s | %s";

	public final String name;
	public final Date lstMod;
	public final String digest;

	public FngrPrntAttributes(String n, long date, String d) {
		name = n.trim();
		lstMod = new Date(date);
		digest = d;
	}
	@Override
	public final String toString() {
		String strDate = SDF.format(lstMod);
		return String.format(FMT, name, strDate, digest) + "\n";
	}
	@Override
	public int compareTo(FngrPrntAttributes fpa) {
		return name.compareTo(fpa.name);
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		// Two records for different paths are equal when their digests match.
		return  digest.equals(((FngrPrntAttributes)o).digest);
	}
	
	@Override
	public int hashCode() {
		assert false : "hashCode not designed";
		return 42;		
	}
}
