/*
 * Static helpers that pass a value to callbacks depending on whether it is present. Most of them
 * treat a value as empty when it is null, a String that trims to "", or a List, Set or Map of size
 * 0; check tests only for null. Condition carries a value and a boolean through a chain of and,
 * filter, ifTrue and ifFalse calls. The WeakReference helpers read the referent once before using
 * it.
 */
package com.galmeto.basic.util;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.callbacks.TCallback0;
import com.galmeto.kkbasiclib.callbacks.TCallback1;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KKNullCheck {

    /**
     * Calls callback0 once if t fails the null, blank or size-zero test, and otherwise does
     * nothing.
     */
    public static <T> void runIfEmpty(T t, Callback0 callback0) {
        if(t == null) {
            callback0.invoke();
            return;
        }

        if(isBlankString(t)) {
            callback0.invoke();
            return;
        }

        if(isEmpty(t)) {
            callback0.invoke();
            return;
        }
    }

    public static <T> boolean isBlankString(T t) {
        // trim strips leading and trailing characters up to space, so " \t" counts as blank;
        // non-String values are never blank.
        return t instanceof  String && "".equals(((String) t).trim());
    }

    public static class Condition<T> {
        T value;
        boolean condition;
        /**
         * cond is unboxed, so a null Boolean throws NullPointerException.
         */
        public Condition(T type,Boolean cond) {
            condition = cond;
            value = type;
        }
        //注意链式调用时，条件应该按照时间先后顺序调用
        public Condition and(Boolean newCond) {
            // Builds a new Condition and leaves this one unchanged; a null newCond throws on
            // unboxing.
            return new Condition<>( value, condition && newCond);
        }
        public Condition ifTrue(Callback1<T> callback1) {
            if(condition) {
                callback1.invoke(value);
            }
            // Returning this lets ifTrue and ifFalse be chained on the same Condition.
            return this;
        }

        public Condition<T> filter(TCallback1<Boolean, T> callback1) {
            // A false condition is returned as is, without calling the predicate; otherwise the
            // result takes the predicate's answer, e.g. check("ab").filter(s -> s.length() > 2)
            // ends false.
            return condition == false ? this : new Condition<T>(value, condition && callback1.invoke(value));
        }

        public Condition ifFalse(Callback1<T> callback) {
            if (!condition) {
                callback.invoke(value);
            }
            return this;
        }
    }

    public static <T> Condition<T> check(T value) {
        // Only null is tested here, so check("") yields a true condition.
        if(value != null) {
            return new Condition<>(value,true);
        } else {
            return new Condition<>(value,false);
        }
    }

    public static <T> T valueOrDefault(T t, TCallback0<T> callback0, Callback1<T> callback1) {
         // callback1 runs only for a non-null t, as a side effect before t is returned; for null,
         // the supplier's value is returned instead.
         if(t == null) {
             return callback0.invoke();
         } else {
             callback1.invoke(t);
             return t;
         }
    }

    public static <T,K> T map(K t,TCallback1<T,K> callback1) {
        // With no default supplied, an empty input maps to null.
        return mapOrDefault(t,callback1,null);
    }


    public static <T,K> T mapOrDefault(K k,TCallback1<T,K> callback1,TCallback0<T> callback0) {
        // A missing default is replaced by a supplier of null.
        if(callback0 == null) {
            callback0 = ()->{return null;};
        }

        if(k == null) {
            return callback0.invoke();
        }

        if(isBlankString(k)) {
            return callback0.invoke();
        }

        // For example, mapOrDefault(new ArrayList<>(), l -> l.size(), () -> -1) returns -1 without
        // calling the mapper.
        if(isEmpty(k)) {
            return callback0.invoke();
        }
        return callback1.invoke(k);
    }

    public static <T> void ifPresentOrElse(T t,Callback1<T> callback1,Callback0 callback0) {
        if(t == null) {
            callback0.invoke();
            return;
        }

        if(isBlankString(t)) {
            callback0.invoke();
            return;
        }

        if(isEmpty(t)) {
            callback0.invoke();
            return;
        }

        // Reached only when t has passed all three emptiness tests.
        callback1.invoke(t);
    }

    public static <T> void ifPresent(T t,Callback1<T> callback) {
        if(t == null) {
            return;
        }

        if(isBlankString(t)) {
            return;
        }

        if(isEmpty(t)) {
            return;
        }

        callback.invoke(t);
    }

    public static <T> boolean isEmpty(T t) {
        // Only List, Set and Map are measured; null, strings, arrays and other types give false
        // here.
        if(t instanceof List) {
            return ((List)t).size() < 1 ;
        }

        if(t instanceof Set) {
            return ((Set)t).size() < 1 ;
        }

        if(t instanceof Map) {
            return ((Map)t).size() < 1 ;
        }
        return false;
    }

    public static <T> void ifAlive(WeakReference<T> tWeakReference,Callback1<T> callback1) {
        if(tWeakReference == null) {
            return;
        }
        // The referent is read once into a local, so a collection between the null check and the
        // callback cannot turn it into null.
        T t = tWeakReference.get();
        if(t == null) {
            return;
        }
        callback1.invoke(t);
    }

    /**
     * Returns null for a null or cleared reference, and otherwise the referent.
     */
    public static <T> T getIfAlive(WeakReference<T> tWeakReference) {
        if(tWeakReference == null) {
            return null;
        }
        T t = tWeakReference.get();
        if(t == null) {
            return null;
        }
        return t;
    }

}
