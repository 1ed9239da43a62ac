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
    	return deviceApi.getAlarmService();
    }

    @Override
    public void applyCommand(Message2 paramMessage, ArgsCommand paramArgsCommand, Action paramAction){
    	AlarmService mAlarmService = getAlarmService();

    	Alarm alarm = (Alarm) paramArgsCommand.getFirstTarget();
    	int n = 0;
    	switch(paramAction){
    	case add:
    	    n = mAlarmService.insert(alarm);
    		break;
    	}
    	
    	if(n <= 0){
    		throw new UnsupportedOperationException("set nothing");
    	}
    	
		sendItemResult(paramMessage, getCmdType(), alarm);
    }

    @Override
    protected CommandType getCmdType(){
    	return CommandType.alarmclock;
    }

    @Override
    public void handleQuery(Message2 paramMessage){
    	Alarm[] arrayOfAlarm = (Alarm[]) getAlarmService().readAll();
    	sendItemsResult(paramMessage, getCmdType(), arrayOfAlarm);
    }
}
