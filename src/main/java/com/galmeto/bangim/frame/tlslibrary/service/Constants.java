/*
 * Declares no fields or methods, so it carries no state or behavior.
 */
package com.galmeto.bangim.frame.tlslibrary.service;

public class Constants {
}
