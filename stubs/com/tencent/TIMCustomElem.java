/* Stand-in for the Tencent IM SDK (not served): only the members the app calls; conversations and messages live in memory. */
package com.tencent;

public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
