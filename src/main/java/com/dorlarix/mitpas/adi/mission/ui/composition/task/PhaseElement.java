package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import com.dorlarix.utils.tree.TreeElement;

import java.util.UUID;

/**
 * Tree element used to denote a mission phase.
 *
 * @see TreeElement
 */
public class PhaseElement extends TreeElement {
    private static final long serialVersionUID = 1L;

    public PhaseElement() {
        this("Unnamed Phase");
    }

    public PhaseElement(String name) {
        // Each phase created without an id gets a new random UUID, so two phases with the same
        // name stay distinct.
        this(UUID.randomUUID(), name);
    }

    public PhaseElement(UUID uuid, String name) {
        super(uuid, name);
    }

    @Override
    public void addChild(int index, TreeElement child) {
        super.addChild(index, child);
        child.setParent(this);
    }

    /**
     * Assigns this phase as the parent of the added child.
     */
    @Override
    public void addChild(TreeElement child) {
        // Sets the parent link, as the index-based addChild does.
        super.addChild(child);
        child.setParent(this);
    }

    /**
      * Clears the parent of a removed child.
      */
    @Override
    public boolean removeChild(TreeElement child) {
        boolean changed;
        changed = super.removeChild(child);
        // The parent is cleared only when the child was actually removed.
        if (changed) child.setParent(null);
        return changed;
    }

    /**
     * Renames the phase and reassigns it as the parent of all children.
     */
    @Override
    public void setName(String name) {
        super.setName(name);
        // Re-links every child to this phase after a rename.
        for (TreeElement child : getChildElements()) {
            child.setParent(this);
        }
    }
}
