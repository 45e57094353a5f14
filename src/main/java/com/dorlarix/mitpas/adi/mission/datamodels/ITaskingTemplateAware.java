/*
 * Contract for objects that hold tasking templates, which can be replaced as a whole collection or
 * added and removed one at a time.
 */
package com.dorlarix.mitpas.adi.mission.datamodels;

import java.util.Collection;

public interface ITaskingTemplateAware {

	
	public void setTaskingTemplates(Collection<? extends ITaskingTemplate> taskingTemplates);
	
	public Collection<ITaskingTemplate> getTaskingTemplates();
	
	public void addTaskingTemplate(ITaskingTemplate taskTemplate);
	
	public void removeTaskingTemplate(ITaskingTemplate taskTemplate);
	
} // end interface ITaskingTemplateAware
