package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import com.dorlarix.mitpas.adi.common.IFeatureAware;
import com.dorlarix.mitpas.adi.common.IFeatureAwareSupportListener;
import com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset;

import java.util.Collection;

/**
 * An editor panel that can be used to assign available assets to a task.
 *
 * @see ITaskEditorPanel
 * @see AbstractAsset
 */
public interface IAssetDetailsEditorPanel extends IFeatureAware, IFeatureAwareSupportListener, ITaskEditorPanel
{

    /**
     * Adds an asset to the set offered for assignment to the task.
     */
    public void addAvailableAsset(final AbstractAsset element);

    public void removeAvailableAsset(final AbstractAsset element);

    public Collection<AbstractAsset> getAvailableAssets();

    /**
     * Replaces the whole set of assets offered for assignment.
     */
    public void setAvailableAssets(final Collection<? extends AbstractAsset> availableAssets);

}
