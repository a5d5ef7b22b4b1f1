/* Stand-in for the Tencent IM SDK (not served): only the members the app calls; conversations and messages live in memory. */
package com.tencent;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
