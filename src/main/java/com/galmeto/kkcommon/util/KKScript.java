package com.galmeto.kkcommon.util;

import android.os.Build;

import com.galmeto.kkcommon.CommonSetting;

/**
 * A condition of the remote config, such as "sdk>=26 && model==Pixel || userId==10001": terms
 * joined by && and || (&& binds closer), each "true", "false" or a name compared with a value by
 * ==, !=, >=, <=, > or <. Names: sdk, model, userId. Numbers compare as numbers, the rest as text.
 */
public class KKScript {
    private final String source;

    private KKScript(String source) {
        this.source = source == null ? "" : source.trim();
    }

    public static KKScript compile(String source) {
        return new KKScript(source);
    }

    /** The condition's value; an empty or unreadable condition is false. */
    public boolean evaluate() {
        if (source.isEmpty()) return false;
        for (String any : source.split("\\|\\|")) {
            boolean all = true;
            for (String term : any.split("&&")) {
                all &= evaluateTerm(term.trim());
            }
            if (all) return true;
        }
        return false;
    }

    private static boolean evaluateTerm(String term) {
        if ("true".equalsIgnoreCase(term)) return true;
        if ("false".equalsIgnoreCase(term)) return false;
        for (String op : new String[]{"==", "!=", ">=", "<=", ">", "<"}) {
            int at = term.indexOf(op);
            if (at > 0) {
                String left = valueOf(term.substring(0, at).trim());
                String right = term.substring(at + op.length()).trim();
                return compare(left, right, op);
            }
        }
        return false;
    }

    private static String valueOf(String name) {
        switch (name) {
            case "sdk":
                return String.valueOf(Build.VERSION.SDK_INT);
            case "model":
                return String.valueOf(Build.MODEL);
            case "userId":
                return String.valueOf(CommonSetting.getInstance().getUserId());
            default:
                return name;
        }
    }

    private static boolean compare(String left, String right, String op) {
        int order;
        try {
            order = Double.compare(Double.parseDouble(left), Double.parseDouble(right));
        } catch (NumberFormatException e) {
            order = left.compareTo(right);
        }
        switch (op) {
            case "==":
                return order == 0;
            case "!=":
                return order != 0;
            case ">=":
                return order >= 0;
            case "<=":
                return order <= 0;
            case ">":
                return order > 0;
            default:
                return order < 0;
        }
    }
}
