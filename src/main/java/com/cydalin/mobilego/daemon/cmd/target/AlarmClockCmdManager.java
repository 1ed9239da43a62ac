package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.Alarm;
import com.cydalin.mobilego.daemon.target.AlarmService;

public class AlarmClockCmdManager extends BaseCmdManager{
	public AlarmClockCmdManager(Context paramContext) {
		super(paramContext);
	}
	
    private AlarmService getAlarmService(){
    	return targetFactory.getAlarmService();
    }

    @Override
    public void dispatchAction(Message2 paramMessage, ArgsCommand paramArgsCommand, Action paramAction){
    	AlarmService mAlarmService = getAlarmService();

    	Alarm alarm = (Alarm) paramArgsCommand.getFirstTarget();
    	int n = 0;
    	switch(paramAction){
    	case add:
    	    n = mAlarmService.addAlarm(alarm);
    		break;
    	}
    	
    	if(n <= 0){
    		throw new UnsupportedOperationException("set nothing");
    	}
    	
		reply(paramMessage, getType(), alarm);
    }

    @Override
    protected CommandType getType(){
    	return CommandType.alarmclock;
    }

    @Override
    public void handleQuery(Message2 paramMessage){
    	Alarm[] arrayOfAlarm = (Alarm[]) getAlarmService().queryAll();
    	reply(paramMessage, getType(), arrayOfAlarm);
    }
}
