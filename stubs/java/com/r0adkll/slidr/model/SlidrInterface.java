// Working replacement of Slidr SlidrInterface (not served): turns an attached swipe-back off and on.
package com.r0adkll.slidr.model;

public interface SlidrInterface {
    void lock();

    void unlock();
}
