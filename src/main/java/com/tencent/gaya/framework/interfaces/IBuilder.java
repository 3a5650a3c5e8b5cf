package com.tencent.gaya.framework.interfaces;

/**
 * A builder of SDK objects.
 */
public interface IBuilder {
    Object build();
}
