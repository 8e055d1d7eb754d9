package com.quavatro.ingkee.serviceinfo.model;

/**
 * One server address of the service-info document, by key.
 */
public class ServerUrlModel {
    public String key;
    public String url;
}
