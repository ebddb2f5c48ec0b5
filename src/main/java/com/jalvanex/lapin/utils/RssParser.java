/*
 * Reads one item from an RSS-style XML stream with a namespace-aware SAX parser. parse makes a new
 * handler for each call. The handler gathers each element's text in a shared buffer that is
 * cleared at every start tag. At each end tag it copies that text into an IthomeRssItem field
 * chosen by the element's local name. A new item is created at each item start tag, so the one
 * returned is the item created at the last such tag.
 */
package com.jalvanex.lapin.utils;

import android.content.Context;

import com.jalvanex.lapin.entity.IthomeRssItem;
import com.jalvanex.lapin.parser.RssItemParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p> 处理 Rss 的读取
 */
public class RssParser implements RssItemParser {
    private Context context;

    public RssParser(Context context) {
        this.context = context;
    }

    private class RssItemHandler extends DefaultHandler {

        /**
         * Cleared at every start tag, so a parent element's value holds only the text after its
         * last child element.
         */
        StringBuilder sb;// 储存一个标签间的内容
        IthomeRssItem item;

        public IthomeRssItem getItem() {
            return item;
        }

        // 不解析外部实体
        @Override
        public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
            // Every external entity resolves to empty input, so no external DTD or entity file is
            // read.
            return new InputSource(new StringReader(""));
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            sb = new StringBuilder();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            if (localName.equals("item")) {
                // A later item element replaces the previous item rather than adding to it.
                item = new IthomeRssItem(1);
            }
            sb.setLength(0);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            // SAX may deliver one element's text in several chunks, so chunks are appended rather
            // than assigned.
            sb.append(ch, start, length);
        }


        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {

            super.endElement(uri, localName, qName);
            String value = sb.toString();
            // Matched by local name, so namespace prefixes do not matter. Names not listed here
            // are ignored.
            switch (localName) {
                case "title":
                    item.setTitleText(value.trim());
                    break;
                case "url":
                    item.setLink(value);
                    break;
                case "image":
                    item.setImgUrl(value);
                    break;
                case "detail":
                    item.setDetail(value.trim());
                    break;
                case "c":
                    item.setColor(value);
                    break;
                case "v":
                    // The exact text "000" is stored as null.
                    if ("000".equals(value)) {
                        item.setV(null);
                    } else {
                        item.setV(value);
                    }
                    break;
                case "newssource":
                    item.setNewsSource(value);
                    break;
                case "newsauthor":
                    item.setNewsAuthor(value);
                    break;
                case "forbidcomment":
                    item.setForbidcomment(value.equalsIgnoreCase("true"));
                    break;
                case "postdate":
                    // "a/b/c" becomes "a-b-c". A slash at index 0 leaves the value unchanged.
                    if (value.indexOf('/') > 0) {
                        value = value.replace('/', '-');
                    }
                    item.setDate(value);
                    break;
                case "newsid":
                    // Parses the raw, untrimmed text, so whitespace or non-digits throw
                    // NumberFormatException out of parse.
                    item.setNewsId(Integer.parseInt(value));
                    break;
                case "hitcount":
                    item.setHitCounts(Integer.parseInt(value));
                    break;
                case "commentcount":
                    item.setCommentCounts(Integer.parseInt(value));
                    break;
                case "tags":
                    item.setTags(value);
                    break;
                case "z":
                    item.setZ(value);
                    break;
                case "reward":
                    // Only the exact text "1" counts as true.
                    item.setShowReward("1".equals(value));
                    break;
                case "ndg":
                    item.setNoDisplayGrade("1".equals(value));
                    break;
                case "otherlink":
                    item.setOtherlink(value);
                    break;
                case "description":
                    item.setDescription(value.trim());
                    break;
            }
        }
    }

    @Override
    public IthomeRssItem parse(InputStream is) throws Exception {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Namespace awareness is what fills localName for the switch in endElement.
        spf.setNamespaceAware(true);
        SAXParser sp = spf.newSAXParser();

        RssItemHandler rssItemHandler = new RssItemHandler();
        sp.parse(is, rssItemHandler);
        return rssItemHandler.getItem();
    }

}
