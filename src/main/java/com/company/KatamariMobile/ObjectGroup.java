/*
 * A menu level holding items, the selected index and a link to the parent level. The constructor
 * makes itself the parent of each submenu it holds, linking the menu tree in both directions.
 */
package com.company.KatamariMobile;

public class ObjectGroup {
  public int layout;
  public int count;
  public MenuItem[] items;
  public ObjectGroup parent = null;
  public int selected = 0;
  public boolean linked;
  public int titleId;
  
  public ObjectGroup(int titleId, MenuItem[] items, int count, int layout)
  {
    this.layout = layout;
    this.items = items;
    this.count = count;
    this.titleId = titleId;
    linked = false;
    // Only the first count entries are examined and null entries are skipped; a count above
    // items.length throws.
    for(int i = 0; i < this.count; i++)
      if(this.items[i] != null && this.items[i].submenu != null)
        this.items[i].submenu.parent = this;
  }
  
  public static void reset() {
	}

  
}
