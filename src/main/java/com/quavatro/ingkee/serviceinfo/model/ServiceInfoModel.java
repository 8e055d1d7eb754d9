package com.quavatro.ingkee.serviceinfo.model;

import java.util.ArrayList;

/**
 * The service-info document: server addresses and feature switches, identified by its md5.
 */
public class ServiceInfoModel {
    public String md5;
    public String logId;
    public ArrayList<ServerUrlModel> servers = new ArrayList<>();
    public ArrayList<SwitchModel> switchs = new ArrayList<>();
}
