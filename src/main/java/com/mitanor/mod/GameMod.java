/*
 * Keeps one lazily created shared instance holding a mod list, and passes enable requests by
 * numeric id to the native method a.
 */
package com.mitanor.mod;

import app.floatball.model.ModItem;

import java.util.List;

public class GameMod {
    public static GameMod instance = null;

    public List<ModItem> mods;

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static GameMod getInstance()
    {
        if (null == instance)
        {
            instance = new GameMod();
        }
        return instance;
    }

    public List<ModItem> getMods() {
        return mods;
    }

    /**
     * The name must be a decimal integer, so "42" becomes id 42 with enable true; other text
     * throws NumberFormatException.
     */
    public void enableMod(String modName)
    {
        this.a(Integer.parseInt(modName), true);
    }

    public void enableMod(int id, boolean enable)
    {
        this.a(id, enable);
    }

    // Implemented in the native library; the name is bound by JNI.
    public native void a(int id, boolean enable);

    public native void runMod(String key);
}
