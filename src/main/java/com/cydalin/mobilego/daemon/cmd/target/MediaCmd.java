/*
 * Shares write and query handling for media command types, with each subclass supplying its
 * command type and its MediaManager. Writes remove or update items and reply with a plain result.
 * Queries return a count and total size, a paged stream through CutCallback, or the whole item
 * list.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.CommandArgs;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.AppStorageSummary;
import com.cydalin.mobilego.daemon.target.MediaItem;
import com.cydalin.mobilego.daemon.target.MediaManager;

public abstract class MediaCmd extends BaseCmdManager {
    public MediaCmd(Context context) {
        super(context);
    }

    @Override
    protected void applyCommand(Message2 msg, ArgsCommand cmd, Action action) {
        MediaManager manager = getMediaManager();
        MediaItem item = (MediaItem) cmd.getFirstTarget();
        int ret = 0;
        switch (action) {
            case remove:
                // remove with a target deletes that item. Without one it removes everything when
                // the summary count is positive, and otherwise sets 1 so that an empty store still
                // counts as success.
                if (item != null) {
                    ret = manager.removeItem(item);
                    break;
                } else if (manager.getStorageSummary().count > 0) {
                    ret = manager.removeAll();
                    break;
                } else {
                    ret = 1;
                    break;
                }
            case update:
                ret = manager.updateItem(item);
                break;
        }
        // Any result of zero or less throws instead of replying, and that includes actions other
        // than remove and update, which leave ret at 0.
        if (ret <= 0) {
            throw new UnsupportedOperationException("set nothing");
        }
        sendResult(msg, getCmdType());
    }

    @Override
    protected void handleQuery(Message2 msg) {
        MediaManager manager = getMediaManager();
        ArgsCommand cmd = (ArgsCommand) msg.getCommand();
        CommandArgs args = cmd.getArgs();
        // Only an explicit length action returns the count and size; missing args or any other
        // action lists items.
        if (args == null || args.getAction() != Action.length) {
            String extras = cmd.getExtra();
            if (extras != null) {
                CutParam cutParam = CutParam.parse(extras);
                // A cut parameter without a positive page size is rejected with an exception
                // rather than streamed.
                if (cutParam.getPageSize() <= 0) {
                    throw new IllegalArgumentException("lose CutParam");
                }
                manager.listItems(new CutCallback(this, msg, cutParam));
            } else {
                sendItemsResult(msg, getCmdType(), manager.getItems());
            }
        } else {
            AppStorageSummary stats = manager.getStorageSummary();
            sendRangeResult(msg, getCmdType(), stats.count, stats.totalSize);
        }
    }

    protected abstract MediaManager getMediaManager();
}
