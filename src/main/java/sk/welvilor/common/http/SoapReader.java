/*
 * Turns a SOAP reply string into a DOM and picks out its elements by their literal tag name.
 */
package sk.welvilor.common.http;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SoapReader {

	/**
	 * Parses the reply (not namespace-aware, so names keep their prefixes) and returns every
	 * element named tagName, an empty list when there is none. An empty or broken reply throws.
	 */
	public static NodeList getDocumentNodes(String xml, String tagName) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With namespace awareness off, a prefixed element must be asked for with its prefix, for
		// example "soap:Body" rather than "Body".
		factory.setNamespaceAware(false);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
				.getElementsByTagName(tagName);
	}
}
