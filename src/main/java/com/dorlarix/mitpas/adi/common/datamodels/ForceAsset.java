package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.string.StringUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

/**
 * An asset representing a force, made up of sub-assets.  Forces are
 * registered in static tables by name and by ID.
 */
public class ForceAsset extends AbstractAsset
{
    private static final long serialVersionUID = 1L;

    //---------------------------------------------------------------------
    // static protected members
    //---------------------------------------------------------------------
    /*
     * Two static tables to map forces by name and by ID.
     */
    protected static Hashtable<String, UUID> idTable = new Hashtable<String, UUID>();
    protected static Hashtable<UUID, ForceAsset> forceTable = new Hashtable<UUID, ForceAsset>();
    protected static Vector<ForceAsset> allForces;
    protected static Vector<ForceAsset> availableForces;
    
    /**
     * The static PropertyChangeListener that is attached to all
     * ForceAssets so that the allForces and availableForces vectors
     * are rebuilt when a force's sub-assets or availability change.
     */
    protected static transient PropertyChangeListener forcePCL =
        new PropertyChangeListener ()
    {
        public void propertyChange (PropertyChangeEvent evt)
        {
            // force to recalculate force availability
            if ((evt.getPropertyName ().equals ("subAssets") ||
                    evt.getPropertyName ().equals ("available")) &&
                evt.getSource () instanceof ForceAsset)
            {
                ForceAsset.updateForceVectors ();
            }
        }
    };
    
    /**
     * Attach the static protected live PropertyChangeListener
     * to sub-assets so we can determine whether or not we
     * are "available" (in that at least one sub-asset is available
     * for tasking).
     */
    protected static transient PropertyChangeListener subAssetPCL =
        new PropertyChangeListener ()
    {
        public void propertyChange (PropertyChangeEvent evt)
        {
            if (evt.getSource () instanceof AbstractAsset)
            {
                if (evt.getPropertyName ().equals ("available"))
                {
                    AbstractAsset asset = (AbstractAsset)evt.getSource ();
                    // Only a direct parent force is notified; the event fires whatever its old and
                    // new values, so the force's listeners see it turn available too.
                    if (asset.getParentAsset () instanceof ForceAsset)
                    {
                        ForceAsset force = (ForceAsset)asset.getParentAsset ();
                        force.firePropertyChange
                            ("available", true, force.isAvailable ());
                    }
                }
            }
        }
    };

    
    
    //---------------------------------------------------------------------
    // protected instance methods
    //---------------------------------------------------------------------
    /**
     * Private constructor; forces are created through getForce.
     */
    private ForceAsset(String name)
    {
        super (name, name);
    }

    
    /**
     * Creates a copy of the ForceAsset.  Uses the parent's
     * implementation for this.
     */
    public ForceAsset(ForceAsset forceAsset, boolean sameID)
    {
        super (forceAsset, sameID);
        // Sets the name through this class so the static name table gets the copy's name; a clash
        // with an existing force renames the copy.
        setName (forceAsset.getName ()); // always force to be updated in static table
        if (sameID)
        {
            setID (forceAsset.getID ());
        }
    }
    
    
    public AbstractAsset createCopy (boolean sameID)
    {
        return new ForceAsset (this, sameID);
    }
    
    
    //---------------------------------------------------------------------
    // public static methods
    //---------------------------------------------------------------------
    /**
     * The force factory.  Use <code>name</code> to search for the force
     * in the static table of asset names, and return that asset if
     * found.  If not, create the asset and register it in the force table.
     */
    public static ForceAsset getForce (String name)
    {
        if (StringUtils.isEmpty (name))
        {
            // An empty or null name maps to the shared default force.
            return getForce ("Default Force");
        }
        UUID id = idTable.get (name);
        if (id == null)
        {
            // An unknown name gets a fresh random ID, so the forceTable lookup below misses and a
            // new force is created.
            id = UUID.randomUUID ();
        }
        ForceAsset asset = forceTable.get (id);
        if (asset == null)
        {
            asset = new ForceAsset (name);
            // The ID must be set before the vectors are rebuilt, because setID is what puts the
            // force into forceTable.
            asset.setID (id);  // assigns to static table of ID's
            ForceAsset.updateForceVectors ();
            asset.addPropertyChangeListener (forcePCL);
        }
        return asset;
    }
 
    
    /**
     * Finds whether the nearest force among the asset's parents is
     * the force named forceName.
     */
    public static boolean isForceMember (String forceName, AbstractAsset asset)
    {
        if (asset != null)
        {
            AbstractAsset parent = asset.getParentAsset ();
            ForceAsset fa = getForce (forceName);
            // Climbs the parent chain until the first ForceAsset; getForce never returns null, so
            // the walk ends when the parents run out. Calling this with an unknown name creates
            // that force.
            while ((fa != null) && (parent != null))
            {
                if (parent instanceof ForceAsset)
                {
                    if (parent instanceof ForceAsset)
                    {
                        return fa.equals (parent);
                    }
                }
                else
                {
                    parent = parent.getParentAsset ();
                }
            }
        }
        return false;
    }
    
    
    /**
     * This method is called whenever the static force table or
     * one of the forces has changed.
     * 
     * Updates allForces and availableForces from the static table of ForceAssets.
     */
    protected static synchronized void updateForceVectors ()
    {
        // Both vectors are replaced, not changed in place, so callers keep the snapshot they were
        // handed earlier.
        allForces = new Vector<ForceAsset> (forceTable.values ());
        availableForces = new Vector<ForceAsset> ();
        for (ForceAsset force : allForces)
        {
            if (force.isAvailable ())
            {
                availableForces.add (force);
                // The event fires once for each available force, each time carrying the list as it
                // stands at that point in the loop.
                force.firePropertyChange
                    ("availableForces", null, Collections.unmodifiableList (availableForces));
            }
        }
    }
    
    
    /**
     * Returns the static list of all known ForceAssets.
     */
    public static Vector<ForceAsset> getAllForces ()
    {
        if (allForces == null)
        {
            ForceAsset.updateForceVectors ();
        }
        return allForces;
    }
    
    
    /**
     * Returns the static list of available ForceAssets.
     */
    public static Vector<ForceAsset> getAvailableForces ()
    {
        if (availableForces == null)
        {
            ForceAsset.updateForceVectors ();
        }
        return availableForces;
    }
    
    
    //---------------------------------------------------------------------
    // public instance methods
    //---------------------------------------------------------------------
    /**
     * Overrides the default to add a PropertyChangeListener
     * to the new subAsset.  This way, we know when its
     * availability changes and can pass back a property change event.
     */
    public void addSubAsset(AbstractAsset asset)
    {
        super.addSubAsset(asset);
        
        // Adding a property change listener to the given abstract
        // asset so that its status change can be caught.
        asset.addPropertyChangeListener(ForceAsset.subAssetPCL);
    }
    
    
    public void removeSubAsset(AbstractAsset asset)
    {
        // Removing the property change listener for the given asset
        asset.removePropertyChangeListener(ForceAsset.subAssetPCL);
        
        super.removeSubAsset(asset);
    }
    
    
    /**
     * Returns the total years experience for this asset.
     *
     * @return years of experience for this asset
     */
    public double getYrsExperience()
    {
        double exp = 0;
        // A force with no sub-assets has 0 years of experience.
        for (int i = 0; i < getSubAssets().size(); i++)
        {
            AbstractAsset asset = getSubAssets().get(i);
            exp += asset.getYrsExperience();
        }
        
        return exp;
    }
    
    
    /**
     * A ForceAsset is available if any of its sub-Assets
     * are available.
     */
    public boolean isAvailable()
    {
        boolean available = false;
        // A force with no sub-assets is never available.
        for (int i = 0; i < getSubAssets().size(); i++)
        {
            AbstractAsset asset = getSubAssets().get(i);
            if (asset.isAvailable())
            {
                available = true;
                break;
            }
        }
        return available;
    }
    
    
    /**
     * Sets the ID and keeps the static name and ID tables up to date.
     */
    @Override
    public void setID(UUID id) {
	UUID oldID = getID();
	// Setting the same ID again is a no-op that leaves the tables as they are.
	if ((oldID != null) && oldID.equals(id)) {
	    return;
	}
	super.setID(id);
	UUID newID = getID();
	idTable.put(getName(), newID);
	forceTable.put(newID, this);
	if (oldID != null) {
	    // The old ID is removed after the new one is added, so the force is always present under
	    // at least one key.
	    forceTable.remove(oldID);
	}
    }
    
    
    /*
     * Keeps the static name table up to date; a name already used by
     * another force gets this force renamed.
     */
    public void setName (String name)
    {
        String newName = name;
        if (newName == null)
        {
            newName = "Default Force";
        }
        if (newName.equals (getName ()))
        {
            return;  // this name is already set
        }
        UUID existing = idTable.get (newName);
        // if we already have an existing name hanging out there, use that ID
        if (this.getID() == null)
        {
            super.setID (existing);
        }
        if ((existing != null) && !existing.equals (this.getID ()))
        {
            // the name belongs to another force, so give this Asset a new name
            setName ("New " + newName);
            return;
        }
        // if we get to this point, we can go ahead and set the name for this asset
        String oldName = getName ();
        // The raw argument is passed on, so a null name is stored as null while the table
        // registers it as "Default Force".
        super.setName (name);
        idTable.put (newName, getID ());
        if (oldName != null)
        {
            idTable.remove (oldName);
        }
    }
    
    /**
     * Return String representation of the type of a particular
     * asset.
     */
    public String getType()
    {
        return("Force");
    }

}
