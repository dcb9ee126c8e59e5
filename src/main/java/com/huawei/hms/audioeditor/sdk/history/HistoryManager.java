/*
 * Keeps one process-wide pair of stacks so that edits can be undone and redone in order. Actions
 * enter through push, and undo and redo move an action from one stack to the other before running
 * it, reporting the outcome through a HistoryCallback.
 */
package com.huawei.hms.audioeditor.sdk.history;

import java.util.Stack;

public class HistoryManager {
    private Stack<HistoryAction> undoStack = new Stack<HistoryAction>();
    private Stack<HistoryAction> redoStack = new Stack<HistoryAction>();

    static class InstanceHolder {
        static final HistoryManager instance = new HistoryManager();
    }

    public static HistoryManager getInstance() {
        return HistoryManager.InstanceHolder.instance;
    }

    public void push(HistoryAction action) {
        // A new action makes the actions undone earlier unreachable, so they are dropped.
        redoStack.clear();
        undoStack.push(action);
    }

    public void clearHistory(){
        redoStack.clear();
        undoStack.clear();
    }

    public void redo(HistoryCallback callback) {
        if (redoStack.isEmpty()) {
            callback.onFailed();
            return;
        }
        HistoryAction command = redoStack.pop();
        undoStack.push(command);
        if (command.redo()) {
            callback.success(command.getName());
        } else {
            callback.onFailed();
        }
    }

    public void undo(HistoryCallback callback) {
        if (undoStack.isEmpty()) {
            callback.onFailed();
            return;
        }
        HistoryAction command = undoStack.pop();
        // As in redo, the action moves to the other stack before undo runs, so it moves even when
        // undo returns false.
        redoStack.add(command);
        if (command.undo()) {
            callback.success(command.getName());
        } else {
            callback.onFailed();
        }
    }
}
