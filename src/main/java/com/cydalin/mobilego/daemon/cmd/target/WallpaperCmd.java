/*
 * Serves the wallpaper target through the wallpaper source of the attached device sources. A read
 * query replies with the current wallpaper info, and an update sets the wallpaper from the
 * target's key and value.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.CommandHandler;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.AndroidProvider;
import com.cydalin.mobilego.daemon.target.WallpaperInfo;

import java.io.IOException;

public class WallpaperCmd extends BaseCmdManager implements CommandHandler {
    public WallpaperCmd(Context context) {
        super(context);
    }

    private AndroidProvider getWallpaperApi() {
        return this.deviceApi.getWallpaperSource();
    }

    @Override // com.cydalin.mobilego.daemon.cmd.target.BaseCmdManager
    protected void applyCommand(Message2 request, ArgsCommand cmd, Action act) throws IOException {
        AndroidProvider provider = this.deviceApi.getWallpaperSource();
        WallpaperInfo info = (WallpaperInfo) cmd.getFirstTarget();
        boolean success;
        switch (act) {
            case update:
                // Passes the target's key and value through. A false result, or any action other
                // than update, throws below, and accept() reports that as an exception.
                success = provider.setWallpaper(info.key, info.value);
                break;
            default:
                success = false;
                break;
        }
        if (!success) {
            throw new UnsupportedOperationException("file isn't exist");
        }
        sendResult(request, getCmdType());
    }

    @Override // com.cydalin.mobilego.daemon.cmd.target.BaseCmdManager
    protected void handleQuery(Message2 request) {
        AndroidProvider provider = getWallpaperApi();
        // Here the action comes from the command's args. Only read gets a reply; any other query
        // action returns with nothing sent.
        Action act = ((ArgsCommand) request.getCommand()).getArgs().getAction();
        switch (act) {
            case read:
                WallpaperInfo info = provider.getWallpapers();
                sendItemResult(request, getCmdType(), info);
                return;
            default:
                return;
        }
    }

    @Override // com.cydalin.mobilego.daemon.cmd.target.BaseCmdManager
    protected CommandType getCmdType() {
        return CommandType.wallpaper;
    }
}
