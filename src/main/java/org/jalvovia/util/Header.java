package org.jalvovia.util;

import org.jalvovia.log.Logger;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;

/**
 * One header as a name and value pair; when parsed from a line, both parts are trimmed.
 */
public class Header {
	/**
	 * Obergrenze für die Puffergröße des LineNumberReader.
	 */
	private static int maxLength = 1024;

	/**
	 * Der Name des HTTP-Headers als String.
	 */
	private String name;

	/**
	 * Der Wert des HTTP-Headers als String.
	 */
	private String value;

	/**
	 * Erzeugt HTTP-Header mit gegebenem Namen und Wert.
	 * 
	 * @param aName
	 *            Name des neuen Headers
	 * 
	 * @param aValue
	 *            Wert des neuen Headers
	 */
	public Header(String aName, String aValue) {
		setName(aName);
		setValue(aValue);
	}

	/**
	 * Erzeugt neuen HTTP-Header in dem die gegebene Zeile (man kann z.B. einen
	 * Teil eines kompletten Headers dem gegebenen String anvertrauen) geparst
	 * werden.
	 * 
	 * @param aLine
	 *            aktuelle Zeile, in der der Header ist
	 */
	public Header(String aLine) {
		// Start empty so a null line or one without a colon yields a header whose hasName() is
		// false.
		setName("");
		setValue("");

		// Parste den String auf dem ':' zeichen
		if (aLine != null) {
			// Splits on the first colon only, so values with colons stay whole: "Host: a:80" gives
			// name "Host", value "a:80".
			int posOfColon = aLine.indexOf(':');
			if (posOfColon >= 0) {
				String headerName = aLine.substring(0, posOfColon);
				String headerValue = aLine.substring(posOfColon + 1);
				setName(headerName.trim());
				setValue(headerValue.trim());
			}
		}
	}

	/**
	 * Liest den Inhalt des Headers mit gegebenem Namen aus dem Header und
	 * liefert ihn zurück.
	 * 
	 * @param aReader
	 *            Reader, von dem die Headerzeilen gelesen werden
	 * 
	 * @param aHeaderName
	 *            Name des Header, dessen Wert gelesen werden soll
	 * 
	 * @return gelesener Inhalt des Headers
	 */
	public final static String findHeaderValue(LineNumberReader aReader,
			String aHeaderName) {
		String result = "";
		// Both sides are upper-cased, so the match ignores case: "content-length" finds
		// "Content-Length".
		String upperCaseHeaderName = aHeaderName.toUpperCase();
		try {
			String line = aReader.readLine();
			// Stops at the first empty line, the end of the header block, so lines after it are
			// never read. Lines without a colon are skipped, and with duplicate names the first
			// one wins.
			while (line != null && line.length() > 0) {
				Header header = new Header(line);
				if (header.hasName()) {
					String upperCaseName = header.getName().toUpperCase();
					if (upperCaseName.equals(upperCaseHeaderName))
						return header.getValue();
				}
				line = aReader.readLine();
			}
		} catch (IOException e) {
			// A read failure is logged and gives the same empty result as a header that is not
			// found.
			Logger.error(e);
		}
		return result;
	}

	/**
	 * Liest den Inhalt des Headers mit gegebenem Namen aus dem Header und
	 * liefert ihn zurück.
	 * 
	 * @param httpHeader
	 *            String, der den zu parsenden Header enthält
	 * @param aHeaderName
	 *            Name des Header, dessen Wert gelesen werden soll
	 * @return gelesener Inhalt des Headers
	 */
	public final static String findHeaderValue(String httpHeader,
			String aHeaderName) {
		StringReader sr = new StringReader(httpHeader);
		// The read buffer is the header's length (at least one character), but never more than
		// maxLength characters.
		LineNumberReader in = new LineNumberReader(sr, Math.max(1, Math.min(httpHeader
				.length(), maxLength)));
		return findHeaderValue(in, aHeaderName);
	}

	/**
	 * Liest den Inhalt des Headers mit gegebenem Namen aus dem Header und
	 * liefert ihn zurück.
	 * 
	 * @param httpHeader
	 *            Byte-Array, das den zu parsenden Header enthält
	 * @param aHeaderName
	 *            Name des Header, dessen Wert gelesen werden soll
	 * @return gelesener Inhalt des Headers
	 */
	public final static String findHeaderValue(byte[] httpHeader,
			String aHeaderName) {
		// The bytes are decoded with the platform default charset.
		return findHeaderValue(new String(httpHeader), aHeaderName);
	}

	/**
	 * Liest Header-Inhalt mit gegebenem Namen und versucht diesen in eine
	 * Ganzzahl umzuwandeln.
	 * 
	 * @param httpHeader
	 *            String, der den zu parsenden Header enthält
	 * @param aHeaderName
	 *            Name des Header, dessen Wert gelesen werden soll
	 * @return parameter Wert als Zahl oder 0, wenn Umwandeln nicht möglich
	 */
	public final static int parseIntHeader(String httpHeader,
			String aHeaderName) {
		// Missing, non-numeric or out-of-range values and a null header all end in 0, so 0 cannot
		// be told apart from an absent header.
		int result = 0;
		try {
			result = Integer
					.parseInt(findHeaderValue(httpHeader, aHeaderName));
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * Liest Header-Inhalt mit gegebenem Namen und versucht diesen in eine
	 * Ganzzahl umzuwandeln.
	 * 
	 * @param httpHeader
	 *            Byte-Array, das den zu parsenden Header enthält
	 * @param aHeaderName
	 *            Name des Header, dessen Wert gelesen werden soll
	 * @return parameter Wert als Zahl oder 0, wenn Umwandeln nicht möglich
	 */
	public final static int parseIntHeader(byte[] httpHeader,
			String aHeaderName) {
		// Same rule as the String version: a null array or any parse failure gives 0.
		int result = 0;
		try {
			result = Integer
					.parseInt(findHeaderValue(httpHeader, aHeaderName));
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * Zugriff auf Headernamen
	 * 
	 * @return aktueller Headername
	 */
	public String getName() {
		return name;
	}

	/**
	 * Zugriff auf Headerinhalt
	 * 
	 * @return aktueller Headerinhalt
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Ersetzt den aktuellen Namen des Headers durch den mitgegebenen.
	 * 
	 * @param aName
	 *            neuer Name für den Header
	 */
	public void setName(String aName) {
		this.name = aName;
	}

	/**
	 * Setzt den 'Inhalt' des Headers.
	 * 
	 * @param aValue
	 *            neuer Inhalt für den Header
	 */
	public void setValue(String aValue) {
		this.value = aValue;
	}

	/**
	 * Prüft ob der Header einen Namen besitzt.
	 * 
	 * @return <code>true</code> wenn Header einen HTTP-Namen besitzt, ansonsten
	 *         <code>false</code>
	 */
	public boolean hasName() {
		// Null or empty counts as no name; a line such as ": value" parses to an empty name.
		return (name != null && name.length() > 0);
	}

}
