/*
 * Flattens a plist into a list of ParsedDataSet records in document order. startElement starts a
 * new record for each key or string element, characters gathers text into one shared builder, and
 * endElement stores the trimmed text, tags the record "key" or "string" and adds it to the list;
 * the closing root adds one last "plist" record. Other elements such as dict and array add
 * nothing, and nesting is lost, so callers see only the order of keys and strings. One handler
 * serves one parse, since nothing ever empties the list.
 */
package com.oblavio.wthr.parsed_plist;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlContentHandler extends DefaultHandler {
    private static final String LOG_TAG = "XmlContentHandler";
    private boolean inStyle = false;
    private boolean inPolygon = false;
    private String styleId = "";

    /**
     * True from the root start tag to its end tag; only this pairing adds the closing "plist"
     * record.
     */
    private boolean inParentTag = false;
    private boolean inKeyTag = false;
    private boolean inArrayTag = false;
    private boolean inStringTag = false;
    private boolean inDict = false;

    /**
     * Emptied at every end tag, so it also picks up whitespace between elements. After "</string>"
     * a newline and a tab, then "<key>Range1</key>", it holds the whitespace plus "Range1", and
     * the trim below leaves "Range1".
     */
    private StringBuilder mStringBuilder = new StringBuilder();
    private ParsedDataSet mParsedDataSet = new ParsedDataSet();
    /**
     * Records in the order their end tags were seen.
     */
    private List<ParsedDataSet> mParsedDataSetList = new ArrayList<ParsedDataSet>();

    /**
     * Returns the handler's own list field, so call it only after parse has returned.
     */
    public List<ParsedDataSet> getParsedData() {
        Log.e(LOG_TAG, "Returning mParsedDataSetList");
        return this.mParsedDataSetList;
    }

    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) throws SAXException {
        // Without namespace awareness (the default factory) the parser gives the name in qName
        // and leaves localName empty.
        localName = localName.isEmpty() ? qName : localName;
        // The record made here is replaced at the next key or string start before anything is
        // stored in it.
        if (localName.equals("plist")) {
            this.mParsedDataSet = new ParsedDataSet();
            this.inParentTag = true;
        }
        else if (localName.equals("key")) {
            this.mParsedDataSet = new ParsedDataSet();
            this.inKeyTag = true;
        } else if (localName.equals("string")) {
            this.mParsedDataSet = new ParsedDataSet();
            this.inStringTag = true;
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        localName = localName.isEmpty() ? qName : localName;
        if (this.inParentTag && localName.equals("plist")) {
            // This record is added at the root's end tag, so it is always last and carries no key
            // or string. A fresh record: the current one is the last key or string, already
            // added.
            this.mParsedDataSet = new ParsedDataSet();
            this.mParsedDataSetList.add(mParsedDataSet);
            this.mParsedDataSet.setParentTag("plist");
            this.inParentTag = false;
        }
        else if (this.inKeyTag && localName.equals("key")) {
            // The text goes into the record made at this key's start tag, and the block below then
            // adds that same record.
            mParsedDataSet.setKey(this.mStringBuilder.toString().trim());
        } else if (this.inStringTag && localName.equals("string")) {
            this.mParsedDataSet.setString(this.mStringBuilder.toString().trim());
        }

        // Kept apart from the block above so that the text is set before the record is added and
        // tagged; a key or string end tag meets both blocks.
        if (this.inKeyTag && localName.equals("key")) {
            this.mParsedDataSetList.add(mParsedDataSet);
            this.mParsedDataSet.setParentTag("key");
            this.inKeyTag = false;
        } else if (this.inStringTag && localName.equals("string")) {
            this.mParsedDataSetList.add(mParsedDataSet);
            this.mParsedDataSet.setParentTag("string");
            this.inStringTag = false;
        }
        // Reset after every end tag, including dict and array, so text never carries over into the
        // next element.
        this.mStringBuilder.setLength(0);
    }

    /*
     * org.xml.sax.ContentHandler interface implemented by the super class (DefaultHandler)
     * =======================
     */
    @Override
    public void characters(char ch[], int start, int length) {
        // The parser may deliver one text run in several calls, so chunks are appended and only
        // read at the end tag.
        this.mStringBuilder.append(ch, start, length);
    }
}
