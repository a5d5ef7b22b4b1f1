/*
 * Empty interface with no callbacks; it does not extend MvpView.
 */
package com.galmeto.bangim.frame.presentation.viewfeatures;

public interface GroupManageView
{
}
