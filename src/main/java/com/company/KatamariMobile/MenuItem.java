/*
 * Menu entry holding a text id, flags, a value, an optional submenu group, visible and hidden
 * flags, and a screen position set by setPosition. A new item starts neither visible nor hidden.
 */
package com.company.KatamariMobile;

public class MenuItem
{
    public static void init()
    {
    }

    public int textId;
    public int flags;
    public int value;
    public ObjectGroup submenu;
    public boolean visible;
    public boolean hidden;

    public MenuItem(int textId, int flags, int value, ObjectGroup submenu)
    {
        this.textId = textId;
        this.flags = flags;
        this.value = value;
        this.submenu = submenu;
        visible = false;
        hidden = false;
    }

    public void setPosition(int x, int y)
    {
        screenX = x;
        screenY = y;
    }

    public int screenX = 0;
    public int screenY = 0;

}
