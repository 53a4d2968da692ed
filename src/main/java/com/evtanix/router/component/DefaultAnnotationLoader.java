/*
 * Finds every implementation of a loader interface through ServiceLoader and calls init on each
 * with the same target handler, in the order getAll returns them, so each implementation can add
 * its entries to the target.
 */
package com.evtanix.router.component;

import com.evtanix.router.core.UriHandler;
import com.evtanix.router.service.ServiceLoader;

import java.util.List;

import unnamed.AnnotationLoader;
import unnamed.HandlerLoader;

/**
 * 用 ServiceLoader 找到 loader 接口的所有实现，逐个对目标处理器执行 init
 */
public class DefaultAnnotationLoader implements AnnotationLoader {

    public static final DefaultAnnotationLoader INSTANCE = new DefaultAnnotationLoader();

    @Override
    public <T extends UriHandler> void load(T target, Class<? extends HandlerLoader<T>> loader) {
        List<? extends HandlerLoader<T>> services = ServiceLoader.load(loader).getAll();
        for (HandlerLoader<T> service : services) {
            service.init(target);
        }
    }
}
