/*
 * Passes named commands, with optional Bundle parameters, inside the app through
 * LocalBroadcastManager. sendCommand broadcasts an intent with a fixed action. An instance that
 * has called register receives that intent and hands any command found in its list to dispatch.
 * register must run before commands can arrive, and it saves the context that unregister later
 * uses.
 */
package com.base.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CommandBus {
    public Context context;
    public String[] commands;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "action_command_bus")) {
                final String command = intent.getStringExtra("command");
                // A null or empty command, or a bus whose command list was never set, is dropped
                // here.
                if (TextUtils.isEmpty(command) || commands == null) {
                    return;
                }

                boolean exists = false;
                for (String registered : commands) {
                    if (TextUtils.equals(command, registered)) {
                        exists = true;
                        break;
                    }
                }

                if (exists) {
                    // Example: after register(ctx, "play", "stop"), sendCommand(ctx, "stop", null)
                    // reaches dispatch(null, "stop"), because a missing params extra reads as
                    // null.
                    dispatch(intent.getBundleExtra("params"), command);
                }
            }
        }
    };

    /**
     * 通用的事件处理器
     *
     * @param params  处理事件需要的参数
     * @param command 事件类型
     */
    public void dispatch(Bundle params, String command) {
        // This base body throws NullPointerException for every matching command it receives.
        throw new NullPointerException();
    }

    public static void sendCommand(Context context, String command, Bundle params) {
        Intent intent = new Intent("action_command_bus");
        intent.putExtra("command", command);
        if (params != null) {
            intent.putExtra("params", params);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 注册广播接收器
     *
     * @param context  Context
     * @param commands 事件类型，支持多个事件类型参数
     */
    public final void register(Context context, String... commands) {
        this.context = context;
        this.commands = commands;

        // With a null context the command list is still stored, but no receiver is registered, so
        // no command arrives.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("action_command_bus"));
        }
    }

    /**
     * Unregisters the receiver from the local broadcast manager.
     */
    public final void unregister() {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }
}
