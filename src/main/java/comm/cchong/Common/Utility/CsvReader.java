/*
 * Each call reopens the file and scans it character by character. The quoted flag, the current
 * field and the current row carry over from one line to the next while a quoted field is open.
 */
package comm.cchong.Common.Utility;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a UTF-8 CSV file into rows of fields. Fields may be quoted ("a,b", with "" for a quote),
 * and a quoted field may span lines. Blank lines give no row.
 */
public class CsvReader {
	private final String mPath;

	public CsvReader(String path) {
		mPath = path;
	}

	public List<List<String>> readCSVFile() throws IOException {
		List<List<String>> rows = new ArrayList<List<String>>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(mPath), "UTF-8"));
		try {
			List<String> row = new ArrayList<String>();
			StringBuilder field = new StringBuilder();
			boolean quoted = false;
			String line;
			while ((line = reader.readLine()) != null) {
				for (int i = 0; i < line.length(); i++) {
					char c = line.charAt(i);
					if (quoted) {
						if (c != '"') {
							field.append(c);
						} else if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
							field.append('"');
							i++;
						} else {
							quoted = false;
						}
					} else if (c == '"') {
						quoted = true;
					} else if (c == ',') {
						row.add(field.toString());
						field.setLength(0);
					} else {
						field.append(c);
					}
				}
				// readLine dropped the line break, so it is put back and the row stays open for
				// the next line; a file that ends here loses that row.
				if (quoted) {
					field.append('\n');
					continue;
				}
				row.add(field.toString());
				field.setLength(0);
				// A blank line gives one empty field and is skipped, while ",," is kept as three
				// empty fields.
				if (row.size() > 1 || row.get(0).length() > 0) {
					rows.add(row);
				}
				row = new ArrayList<String>();
			}
		} finally {
			reader.close();
		}
		return rows;
	}
}
