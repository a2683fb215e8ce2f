package com.galvetor.plugins.pickerview;

public final class R {

    private R() {}
}
