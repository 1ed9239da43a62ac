package com.cydalin.mobilego.daemon.target;

/**
 * Marker for the data sources and their users; it adds no contract.
 */
public interface CalendarDataSource {
}
