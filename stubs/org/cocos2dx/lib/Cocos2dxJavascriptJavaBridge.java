// Stand-in for the Cocos2d-x JavaScript engine's bridge: the game's script is not here, so each
// script handed to it is printed and kept in order where a run can read it.
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = new CopyOnWriteArrayList<>();

    public static void evalString(String script) {
        // Never executed, unlike Cocos2d-x, which runs it in its engine.
        scripts.add(script);
        System.out.println("JS> " + script);
    }
}
