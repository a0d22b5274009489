// Stand-in for the Aliyun SLS Android producer SDK (com.aliyun.sls.android.producer): where logs go
// (endpoint, project, logstore) and the STS credentials they are sent with. Any of them may be set
// later; logs wait in the client until the endpoint, project and logstore are known.
package com.aliyun.sls.android.producer;

import android.content.Context;

public class LogProducerConfig {
    volatile String endpoint;
    volatile String project;
    volatile String logstore;
    volatile String accessKeyId;
    volatile String accessKeySecret;
    volatile String securityToken;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret, String securityToken)
            throws LogProducerException {
        if (context == null) {
            throw new LogProducerException("context is required");
        }
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
        resetSecurityToken(accessKeyId, accessKeySecret, securityToken);
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getProject() {
        return project;
    }

    public String getLogstore() {
        return logstore;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setLogstore(String logstore) {
        this.logstore = logstore;
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    boolean ready() {
        return endpoint != null && !endpoint.isEmpty() && project != null && !project.isEmpty()
                && logstore != null && !logstore.isEmpty();
    }

    /** http(s)://host/... endpoints are used as given; a bare host is reached as https://project.host. */
    String url() {
        String base = endpoint.startsWith("http://") || endpoint.startsWith("https://")
                ? endpoint.replaceAll("/+$", "") + "/" + project
                : "https://" + project + "." + endpoint;
        // The SLS PutLogs API takes protobuf at /logstores/{logstore}/shards/lb; this stub posts
        // JSON to /logstores/{logstore} instead.
        return base + "/logstores/" + logstore;
    }
}
