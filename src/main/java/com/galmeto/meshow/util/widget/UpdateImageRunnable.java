/*
 * Posted to the main looper after an image edit, it puts the edited image info at the stored grid
 * position, shows the grid and refreshes the adapter.
 */
package com.galmeto.meshow.util.widget;

import org.lasque.tusdk.core.TuSdkResult;

class UpdateImageRunnable implements Runnable {

    final PublishDialog dialog;
    final int position;
    final TuSdkResult result;

    UpdateImageRunnable(PublishDialog dialog, int position, TuSdkResult result) {
        this.dialog = dialog;
        this.position = position;
        this.result = result;
    }

    @Override
    public void run() {
        dialog.adapter.setImage(position, result.imageSqlInfo);
        dialog.showGridView();
        dialog.adapter.notifyDataSetChanged();
    }
}
