package com.evtanix.android.inputmanager;

import unnamed.IFactory;

/**
 * Desc: 创建键盘工厂
 */
public interface IKeyboardFactory extends IFactory {

    /**
     * 创建键盘
     * @param keyboardClass 键盘类class
     * @param <T> KeyBoard子类
     * @return 键盘
     */
    <T extends IHXKeyboard> T createKeyboard(Class<T> keyboardClass);
}
