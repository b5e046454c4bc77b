/*
 * Checked exception with an optional message; both constructors pass straight to Exception.
 */
package com.vellefen.pizap.editor;

public class OopsException extends Exception {
    public OopsException() {
        super();
    }

    public OopsException(String msg) {
        super(msg);
    }
}
