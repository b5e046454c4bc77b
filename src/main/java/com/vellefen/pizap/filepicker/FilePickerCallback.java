/*
 * Declares a callback that receives the list of picked elements.
 */
package com.vellefen.pizap.filepicker;

import com.vellefen.pizap.filepicker.model.baseElement;

import java.util.List;

public interface FilePickerCallback {
	public void Callback(List<baseElement> selection);
}
