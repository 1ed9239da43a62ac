/*
 * Binds the shared media command handling in MediaCmd to the image command type and to the device
 * API's image source.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.target.MediaManager;

public class ImageCmd extends MediaCmd {
    public ImageCmd(Context context) {
        super(context);
    }

    @Override
    protected CommandType getCmdType() {
        return CommandType.image;
    }

    @Override
    protected MediaManager getMediaManager() {
        return deviceApi.getImageSource();
    }
}
