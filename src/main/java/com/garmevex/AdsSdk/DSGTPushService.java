package com.garmevex.AdsSdk;

import com.igexin.sdk.PushService;

/**
 * 个推推送服务
 */
public class DSGTPushService extends PushService {

}
