/*
 * Binds the shared media command handling in MediaCmd to the video command type and to the device
 * API's video source.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.target.MediaManager;

public class VideoCmd extends MediaCmd {
    public VideoCmd(Context context) {
        super(context);
    }

    @Override
    protected CommandType getCmdType() {
        return CommandType.video;
    }

    @Override
    protected MediaManager getMediaManager() {
        return deviceApi.getVideoSource();
    }
}
