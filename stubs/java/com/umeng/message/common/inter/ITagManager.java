// Stand-in for the Umeng push SDK (not served): holds the tag result type.
package com.umeng.message.common.inter;

public interface ITagManager {
    class Result {
        public String status = "fail";
        public String msg = "Umeng push is not available";
    }
}
