package com.dorlarix.utils.tree;

import java.util.Vector;

/**
 * A tree or tree element that holds child elements.
 */
public interface TreeParent {

   /** @return the live list of direct children */
   Vector<TreeElement> getChildElements();
}
