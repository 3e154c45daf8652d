/*
 * Holds one store record as an array of trimmed strings. The array is filled either from a
 * pipe-delimited row or from "label: value" lines in a file or in decrypted text, and the line
 * form splits the URL into its scheme and the remainder. makeDelimitedRowData writes the fields
 * back out as one pipe-delimited row, while get, setValueAt and getRowData work on single columns
 * or the whole row.
 */
package logOn.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logOn.view.EditNewFlds;

/**
 * One record of a Logon Password Store, one field per column.
 * <p> 
 * Extracts the proto if https:// or http://
 */
public class OneDbRow {
	private final String[] fields;
	
	public OneDbRow(String aRawRow) {
		// The array has one slot more than EditNewFlds has values. The split must produce at least
		// that many parts, and any extra parts are ignored.
		fields = new String[EditNewFlds.values().length+1];
		// The -1 limit keeps trailing empty fields, so an empty last column still fills its slot.
		String[] split = aRawRow.split("\\|", -1);
		for (int i=0; i < fields.length; ++i) {
			fields[i] = split[i].trim();
		}
	}
	
	/**
	 * Reads a record written one field per line, each as "label: value".
	 * @param aFile
	 * @throws IOException
	 */
	public OneDbRow(File aFile) throws IOException {
		fields = new String[EditNewFlds.values().length+1];
		FileReader fr = new FileReader(aFile);
		populateFields( new BufferedReader(fr));
		fr.close();
	}
	
	public OneDbRow(StringBuilder decryptedStr) throws IOException {
		fields = new String[EditNewFlds.values().length+1];
		StringReader sr = new StringReader(decryptedStr.toString());
		populateFields( new BufferedReader(sr));
	}
	
	private void populateFields(BufferedReader br) throws IOException {
		String aLine = ""; 
		int fieldNum = 0;
		while ((aLine = br.readLine() )!= null) {
			// Lines of five characters or fewer, or of only whitespace, are skipped and take no
			// field.
			if (aLine.length() > 5 && ! aLine.matches("\\s+")) {
				// Keeps the text after the first colon; a line with no colon is kept whole, since
				// indexOf returns -1.
				aLine = aLine.substring(aLine.indexOf(":")+1).trim();
				if (fieldNum==1) {
					StringBuilder proto = new StringBuilder();
					Matcher m = pat.matcher(aLine);
					if (m.matches()) {
						for (int i=1; i <= m.groupCount(); ++i) {
							if (m.group(i)!=null) {
								proto.append(m.group(i).trim());
							}
						}
					}
					fields[1] = proto.toString().trim();
					aLine = aLine.substring(fields[1].length());
					fieldNum = 2;
				}
				fields[fieldNum] = aLine;
				++fieldNum;
			}
		}
	}

	/**
	 * Matches a URL starting with http:// or https://
	 */
  private static final Pattern pat = Pattern.compile(
      "(https?://).+", Pattern.CASE_INSENSITIVE);

	void setValueAt(String value, int colNum) {
		fields[colNum] = value;
	}

	public String get(int colNum) {
		return fields[colNum];
	}

	public List<String> getRowData() {
		// Builds a new list on each call, in column order.
		List<String> list = new ArrayList<>();
		for (int i=0; i < fields.length; ++i) {
			list.add(get(i));
		}
		return list;
	}

	/**
	 * Every field except the last is trimmed and followed by "|", and an empty last field becomes
	 * " - ", so "a", "b", "" gives "a|b| - ".
	 */
	public String makeDelimitedRowData() {
		StringBuilder sb = new StringBuilder();		
		for (int i=0; i < fields.length - 1; ++i) {
			sb.append(new StringBuilder(fields[i].trim()).append("|").toString());
		}
		String notes = fields[fields.length-1].trim();
		if (notes.length()==0) {
			notes = " - ";
		}
		sb.append(notes);
		return sb.toString();
	}

}
