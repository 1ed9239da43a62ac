package com.cydalin.mobilego.daemon.target;

/**
 * The notification data source slot; the notices themselves arrive as broadcasts.
 */
public interface NotifyManager {
}
