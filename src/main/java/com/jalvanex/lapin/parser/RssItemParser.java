/*
 * Single-method contract that turns an RSS input stream into one IthomeRssItem; each
 * implementation chooses how to parse.
 */
package com.jalvanex.lapin.parser;

import com.jalvanex.lapin.entity.IthomeRssItem;

import java.io.InputStream;

public interface RssItemParser {
    /**
     * May throw any Exception, so callers must catch it around each parse.
     */
    IthomeRssItem parse(InputStream inputStream) throws Exception;
}
