package com.jalvanex.lapin.parser;

import com.jalvanex.lapin.entity.IthomeRssItem;

import java.io.InputStream;

/**
 * Reads one RSS item from a stream (the same interface as c.RssParser).
 */
public interface RssItemParser {
    /**
     * May throw any Exception, so callers must catch it around each parse.
     */
    IthomeRssItem parse(InputStream inputStream) throws Exception;
}
