/*
 * Serves bookmark requests against the bookmark store obtained from deviceApi: a query returns
 * every stored bookmark as one item list, and applyCommand maps the remove/del and add actions
 * onto store deletes and inserts. Each store call returns a count of changed rows, and a count
 * above zero is answered with the affected bookmark as an item result.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.Bookmark;
import com.cydalin.mobilego.daemon.target.BookmarkTarget;

public class BookmarkCommand extends BaseCmdManager {
    public BookmarkCommand(Context context) {
        super(context);
    }

    private BookmarkTarget getBookmarkStore() {
        return deviceApi.getBookmarkTarget();
    }

    @Override
    public void handleQuery(Message2 message) {
        Bookmark[] array = (Bookmark[]) getBookmarkStore().getBookmarks();
        sendItemsResult(message, getCmdType(), array);
    }

    @Override
    public void applyCommand(Message2 message, ArgsCommand command, Action action) {
        BookmarkTarget s = getBookmarkStore();
        Bookmark raw = (Bookmark) command.getFirstTarget();
        // modify holds the row count of the last store call; it stays 0 for any other action, so
        // those end in the "set nothing" exception.
        int modify = 0;
        switch (action) {
            case remove:
            case del:
                if (null == raw) {
                    // Clearing an already empty store still counts as success
                    if ((modify = s.deleteAllBookmarks()) <= 0) {
                        sendResult(message, getCmdType());
                        return;
                    }
                } else {
                    modify = s.deleteBookmark(raw);
                }
                // Reached with a positive count from deleteAllBookmarks or with the result of
                // deleteBookmark; a single-bookmark delete that changes nothing breaks out to the
                // exception.
                if (modify > 0) {
                    sendItemResult(message, getCmdType(), raw);
                    return;
                }
                break;
            case add:
                if ((modify = s.insertBookmark(raw)) > 0) {
                    sendItemResult(message, getCmdType(), raw);
                    return;
                }
                break;
        }
        if (modify <= 0) {
            throw new UnsupportedOperationException("set nothing");
        }
        sendResult(message, getCmdType());
    }

    @Override
    protected CommandType getCmdType() {
        return CommandType.bookmark;
    }
}
