package com.tencent.gaya.framework;

import android.content.Context;

/**
 * One SDK built on gaya: its options and its context.
 */
public class SDKBizObject {
    private final BizContext bizContext;

    public SDKBizObject(Context context, SDKOptions.GlobalOptions globalOptions, SDKOptions.BizOptionsBuilder bizOptions) {
        this.bizContext = new BizContext(context, bizOptions);
    }

    public BizContext getBizContext() {
        return bizContext;
    }
}
