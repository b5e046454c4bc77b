/*
 * Drawer entry for both login states, order 4; selecting it swaps SendFeedbackFragment into
 * content_frame on the back stack, so Back leaves the feedback screen.
 */
package com.vellefen.pizap.drawer;

import android.app.Activity;
import android.app.FragmentManager;

import com.vellefen.pizap.R;
import com.vellefen.pizap.SendFeedbackFragment;

public class SendFeedback extends DrawerItem {
    public SendFeedback() {
        this.setItemType(enumDrawerItemType.BOTH);
        this.setOrder(4);
        this.setTitle("Send Feedback");
    }

    @Override
    public void selectItem(FragmentManager fragmentManager, Activity activity) {
        fragmentManager.beginTransaction().replace(R.id.content_frame, new SendFeedbackFragment()).addToBackStack(null).commit();
    }
}
