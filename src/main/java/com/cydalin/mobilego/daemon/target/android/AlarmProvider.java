package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.AlarmClock;

import com.cydalin.mobilego.daemon.target.Alarm;
import com.cydalin.mobilego.daemon.target.AlarmService;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sets alarms through the system alarm clock. Only inserting is supported.
 */
public class AlarmProvider extends CalendarDataAccess implements
        AlarmService {
    /**
     * This URI is not used by any method in this class.
     */
    Uri bookmarksUri = Uri.parse("content://browser/bookmarks");

    public AlarmProvider(Context context) {
        super(context);
    }

    /**
     * Count the number of alarms; always 0.
     */
    @Override
    public int count() {
        // Reading is not supported, so the count is always 0.
        return 0;
    }

    /**
     * Insert a single item.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public int insert(Model item) {
        return insert((Alarm)item);
    }

    /**
     * Insert a single alarm by asking the alarm clock to set it.
     *
     * @return 1 on success, 0 on failure
     */
    public int insert(Alarm alarm) {
    	int result = 0;
        try {
            // The new-task flag is needed because the context may not be an activity.
            Intent i = new Intent(AlarmClock.ACTION_SET_ALARM)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // a single day 0 means no repeat days
            if (alarm.days.size() >= 1 && 
            		((alarm.days.size() != 1)
            				|| ((Integer)alarm.days.get(0)).intValue() != 0)) {
            	// Days are copied into an integer list because EXTRA_DAYS takes an ArrayList<Integer>.
            	ArrayList<Integer> days = new ArrayList<Integer>(alarm.days.size());
                for (int i1 = 0; i1 < alarm.days.size(); i1++) {
                    days.add((Integer)alarm.days.get(i1));
                }
                i.putIntegerArrayListExtra(AlarmClock.EXTRA_DAYS, days);
            }
            i.putExtra(AlarmClock.EXTRA_MESSAGE, alarm.message);
            // A missing or non-numeric hour or minute throws here; the catch below turns that into
            // a result of 0.
            i.putExtra(AlarmClock.EXTRA_HOUR, Integer.parseInt(alarm.hour));
            i.putExtra(AlarmClock.EXTRA_MINUTES, Integer.parseInt(alarm.minute));
            if (alarm.ringtone != null) {
                i.putExtra(AlarmClock.EXTRA_RINGTONE, alarm.ringtone);
            }
            i.putExtra(AlarmClock.EXTRA_VIBRATE, alarm.vibrate);
            // The silent flag is sent under its own plain key next to the standard extras.
            i.putExtra("silent", alarm.silent);
            // Asks the alarm clock to set the alarm without showing its own screen.
            i.putExtra(AlarmClock.EXTRA_SKIP_UI, true);

            context.startActivity(i);
            // A result of 1 means only that the alarm activity started, not that the alarm was
            // saved.
            result = 1;
        } catch (Exception e) {
            MobileGoLog.error(e.toString());
        }
        return result;
    }

    /**
     * Insert a list of items.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public int insert(Model[] items) {
        // Copied into an Alarm array, since a Model array of alarms cannot be cast to one.
        return insert(Arrays.copyOf(items, items.length, Alarm[].class));
    }

    /**
     * Insert a list of alarms; not supported, always 0.
     */
    public int insert(Alarm[] alarms) {
        return 0;
    }

    /**
     * Update a single item.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public int update(Model item) {
        return update((Alarm)item);
    }

    /**
     * Update a single alarm; not supported, always 0.
     */
    public int update(Alarm event) {
        return 0;
    }

    /**
     * Read all alarms from the data store; reading is not supported.
     * 
     * @return an empty array
     */
    public Alarm[] readAlarms() {
        List<Alarm> alarms = new ArrayList<Alarm>();

        return alarms.toArray(new Alarm[0]);
    }

    /**
     * Delete a single item.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public int delete(Model item) {
        return delete((Alarm)item);
    }

    /**
     * Delete a single alarm; not supported, always 0.
     */
    public int delete(Alarm alarm) {
        return 0;
    }
    
    @Override
    public Model[] readAll() {
        return readAlarms();
    }
}
