/*
 * Marker type for tasking templates; declares nothing beyond PercDataModel.
 */
package com.dorlarix.mitpas.adi.mission.datamodels;

import com.dorlarix.utils.datamodels.PercDataModel;

public interface ITaskingTemplate extends PercDataModel {

} // end interface ITaskingTemplate
