package com.company.KatamariMobile;

public class MenuItem
{
    public static void init()
    {
    }

    public int posX;
    public int posY;
    public int posZ;
    public ObjectGroup animation;
    public boolean visible;
    public boolean enabled;

    public MenuItem(int x, int y, int z, ObjectGroup pObjectGroup)
    {
        posX = x;
        posY = y;
        posZ = z;
        animation = pObjectGroup;
        visible = false;
        enabled = false;
    }

    public void setDelta(int x, int y)
    {
        dx = x;
        dy = y;
    }

    public int dx = 0;
    public int dy = 0;

}
