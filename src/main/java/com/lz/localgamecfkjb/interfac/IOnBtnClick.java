/*
 * Click callback that accepts any number of arguments of any type.
 */
package com.lz.localgamecfkjb.interfac;

/**
 * 针对按钮点击方法进行参数定制
 */
public interface IOnBtnClick {
    void onClick(Object... vs);
}
