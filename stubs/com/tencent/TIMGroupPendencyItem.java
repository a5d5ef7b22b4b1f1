/* Stand-in for the Tencent IM SDK (not served): only the members the app calls; conversations and messages live in memory. */
package com.tencent;

/** Only named by view callbacks; no member is called. */
public class TIMGroupPendencyItem {
}
