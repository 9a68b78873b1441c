/*
 * Holds one parsed link: its counter, alt text, inner content, URL and original tag text, with
 * null inputs stored as "". toString gives the original text, so unchanged links can be copied
 * through as they were. getID turns the counter into a zero-padded ID of at least three digits and
 * caches it, for example 7 becomes "007" and 1234 stays "1234".
 */
package com.zaltelio.tms.mapper.tracking;

import com.zaltelio.tms.mapper.util.StringUtil;

public class LinkContent
{
    private int linkCnt;
    private String alt;
    private String content;
    private String url;
    private String original;
    private String ID;

    public LinkContent(int link, String Alt, String Content, String Url, String Original)
    {
        this.linkCnt = link;
        this.alt = (Alt == null) ? "" : Alt;
        this.content = (Content == null) ? "" : Content;
        this.url = (Url == null) ? "" : Url;
        this.original = (Original == null) ? "" : Original;
    }

    public int getLinkCnt()
    {
        return linkCnt;
    }

    public String getAlt()
    {
        return alt;
    }

    public String getContent()
    {
        return content;
    }

    public String getUrl()
    {
        return url;
    }

    public String getOriginal()
    {
        return original;
    }

    /**
     * The argument replaces only the href in the original text; the stored url field is not
     * changed.
     */
    public String getLinkConvert(String url)
    {
        return StringUtil.switchAttribute(original, "href", url);
    }
    
    @Override
    public String toString()
    {
        return original;
    }

    public String getID()
    {
        if (ID != null)
            return ID;

        ID = String.valueOf(linkCnt);

        while (ID.length() < 3)
        {
            ID = "0".concat(ID);
        }

        return ID;
    }
}
