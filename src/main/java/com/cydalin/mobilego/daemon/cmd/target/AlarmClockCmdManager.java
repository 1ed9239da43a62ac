/*
 * Handles alarm-clock commands. An add action inserts the command's first target as an Alarm
 * through the device's AlarmService and replies with that alarm. A query reads every stored alarm
 * and replies with the whole array.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.Alarm;
import com.cydalin.mobilego.daemon.target.AlarmService;

public class AlarmClockCmdManager extends BaseCmdManager{
	public AlarmClockCmdManager(Context context) {
		super(context);
	}
	
    private AlarmService getAlarmService(){
    	return deviceApi.getAlarmService();
    }

    @Override
    public void applyCommand(Message2 message, ArgsCommand command, Action action){
    	AlarmService alarmService = getAlarmService();

    	Alarm alarm = (Alarm) command.getFirstTarget();
    	int n = 0;
    	switch(action){
    	case add:
    	    // The insert count is the only success signal. Any other action, or a count of zero or
    	    // less, ends in the exception below instead of a reply.
    	    n = alarmService.insert(alarm);
    		break;
    	}
    	
    	if(n <= 0){
    		throw new UnsupportedOperationException("set nothing");
    	}
    	
		sendItemResult(message, getCmdType(), alarm);
    }

    @Override
    protected CommandType getCmdType(){
    	return CommandType.alarmclock;
    }

    @Override
    public void handleQuery(Message2 message){
    	// The cast needs readAll to return an Alarm array at runtime; any other array type throws
    	// ClassCastException here.
    	Alarm[] alarms = (Alarm[]) getAlarmService().readAll();
    	sendItemsResult(message, getCmdType(), alarms);
    }
}
