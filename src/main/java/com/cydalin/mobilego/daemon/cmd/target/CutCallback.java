/*
 * Connects a paged listing to replies. The lister sizes its pages through getPageSize() and
 * getPageCount(), and each onPage() call sends one section through the owning handler. That
 * section goes out with a token that encodes the shared CutParam state as it stands for that page.
 * The CutParam is changed in place, so getPageCount() can shrink pageCount and grow pageSize
 * before paging begins.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.AppListCallback;
import com.cydalin.mobilego.daemon.target.Model;

public class CutCallback implements AppListCallback {
    /**
     * While true, getPageCount() may cap the page count and enlarge the page size so the pages
     * fit.
     */
    public boolean adjustable;
    final BaseCmdManager cmd;
    private CutParam pagingState;
    private Message2 request;

    public CutCallback(BaseCmdManager cmd, Message2 request, CutParam pagingState) {
        this.cmd = cmd;
        this.request = request;
        this.pagingState = pagingState;
        this.adjustable = true;
    }

    @Override // com.cydalin.mobilego.daemon.target.AppListCallback
    public int getPageSize() {
        return this.pagingState.pageSize;
    }

    @Override // com.cydalin.mobilego.daemon.target.AppListCallback
    public int getPageCount(int totalRecordcount) {
        int newPageCount;
        // For example, 100 records at pageSize 25 give 4 pages. A requested pageCount of 2 is
        // kept, while 0 or 6 falls back to 4.
        int pageCount = (int) Math.ceil((double) totalRecordcount / this.pagingState.pageSize);
        if (this.pagingState.pageCount <= 0 || this.pagingState.pageCount >= pageCount) {
            newPageCount = pageCount;
        } else {
            newPageCount = this.pagingState.pageCount;
        }
        // For example, 200000 records at pageSize 1 give 200000 pages, which is above 65535, so
        // the count is capped at 65535 and pageSize becomes ceil(200000 / 65535) = 4.
        if (totalRecordcount <= this.pagingState.getMaxTotal() && this.adjustable && newPageCount > this.pagingState.getMaxItemCount()) {
            newPageCount = this.pagingState.getMaxItemCount();
            this.pagingState.pageSize = (int) Math.ceil((double) totalRecordcount / newPageCount);
        }
        this.pagingState.itemCount = totalRecordcount;
        return newPageCount;
    }

    @Override // com.cydalin.mobilego.daemon.target.AppListCallback
    public void onPage(int pageIndex, int pageCount, Model[] section) {
        this.pagingState.pageNumber = pageIndex;
        this.pagingState.pageCount = pageCount;
        // Records the actual section length, so a short last page encodes its real size.
        this.pagingState.pageSize = section == null ? 0 : section.length;
        String token = this.pagingState.encode();
        this.cmd.sendNamedItemsResult(this.request, this.cmd.getCmdType(), token, section);
    }

    @Override // com.cydalin.mobilego.daemon.target.AppListCallback
    public void onError(int error) {
        this.cmd.getDispatcher().sendError(this.request, error, this.cmd.deviceApi.getFileService().getErrorMessage(error));
    }
}
