package com.galvetor.plugins.menu;

public final class R {

    private R() {}
}
