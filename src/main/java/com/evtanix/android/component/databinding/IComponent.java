package com.evtanix.android.component.databinding;

import androidx.databinding.DataBindingComponent;

/**
 * 数据绑定组件：生成的绑定类从它取得各 BindingAdapter，并把它传给 adapter 的方法
 */
public interface IComponent extends DataBindingComponent {
}
