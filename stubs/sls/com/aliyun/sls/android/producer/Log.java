// Stand-in for the Aliyun SLS Android producer SDK (com.aliyun.sls.android.producer), which no registry
// here serves: one log entry, a map of content fields.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> contents = new LinkedHashMap<>();
    private final long logTime = System.currentTimeMillis() / 1000;

    public void putContent(String key, String value) {
        contents.put(key, value);
    }

    public Map<String, String> getContent() {
        return contents;
    }

    public long getLogTime() {
        return logTime;
    }
}
