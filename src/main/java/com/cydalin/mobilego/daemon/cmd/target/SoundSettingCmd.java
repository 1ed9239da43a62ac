/*
 * Serves the soundsetting target by reading and writing the ringtone setting through the ringtone
 * source of the attached device sources. A query replies with the current setting as one item, and
 * a set command replies with an empty success.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.BookmarkSource;
import com.cydalin.mobilego.daemon.target.RingtoneSetting;

import java.io.IOException;

public class SoundSettingCmd extends BaseCmdManager {
    public SoundSettingCmd(Context context) {
        super(context);
    }

    /**
     * deviceApi is set only by attach() and nulled by release(), so this call needs attach() to have
     * run since then.
     */
    private BookmarkSource getSoundSettings() {
        return this.deviceApi.getRingtoneSource();
    }

    @Override // com.cydalin.mobilego.daemon.cmd.target.BaseCmdManager
    protected void applyCommand(Message2 request, ArgsCommand cmd, Action act) throws IOException {
        BookmarkSource soundSetting = getSoundSettings();
        // Null when the command has no target, in which case the write is skipped.
        RingtoneSetting soundSettings = (RingtoneSetting) cmd.getFirstTarget();
        switch (act) {
            case update:
                if (soundSettings != null) {
                    soundSetting.setRingtoneSetting(soundSettings);
                    break;
                }
                break;
            default:
                break;
        }
        // Replies with success for every action, including ones that change nothing and an update
        // with no target.
        sendResult(request, getCmdType());
    }

    @Override // com.cydalin.mobilego.daemon.cmd.target.BaseCmdManager
    protected void handleQuery(Message2 request) {
        BookmarkSource settings = getSoundSettings();
        RingtoneSetting ringtoneSetting = settings.getRingtoneSetting();
        sendItemResult(request, getCmdType(), ringtoneSetting);
    }

    @Override // com.cydalin.mobilego.daemon.cmd.target.BaseCmdManager
    protected CommandType getCmdType() {
        return CommandType.soundsetting;
    }
}
