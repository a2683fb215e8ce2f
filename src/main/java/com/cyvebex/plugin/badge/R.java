package com.cyvebex.plugin.badge;

public final class R {

    private R() {}
}
