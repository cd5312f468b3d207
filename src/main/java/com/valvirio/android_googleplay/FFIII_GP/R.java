package com.valvirio.android_googleplay.FFIII_GP;

public final class R 
{

}
