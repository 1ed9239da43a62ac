package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.Bookmark;
import com.cydalin.mobilego.daemon.target.BookmarkStore;

/**
 * Command handler for bookmarks; replies through sendResult tagged with the bookmark data type.
 */
public class BookmarkCommand extends BaseCmdManager {
    public BookmarkCommand(Context context) {
        super(context);
    }

    private BookmarkStore getBookmarkStore() {
        return TargetFactory.bookmarkStore();
    }

    @Override
    public void sendAll(Message2 message) {
        Bookmark[] array = (Bookmark[]) getBookmarkStore().getAll();
        sendResult(message, getDataType(), array);
    }

    @Override
    public void applyAction(Message2 message, ArgsCommand command, Action action) {
        BookmarkStore s = getBookmarkStore();
        Bookmark raw = (Bookmark) command.getFirstTarget();
        int modify = 0;
        // With a null target, a removeAll that changes nothing still answers with an empty success
        // reply instead of an error.
        switch (action) {
            case remove:
            case del:
                if (null == raw) {
                    // Clearing an already empty store still counts as success
                    if ((modify = s.removeAll()) <= 0) {
                        sendResult(message, getDataType());
                        return;
                    }
                } else {
                    modify = s.remove(raw);
                }
                // The reply echoes the request target, which is null after a removeAll that
                // changed rows.
                if (modify > 0) {
                    sendResult(message, getDataType(), raw);
                    return;
                }
                break;
            case add:
                if ((modify = s.add(raw)) > 0) {
                    sendResult(message, getDataType(), raw);
                    return;
                }
                break;
        }
        // Any action not handled above, or an add that changed nothing, ends here with modify at
        // zero and throws.
        if (modify <= 0) {
            throw new UnsupportedOperationException("set nothing");
        }
        sendResult(message, getDataType());
    }

    @Override
    protected CommandType getDataType() {
        return CommandType.bookmark;
    }
}
