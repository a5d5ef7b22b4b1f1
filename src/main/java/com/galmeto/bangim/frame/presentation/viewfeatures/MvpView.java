package com.galmeto.bangim.frame.presentation.viewfeatures;

/**
 * Presenter收到回调操作View的接口
 */

public interface MvpView
{
}
