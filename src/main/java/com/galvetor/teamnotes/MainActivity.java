/*
 * Launches the app's Capacitor bridge activity and adds no behavior of its own.
 */
package com.galvetor.teamnotes;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {}
