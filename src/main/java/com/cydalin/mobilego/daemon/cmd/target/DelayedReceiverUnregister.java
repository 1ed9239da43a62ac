/*
 * Runs a countdown on its own thread, one step per second. When the countdown ends, it clears
 * owner.closeTask and, if owner.owner.sentReceiver is still set, unregisters it from
 * owner.owner.context and clears it.
 */
package com.cydalin.mobilego.daemon.cmd.target;

class DelayedReceiverUnregister implements Runnable {
    private int countdown;
    final SentSmsReceiver owner;
    /**
     * -10 is a hold value: while countdown equals it, the loop in run() keeps sleeping without
     * counting down.
     */
    private int initialCountdown = -10;

    DelayedReceiverUnregister(SentSmsReceiver owner) {
        this.owner = owner;
    }

    public void resetCountdown() {
        this.countdown = this.initialCountdown;
    }

    public void armCountdown() {
        this.countdown = 3;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Armed at 3, the loop sleeps and decrements to 2, then 1, then 0 and exits, taking about
        // three seconds. A resetCountdown() in between holds the loop, and armCountdown() restarts
        // the three seconds.
        armCountdown();
        // keeps waiting while held at the initial value, otherwise counts down once per second
        do {
            try {
                Thread.sleep(1000L);
            } catch (Exception e) {
            }
        } while (this.countdown == this.initialCountdown || --this.countdown > 0);
        this.owner.closeTask = null;
        if (this.owner.owner.sentReceiver != null) {
            this.owner.owner.context.unregisterReceiver(this.owner.owner.sentReceiver);
            this.owner.owner.sentReceiver = null;
        }
    }
}
