package com.company.KatamariMobile;

public class ObjectGroup {
  public int capacity;
  public int count;
  public MenuItem[] items;
  public ObjectGroup parent = null;
  public int depth = 0;
  public boolean linked;
  public int type;
  
  public ObjectGroup(int type, MenuItem[] items, int count, int capacity)
  {
    this.capacity = capacity;
    this.items = items;
    this.count = count;
    this.type = type;
    linked = false;
    for(int i = 0; i < this.count; i++)
      if(this.items[i] != null && this.items[i].animation != null)
        this.items[i].animation.parent = this;
  }
  
  public static void reset() {
	}

  
}
