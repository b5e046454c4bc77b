/*
 * Single-method callback that receives a project JSON string on completion.
 */
package com.vellefen.shared.editor;

public interface EditorResultCallBack {
    void onComplete(String projectJson);
}
