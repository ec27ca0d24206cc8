package com.sysalin.malaysia.maintools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import timber.log.Timber;

/**
 * Parses the server's XML replies.
 */
public class XmlParser {

    private static final XmlParser INSTANCE = new XmlParser();

    public static XmlParser getInstance() {
        return INSTANCE;
    }

    /** The parsed document, or null when the text is not XML. */
    public Document getDomElement(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            Timber.e(e.getMessage());
            return null;
        }
    }

    /** The text of the element's first child tag of that name, or "" when it has none. */
    public String getValue(Element element, String tag) {
        NodeList nodes = element.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
    }
}
