package com.dorlarix.mitpas.adi.common.datamodels;

import java.util.Vector;

/**
 * This class is the simplest kind of AbstractAsset
 */
public class SimpleAsset extends AbstractAsset{

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new simple asset, with the given name and displayText
	 * 
	 * @param name
	 * @param displayText
	 */
	public SimpleAsset(String name, String displayText){
		super(name, displayText);
	}


	/**
	 * Instantiates a new simple asset with the given name
	 * @param name
	 */
	public SimpleAsset(String name){
		this(name, (String)null);
	}


	/**
	 * Instantiates a new simple asset with the given name and subassets
	 * @param name
	 * @param subAssets
	 */
	public SimpleAsset(String name, Vector<AbstractAsset> subAssets){
		// Property change support is turned off while the sub-assets are added, so listeners are
		// not notified during construction. A null vector adds nothing.
		this(name); //disable PCS until the constructor is complete
		setDisablePCS(true);
		if(subAssets != null){
			for(AbstractAsset asset : subAssets) addSubAsset(asset);
		}
		setDisablePCS(false);
	}


	/**
	 * Instantiates a new simple asset with the given name and availability
	 * @param name
	 * @param available
	 */
	public SimpleAsset(String name, boolean available){
		this(name);
		setDisablePCS(true);

		setAvailable(available);

		setDisablePCS(false);
	}


	/**
	 * Instantiates a new simple asset with the given name, availability and subassets
	 * @param name
	 * @param available
	 * @param subAssets
	 */
	public SimpleAsset(String name, boolean available, Vector<AbstractAsset> subAssets){
		// This delegates to the sub-asset constructor, which turns PCS back on when it finishes.
		// PCS is then turned off again around setAvailable.
		this(name, subAssets);
		setDisablePCS(true);

		setAvailable(available);

		setDisablePCS(false);
	}


	/**
	 * Instantiates a new simple asset that is equivalent to the given unit Asset
	 * @param unitAsset
	 * @param sameID
	 */
	public SimpleAsset(AbstractAsset unitAsset, boolean sameID){
		super(unitAsset, sameID);
	}


	/**
	 * Instantiates a new simple asset
	 */
	public SimpleAsset() {
		this((String)null);
	}
	
	@Override
	public SimpleAsset createCopy(boolean sameID) {
		return new SimpleAsset(this, sameID);
	}

}
