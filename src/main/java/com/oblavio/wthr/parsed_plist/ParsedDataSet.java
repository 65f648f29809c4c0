/*
 * Holds one parsed plist record: parentTag tells whether it came from a key, a string or the
 * closing root, and the key or string text sits beside it.
 */
package com.oblavio.wthr.parsed_plist;

public class ParsedDataSet  {
    /**
     * Set by the handler to "key", "string" or "plist" when the record is stored, so callers can
     * test it without a null check.
     */
    private String parentTag=null;
    private String keytag=null;
    private String stringtag=null;
    private String styletag=null;


    public String getParentTag() {
        return parentTag;
    }

    public void setParentTag(String parentTag) {
        this.parentTag = parentTag;
    }

    public String getKey() {
        return keytag;
    }

    public void setKey(String name) {
        this.keytag = name;
    }

    public String getString() {
        return stringtag;
    }

    public void setString(String name) {
        this.stringtag = name;
    }
}
