/*
 * Chooses which setter chain to start: IBuilderDefault or IBuilderColor.
 */
package com.cyneria;

public interface IMode {
    //默认模式的设置
    IBuilderDefault DefaultMode();
  //染色模式的设置
    IBuilderColor ColorMode();
}
