package com.galmeto.kkcommon.util;

/** An action kept to be done later. */
public interface IAction {
    void invoke();
}
