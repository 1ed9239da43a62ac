package com.cydalin.mobilego.daemon.target;

/**
 * The alarm-clock target: alarms go to the system clock app, and are read back as far as this
 * side can know them.
 */
public interface AlarmService {
    int count();

    int insert(Model item);

    int insert(Model[] items);

    int update(Model item);

    int delete(Model item);

    Model[] readAll();
}
