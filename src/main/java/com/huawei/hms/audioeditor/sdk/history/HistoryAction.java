/*
 * Base class for undoable edits: subclasses supply perform, undo and redo, and execute runs
 * perform and records the action in the shared HistoryManager only when perform returns true.
 */
package com.huawei.hms.audioeditor.sdk.history;

public abstract class HistoryAction {

    public abstract boolean perform();

    public abstract boolean redo();

    public abstract boolean undo();

    private String name;

    public HistoryAction(String name) {
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean execute() {
        boolean result = perform();
        if (result) {
            HistoryManager.InstanceHolder.instance.push(this);
        }
        return result;
    }
}
