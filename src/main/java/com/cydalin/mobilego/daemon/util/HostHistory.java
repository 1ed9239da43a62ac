/*
 * Keeps a most-recent-first list of hosts as a JSON array in private shared preferences. saveHost
 * reads the array and either refreshes the entry whose "unique" matches the syncer and moves it to
 * the front, or puts a new entry at the head. It then writes the array back. putHostInfo fills the
 * entry on both paths.
 */
package com.cydalin.mobilego.daemon.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydalin.mobilego.daemon.target.Syncer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostHistory {
	
	final private String historyKey = "history";
	final private String hostKey = "host";
	
	protected Context context = null;

	public HostHistory(Context ctx){
		
		this.context = ctx;
		
	}
	
	
	/**
	 * Only non-null fields are written, so on update a null field keeps its previously stored
	 * value; type is always written.
	 */
	private void putHostInfo(Syncer syncer, JSONObject jsonObject) throws JSONException
	{
		
		if (syncer.ip != null) {
			jsonObject.put("ip", syncer.ip);
		}
		if (syncer.name != null) {
			jsonObject.put("name", syncer.name);
		}
		if (syncer.sys != null) {
			jsonObject.put("sys", syncer.sys);
		}
		jsonObject.put("type", syncer.type);
		if (syncer.connectTime != null) {
			jsonObject.put("connecttime", syncer.connectTime);
		}
		
	}
	
	public void saveHost(Syncer syncer)
	{		
		// Entries are matched by unique, so a syncer without one is not recorded.
		if (syncer.unique == null){
			return;
		}
		
		SharedPreferences pref = this.context.getSharedPreferences(historyKey, Context.MODE_PRIVATE);
		String history = pref.getString(hostKey, null);
		JSONArray hostArray = null;
		boolean foundInHistory = false;
		
		try {
			
			if (history != null){
				
				hostArray = new JSONArray(history);
				
				int arrayLength = hostArray.length();
				
				for (int i = 0; i < arrayLength; i++){
					
						JSONObject host = hostArray.getJSONObject(i);
					
						// An entry lacking "unique" makes getString throw, and the catch below
						// then starts a fresh history.
						String unique = host.getString("unique");
						if (syncer.unique.equals(unique)){
							foundInHistory = true;
							putHostInfo(syncer, host);
							// Shifts earlier entries down one slot so the match lands at the head:
							// for [A,B,C] matching C at i=2, this gives [C,A,B].
							for ( ; i > 0; i--){
								hostArray.put(i, hostArray.getJSONObject(i - 1));
							}
							hostArray.put(0, host);
							break;
						}
				}
			}
			
		} catch (Exception e) {
			// unreadable history: start over with only the current host
			hostArray = null;
			foundInHistory = false;
		}
			
		if (hostArray == null){
			hostArray = new JSONArray();
		}
			
		try {
			
			SharedPreferences.Editor editor = pref.edit();
			
			if (foundInHistory == false){
				
				JSONObject jsonObject = new JSONObject();

				jsonObject.put("unique", syncer.unique);

				this.putHostInfo(syncer, jsonObject);
				
				JSONArray newHostArray = new JSONArray();
				
				//put new host at the head;
				newHostArray.put(jsonObject);
				int arrayLength = hostArray.length();
				//put old host;
				for (int i = 0; i < arrayLength; i++){
					newHostArray.put(hostArray.getJSONObject(i));
				}
				hostArray = newHostArray;
			}
			
			editor.putString(hostKey, hostArray.toString());
			// Any exception in this block is swallowed, so the stored history stays as it was.
			editor.commit();
			
		} catch (Exception e) {
		}

	}
	
	
}
