package com.jalvanex.lapin.c;

/**
 * Same type as parser.RssItemParser, which callers use.
 */
public interface RssParser extends com.jalvanex.lapin.parser.RssItemParser {
}
