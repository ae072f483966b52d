package com.zalvaza.braze;

public final class R
{
    private R() { }
}
