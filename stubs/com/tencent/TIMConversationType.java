/* Stand-in for the Tencent IM SDK (not served): only the members the app calls; conversations and messages live in memory. */
package com.tencent;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
