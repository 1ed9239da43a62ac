/*
 * Reports the sent message found for each recipient. After a five-second delay, it looks each
 * address up through SmsOperations, retrying while the record has no display name. Every result
 * goes to the router as an add notification under the given tag.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.text.TextUtils;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.target.SmsMessage2;
import com.cydalin.mobilego.daemon.target.SmsOperations;

class PendingFetchThread extends Thread {
    final SmsTarget owner;
    String[] names;
    SmsMessage2 request;
    SmsOperations provider;
    String tag;

    public PendingFetchThread(SmsTarget owner, String[] names, SmsMessage2 request, SmsOperations provider, String tag) {
        this.owner = owner;
        this.names = names;
        this.request = request;
        this.provider = provider;
        this.tag = tag;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        try {
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        for (String name : this.names) {
            // The shared request object is rewritten for each address, so each lookup matches that
            // recipient with the same body.
            this.request.address = name;
            SmsMessage2 msg = null;
            // Makes up to five lookups. A sleep follows every lookup without a display name,
            // including the fifth, which adds up to five seconds per address.
            for (int tryCount = 0; tryCount < 5; tryCount++) {
                msg = this.provider.findSentByAddressAndBody(this.request);
                if (!TextUtils.isEmpty(msg.displayName)) {
                    break;
                }
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }
            // Still no display name: report box 5 (failed) with a looked-up name if any, the current
            // time and id -1.
            if (TextUtils.isEmpty(msg.displayName)) {
                msg.type = "5";
                String displayName = this.provider.lookupName(name);
                if (displayName != null) {
                    msg.displayName = displayName;
                }
                msg.date = String.valueOf(System.currentTimeMillis());
                msg.setValue(String.valueOf(-1));
                this.owner.getDispatcher().sendNotify(Action.add, this.owner.getCmdType(), msg, this.tag);
            } else if (System.currentTimeMillis() - Long.parseLong(msg.date) > 10000) {
                msg.type = "5";
                this.owner.getDispatcher().sendNotify(Action.add, this.owner.getCmdType(), msg, this.tag);
            } else {
                this.owner.getDispatcher().sendNotify(Action.add, this.owner.getCmdType(), msg, this.tag);
            }
        }
    }
}
