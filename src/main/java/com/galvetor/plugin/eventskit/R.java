package com.galvetor.plugin.eventskit;

public final class R {

    private R() {}
}
