package com.albetra.qrcodescan;

public final class R {}
