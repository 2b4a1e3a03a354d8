/*
 * Integer identifiers for the five ad networks, numbered 1 to 5, that DSAdsType.isSupport branches
 * on.
 */
package com.garmevex.AdsSdk.Code;

public class DSAdsChannel {

    public static final int DSADS_CSJ           = 1; //穿山甲 CSJ
    public static final int DSADS_Admob         = 2; //Admob
    public static final int DSADS_Facebook      = 3; //Facebook
    public static final int DSADS_OPPO          = 4; //OPPO
    public static final int DSADS_VIVO          = 5; //VIVO
}
