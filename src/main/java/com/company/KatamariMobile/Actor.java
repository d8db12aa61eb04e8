package com.company.KatamariMobile;

public class Actor
{
    public static void init()
    {
    }

    public boolean flag;
    public GameCanvas world;
    public Vector3 posVec;
    public Vector3 velVec;
    public int count;

}
