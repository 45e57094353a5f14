package com.dorlarix.utils.datamodels;

/**
 * Marks a data model that may come from, or be sent to, an external system.
 */
public interface IExternalDataModel {
}
