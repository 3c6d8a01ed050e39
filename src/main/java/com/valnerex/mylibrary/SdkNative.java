package com.valnerex.mylibrary;

import android.content.Context;

public class SdkNative {

    /**
     * Empty body: calling it has no effect on the given context.
     */
    public static void soInit(Context context){
    }
}
