/*
 * Declares a self-typed hierarchical model that owns Features and Variables. Each has get, add,
 * remove, bulk set and clear operations, and clone returns the same concrete type T.
 */
package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.datamodels.HierarchicalDataModel;

import java.util.Collection;
import java.util.List;

public interface IModelCapability<T extends IModelCapability<T>> extends HierarchicalDataModel<T>
{

    public List<Feature> getFeatures();

    public Feature getFeature(FeatureType type);

    public boolean addFeature(Feature feature);

    public boolean removeFeature(Feature feature);

    public void setFeatures(Collection<? extends Feature> features);

    public void clearFeatures();

    public List<Variable> getVariables();

    public List<Variable> getVariables(VariableType type);

    public boolean addVariable(Variable variable);

    public boolean removeVariable(Variable variable);

    public void setVariables(Collection<? extends Variable> variables);

    public void clearVariables();

    /**
     * The covariant return lets callers copy a capability without casting.
     */
    public T clone();


}
