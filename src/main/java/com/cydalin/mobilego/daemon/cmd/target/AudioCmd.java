/*
 * Binds the shared media command handling in MediaCmd to the audio command type and to the device
 * API's audio source.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.target.MediaManager;

public class AudioCmd extends MediaCmd {
    public AudioCmd(Context context) {
        super(context);
    }

    @Override
    protected CommandType getCmdType() {
        return CommandType.audio;
    }

    @Override
    protected MediaManager getMediaManager() {
        return deviceApi.getAudioSource();
    }
}
