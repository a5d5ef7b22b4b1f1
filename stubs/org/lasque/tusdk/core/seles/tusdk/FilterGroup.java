package org.lasque.tusdk.core.seles.tusdk;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the TuSDK image SDK (org.lasque.tusdk, not served): only the members the app calls.
 * It has no UI: the album hands back the newest pictures of the app's Pictures folder, the editor
 * hands back the picture it was given, saved to a file, and there is no camera.
 */
public class FilterGroup {
    public List<String> filterCodes = new ArrayList<>();
}
