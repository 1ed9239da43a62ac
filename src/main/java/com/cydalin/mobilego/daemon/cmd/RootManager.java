/*
 * Runs shell commands as root through the su binary that RootUtil locates, and reports root state
 * to the client through the CommandRouter. execAsUser() is the low-level runner: it collects the
 * process output, reduces it to a package-install error in a static field that getOutput() reads,
 * and returns the exit code. runRootCommand() does one-time setup on first use and treats exit
 * code 0 as success. mountSystem() chains such commands to switch /system between writable and
 * read-only.
 */
package com.cydalin.mobilego.daemon.cmd;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.target.CommandType;
import com.cydalin.mobilego.daemon.target.ConfirmInfo;
import com.cydalin.mobilego.daemon.target.android.ScreenWakeHelper;
import com.cydalin.mobilego.daemon.util.MobileGoLog;
import com.cydalin.mobilego.daemon.util.zip.RootUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class RootManager {
	/**
	 * Shared by all instances and overwritten by every execAsUser() call, so getOutput() reflects
	 * only the most recent command.
	 */
	private static String output = "";
    private Context context = null;
    private CommandRouter dispatcher = null;
    private boolean initialized = false;
    private boolean suAvailable = false;
	
    public static boolean isSuInstalled() {
        return getSuBinary() != null;
    }
    
    public static boolean isDeviceRooted() {
        return isSuInstalled();
    }
	   
    public static String getSuBinary(){
        // An empty path from RootUtil means no su was found; it becomes null, which execAsUser()
        // answers with -1.
        String su = RootUtil.getSuPath();
        return su.length() == 0 ? null : su;
    }
    
    /**
     * Runs command through the su at path and returns its exit code. Keeps for getOutput() what pm install's answer
     * tells: nothing for "Success", else the code inside "Failure [...]", or "Failure" when it gives none.
     */
    public static int execAsUser(String path, String command){
        // Reset first, so an early return or an exception leaves no text from an earlier command.
        output = "";
        if (path == null) {
            return -1;
        }
        try {
            // Runs "su -c command" with stderr merged into stdout, so a Failure line is captured
            // from either stream.
            Process p = new ProcessBuilder(path, "-c", command).redirectErrorStream(true).start();
            // Closing stdin at once means a command that reads input sees end of file instead of
            // waiting.
            p.getOutputStream().close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = p.getInputStream().read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            output = installError(out.toString());
            return p.waitFor();
        } catch (IOException | InterruptedException e) {
            MobileGoLog.error("rootMgr:execAsUser " + command + ": " + e);
            return -1;
        }
    }
    
    private static String installError(String answer) {
        // Example: "Failure [X]" gives X. Text with "Failure" but no bracket pair gives "Failure".
        // Any text holding "Success" gives an empty string, even if it also holds a Failure line.
        if (answer.contains("Success")) {
            return "";
        }
        int start = answer.indexOf("Failure [");
        int end = answer.indexOf(']', start);
        return start >= 0 && end > start ? answer.substring(start + "Failure [".length(), end) : "Failure";
    }
    
	public RootManager(Context context,CommandRouter dispatcher) {
	    this.context = context;
		this.dispatcher = dispatcher;
	}

	private int getSuStatus(boolean flag) {
        return 0;
        
    }

    private void initRoot(){
        if(!isSuInstalled() && isDeviceRooted()){            
            notifyRootState("1");
            try{
            	if(android.os.Build.VERSION.SDK_INT <  18)
            		probeOldAndroid();
            }catch(Exception ex){
                MobileGoLog.verbose("rootMgr:init, exception, " + String.valueOf(ex.toString()));
                
            }
        }
    }

	private static String getSuCommand() {
        return getSuBinary();
    }
    
    private boolean trySuFallback() {   
        return false;
    }
    
    private void probeOldAndroid(){
	  }
	  
	/**
	 * Returns true only when the su process exits with 0; without an su binary it returns false
	 * and runs nothing. initRoot() runs once per instance, on the first call.
	 */
	public boolean runRootCommand(String cmd){
	    boolean ok = false;    
	    if(!initialized) {
	        initRoot(); 
	        initialized = true;
	    }	    
	    boolean isInstalled = isSuInstalled();	   
	    if(isInstalled){
	        boolean isChanged = false;
	        int iexec = execAsUser(getSuCommand(), cmd);
	        if ((iexec == 13) || (iexec < 0)) {
	            if (isInstalled && suAvailable) {
	                MobileGoLog.error("rootMgr:runRootCommand, private su run command failed: " + cmd);
	                suAvailable = true;
	                if (getSuStatus(false) == 0) {
	                    isChanged = trySuFallback();
	                    getSuStatus(true);
	                }
	                if (isChanged) {	                    
	                    iexec = execAsUser(getSuCommand(), cmd);
	                }
	            }
	        }
	        ok = (iexec == 0);
	    }
	    return ok;
	}
	
	public boolean mountSystem(boolean readOnly){ 
	    // For readOnly false: remount rw, then chmod 777, with the chmod skipped if the remount
	    // fails. For readOnly true: chmod 755, then remount ro. The remount runs even if the chmod
	    // failed, and the result reflects only the remount.
	    boolean ok = true;
	    if (!readOnly) {
	        ok = runRootCommand("mount -o remount,rw /dev/block/mmcblk0p25 /system");
	        if(!ok)
	            MobileGoLog.error("rootMgr:mountSystem remount rw failed."); 
	        else{
	            ok = runRootCommand("chmod 777 /system");
	            if(!ok)
	                MobileGoLog.error("rootMgr:mountSystem chmod 777 failed."); 
	        }
	    } else {
	        ok = runRootCommand("chmod 755 /system");
	        if(!ok)
	            MobileGoLog.error("rootMgr:mountSystem chmod 755 failed."); 
            ok = runRootCommand("mount -o remount,ro /dev/block/mmcblk0p25 /system");
	        if(!ok)
	            MobileGoLog.error("rootMgr:mountSystem remount ro failed."); 
	    }
	    return ok;
	}
	
	//发送到客户端通知
	public void notifyRootState(String state){
	    // Wakes the screen before sending, then sends a confirmonphone notify with null action and
	    // null id, whose ConfirmInfo type is the given state string.
	    ScreenWakeHelper.startScreenWake();
	    ConfirmInfo info = new ConfirmInfo();
	    info.type = state;
	    dispatcher.sendNotify(null, CommandType.confirmonphone, info, null);	    
	}

	public String getOutput(){
	     return output;
	}
}
