package com.evtanix.router.common;

import unnamed.HandlerLoader;

/**
 * 向 UriAnnotationHandler 注册页面的生成类实现它，由 ServiceLoader 找到
 */
public interface IUriAnnotationInit extends HandlerLoader<UriAnnotationHandler> {

    @Override
    void init(UriAnnotationHandler handler);
}
