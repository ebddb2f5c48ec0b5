package com.jalvanex.lapin.c;

import com.jalvanex.lapin.entity.IthomeRssItem;

import java.io.InputStream;

public interface RssParser {
    /**
     * May throw any Exception, so callers must catch it around each parse.
     */
    IthomeRssItem parse(InputStream inputStream) throws Exception;
}
