/*
 * Splits each line of a UTF-8 stream on commas and returns the lines in order.
 */
package com.pellevia.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a comma separated stream, one String[] per line; empty cells are kept.
 */
public class CSVFile {
	private InputStream inputStream;

	public CSVFile(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public List<String[]> read() {
		List<String[]> resultList = new ArrayList<String[]>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			String csvLine;
			while ((csvLine = reader.readLine()) != null) {
				// A limit of -1 keeps trailing empty cells: "a,,b," gives four cells: "a", "",
				// "b", "".
				resultList.add(csvLine.split(",", -1));
			}
			reader.close();
		} catch (IOException ex) {
			// IOException is rethrown unchecked, so callers need no try block.
			throw new RuntimeException("Error in reading CSV file: " + ex);
		}
		return resultList;
	}
}
