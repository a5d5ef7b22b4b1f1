package org.lasque.tusdk.impl.components.edit;

import org.lasque.tusdk.modules.components.edit.TuEditActionType;

import java.util.EnumSet;

/*
 * Stand-in for the TuSDK image SDK (org.lasque.tusdk, not served): only the members the app calls.
 * It has no UI: the album hands back the newest pictures of the app's Pictures folder, the editor
 * hands back the picture it was given, saved to a file, and there is no camera.
 */
public class TuEditMultipleOption {
    private final EnumSet<TuEditActionType> disabled = EnumSet.noneOf(TuEditActionType.class);

    public void disableModule(TuEditActionType type) {
        disabled.add(type);
    }
}
