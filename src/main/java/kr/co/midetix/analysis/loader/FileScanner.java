/*
 * Wraps a Scanner that reads one file line by line in a chosen charset, UTF-8 by default. If the
 * file cannot be opened, the stack trace is printed and the reader stays null. After that,
 * hasNextLine returns false and nextLine returns null instead of throwing. A charset passed to the
 * constructor must be set before init, because init builds the Scanner.
 */
package kr.co.midetix.analysis.loader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

public class FileScanner {
	public String CHARSET = "UTF-8";
	
	private String filePath;
	Scanner reader = null;
	
	public FileScanner(String absoluteFilePath) {
		this.filePath=absoluteFilePath;
		init();
	}
	
	/**
	 * Reads the file in the given charset.
	 */
	public FileScanner(String absoluteFilePath, String charset) {
		this.filePath=absoluteFilePath;
		this.CHARSET = charset;
		init();
	}
	
	private void init() {
		try {
			this.reader = new Scanner(new File(filePath), CHARSET);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			this.reader = null;
		}
	}

	public String nextLine() {
		if(this.reader == null)
			return null;
		return this.reader.nextLine();
	}
	public boolean hasNextLine() {
		if(this.reader == null)
			return false;
		return this.reader.hasNextLine();
	}
	
	public void close() {
		if(this.reader != null)
			this.reader.close();
	}
}
