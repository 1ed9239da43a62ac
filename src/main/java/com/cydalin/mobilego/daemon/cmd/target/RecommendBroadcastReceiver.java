/*
 * Reports the recommend statistic when the com.cydalin.statistics.recommend broadcast arrives,
 * sending it as a statistics notification through its owner's router.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cydalin.mobilego.daemon.target.RecommendInfo;

class RecommendBroadcastReceiver extends BroadcastReceiver {
    final RecommendStatisticsCmd owner;

    RecommendBroadcastReceiver(RecommendStatisticsCmd owner) {
        this.owner = owner;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        RecommendInfo recommendInfo = new RecommendInfo();
        String action = intent.getAction();
        if (action.equalsIgnoreCase("com.cydalin.statistics.recommend")) {
            SharedPreferences sharedPref = context.getSharedPreferences("statistics", 0);
            // Reads the stored count, resets it, then reports one more than it. For example, a
            // stored 2 is reset to 0 and sent as "3".
            int recommend = sharedPref.getInt("recommend", 0);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("recommend", 0);
            editor.commit();
            recommendInfo.recommend = String.valueOf(recommend + 1);
            // Send failures are dropped, and by then the stored count has already been reset.
            try {
                this.owner.getDispatcher().sendNotify(null, CommandType.statistics, recommendInfo, null);
            } catch (Exception e) {
            }
        }
    }
}
