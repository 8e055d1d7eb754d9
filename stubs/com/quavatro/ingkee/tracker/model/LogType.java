// Stand-in for the maker's tracking SDK: event types.
package com.quavatro.ingkee.tracker.model;

public enum LogType {
    Action
}
