/*
 * Plain data record for an object: world reference, position, offset, type and an in-use flag.
 */
package com.company.KatamariMobile;

public class Actor
{
    public static void init()
    {
    }

    public boolean used;
    public GameCanvas world;
    public Vector3 offset;
    public Vector3 position;
    public int type;

}
