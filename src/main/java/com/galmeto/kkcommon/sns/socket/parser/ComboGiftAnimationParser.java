/*
 * Reads a combo-animation message once, in the constructor, into a ComboGiftAnimationSet, and
 * getAnimationSet then returns that same set. Each object in "effects" becomes one item in array
 * order.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The combo animations a gift combo earned: "effects", each with the gift "id" and its "price". */
public class ComboGiftAnimationParser extends SocketBaseParser {

    public static class ComboGiftAnimationItem {
        public int id;
        public long price;
    }

    public static class ComboGiftAnimationSet {
        public final List<ComboGiftAnimationItem> effects = new ArrayList<>();
    }

    /**
     * Filled only by the constructor, and returned as this same object, so a caller that changes
     * its list changes what later callers see.
     */
    private final ComboGiftAnimationSet animationSet = new ComboGiftAnimationSet();

    public ComboGiftAnimationParser(JSONObject jsonObject) {
        super(jsonObject);
        JSONArray effects = json.optJSONArray("effects");
        // A missing or non-array "effects" leaves the list empty. An element that is not a JSON
        // object is skipped, so [{"id":5},7] gives one item.
        for (int i = 0; effects != null && i < effects.length(); i++) {
            JSONObject effect = effects.optJSONObject(i);
            if (effect != null) {
                ComboGiftAnimationItem item = new ComboGiftAnimationItem();
                // A missing "id" or "price" becomes 0 rather than failing.
                item.id = effect.optInt("id");
                item.price = effect.optLong("price");
                animationSet.effects.add(item);
            }
        }
    }

    public ComboGiftAnimationSet getAnimationSet() {
        return animationSet;
    }
}
