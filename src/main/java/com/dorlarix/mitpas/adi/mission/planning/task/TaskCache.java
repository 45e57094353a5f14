/*
 * A Task cache keyed by UUID. getInstance creates one shared instance on its first call and
 * returns that same instance on every later call.
 */
package com.dorlarix.mitpas.adi.mission.planning.task;

import com.dorlarix.utils.cache.UUIDObjectCache;

import java.util.Collection;

public class TaskCache extends UUIDObjectCache<Task>
{

    private static final long serialVersionUID = 2778151037117396571L;

    public TaskCache()
    {
        super(Task.class);
    }

    public TaskCache(Collection<? extends Task> objs)
    {
        super((Collection) objs);
    }

    private static TaskCache instance = null;

    public static final TaskCache getInstance()
    {
        if (instance == null)
        {
            instance = new TaskCache();
        }
        return instance;
    }
}
