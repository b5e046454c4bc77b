/*
 * A callback that reports a view removed from its parent container.
 */
package com.vellefen.pizap;

import android.view.View;

public interface IViewObserver {
    public void onViewRemovedFromParent(View view, int containerId);
}
