package com.quavatro.ingkee.serviceinfo.model;

/**
 * One feature switch of the service-info document, by name.
 */
public class SwitchModel {
    public String name;
    public int status;

    public SwitchModel(String name) {
        this.name = name;
    }

    public boolean isOn() {
        return status == 1;
    }
}
