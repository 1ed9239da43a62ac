/*
 * Holds the ThumbnailDecoder passed to a strategy when it is built.
 */
package com.cydalin.mobilego.daemon.target.android;

class StrategyBase {
    final ThumbnailDecoder decoder;

    StrategyBase(ThumbnailDecoder decoder) {
        this.decoder = decoder;
    }
}
