/*
 * Logs the value under the "Echo" tag at info level and returns it unchanged.
 */
package com.galvetor.plugins.pickerview;

import android.util.Log;

public class DatePicker {

    public String echo(String value) {
        Log.i("Echo", value);
        return value;
    }
}
