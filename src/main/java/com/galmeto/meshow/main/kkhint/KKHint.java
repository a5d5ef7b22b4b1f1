/*
 * Pairs a trigger key with the action KKHintManager runs when typed input matches it, either
 * exactly or, when prefixMatch is set, as a prefix.
 */
package com.galmeto.meshow.main.kkhint;

public class KKHint {
    public interface MyRunnable {
        /**
         * @param hint like format is  key=value
         */
        void run(String...hint);
    }

    boolean prefixMatch = false;
    public String key;
    MyRunnable action;

    public KKHint(String key, MyRunnable action){
        this.key = key;
        this.action = action;
    }

    public KKHint(String key, MyRunnable action, Boolean prefixMatch){
        this.key = key;
        this.action = action;
        this.prefixMatch = prefixMatch;
    }
}
